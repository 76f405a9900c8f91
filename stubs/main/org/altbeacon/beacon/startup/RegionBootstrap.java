// Stand-in for the AltBeacon library's RegionBootstrap (not served here): the real one wakes the
// app when the device enters the region in the background; this device stand-in never scans.
package org.altbeacon.beacon.startup;

import org.altbeacon.beacon.Region;

public class RegionBootstrap {
	public RegionBootstrap(BootstrapNotifier notifier, Region region) {
	}
}
