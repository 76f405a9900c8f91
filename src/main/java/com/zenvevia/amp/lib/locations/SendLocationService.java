/*
 * Reads the last fix, the host URL and the device id on the calling thread, then hands the post to
 * one background thread so the network call stays off the main thread. Each start stops the
 * service by its own startId once its post attempt ends. postLocation builds a JSON body on its
 * own connection and logs failures instead of throwing them.
 */
package com.zenvevia.amp.lib.locations;

import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.util.Log;

import com.google.inject.Inject;
import com.zenvevia.amp.lib.host.HostProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import roboguice.service.RoboService;

/**
 * Started by ServiceManager when the home screen resumes: posts this device's last known location
 * to the AMP host's "location" path, then stops (nothing is sent when there is no fix yet).
 */
public class SendLocationService extends RoboService {
	private static final String TAG = "SendLocationService";
	/**
	 * One thread, so posts from several starts run one at a time in order; it is shut down in
	 * onDestroy.
	 */
	private final ExecutorService sender = Executors.newSingleThreadExecutor();

	@Inject
	AmpLocationManager locationManager;
	@Inject
	HostProvider hostProvider;

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final Location last = locationManager.getLastLocation();
		final String url = hostProvider.getHost() + "location";
		final String deviceId = hostProvider.getDeviceId();
		sender.execute(new Runnable() {
			@Override
			public void run() {
				if (last == null) {
					Log.d(TAG, "no location yet; nothing sent");
				} else {
					postLocation(url, last, "deviceId", deviceId);
				}
				// stopSelf with this startId does nothing if a later start has arrived, so an
				// older job cannot end a newer one.
				stopSelf(startId);
			}
		});
		// The system does not restart the service after killing it; a lost send waits for the next
		// start.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Queued posts still run, but no new ones are taken.
		sender.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** POSTs the fix as JSON {idKey: idValue, latitude, longitude, accuracy, time}; true when accepted. */
	public static boolean postLocation(String url, Location location, String idKey, String idValue) {
		try {
			// Accuracy is widened to double for JSONObject.put; a fix without accuracy sends 0.
			JSONObject json = new JSONObject().put(idKey, idValue).put("latitude", location.getLatitude())
					.put("longitude", location.getLongitude()).put("accuracy", (double) location.getAccuracy())
					.put("time", location.getTime());
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			try {
				c.setConnectTimeout(5000);
				c.setReadTimeout(10000);
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/json");
				OutputStream out = c.getOutputStream();
				out.write(json.toString().getBytes("UTF-8"));
				out.close();
				int code = c.getResponseCode();
				Log.d(TAG, "POST " + url + ": " + code);
				// Any status below 400 counts as accepted: 201 gives true, 404 gives false.
				return code < 400;
			} finally {
				c.disconnect();
			}
		} catch (IOException e) {
			Log.w(TAG, "POST " + url + " failed: " + e);
		} catch (JSONException e) {
			Log.w(TAG, "bad location " + location);
		}
		return false;
	}
}
