// Stand-in for the AltBeacon library's org.altbeacon.beacon.startup.BootstrapNotifier (not served here).
package org.altbeacon.beacon.startup;

import org.altbeacon.beacon.Region;

public interface BootstrapNotifier {
	void didEnterRegion(Region region);

	void didExitRegion(Region region);

	void didDetermineStateForRegion(int state, Region region);
}
