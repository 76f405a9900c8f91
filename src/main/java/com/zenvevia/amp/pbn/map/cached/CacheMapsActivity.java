/*
 * Entry screen for map caching with two tappable labels. The new-download label first asks the
 * connection mode whether caching is allowed and opens CacheNewMapActivity only when that returns
 * true. The cached-maps label opens ListCachedMapsActivity without that check, and both targets
 * get a Name extra.
 */
package com.zenvevia.amp.pbn.map.cached;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.pbn.lib.R;

public class CacheMapsActivity extends AMPActivity implements View.OnClickListener{

	private final static int DIALOG_NONETWORK_ID = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cache_maps);

		// The activity is the click listener for both labels, so onClick tells them apart by view
		// id.
		findViewById(R.id.cachemaps_label_newdownload).setOnClickListener(this);
		findViewById(R.id.cachemaps_label_cachedmaps).setOnClickListener(this);
	}
	
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.cachemaps_label_newdownload)
		{
			boolean allowed = Factory.getConnectionMode().isOperationAllowedAndShowAlert(this, "Caching maps");		
			if(allowed)
			{
				Intent intentNoDefaultMap = new Intent();
				intentNoDefaultMap.setClass(this, CacheNewMapActivity.class);
				intentNoDefaultMap.putExtra("Name", "New Cache Map");
				startActivity(intentNoDefaultMap);
			}
		}
		else if (viewId == R.id.cachemaps_label_cachedmaps)
		{
			Intent intentListCachedMaps = new Intent();
			intentListCachedMaps.setClass(this, ListCachedMapsActivity.class);
			intentListCachedMaps.putExtra("Name", "New Cache Map");
			startActivity(intentListCachedMaps);
		}
	}
}
