/*
 * Lists geocache names as a plain one-line list. It reads the "parkId" extra and queries the main
 * database's Geocache table while holding that database's lock, filtering by park when the id is
 * positive and taking every row otherwise, sorted by name. When nothing matches, a single
 * placeholder row is shown instead.
 */
package com.zenvevia.amp.pbn.map.gps_map.geocache;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.zenvevia.amp.lib.base.AMPListActivity;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.pbn.lib.R;
import com.zenvevia.amp.pbn.persistance.PbnDatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The park's ("parkId") geocaches from the synced Geocache table of the PBN main database; every
 * geocache when no park is given.
 */
public class GeocacheMenuActivity extends AMPListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives 0, which picks the unfiltered query below, as does any negative
		// id.
		final int parkId = getIntent().getIntExtra("parkId", 0);
		final List<String> rows = new ArrayList<String>();
		final DatabaseService db = PbnDatabaseManager.getPbnMainDatabase();
		// The lock is taken before the query and released in the finally block, so a throwing
		// query still unlocks the database.
		db.lock();
		try {
			final Cursor c = parkId > 0
					? db.rawQuery("SELECT Name FROM Geocache WHERE ParkId = ? ORDER BY Name", new String[] {String.valueOf(parkId)})
					: db.rawQuery("SELECT Name FROM Geocache ORDER BY Name", new String[0]);
			while (c.moveToNext()) {
				rows.add(c.getString(0));
			}
			c.close();
		} finally {
			db.unlock();
		}
		// With no matching rows the list still shows one row, the geocache_none string, rather
		// than an empty screen.
		if (rows.isEmpty()) {
			rows.add(getString(R.string.geocache_none));
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
