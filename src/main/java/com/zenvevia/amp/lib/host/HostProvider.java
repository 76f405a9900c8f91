package com.zenvevia.amp.lib.host;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/** The AMP host (string resource amp_host) and plain HTTP requests to it. */
public class HostProvider {

	public String getHost() {
		return LibraryApplication.context.getString(R.string.amp_host);
	}

	/** This installation's id on the server, made once and kept in the preferences. */
	public String getDeviceId() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LibraryApplication.context);
		String id = prefs.getString("deviceid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("deviceid", id).commit();
		}
		return id;
	}

	/** The response body; an IOException for a status of 400 or more. */
	public static String request(String method, String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(5000);
			c.setReadTimeout(20000);
			c.setRequestMethod(method);
			if ("POST".equals(method)) {
				c.setDoOutput(true);
				c.getOutputStream().close();
			}
			if (c.getResponseCode() >= 400)
				throw new IOException(method + " " + url + ": HTTP " + c.getResponseCode());
			InputStream in = c.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			return out.toString("UTF-8");
		} finally {
			c.disconnect();
		}
	}
}
