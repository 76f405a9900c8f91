/*
 * Turns an item into an Intent: the item's extra properties and core fields become extras, and its
 * lower-cased type picks the target screen. The int overloads look the item up first and return
 * null when it is missing. handleItemClickAndLoadActivity builds that intent, lets a caller's map
 * id replace the item's, and starts it only when a screen class was set. Map items resolve to the
 * Google or the Kindle map screen, depending on which map library is present at run time.
 */
package com.zenvevia.amp.lib.nav;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.gps_map.GoogleMapActivity;
import com.zenvevia.amp.lib.map.gps_map.KindleMapActivity;
import com.zenvevia.amp.lib.menu.MenuActivity;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.subscriptions.SubscribeActivity;
import com.zenvevia.amp.lib.web.UrlActivity;

import java.util.Map;

/** Maps item types to screens. */
public class NavigationManagerImpl implements NavigationManager {
	private static final String TAG = "NavigationManagerImpl";
	public static final String TYPE_SN = "socialnetwork";

	@Override
	public Intent getIntentForItem(Item item) {
		Intent intent = new Intent();
		Map<String, String> props = item.getItemExtraProps();
		// Extra properties go in first, so the fixed keys written below, such as ItemId or Name,
		// overwrite a property of the same name.
		if (props != null) {
			for (Map.Entry<String, String> e : props.entrySet()) {
				intent.putExtra(e.getKey(), e.getValue());
			}
		}
		// A null type becomes empty and matches no branch, so the intent ends up without a
		// component.
		String type = item.getItemType() == null ? "" : item.getItemType().toLowerCase();
		intent.putExtra("ItemId", item.getId());
		intent.putExtra("Name", item.getName());
		intent.putExtra("Content", item.getContent());
		intent.putExtra("ItemType", item.getItemType());
		// a map item configures its own map
		boolean isMap = type.equals("gpsmap") || type.equals("nearestlocationfinder");
		// Items that are not maps carry 0; for example, a gpsmap item with id 42 gets mapId 42.
		intent.putExtra("mapId", isMap ? item.getId() : 0);

		if (type.equals("menu")) {
			intent.setClass(LibraryApplication.context, MenuActivity.class);
		} else if (type.equals("url")) {
			intent.setClass(LibraryApplication.context, UrlActivity.class);
		} else if (type.equals("nearestlocationfinder")) {
			setNearestLocationFinderClass(intent);
		} else if (type.equals("gpsmap")) {
			// These branches use the returned intent, so an overriding method can hand back a
			// different one.
			intent = setGpsMapClass(intent);
		} else if (type.equals("customcontent")) {
			String pointer = item.getItemExtraProperty("customcontentid");
			intent = setupCustomContentPointer(intent, pointer == null ? "" : pointer);
		} else if (type.equals("subscriptions")) {
			intent.setClass(LibraryApplication.context, SubscribeActivity.class);
			intent.putExtra("fromMenu", true);
		} else {
			Log.w(TAG, "no screen for item type " + type + " (item " + item.getId() + ")");
		}
		return intent;
	}

	@Override
	public Intent getIntentForItem(int itemId) {
		Item item = ItemManager.getItemForId(itemId);
		if (item == null) {
			Log.w(TAG, "no item " + itemId);
			return null;
		}
		return getIntentForItem(item);
	}

	@Override
	public Intent getIntentForItemId(int itemId) {
		return getIntentForItem(itemId);
	}

	@Override
	public void handleItemClickAndLoadActivity(Activity activity, int mapId, Item item) {
		Intent intent = getIntentForItem(item);
		// A non-zero map id from the calling menu replaces the one set from the item type.
		if (mapId != 0) {
			intent.putExtra("mapId", mapId);
		}
		// Unknown types leave no component; returning here avoids starting an intent that names no
		// screen.
		if (intent.getComponent() == null) {
			Log.w(TAG, "nothing opens item " + item.getId());
			return;
		}
		activity.startActivity(intent);
	}

	protected void setNearestLocationFinderClass(Intent intent) {
		intent.setClass(LibraryApplication.context, getMapClass());
	}

	/** The Google path when the Google APIs add-on is on the class path, else the Kindle path. */
	protected Class<? extends Activity> getMapClass() {
		try {
			// Probing by name avoids a hard reference to the Google maps class on devices that
			// lack it.
			Class.forName("com.google.android.maps.MapActivity");
			return GoogleMapActivity.class;
		} catch (ClassNotFoundException e) {
			return KindleMapActivity.class;
		}
	}

	@Override
	public Intent setGpsMapClass(Intent intent) {
		return intent.setClass(LibraryApplication.context, getMapClass());
	}

	@Override
	public Intent getIntentForGpsMapButton(int rootId) {
		Intent intent = getIntentForItem(LocationInfoManager.getAdvancedMapId());
		if (intent != null) {
			// parkId is looked up from rootId, not from the map item; a null intent (no map item)
			// is returned as is.
			intent.putExtra("parkId", LocationInfoManager.getLocationIdForId(rootId));
		}
		return intent;
	}

	/** The lib has no cached-maps screen; apps that have one override this. */
	@Override
	public Intent getCachedMapsIntent() {
		return null;
	}

	/** Unknown pointers keep the intent as it is. */
	@Override
	public Intent setupCustomContentPointer(Intent intent, String pointer) {
		Log.w(TAG, "unknown custom content " + pointer);
		return intent;
	}

	@Override
	public int getIdForSN() {
		return getFirstItemIdOfType(TYPE_SN);
	}

	/** Id of the first item of that type (by SortOrder), 0 when none. */
	public static int getFirstItemIdOfType(String type) {
		DatabaseService db = DatabaseManager.getMainDatabase();
		try {
			db.lock();
			// Both sides of the comparison are lower-cased, so "Menu" matches "menu"; ties in
			// SortOrder go to the lower _id.
			Cursor c = db.rawQuery("SELECT _id FROM Item WHERE LOWER(ItemType) = ? ORDER BY SortOrder, _id LIMIT 1",
					new String[] { type.toLowerCase() });
			try {
				return c.moveToFirst() ? c.getInt(0) : 0;
			} finally {
				c.close();
			}
		} finally {
			db.unlock();
		}
	}
}
