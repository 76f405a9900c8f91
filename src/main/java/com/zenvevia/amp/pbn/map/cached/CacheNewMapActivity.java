/*
 * Second step of caching a map, with two labels. Once the connection mode allows caching, the
 * manual label opens a map screen chosen by whether the Google maps library can be loaded. The
 * other label opens the default cache-map list in DefaultCachedMapsActivity, and only the manual
 * path is gated on the connection check.
 */
package com.zenvevia.amp.pbn.map.cached;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.pbn.lib.R;

public class CacheNewMapActivity extends AMPActivity implements View.OnClickListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cache_new_map);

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
				// The manual path passes no center, span or zoom extras, only the layout and title
				// to use. The Google path's screen only where the maps library is present.
				try {
					// Class.forName throws ClassNotFoundException when the class cannot be loaded,
					// so the catch branch picks the fallback screen; the probe is repeated on
					// every click.
					Class.forName("com.google.android.maps.MapActivity");
					intentNoDefaultMap.setClass(this, SelectMapActivity.class);
				} catch (ClassNotFoundException e) {
					intentNoDefaultMap.setClass(this, KindleSelectMapActivity.class);
				}
				intentNoDefaultMap.putExtra("hidesponsor", true);
				intentNoDefaultMap.putExtra("Name", "Manual Cache Map");
				intentNoDefaultMap.putExtra("LayoutId", R.layout.select_map);
				startActivity(intentNoDefaultMap);
			}
		}
		else if (viewId == R.id.cachemaps_label_cachedmaps)
		{
			Intent intentListCachedMaps = new Intent();
			intentListCachedMaps.setClass(this, DefaultCachedMapsActivity.class);
			intentListCachedMaps.putExtra("Name", "Default Cache Map");
			startActivity(intentListCachedMaps);
		}
	}
	
}
