/*
 * Lists the names of the child items of the map item whose id arrives as "mapId", followed by one
 * last row that opens CacheMapsActivity. A tap on an item row hands that item to the navigation
 * manager. The extra row is told apart only by its position coming after the items.
 */
package com.zenvevia.amp.pbn.map.gps_map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.base.AMPListActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.pbn.lib.R;
import com.zenvevia.amp.pbn.map.cached.CacheMapsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The GPS map's menu: the map item's ("mapId") child items, then a row that opens map caching.
 */
public class GPSMenuActivity extends AMPListActivity {

	private int mapId;
	private List<Item> items = new ArrayList<Item>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapId = getIntent().getIntExtra("mapId", 0);
		// With no mapId (0), items stays the empty list, so only the caching row shows.
		if (mapId != 0) {
			items = ItemManager.getChildren(mapId);
		}
		final List<String> rows = new ArrayList<String>();
		for (Item item : items) {
			rows.add(item.getName());
		}
		rows.add(getString(R.string.gps_cache_maps));
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Rows below items.size() are the items in the same order; the row at items.size() is the
		// caching row.
		if (position < items.size()) {
			Factory.getNavigationManager().handleItemClickAndLoadActivity(this, mapId, items.get(position));
		} else {
			final Intent intent = new Intent(this, CacheMapsActivity.class);
			intent.putExtra("Name", getString(R.string.gps_cache_maps));
			startActivity(intent);
		}
	}
}
