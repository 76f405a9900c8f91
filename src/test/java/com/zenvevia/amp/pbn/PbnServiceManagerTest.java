/*
 * Drives MainActivity through setup, pause and resume and checks which location services it starts
 * and stops, by reading the shadow application's queues of started and stopped service intents.
 * Robolectric only records those starts. Each test therefore builds the recorded service itself
 * and waits for ContentServer to receive one location post, whose JSON shows what the service
 * sent. setUp gives each test a ContentServer on its own temporary folder and an enabled GPS
 * provider, and stopServer shuts the server down afterwards.
 */
package com.zenvevia.amp.pbn;

import static com.zenvevia.amp.lib.subscriptions.SubscribeFragmentTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.locations.SendLocationService;
import com.zenvevia.amp.lib.nav.Rows;
import com.zenvevia.amp.pbn.map.gps_map.geocache.GeoLocationUserService;
import com.zenvevia.amp.pbn.map.gps_map.geocache.LocationUpdateService;
import com.zenvevia.amp.stubs.ContentServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.concurrent.Callable;

/** The main screen starts and stops the location services through the injected PbnServiceManager. */
@RunWith(RobolectricTestRunner.class)
public class PbnServiceManagerTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private ShadowApplication app;
	private ShadowLocationManager lm;

	@Before
	public void setUp() {
		ContentServer.start(dir.getRoot());
		app = shadowOf((Application) LibraryApplication.context);
		lm = shadowOf((LocationManager) LibraryApplication.context.getSystemService(Context.LOCATION_SERVICE));
		// Enabled so the fixes that the tests set and simulate come from an active provider.
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	@After
	public void stopServer() {
		ContentServer.stop();
	}

	/**
	 * Builds a GPS fix at the given latitude with a fixed longitude, stamped with the current
	 * time.
	 */
	private static Location fix(double lat) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(-110.6);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/** The next started (or stopped) service of that class, or null. */
	private Intent next(Class<?> service, boolean started) {
		// Each poll removes an intent from the queue, so intents for other services are consumed
		// here and no later call can see them; the result is null once the queue is empty.
		for (Intent i; (i = started ? app.getNextStartedService() : app.getNextStoppedService()) != null;) {
			if (i.getComponent().getClassName().equals(service.getName())) {
				return i;
			}
		}
		return null;
	}

	/**
	 * Blocks until exactly one location post has arrived, then parses that post as JSON.
	 */
	private static JSONObject awaitPost() throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ContentServer.getLocationPosts().size() == 1;
			}
		});
		return new JSONObject(ContentServer.getLocationPosts().get(0));
	}

	@Test
	public void resumePostsTheLocationAndPauseStopsItUnlessBackgroundSendingIsOn() throws Exception {
		// With SendLocationAtStartup on, setting up the main screen starts SendLocationService.
		Rows.settings("SendLocationAtStartup", "true");
		// The service posts this last known fix, so 44.5 is the latitude expected back.
		lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(44.5));
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		Intent started = next(SendLocationService.class, true);
		// Robolectric does not run started services, so the recorded intent is used here to create
		// and start the service.
		Robolectric.buildService(SendLocationService.class, started).create().startCommand(0, 1);
		assertEquals(44.5, awaitPost().getDouble("latitude"), 1e-9);

		home.pause();
		// Pausing stops the service with the same intent that started it.
		assertEquals(started, next(SendLocationService.class, false));

		// With background sending on, the next pause leaves the service running, so no stop intent
		// is queued.
		Rows.settings("SendBackgroundLocationOnFrequency", "true");
		home.resume();
		home.pause();
		assertNull("background sending keeps it running", next(SendLocationService.class, false));
	}

	@Test
	public void onlyALoggedInUserGetsUpdatesPostedUntilTheLastUnbind() throws Exception {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		// No user ID is stored yet, so no LocationUpdateService starts.
		assertNull("logged out", next(LocationUpdateService.class, true));
		// The screen is paused here so that the resume after the ID is stored runs the start check
		// again.
		home.pause();

		// In this test, a user ID in these preferences is what counts as logged in.
		LibraryApplication.context.getSharedPreferences(GeoLocationUserService.PREFS, 0).edit()
				.putString(GeoLocationUserService.KEY_USER_ID, "ranger7").commit();
		home.resume();
		Intent started = next(LocationUpdateService.class, true);
		Robolectric.buildService(LocationUpdateService.class, started).create().startCommand(0, 1);
		// The simulated fix reaches the location listeners, and the service posts it together with
		// the user ID.
		lm.simulateLocation(fix(44.4));
		JSONObject post = awaitPost();
		assertEquals("ranger7", post.getString("userId"));
		assertEquals(44.4, post.getDouble("latitude"), 1e-9);

		home.pause();
		// Pausing stops the update service with the intent that started it.
		assertEquals(started, next(LocationUpdateService.class, false));
	}
}
