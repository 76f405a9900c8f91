// Stand-in for the AltBeacon library's BackgroundPowerSaver (not served here): the real one
// slows scanning while the app is in the background; this device stand-in has no scanner.
package org.altbeacon.beacon.powersave;

import android.content.Context;

public class BackgroundPowerSaver {
	public BackgroundPowerSaver(Context context) {
	}
}
