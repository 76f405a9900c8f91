package com.zenvevia.amp.pbn.map.gps_map.geocache;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvevia.amp.lib.base.AMPListActivity;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.pbn.lib.R;
import com.zenvevia.amp.pbn.persistance.PbnDatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The park's ("parkId") geocaches from the synced Geocache table of the PBN main database; every
 * geocache when no park is given. A row shows the geocache's description and position.
 */
public class GeocacheMenuActivity extends AMPListActivity {

	private final List<String> names = new ArrayList<String>();
	private final List<String> details = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final int parkId = getIntent().getIntExtra("parkId", 0);
		final DatabaseService db = PbnDatabaseManager.getPbnMainDatabase();
		db.lock();
		try {
			final Cursor c = parkId > 0
					? db.rawQuery("SELECT Name, Description, Latitude, Longitude FROM Geocache WHERE ParkId = ? ORDER BY Name", new String[] {String.valueOf(parkId)})
					: db.rawQuery("SELECT Name, Description, Latitude, Longitude FROM Geocache ORDER BY Name", new String[0]);
			while (c.moveToNext()) {
				names.add(c.getString(0));
				details.add((c.isNull(1) ? "" : c.getString(1) + "\n\n") + c.getDouble(2) + ", " + c.getDouble(3));
			}
			c.close();
		} finally {
			db.unlock();
		}
		final List<String> rows = new ArrayList<String>(names);
		if (rows.isEmpty()) {
			rows.add(getString(R.string.geocache_none));
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (position < names.size()) {
			new AlertDialog.Builder(this).setTitle(names.get(position)).setMessage(details.get(position))
					.setPositiveButton(android.R.string.ok, null).show();
		}
	}
}
