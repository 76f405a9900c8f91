/*
 * Shows the GPS tile map with its done control made visible; pressing done starts the GPS map
 * activity with the advanced map id, reusing the instance already on the back stack.
 */
package com.zenvevia.amp.pbn.map.gps_map.tile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.pbn.lib.R;
import com.zenvevia.amp.pbn.map.gps_map.PbnKindleMapActivity;

public class CycleKindleTileMapActivity extends PbnKindleMapActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and button are found by id, so this runs after super.onCreate has had its
		// chance to build the view.
		setupDoneButton();
	}
	
	public void setupDoneButton()
	{
		LinearLayout controlButtons = (LinearLayout)findViewById(R.id.done_layout);
		controlButtons.setVisibility(LinearLayout.VISIBLE);
		
		Button doneButton = (Button)findViewById(R.id.done_button);
		doneButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int mapId = LocationInfoManager.getAdvancedMapId();
				
				Intent data = new Intent();	
				// The navigation manager sets the target activity class on the otherwise empty
				// intent, and the extra then carries the chosen map id.
				Factory.getNavigationManager().setGpsMapClass(data);
				data.putExtra("mapId", mapId);
				// clear back stack - go to map instance at top of stack
				data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(data);	
			}
		});
	}
}
