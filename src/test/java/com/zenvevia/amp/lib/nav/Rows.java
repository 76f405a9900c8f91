/*
 * Static helpers that write test rows straight into the main database through DatabaseManager.
 * item() writes an Item row and its extra properties, location() writes a Location row, and
 * settings() writes AppDomain rows and then reloads the application's settings so that the new
 * values take effect.
 */
package com.zenvevia.amp.lib.nav;

import android.content.ContentValues;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.persistance.DatabaseManager;

/** Test rows in the main database. */
public final class Rows {
	/** An item with extra properties given as name, value pairs. */
	public static void item(int id, int parent, String name, String type, String content, String... props) {
		ContentValues v = new ContentValues();
		v.put("_id", id);
		v.put("ParentId", parent);
		v.put("Name", name);
		v.put("ItemType", type);
		v.put("Content", content);
		// SortOrder equals the id, so siblings list in id order.
		v.put("SortOrder", id);
		insert("Item", v);
		// Properties come in name, value pairs; an odd count throws after the Item row and any
		// earlier pairs are already stored.
		for (int i = 0; i < props.length; i += 2) {
			v = new ContentValues();
			v.put("ItemId", id);
			v.put("PropertyName", props[i]);
			v.put("Value", props[i + 1]);
			insert("ItemExtraProperties", v);
		}
	}

	/**
	 * Writes a Location row with no Name.
	 */
	public static void location(int itemId, double lat, double lon) {
		ContentValues v = new ContentValues();
		v.put("ItemId", itemId);
		v.put("Latitude", lat);
		v.put("Longitude", lon);
		insert("Location", v);
	}

	/** AppDomain settings as name, value pairs (then reloaded). */
	public static void settings(String... pairs) {
		for (int i = 0; i < pairs.length; i += 2) {
			ContentValues v = new ContentValues();
			// Names are lowercased before storage, and replace overwrites a row that clashes with
			// one already there instead of failing.
			v.put("Name", pairs[i].toLowerCase());
			v.put("Value", pairs[i + 1]);
			DatabaseManager.getMainDatabase().getDb().replace("AppDomain", null, v);
		}
		// Reloads once, after every pair has been written.
		LibraryApplication.populateAppDomainSettings();
	}

	private static void insert(String table, ContentValues v) {
		// A failed insert throws SQLException instead of returning -1 the way insert does.
		DatabaseManager.getMainDatabase().getDb().insertOrThrow(table, null, v);
	}
}
