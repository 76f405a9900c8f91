package com.zenvevia.amp.lib.messaging;

import com.google.inject.Inject;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.sync.AbstractContentSyncer;

import org.json.JSONArray;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

/** Replaces the user database's Message rows with the messages of this device's registered topics; returns their count. */
public class DownloadMessagesCallable implements Callable<Integer> {
	@Inject
	private HostProvider hostProvider;

	@Override
	public Integer call() throws Exception {
		String url = hostProvider.getHost() + "messages?device=" + URLEncoder.encode(hostProvider.getDeviceId(), "UTF-8");
		JSONArray rows = new JSONArray(HostProvider.request("GET", url));
		return AbstractContentSyncer.store(DatabaseManager.getDatabase(true), "Message", rows);
	}
}
