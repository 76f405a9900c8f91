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
 * Started by ServiceManager when the home screen resumes: posts this device's last location (or,
 * when there is none yet, its first fix) to the AMP host's "location" path, then stops.
 */
public class SendLocationService extends RoboService implements AmpLocationListener {
	private static final String TAG = "SendLocationService";
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	private boolean waiting;
	private int lastStartId;

	@Inject
	AmpLocationManager locationManager;
	@Inject
	HostProvider hostProvider;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		lastStartId = startId;
		Location last = locationManager.getLastLocation();
		if (last != null) {
			onLocationChanged(last);
		} else if (!waiting) {
			waiting = true;
			locationManager.requestLocationUpdates(this);
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onLocationChanged(final Location location) {
		stopWaiting();
		final String url = hostProvider.getHost() + "location";
		final String deviceId = hostProvider.getDeviceId();
		final int startId = lastStartId;
		sender.execute(new Runnable() {
			@Override
			public void run() {
				postLocation(url, location, "deviceId", deviceId);
				stopSelf(startId);
			}
		});
	}

	@Override
	public void onLocationSourceUnavailable() {
		Log.d(TAG, "no location source; nothing sent");
		stopWaiting();
		stopSelf(lastStartId);
	}

	private void stopWaiting() {
		if (waiting) {
			waiting = false;
			locationManager.removeUpdates(this);
		}
	}

	@Override
	public void onDestroy() {
		stopWaiting();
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
			JSONObject json = new JSONObject().put(idKey, idValue).put("latitude", location.getLatitude())
					.put("longitude", location.getLongitude()).put("accuracy", (double) location.getAccuracy())
					.put("time", location.getTime());
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			try {
				c.setConnectTimeout(5000);
				c.setReadTimeout(10000);
				c.setDoOutput(true);
				c.setRequestMethod("POST");
				c.setRequestProperty("Content-Type", "application/json");
				OutputStream out = c.getOutputStream();
				out.write(json.toString().getBytes("UTF-8"));
				out.close();
				int code = c.getResponseCode();
				Log.d(TAG, "POST " + url + ": " + code);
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
