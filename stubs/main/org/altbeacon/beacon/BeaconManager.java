// Stand-in for the AltBeacon library's org.altbeacon.beacon.BeaconManager (not served here).
// It plays the device: Bluetooth availability is set through setBluetoothAvailable (null = the
// device has no Bluetooth LE, so checkAvailability throws), and feedBeacons(...) delivers beacons
// "seen" by the radio to the range notifier for each ranged region they match, and enter/exit
// events to RegionBootstrap notifiers. No scanning happens.
package org.altbeacon.beacon;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import org.altbeacon.beacon.startup.BootstrapNotifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BeaconManager {
	private static final String TAG = "BeaconManager(stand-in)";
	private static BeaconManager instance;

	private Boolean bluetoothAvailable = true;
	private final List<BeaconConsumer> consumers = new ArrayList<BeaconConsumer>();
	private final Set<Region> rangedRegions = new LinkedHashSet<Region>();
	private final Set<Region> monitoredRegions = new LinkedHashSet<Region>();
	private final Map<BootstrapNotifier, Region> bootstraps = new LinkedHashMap<BootstrapNotifier, Region>();
	private final Set<Region> insideRegions = new LinkedHashSet<Region>();
	private RangeNotifier rangeNotifier;
	private long backgroundScanPeriod = 10000;
	private long backgroundBetweenScanPeriod = 300000;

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
			monitoredRegions.clear();
		}
	}

	public boolean isBound(BeaconConsumer consumer) {
		return consumers.contains(consumer);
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

	public void startMonitoringBeaconsInRegion(Region region) throws RemoteException {
		monitoredRegions.add(region);
	}

	public void setBackgroundScanPeriod(long millis) {
		backgroundScanPeriod = millis;
	}

	public void setBackgroundBetweenScanPeriod(long millis) {
		backgroundBetweenScanPeriod = millis;
	}


	public void addBootstrap(BootstrapNotifier notifier, Region region) {
		bootstraps.put(notifier, region);
	}

	/** The radio reports these beacons in range (one scan cycle). */
	public void feedBeacons(Collection<Beacon> seen) {
		Log.d(TAG, "feedBeacons " + seen.size() + " scan=" + backgroundScanPeriod);
		for (Map.Entry<BootstrapNotifier, Region> e : bootstraps.entrySet()) {
			boolean inside = !matching(seen, e.getValue()).isEmpty();
			if (inside && insideRegions.add(e.getValue())) {
				e.getKey().didEnterRegion(e.getValue());
			} else if (!inside && insideRegions.remove(e.getValue())) {
				e.getKey().didExitRegion(e.getValue());
			}
		}
		if (rangeNotifier == null || consumers.isEmpty()) {
			return;
		}
		for (Region region : new ArrayList<Region>(rangedRegions)) {
			rangeNotifier.didRangeBeaconsInRegion(matching(seen, region), region);
		}
	}

	private static List<Beacon> matching(Collection<Beacon> seen, Region region) {
		List<Beacon> result = new ArrayList<Beacon>();
		for (Beacon b : seen) {
			if (region.matchesBeacon(b)) {
				result.add(b);
			}
		}
		return result;
	}
}
