/*
 * Stores and reads map waypoints in the user database's Waypoint table, holding the database lock
 * around each access. addWaypoint inserts a row marked visible, and setWaypointVisibility sets the
 * Visible flag on every row at once. getVisibleWaypoints rebuilds Waypoint objects from the
 * visible rows in ascending id order. Map id, altitude and creation time are stored but not read
 * back into Waypoint.
 */
package com.zenvevia.amp.pbn.map.gps_map.waypoint;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.pbn.persistance.PbnDatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Waypoints dropped on the GPS map, kept in the PBN user database (table Waypoint). Removing them
 * from the map only hides them.
 */
public class WaypointsService {

	/**
	 * An immutable copy of one row; its constructor is package-private, so only this package
	 * creates instances.
	 */
	public static class Waypoint {
		public final long id;
		public final String name;
		public final double latitude;
		public final double longitude;
		public final String photoPath;

		Waypoint(long id, String name, double latitude, double longitude, String photoPath) {
			this.id = id;
			this.name = name;
			this.latitude = latitude;
			this.longitude = longitude;
			this.photoPath = photoPath;
		}
	}

	/** Stores a visible waypoint; photoPath may be null. Returns its id. */
	public static long addWaypoint(int mapId, String name, double latitude, double longitude, double altitude, String photoPath) {
		final ContentValues v = new ContentValues();
		v.put("MapId", mapId);
		v.put("Name", name);
		v.put("Latitude", latitude);
		v.put("Longitude", longitude);
		v.put("Altitude", altitude);
		// A null photoPath is stored as SQL NULL and comes back as null from getString when read.
		v.put("PhotoPath", photoPath);
		v.put("Created", System.currentTimeMillis());
		v.put("Visible", 1);
		final DatabaseService db = PbnDatabaseManager.getPbnUserDatabase();
		db.lock();
		try {
			// SQLiteDatabase.insert returns -1 when the row cannot be inserted, so callers get -1
			// rather than an exception.
			return db.getDb().insert("Waypoint", null, v);
		} finally {
			db.unlock();
		}
	}

	/** Shows or hides every stored waypoint. */
	public static void setWaypointVisibility(boolean visible) {
		final ContentValues v = new ContentValues();
		v.put("Visible", visible ? 1 : 0);
		final DatabaseService db = PbnDatabaseManager.getPbnUserDatabase();
		db.lock();
		try {
			// The null where clause updates every waypoint row, whatever its MapId.
			db.getDb().update("Waypoint", v, null, null);
		} finally {
			db.unlock();
		}
	}

	public static List<Waypoint> getVisibleWaypoints() {
		final List<Waypoint> list = new ArrayList<Waypoint>();
		final DatabaseService db = PbnDatabaseManager.getPbnUserDatabase();
		db.lock();
		try {
			// Visible is bound as the string "1"; sorting by _id returns rows in ascending row id.
			final Cursor c = db.rawQuery("SELECT _id, Name, Latitude, Longitude, PhotoPath FROM Waypoint WHERE Visible = ? ORDER BY _id", new String[] {"1"});
			while (c.moveToNext()) {
				list.add(new Waypoint(c.getLong(0), c.getString(1), c.getDouble(2), c.getDouble(3), c.getString(4)));
			}
			c.close();
		} finally {
			db.unlock();
		}
		return list;
	}
}
