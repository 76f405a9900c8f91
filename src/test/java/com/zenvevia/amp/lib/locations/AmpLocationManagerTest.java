/*
 * Drives AmpLocationManager through Robolectric's shadow of the system LocationManager. The first
 * test sets last-known GPS and network fixes and checks which one getLastLocation picks. The
 * second registers a listener, toggles providers and idles the main looper so that fixes, loss of
 * providers and removal of the listener reach it in order. JUnit builds a new instance for each
 * test, so every test starts with a fresh manager and `now`.
 */
package com.zenvevia.amp.lib.locations;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.zenvevia.amp.lib.LibraryApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class AmpLocationManagerTest {

	/**
	 * Lets the tests set last-known fixes, provider states and simulated fixes on the
	 * application's location service.
	 */
	private final ShadowLocationManager lm = shadowOf((LocationManager) LibraryApplication.context.getSystemService(Context.LOCATION_SERVICE));
	private final AmpLocationManager manager = new AmpLocationManager();
	/**
	 * A single instant per test, so fix times differ by exact amounts such as one minute.
	 */
	private final long now = System.currentTimeMillis();

	/**
	 * Sets only latitude, time and accuracy; longitude keeps the default 0, and the assertions
	 * read latitude alone.
	 */
	private static Location fix(String provider, double lat, long time, float accuracy) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setTime(time);
		l.setAccuracy(accuracy);
		return l;
	}

	@Test
	public void lastLocationIsTheBestOfGpsAndNetwork() {
		// With no last-known fix from either provider, the result is null.
		assertNull(manager.getLastLocation());
		lm.setLastKnownLocation(GPS_PROVIDER, fix(GPS_PROVIDER, 44.0, now, 5));
		// The network fix is one minute older and has 50 m accuracy against 5 m for GPS, so GPS
		// (latitude 44.0) is expected.
		lm.setLastKnownLocation(NETWORK_PROVIDER, fix(NETWORK_PROVIDER, 45.0, now - 60000, 50));
		assertEquals("close in time: the more accurate wins", 44.0, manager.getLastLocation().getLatitude(), 0);
		// The network fix is now five minutes newer than GPS, and latitude 45.0 is expected
		// despite its worse accuracy.
		lm.setLastKnownLocation(NETWORK_PROVIDER, fix(NETWORK_PROVIDER, 45.0, now + 5 * 60000, 50));
		assertEquals("much newer wins", 45.0, manager.getLastLocation().getLatitude(), 0);
	}

	@Test
	public void listenersHearFixesAndLossOfEveryProvider() {
		final StringBuilder heard = new StringBuilder();
		AmpLocationListener listener = new AmpLocationListener() {
			public void onLocationChanged(Location location) {
				heard.append(location.getLatitude()).append(' ');
			}

			public void onLocationSourceUnavailable() {
				heard.append("off ");
			}
		};
		// Both providers are on before registering, so losing GPS alone still leaves the network
		// as a source.
		lm.setProviderEnabled(GPS_PROVIDER, true);
		lm.setProviderEnabled(NETWORK_PROVIDER, true);
		manager.requestLocationUpdates(listener);
		lm.simulateLocation(fix(GPS_PROVIDER, 44.5, now, 8));
		lm.setProviderEnabled(GPS_PROVIDER, false);
		// Runs queued main-looper messages so that the provider-change callbacks arrive before the
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("network is still on", "44.5 ", heard.toString());
		lm.setProviderEnabled(NETWORK_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("44.5 off ", heard.toString());

		// Registering while no provider is enabled must report "off" straight away, and exactly
		// once.
		manager.requestLocationUpdates(listener);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("none enabled: told at once, and once", "44.5 off off ", heard.toString());
		// After removal, a fix from the re-enabled GPS provider at latitude 40 must not reach the
		// listener.
		manager.removeUpdates(listener);
		lm.setProviderEnabled(GPS_PROVIDER, true);
		lm.simulateLocation(fix(GPS_PROVIDER, 40, now, 8));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("removed: no more fixes", "44.5 off off ", heard.toString());
	}
}
