// Stand-in for the AltBeacon library's org.altbeacon.beacon.BeaconManager (not served here).
// It plays the device: Bluetooth availability is set through setBluetoothAvailable (null = no
// Bluetooth LE, so checkAvailability throws), and feedBeacons(...) hands beacons "seen" by the
// radio to the range notifier, once per ranged region, those matching it. No scanning happens.
package org.altbeacon.beacon;

import android.content.Context;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BeaconManager {
	private static BeaconManager instance;

	private Boolean bluetoothAvailable = true;
	private final List<BeaconConsumer> consumers = new ArrayList<BeaconConsumer>();
	private final Set<Region> rangedRegions = new LinkedHashSet<Region>();
	private RangeNotifier rangeNotifier;

	/** One manager per process; the context is not used (callers pass it before it is attached). */
	public static synchronized BeaconManager getInstanceForApplication(Context context) {
		if (instance == null) {
			instance = new BeaconManager();
		}
		return instance;
	}

	/** Forgets the device state (tests: a new app in the same process). */
	public static synchronized void reset() {
		instance = null;
	}

	/** true: Bluetooth on, false: off, null: the device has no Bluetooth LE. */
	public void setBluetoothAvailable(Boolean available) {
		bluetoothAvailable = available;
	}

	public boolean checkAvailability() {
		if (bluetoothAvailable == null) {
			throw new RuntimeException("Bluetooth LE not supported by this device");
		}
		return bluetoothAvailable;
	}

	public void bind(BeaconConsumer consumer) {
		if (!consumers.contains(consumer)) {
			consumers.add(consumer);
			consumer.onBeaconServiceConnect();
		}
	}

	public void unbind(BeaconConsumer consumer) {
		consumers.remove(consumer);
		if (consumers.isEmpty()) {
			rangedRegions.clear();
		}
	}

	public void setRangeNotifier(RangeNotifier notifier) {
		rangeNotifier = notifier;
	}

	public void startRangingBeaconsInRegion(Region region) throws RemoteException {
		rangedRegions.add(region);
	}

	public void stopRangingBeaconsInRegion(Region region) throws RemoteException {
		rangedRegions.remove(region);
	}

	/** Monitoring only reports region entry/exit, which nothing here listens to. */
	public void startMonitoringBeaconsInRegion(Region region) throws RemoteException {
	}

	/** Scan timing: there is no scanner to time. */
	public void setBackgroundScanPeriod(long millis) {
	}

	public void setBackgroundBetweenScanPeriod(long millis) {
	}

	/** The radio reports these beacons in range (one scan cycle). */
	public void feedBeacons(Collection<Beacon> seen) {
		if (rangeNotifier == null || consumers.isEmpty()) {
			return;
		}
		for (Region region : new ArrayList<Region>(rangedRegions)) {
			List<Beacon> matching = new ArrayList<Beacon>();
			for (Beacon b : seen) {
				if (region.matchesBeacon(b)) {
					matching.add(b);
				}
			}
			rangeNotifier.didRangeBeaconsInRegion(matching, region);
		}
	}
}
