package com.zenvevia.amp.lib;

import android.database.Cursor;

import com.google.inject.Inject;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.mobilesyncsettings.MobileSyncSettingsActivity;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.ArrayList;
import java.util.List;

/** The queue of feeds to sync after loading: {url, service name} pairs, run by SyncCallableService.runQueue. */
public class PostLoadingService {
	@Inject
	protected HostProvider hostProvider;
	private final List<String[]> queue = new ArrayList<String[]>();

	/** Queues the services of the main database's SyncService table in SortOrder; none when sync at launch is off. */
	public void queueFromDatabase() {
		if (!MobileSyncSettingsActivity.isLaunchSync())
			return;
		List<String[]> services = new ArrayList<String[]>();
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			Cursor c = db.rawQuery("SELECT Name, ObjectGuid FROM SyncService ORDER BY SortOrder");
			while (c.moveToNext())
				services.add(new String[] { c.getString(0), c.getString(1) });
			c.close();
		} finally {
			db.unlock();
		}
		for (String[] s : services)
			addServiceToSync(s[0], s[1]);
	}

	/** A feed on the AMP host: host + name [+ "/" + objectGuid]. */
	public void addServiceToSync(String serviceName, String objectGuid) {
		addServiceToSync(hostProvider.getHost() + serviceName + (objectGuid == null ? "" : "/" + objectGuid), serviceName, 0);
	}

	/** Queues the URL with "%d" replaced by the number; a null URL (nothing to fetch) is skipped. */
	public void addServiceToSync(String url, String name, int number) {
		if (url != null)
			queue.add(new String[] { url.replace("%d", String.valueOf(number)), name });
	}

	public List<String[]> getQueue() {
		return queue;
	}
}
