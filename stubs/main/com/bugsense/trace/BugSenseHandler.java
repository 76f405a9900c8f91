// Stand-in for the BugSense crash-report SDK's com.bugsense.trace.BugSenseHandler (the service and
// its library are not available): it keeps the session key and the crash extra data in memory and
// logs them; nothing is sent anywhere.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class BugSenseHandler {
	private static final String TAG = "BugSenseHandler(stand-in)";
	private static final Map<String, String> extraData = new LinkedHashMap<String, String>();
	private static String apiKey;

	public static synchronized void initAndStartSession(Context context, String key) {
		apiKey = key;
		Log.d(TAG, "session started, key=" + key);
	}

	public static synchronized void addCrashExtraData(String key, String value) {
		extraData.put(key, value);
		Log.d(TAG, "crash extra data " + key + "=" + value);
	}

	public static synchronized Map<String, String> getCrashExtraData() {
		return Collections.unmodifiableMap(new LinkedHashMap<String, String>(extraData));
	}

}
