package com.zenvevia.amp.lib.locations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.zenvevia.amp.lib.LibraryApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AmpLocationManagerTest {

	private ShadowLocationManager shadowLm;
	private final AmpLocationManager manager = new AmpLocationManager();

	@Before
	public void setUp() {
		shadowLm = shadowOf((LocationManager) LibraryApplication.context.getSystemService(Context.LOCATION_SERVICE));
	}

	private static Location fix(String provider, double lat, long time, float accuracy) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(-73);
		l.setTime(time);
		l.setAccuracy(accuracy);
		return l;
	}

	@Test
	public void lastLocationIsTheBestOfGpsAndNetwork() {
		assertNull(manager.getLastLocation());
		long now = System.currentTimeMillis();
		shadowLm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 44.0, now, 5));
		shadowLm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 45.0, now - 60000, 50));
		assertEquals("close in time: the more accurate wins", 44.0, manager.getLastLocation().getLatitude(), 0);
		shadowLm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 45.0, now + 5 * 60000, 50));
		assertEquals("much newer wins", 45.0, manager.getLastLocation().getLatitude(), 0);
	}

	@Test
	public void listenersHearFixesAndLossOfEveryProvider() {
		final List<Location> fixes = new ArrayList<Location>();
		final int[] unavailable = new int[1];
		AmpLocationListener listener = new AmpLocationListener() {
			public void onLocationChanged(Location location) {
				fixes.add(location);
			}

			public void onLocationSourceUnavailable() {
				unavailable[0]++;
			}
		};
		manager.requestLocationUpdates(listener);
		shadowLm.simulateLocation(fix(LocationManager.GPS_PROVIDER, 44.5, System.currentTimeMillis(), 8));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, fixes.size());
		assertEquals(44.5, fixes.get(0).getLatitude(), 0);

		shadowLm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("network still on", 0, unavailable[0]);
		shadowLm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, unavailable[0]);

		manager.removeUpdates(listener);
		manager.requestLocationUpdates(listener);
		assertEquals("none enabled: told at once", 2, unavailable[0]);
		manager.removeUpdates(listener);
		shadowLm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowLm.simulateLocation(fix(LocationManager.GPS_PROVIDER, 40, System.currentTimeMillis(), 8));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("removed: no more fixes", 1, fixes.size());
	}
}
