// Stand-in for the AltBeacon library's RegionBootstrap (not served here): it registers the
// notifier for background monitoring of the region with the BeaconManager stand-in, which calls
// it when fed beacons enter that region.
package org.altbeacon.beacon.startup;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;

public class RegionBootstrap {
	public RegionBootstrap(BootstrapNotifier notifier, Region region) {
		BeaconManager.getInstanceForApplication(null).addBootstrap(notifier, region);
	}
}
