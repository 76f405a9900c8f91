/*
 * Forwards the device's location to a server for the logged-in geocaching user. onStartCommand
 * checks the login and registers this service for location updates once, passing the 60 000 ms and
 * 25 m constants. Each fix is then posted, with the user's id, on a single background thread. A
 * logout noticed in either callback stops the service, and onDestroy unregisters the listener and
 * shuts the thread down.
 */
package com.zenvevia.amp.pbn.map.gps_map.geocache;

import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.util.Log;

import com.google.inject.Inject;
import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.locations.SendLocationService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import roboguice.service.RoboService;

/**
 * Runs while a logged-in geocaching user has the app open (PbnServiceManager starts and stops it):
 * each location update is posted for that user to GeoLocationUserService.getLocationUrl().
 */
public class LocationUpdateService extends RoboService implements AmpLocationListener {
	private static final String TAG = "LocationUpdateService";
	private static final long MIN_TIME_MS = 60 * 1000;
	private static final float MIN_DISTANCE_M = 25;
	/**
	 * One thread sends the posts one at a time, in the order the fixes arrived, and keeps network
	 * work out of the location callback.
	 */
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	private boolean listening;

	@Inject
	AmpLocationManager locationManager;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without a logged-in user the service stops at once, and START_NOT_STICKY keeps the
		// system from recreating it.
		if (!GeoLocationUserService.getInstance().isUserLoggedIn()) {
			Log.d(TAG, "no user logged in");
			stopSelf();
			return START_NOT_STICKY;
		}
		// The flag makes repeated start commands register the listener only once; onDestroy clears
		// it again.
		if (!listening) {
			listening = true;
			locationManager.requestLocationUpdates(this, MIN_TIME_MS, MIN_DISTANCE_M, true, true);
		}
		return START_STICKY;
	}

	@Override
	public void onLocationChanged(final Location location) {
		// Both values are read now and captured by the task, so a post uses the login state as of
		// this fix even if it changes before the task runs.
		final String url = GeoLocationUserService.getInstance().getLocationUrl();
		final String userId = GeoLocationUserService.getInstance().getUserId();
		if (url == null) {
			stopSelf(); // logged out meanwhile
			return;
		}
		sender.execute(new Runnable() {
			@Override
			public void run() {
				SendLocationService.postLocation(url, location, "userId", userId);
			}
		});
	}

	@Override
	public void onLocationSourceUnavailable() {
		Log.d(TAG, "location source unavailable; waiting for it");
	}

	@Override
	public void onDestroy() {
		if (listening) {
			locationManager.removeUpdates(this);
			listening = false;
		}
		// shutdown lets posts already queued finish but refuses new ones, so a fix arriving after
		// this point is not sent.
		sender.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
