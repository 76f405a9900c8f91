package com.zenvevia.amp.pbn.persistance;

import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

/** The PBN databases: pbn_main (synced content) and pbn_user (the user's own data). */
public class PbnDatabaseManager {
	public static DatabaseService getPbnMainDatabase() {
		return DatabaseManager.getDatabase("pbn_main");
	}

	public static DatabaseService getPbnUserDatabase() {
		return DatabaseManager.getDatabase("pbn_user");
	}
}
