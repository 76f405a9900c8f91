/*
 * Passes debug messages straight to android's Log.d under a tag.
 */
package com.zenvevia.amp.lib.debug;

import android.util.Log;

public class MyLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
