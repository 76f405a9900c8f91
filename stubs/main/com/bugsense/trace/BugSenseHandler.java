// Stand-in for the BugSense crash-report SDK's com.bugsense.trace.BugSenseHandler (the service and
// its library are not available): it keeps the crash extra data in memory and logs it; nothing is sent anywhere.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class BugSenseHandler {
	private static final String TAG = "BugSenseHandler(stand-in)";
	private static final Map<String, String> extraData = new LinkedHashMap<String, String>();

	public static synchronized void initAndStartSession(Context context, String key) {
		Log.d(TAG, "session started, crash extra data so far: " + extraData);
	}

	public static synchronized void addCrashExtraData(String key, String value) {
		extraData.put(key, value);
		Log.d(TAG, "crash extra data " + key + "=" + value);
	}
}
