/*
 * Seeds item, sub-item, location and keyword rows in the main database, then checks that
 * ItemManager, SettingsManager and LocationInfoManager read them back. Every step shares the
 * database reached through DatabaseManager.getMainDatabase(), so the rows must be inserted before
 * any lookup runs.
 */
package com.zenvevia.amp.lib.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.location.Location;
import android.util.SparseArray;

import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.nav.Rows;
import com.zenvevia.amp.lib.persistance.DatabaseManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	/**
	 * Takes name, value pairs and stores each value as text through String.valueOf, so 40.0 goes
	 * in as "40.0"; an odd count throws ArrayIndexOutOfBoundsException, and insertOrThrow turns a
	 * failed insert into an exception.
	 */
	private static void row(String table, Object... nameValues) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < nameValues.length; i += 2) {
			v.put((String) nameValues[i], String.valueOf(nameValues[i + 1]));
		}
		DatabaseManager.getMainDatabase().getDb().insertOrThrow(table, null, v);
	}

	@Test
	public void itemsLocationsAndDistances() {
		// The legendid "seventy" is not a number, so getIntegerSetting below has to fall back to
		// its default of 9.
		Rows.item(1002, 1000, "Pine Lake", "menu", null, "legendid", "seventy");
		// The property is stored as "MapDownloadEnabled", and lookups in both lower and mixed case
		// must find it, as "LegendId" must find "legendid".
		Rows.item(1001, 1000, "Oak Ridge", "menu", null, "MapDownloadEnabled", "true", "legendid", "77");
		row("ItemSubItem", "_id", 5, "ChildId", 1002);
		row("Location", "ItemId", 1001, "Name", "Oak Ridge", "Latitude", 40.0, "Longitude", -75.0);
		row("Location", "ItemId", 1002, "Name", "Pine Lake", "Latitude", 41.0, "Longitude", -75.0);
		row("Keywords", "_id", 1, "Keyword", "Fishing");
		row("ItemKeywords", "ItemId", 1002, "KeywordID", 1);

		Item oak = ItemManager.getItemForId(1001);
		assertEquals("true", oak.getItemExtraProperty("mapdownloadenabled"));
		assertEquals("true", oak.getItemExtraProperty("MapDownloadEnabled"));
		assertNull(ItemManager.getItemForId(4242));
		// Rows.item sets SortOrder to the id, so Oak Ridge (1001) is listed before Pine Lake
		// (1002).
		assertEquals("[Oak Ridge, Pine Lake]", ItemManager.getChildren(1000).toString());
		assertEquals(1002, ItemManager.getItemIdForItemSubItem(5));
		assertEquals("77", ItemManager.getItemExtraProperties("LegendId").get(1001));
		assertEquals(9, SettingsManager.getIntegerSetting(1002, "legendid", 9));

		assertEquals(3, LocationInfoManager.getAdvancedMapId());
		assertEquals(1001, LocationInfoManager.getLocationIdForId(1001));
		// Item 1000 has no Location row, so the lookup yields 0.
		assertEquals(0, LocationInfoManager.getLocationIdForId(1000));
		SparseArray<AmpLocation> locations = LocationInfoManager.getItemLocations();
		assertEquals(2, locations.size());
		assertEquals(Arrays.asList("Fishing"), locations.get(1002).getKeywords());
		Location here = new Location("test");
		here.setLatitude(40.0);
		// Both points share longitude -75.0, so the distance to Pine Lake at 41.0 is one degree of
		// latitude only.
		here.setLongitude(-75.0);
		// One degree of latitude is about 69 miles.
		assertEquals(69.0, locations.get(1002).getDistanceToLocation(here), 0.5);
	}
}
