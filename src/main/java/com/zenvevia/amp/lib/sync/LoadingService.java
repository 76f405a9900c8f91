package com.zenvevia.amp.lib.sync;

import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.io.IOException;

/** Opens (and on first run creates) the app's databases; run by LoadingActivity. */
public class LoadingService {
	private static final String TAG = "LoadingService";

	private DatabaseService database;
	private boolean loaded;

	/**
	 * Loads the databases and tells whether this run created the main database. Only the first
	 * load of a run decides LibraryApplication.IS_FIRST_LAUNCH; later loads leave it.
	 */
	public synchronized boolean loadDatabases() throws IOException {
		getDatabasesToLoad();
		boolean created = DatabaseManager.getMainDatabase().wasCreated();
		if (!loaded) {
			LibraryApplication.IS_FIRST_LAUNCH = created;
			loaded = true;
		}
		Log.d(TAG, "databases loaded, main database created in this run: " + created);
		return created;
	}

	/** Opens the lib's main database; subclasses open theirs after calling this. */
	protected void getDatabasesToLoad() throws IOException {
		setDatabase(DatabaseManager.getMainDatabase());
	}

	public DatabaseService getDatabase() {
		return database;
	}

	public void setDatabase(DatabaseService database) {
		this.database = database;
	}
}
