package com.zenvevia.amp.pbn.sync;

import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.sync.LoadingService;
import com.zenvevia.amp.pbn.persistance.PbnDatabaseManager;

import java.io.IOException;

public class PbnLoadingService extends LoadingService
{	
	/**
	 * Runs the base loading step first, so its databases open before the Pbn main and user
	 * databases.
	 */
	@Override
	protected void getDatabasesToLoad() throws IOException
	{
		super.getDatabasesToLoad();
		// Open every database the app needs; only the last one is kept as this service's database
		PbnDatabaseManager.getPbnMainDatabase();
		PbnDatabaseManager.getPbnUserDatabase();
		DatabaseManager.getDatabase(true);
		setDatabase(DatabaseManager.getDatabase(false));
	}

}
