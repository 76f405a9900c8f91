/*
 * Loads every row of the PBN main database's CachedMapSetting table into CachedMapSetting objects,
 * ordered by SortOrder then MapName. The database stays locked for the whole query and is unlocked
 * in a finally block, and the cursor is closed in its own finally, so a failing read still
 * releases both.
 */
package com.zenvevia.amp.pbn.map.cached;

import android.database.Cursor;

import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.pbn.persistance.PbnDatabaseManager;

import java.util.ArrayList;
import java.util.List;

/** Reads the preset cached map areas (CachedMapSetting table of the PBN main database). */
public class CachedMapManager {

	public static List<CachedMapSetting> getCachedMapSettings() {
		List<CachedMapSetting> settings = new ArrayList<CachedMapSetting>();
		DatabaseService db = PbnDatabaseManager.getPbnMainDatabase();
		db.lock();
		try {
			Cursor c = db.rawQuery("SELECT MapName, CenterLat, CenterLon, Span, Radius, MinZoom, MaxZoom"
					+ " FROM CachedMapSetting ORDER BY SortOrder, MapName");
			try {
				while (c.moveToNext())
					settings.add(new CachedMapSetting(c.getString(0), c.getDouble(1), c.getDouble(2),
							c.getDouble(3), c.getDouble(4), c.getInt(5), c.getInt(6)));
			} finally {
				c.close();
			}
		} finally {
			db.unlock();
		}
		return settings;
	}
}
