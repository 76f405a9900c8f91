package com.zenvevia.amp.pbn.explore;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.persistance.DatabaseManager;

import static org.robolectric.Shadows.shadowOf;

/** Test parks in the main database: four parks under a "Parks" category, and the explore items. */
final class ExploreParks {
	static final int EXPLORE = 9000, MAP = 9001, BY_REGION = 9002, LEGEND = 9020, GUIDE = 9021;
	static final int PARKS = 9100, OAK_RIDGE = 9101, BEARS_DEN = 9102, OAKWOOD = 9103, PINE_OAK = 9104, MORE = 9105;
	static final int REGION_LINK = 9500, MORE_LINK = 9501;

	static void insert() {
		SQLiteDatabase db = DatabaseManager.getMainDatabase().getDb();
		item(db, EXPLORE, 0, "Explore", "customcontent", null);
		prop(db, EXPLORE, "customcontentid", "FindAParkExplore");
		item(db, MAP, EXPLORE, "Parks Map", "nearestlocationfinder", null);
		prop(db, MAP, "legendid", "" + LEGEND);
		prop(db, MAP, "userguideid", "" + GUIDE);
		item(db, BY_REGION, EXPLORE, "By Region", "url", "<a href=\"internal://" + REGION_LINK + "\">North</a>");
		item(db, LEGEND, 0, "Legend", "url", "<p>legend</p>");
		item(db, GUIDE, 0, "User guide", "url", "<p>guide</p>");
		item(db, PARKS, 0, "Parks", "menu", null);
		prop(db, PARKS, "mappinpath", "pins/park.png");
		park(db, OAK_RIDGE, "Oak Ridge State Park", 40.0, -75.0, true, "hiking", "Camping");
		park(db, BEARS_DEN, "Bear's Den Park", 40.5, -75.5, true, "fishing");
		park(db, OAKWOOD, "Oakwood Lake", 40.9, -75.9, false, "boating");
		park(db, PINE_OAK, "Pine Oak Forest", 41.0, -76.0, true, "Swimming", "biking");
		item(db, MORE, PARKS, "More: Oakwood", "url", "internal://" + MORE_LINK);
		link(db, REGION_LINK, PARKS);
		link(db, MORE_LINK, OAKWOOD);
	}

	/** The device's last known fix (GPS). */
	static void setLastLocation(double lat, double lon) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lon);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) LibraryApplication.context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	private static void park(SQLiteDatabase db, int id, String name, double lat, double lon, boolean download, String... keywords) {
		item(db, id, PARKS, name, "menu", null);
		ContentValues loc = new ContentValues();
		loc.put("ItemId", id);
		loc.put("Name", name);
		loc.put("Latitude", lat);
		loc.put("Longitude", lon);
		db.insertOrThrow("Location", null, loc);
		if (download) {
			prop(db, id, "mapdownloadenabled", "true");
		}
		for (String keyword : keywords) {
			ContentValues k = new ContentValues();
			k.put("Keyword", keyword);
			long keywordId = db.insertOrThrow("Keywords", null, k);
			ContentValues ik = new ContentValues();
			ik.put("ItemId", id);
			ik.put("KeywordID", keywordId);
			db.insertOrThrow("ItemKeywords", null, ik);
		}
	}

	private static void item(SQLiteDatabase db, int id, int parentId, String name, String type, String content) {
		ContentValues v = new ContentValues();
		v.put("_id", id);
		v.put("ParentId", parentId);
		v.put("Name", name);
		v.put("ItemType", type);
		v.put("Content", content);
		v.put("SortOrder", id);
		db.insertOrThrow("Item", null, v);
	}

	private static void prop(SQLiteDatabase db, int itemId, String name, String value) {
		ContentValues v = new ContentValues();
		v.put("ItemId", itemId);
		v.put("PropertyName", name);
		v.put("Value", value);
		db.insertOrThrow("ItemExtraProperties", null, v);
	}

	private static void link(SQLiteDatabase db, int rowId, int childId) {
		ContentValues v = new ContentValues();
		v.put("_id", rowId);
		v.put("ChildId", childId);
		db.insertOrThrow("ItemSubItem", null, v);
	}
}
