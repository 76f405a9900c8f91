/*
 * Keeps the index of downloaded maps in a SQLite file, mapindex.db, at schema version 1, through
 * SQLiteOpenHelper. The helper calls onCreate to make the MapIndex table the first time the
 * database is opened. addMap inserts one row and writes the generated id back into the MapInfo.
 * getMapInfo and getMaps both run the shared SELECT through query, which turns each cursor row
 * into a MapInfo.
 */
package com.zenvevia.amp.pbn.map.cached;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvevia.amp.lib.LibraryApplication;

import java.util.ArrayList;
import java.util.List;

/** Index of the cached maps, in its own small database. */
public class MapIndexDb extends SQLiteOpenHelper {
	/**
	 * Column order here fixes the cursor indexes that query reads.
	 */
	private static final String SELECT = "SELECT _id, Name, CenterLat, CenterLon, Radius, Path, MinZoom, MaxZoom FROM MapIndex";

	public MapIndexDb() {
		super(LibraryApplication.context, "mapindex.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE MapIndex (_id INTEGER PRIMARY KEY, Name TEXT, CenterLat REAL, CenterLon REAL,"
				+ " Radius REAL, Path TEXT, MinZoom INTEGER, MaxZoom INTEGER)");
	}

	/**
	 * The constructor passes version 1, so this is not called unless that number rises.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Records the map and sets its id. */
	public void addMap(MapInfo info) {
		ContentValues v = new ContentValues();
		v.put("Name", info.name);
		v.put("CenterLat", info.centerLat);
		v.put("CenterLon", info.centerLon);
		v.put("Radius", info.radius);
		v.put("Path", info.path);
		v.put("MinZoom", info.minZoom);
		v.put("MaxZoom", info.maxZoom);
		// insertOrThrow throws on failure rather than returning -1; the returned row id is cast to
		// int.
		info.id = (int) getWritableDatabase().insertOrThrow("MapIndex", null, v);
	}

	/** The map with this id, or null. */
	public MapInfo getMapInfo(int id) {
		// The id is bound as a string argument; when no row matches, the list is empty and the
		// method returns null.
		List<MapInfo> maps = query(SELECT + " WHERE _id = ?", new String[] { String.valueOf(id) });
		return maps.isEmpty() ? null : maps.get(0);
	}

	public List<MapInfo> getMaps() {
		return query(SELECT + " ORDER BY Name", null);
	}

	private List<MapInfo> query(String sql, String[] args) {
		List<MapInfo> maps = new ArrayList<MapInfo>();
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				MapInfo m = new MapInfo();
				m.id = c.getInt(0);
				m.name = c.getString(1);
				m.centerLat = c.getDouble(2);
				m.centerLon = c.getDouble(3);
				m.radius = c.getDouble(4);
				m.path = c.getString(5);
				m.minZoom = c.getInt(6);
				m.maxZoom = c.getInt(7);
				maps.add(m);
			}
		} finally {
			c.close();
		}
		return maps;
	}
}
