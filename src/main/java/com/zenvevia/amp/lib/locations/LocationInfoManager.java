package com.zenvevia.amp.lib.locations;

import android.database.Cursor;
import android.util.SparseArray;

import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

/**
 * Locations of the main database. A location belongs to the item it describes: Location.ItemId
 * is that item's id, and the location id is that same id.
 */
public class LocationInfoManager {

	/** The id of the GPS map item (the first item of type "gpsmap"), or 0. */
	public static int getAdvancedMapId() {
		return DatabaseManager.getMainDatabase().queryInt("SELECT _id FROM Item WHERE LOWER(ItemType) = 'gpsmap' ORDER BY SortOrder, _id LIMIT 1");
	}

	/** The location id of the item (the item's own id when it has a Location row), or 0. */
	public static int getLocationIdForId(int itemId) {
		return DatabaseManager.getMainDatabase().queryInt("SELECT ItemId FROM Location WHERE ItemId = ?", String.valueOf(itemId));
	}

	/** The item a location belongs to. */
	public static int getItemIdForLocation(int locationId) {
		return locationId;
	}

	/** Every location, keyed by location id, with its keywords. */
	public static SparseArray<AmpLocation> getItemLocations() {
		SparseArray<AmpLocation> locations = new SparseArray<AmpLocation>();
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			Cursor c = db.rawQuery("SELECT ItemId, Name, Latitude, Longitude FROM Location");
			while (c.moveToNext()) {
				locations.put(c.getInt(0), new AmpLocation(c.getString(1), c.getDouble(2), c.getDouble(3), c.getInt(0)));
			}
			c.close();
			c = db.rawQuery("SELECT ItemKeywords.ItemId, Keywords.Keyword FROM ItemKeywords "
					+ "JOIN Keywords ON Keywords._id = ItemKeywords.KeywordID");
			while (c.moveToNext()) {
				AmpLocation location = locations.get(c.getInt(0));
				if (location != null) {
					location.getKeywords().add(c.getString(1));
				}
			}
			c.close();
		} finally {
			db.unlock();
		}
		return locations;
	}
}
