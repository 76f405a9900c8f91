/*
 * Shows the maps recorded in MapIndexDb, sorted by name as getMaps returns them. A tap starts
 * CycleKindleTileMapActivity with that map's name, row id and zoom range.
 */
package com.zenvevia.amp.pbn.map.cached;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvevia.amp.lib.base.AMPListActivity;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.pbn.map.gps_map.tile.CycleKindleTileMapActivity;

import java.util.List;

/** Lists the cached maps; a tap opens the map drawn from that map's cached tiles. */
public class ListCachedMapsActivity extends AMPListActivity {
	private List<MapInfo> maps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper is closed as soon as the list is read; the MapInfo objects stay in memory.
		MapIndexDb db = new MapIndexDb();
		try {
			maps = db.getMaps();
		} finally {
			db.close();
		}
		// ArrayAdapter labels each row with MapInfo.toString, which returns the map name.
		setListAdapter(new ArrayAdapter<MapInfo>(this, android.R.layout.simple_list_item_1, maps));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// position indexes the same list that was given to the adapter.
		MapInfo map = maps.get(position);
		Intent intent = new Intent(this, CycleKindleTileMapActivity.class);
		intent.putExtra("Name", map.name);
		intent.putExtra("mapId", LocationInfoManager.getAdvancedMapId());
		// The MapIndex row id, as addMap sets it.
		intent.putExtra("CachedMapId", map.id);
		intent.putExtra("MinZoom", map.minZoom);
		intent.putExtra("MaxZoom", map.maxZoom);
		startActivity(intent);
	}
}
