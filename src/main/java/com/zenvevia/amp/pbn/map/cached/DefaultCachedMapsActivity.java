/*
 * Lists the preset cache-map settings from CachedMapManager by name. A tap opens the select-map
 * screen with that setting's center, span, radius, zoom range and name as extras, and
 * SelectMapLifecycleHelper.mapLoaded reads the position extras to place the camera and circle. A
 * bar below the list is made visible, and its button opens ListCachedMapsActivity.
 */
package com.zenvevia.amp.pbn.map.cached;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.base.AMPListActivity;
import com.zenvevia.amp.pbn.lib.R;

import java.util.List;

public class DefaultCachedMapsActivity extends AMPListActivity {
	
	/**
	 * Read by both MenuAdapter and the item click listener by position, so it must stay the same
	 * list object that is handed to the adapter.
	 */
	List<CachedMapSetting> settings;
		
    private final String TAG = "DefaultCachedMapsActivity";
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.default_cached_maps);
		settings = CachedMapManager.getCachedMapSettings();
		
		setListAdapter(new MenuAdapter(this, settings));
		ListView lv = getListView();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) 
			{
				// Looked up in settings directly rather than through the adapter, which works only
				// because the adapter wraps this same list.
				CachedMapSetting setting = settings.get(position);
				Intent intentMap = new Intent();
				// Use the Google Maps activity when the maps library is present, otherwise the Kindle one
				try {
					Class.forName("com.google.android.maps.MapActivity");
					intentMap.setClass(DefaultCachedMapsActivity.this, SelectMapActivity.class);
				} catch (ClassNotFoundException e) {
					intentMap.setClass(DefaultCachedMapsActivity.this, KindleSelectMapActivity.class);
				}
				
				intentMap.putExtra("LayoutId", R.layout.select_map);
				intentMap.putExtra("hidesponsor", true);
				// SelectMapLifecycleHelper.mapLoaded reads the CenterLat, CenterLon, Span and
				// Radius keys with getDouble, treating a zero center or span as unset and Radius
				// as miles.
				intentMap.putExtra("CenterLat", setting.getCenterLat());
				intentMap.putExtra("CenterLon", setting.getCenterLon());
				intentMap.putExtra("Span", setting.getSpan());
				intentMap.putExtra("Radius", setting.getRadius());
				intentMap.putExtra("MinZoom", setting.getMinZoom());
				intentMap.putExtra("MaxZoom", setting.getMaxZoom());
				intentMap.putExtra("Name", setting.getMapName());
				startActivity(intentMap);
			}
		});
		setupRetrieveCachedButton();
	}
    
    /**
     * Makes the cached_bar layout visible and wires its button to ListCachedMapsActivity; it runs
     * at the end of onCreate, after the content view is set, because both views are looked up by
     * id.
     */
    public void setupRetrieveCachedButton()
    {
    	LinearLayout layout = (LinearLayout)findViewById(R.id.cached_bar);
    	layout.setVisibility(View.VISIBLE);
    	Button retrieveButton = (Button)findViewById(R.id.retrieve_cached_button);
    	retrieveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ListCachedMapsActivity.class);
				intent.putExtra("Name", "Cached Maps List");
				startActivity(intent);
			}
		});
    }

	private class MenuAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        private List<CachedMapSetting> menuItems;
        
        public int getCount() {
            return menuItems.size();
        }
        
        public Object getItem(int position) {
        	return menuItems.get(position);
        }

        /**
         * Ids are just positions, so they carry no meaning beyond the current list order.
         */
        public long getItemId(int position) {
            return position;
        }

        public MenuAdapter(Context ctx, List<CachedMapSetting> items) {
            mInflater = LayoutInflater.from(ctx);
            menuItems = items;
        }

        /**
         * Uses the holder pattern, inflating a row and caching its two child views in the tag only
         * when convertView is null. Every call rebinds the name and arrow, so reused rows show the
         * right setting.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        	ItemViewHolder holder;
        	CachedMapSetting row = menuItems.get(position);
            if (convertView == null) {
            	convertView = mInflater.inflate(R.layout.cell_default_cached_map, null);            	
                holder = new ItemViewHolder();
                holder.nextarrow = (ImageView) convertView.findViewById(R.id.nextarrow);
    			holder.name = (TextView) convertView.findViewById(R.id.map_name);
    			convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            holder.name.setText(row.getMapName());
            holder.nextarrow.setImageResource(R.drawable.com_nextarrow);
            return convertView;
        }

    	class ItemViewHolder {
            TextView name;
            ImageView nextarrow;
        }
    }
}
