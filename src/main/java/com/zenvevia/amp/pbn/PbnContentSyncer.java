package com.zenvevia.amp.pbn;

import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.sync.AbstractContentSyncer;
import com.zenvevia.amp.pbn.persistance.PbnDatabaseManager;

/** PBN feed tables are in pbn_main, the others in the main database. */
public class PbnContentSyncer extends AbstractContentSyncer {
	@Override
	protected DatabaseService getDatabase(String table) {
		return PbnServiceToTableMap.PBN_TABLES.containsValue(table) ? PbnDatabaseManager.getPbnMainDatabase()
				: DatabaseManager.getMainDatabase();
	}
}
