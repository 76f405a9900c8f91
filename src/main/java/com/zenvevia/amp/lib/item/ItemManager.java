package com.zenvevia.amp.lib.item;

import android.database.Cursor;

import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Reads items from the main database. */
public class ItemManager {
	private static final String COLUMNS = "SELECT _id, ParentId, Name, ItemType, Content, ImageUrl FROM Item ";

	/** The item with its extra properties, or null when there is none. */
	public static Item getItemForId(int id) {
		List<Item> items = query(COLUMNS + "WHERE _id = ?", String.valueOf(id));
		return items.isEmpty() ? null : items.get(0);
	}

	/** The children of the item, in SortOrder. */
	public static List<Item> getChildren(int parentId) {
		return query(COLUMNS + "WHERE ParentId = ? ORDER BY SortOrder, _id", String.valueOf(parentId));
	}

	/** The ChildId of the ItemSubItem row (a tree id used in internal:// links), or 0. */
	public static int getItemIdForItemSubItem(int itemSubItemId) {
		return DatabaseManager.getMainDatabase().queryInt("SELECT ChildId FROM ItemSubItem WHERE _id = ?", String.valueOf(itemSubItemId));
	}

	/** Item id -> value of every item that has the extra property. */
	public static Map<Integer, String> getItemExtraProperties(String propertyName) {
		Map<Integer, String> values = new HashMap<Integer, String>();
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			Cursor c = db.rawQuery("SELECT ItemId, Value FROM ItemExtraProperties WHERE LOWER(PropertyName) = ?",
					new String[] { propertyName.toLowerCase() });
			while (c.moveToNext()) {
				values.put(c.getInt(0), c.getString(1));
			}
			c.close();
		} finally {
			db.unlock();
		}
		return values;
	}

	private static List<Item> query(String sql, String arg) {
		List<Item> items = new ArrayList<Item>();
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			Cursor c = db.rawQuery(sql, new String[] { arg });
			while (c.moveToNext()) {
				items.add(new Item(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5)));
			}
			c.close();
			for (Item item : items) {
				item.setItemExtraProps(db.getItemExtraProperties(item.getId(), null));
			}
		} finally {
			db.unlock();
		}
		return items;
	}
}
