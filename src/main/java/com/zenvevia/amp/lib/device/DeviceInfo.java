/*
 * Reads screen height and scaled density from an activity's resources, and screen width from the
 * system resources.
 */
package com.zenvevia.amp.lib.device;

import android.app.Activity;
import android.content.res.Resources;

/** Screen metrics. */
public class DeviceInfo {
	public static int getScreenHeight(Activity activity) {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Uses the system resources, so callers need no activity.
	 */
	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static float getScaledDensity(Activity activity) {
		return activity.getResources().getDisplayMetrics().scaledDensity;
	}
}
