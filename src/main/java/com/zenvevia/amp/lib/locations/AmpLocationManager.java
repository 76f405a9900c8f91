package com.zenvevia.amp.lib.locations;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps android's LocationManager: the better last known fix of GPS and network, and updates from
 * either handed to {@link AmpLocationListener}s.
 */
public class AmpLocationManager {

	private static final String TAG = "AmpLocationManager";
	/** A fix this much newer wins even when less accurate. */
	private static final long NEWER_WINS_MS = 2 * 60 * 1000;
	private final Map<AmpLocationListener, Registration> registrations = new HashMap<AmpLocationListener, Registration>();

	private static LocationManager system() {
		return (LocationManager) LibraryApplication.context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** The better of the GPS and network last known fixes: much newer wins, else the more accurate; null when none. */
	public Location getLastLocation() {
		Location a = lastKnown(LocationManager.GPS_PROVIDER);
		Location b = lastKnown(LocationManager.NETWORK_PROVIDER);
		if (a == null || b == null) {
			return a == null ? b : a;
		}
		long newer = a.getTime() - b.getTime();
		if (Math.abs(newer) > NEWER_WINS_MS) {
			return newer > 0 ? a : b;
		}
		float accA = a.hasAccuracy() ? a.getAccuracy() : Float.MAX_VALUE;
		float accB = b.hasAccuracy() ? b.getAccuracy() : Float.MAX_VALUE;
		return accA < accB || (accA == accB && newer >= 0) ? a : b;
	}

	private static Location lastKnown(String provider) {
		try {
			return system().getLastKnownLocation(provider);
		} catch (RuntimeException e) { // no permission or no such provider
			Log.d(TAG, provider + ": " + e);
			return null;
		}
	}

	public void requestLocationUpdates(AmpLocationListener listener) {
		requestLocationUpdates(listener, 0, 0f, true, true);
	}

	/** Replaces listener's earlier registration. When none of the providers is enabled, it hears onLocationSourceUnavailable at once. */
	public void requestLocationUpdates(AmpLocationListener listener, long minTime, float minDistance, boolean gps, boolean network) {
		removeUpdates(listener);
		final Registration r = new Registration(listener);
		if (gps) {
			r.add(LocationManager.GPS_PROVIDER, minTime, minDistance);
		}
		if (network) {
			r.add(LocationManager.NETWORK_PROVIDER, minTime, minDistance);
		}
		registrations.put(listener, r);
		r.tellIfUnavailable();
	}

	public void removeUpdates(AmpLocationListener listener) {
		final Registration r = registrations.remove(listener);
		if (r != null) {
			system().removeUpdates(r);
		}
	}

	private static class Registration implements LocationListener {
		final AmpLocationListener listener;
		final List<String> providers = new ArrayList<String>();
		/** Told since the last provider came on: a loss is told once, not once per provider. */
		boolean toldUnavailable;

		Registration(AmpLocationListener listener) {
			this.listener = listener;
		}

		void add(String provider, long minTime, float minDistance) {
			try {
				system().requestLocationUpdates(provider, minTime, minDistance, this, Looper.getMainLooper());
				providers.add(provider);
			} catch (RuntimeException e) {
				Log.d(TAG, provider + ": " + e);
			}
		}

		boolean anyEnabled() {
			for (String provider : providers) {
				if (system().isProviderEnabled(provider)) {
					return true;
				}
			}
			return false;
		}

		public void onLocationChanged(Location location) {
			listener.onLocationChanged(location);
		}

		void tellIfUnavailable() {
			if (!toldUnavailable && !anyEnabled()) {
				toldUnavailable = true;
				listener.onLocationSourceUnavailable();
			}
		}

		public void onProviderDisabled(String provider) {
			tellIfUnavailable();
		}

		public void onProviderEnabled(String provider) {
			toldUnavailable = false;
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}
}
