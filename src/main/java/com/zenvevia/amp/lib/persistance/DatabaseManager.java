package com.zenvevia.amp.lib.persistance;

import android.content.Context;

import com.zenvevia.amp.lib.LibraryApplication;

import java.util.HashMap;
import java.util.Map;

/** Opens each named database once per application context. */
public class DatabaseManager {
	public static final String MAIN = "main";
	public static final String USER = "user";

	private static final Map<String, DatabaseService> databases = new HashMap<String, DatabaseService>();
	private static Context openedFor;

	public static DatabaseService getMainDatabase() {
		return getDatabase(false);
	}

	/** @param user true for the app's user database, false for the main database */
	public static DatabaseService getDatabase(boolean user) {
		return getDatabase(user ? USER : MAIN);
	}

	/** The database named NAME (file NAME.db, schema from assets sql/NAME/). */
	public static synchronized DatabaseService getDatabase(String name) {
		if (openedFor != LibraryApplication.context) {
			reset();
			openedFor = LibraryApplication.context;
		}
		DatabaseService db = databases.get(name);
		if (db == null) {
			db = new DatabaseService(LibraryApplication.context, name);
			databases.put(name, db);
		}
		return db;
	}

	/** Closes and forgets every open database. */
	public static synchronized void reset() {
		for (DatabaseService db : databases.values()) {
			db.close();
		}
		databases.clear();
		openedFor = null;
	}
}
