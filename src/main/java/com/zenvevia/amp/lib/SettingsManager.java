package com.zenvevia.amp.lib;

import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

/** Per-item settings kept as the item's extra properties. */
public class SettingsManager {
	/** The item's extra property as an int; missing or not a number gives the default. */
	public static int getIntegerSetting(int itemId, String name, int defaultValue) {
		DatabaseService db = DatabaseManager.getMainDatabase();
		String value;
		db.lock();
		try {
			value = db.getItemExtraProperty(itemId, name);
		} finally {
			db.unlock();
		}
		try {
			return value == null ? defaultValue : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
