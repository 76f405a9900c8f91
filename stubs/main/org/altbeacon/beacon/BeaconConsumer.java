// Stand-in for the AltBeacon library's org.altbeacon.beacon.BeaconConsumer (not served here).
package org.altbeacon.beacon;

public interface BeaconConsumer {
	void onBeaconServiceConnect();
}
