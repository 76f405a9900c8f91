/*
 * Tests beacon handling with a fake BeaconManager that the test feeds sightings. While
 * MainActivity runs, a BeaconMessage row matching the uuid and major shows its message as a
 * dialog, not again within a minimum interval, and its View button opens the item named by
 * TargetPath. Once the activity is paused, the same sighting gives a notification instead. A
 * second test checks the dialog shown on a device without Bluetooth LE.
 */
package com.zenvevia.amp.lib.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.nav.Rows;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.web.UrlActivity;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AmpBeaconManagerTest {
	private static final String UUID = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";

	@Before
	public void device() {
		// The fake BeaconManager holds static state, so resetting it here stops sightings and
		// availability from leaking between tests.
		BeaconManager.reset();
	}

	private static void see(int major, int minor) {
		// Feeds one sighting, then idles the main looper so the manager's callbacks and any dialog
		// happen before the assertions.
		BeaconManager.getInstanceForApplication(null).feedBeacons(Arrays.asList(new Beacon(UUID, major, minor, 2.0)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void storedMessageShowsOncePerMinimumTimeAndViewOpensItsTarget() {
		Rows.item(1000, 0, "Visitor center", "url", "<p>Open 9-5</p>");
		ContentValues v = new ContentValues();
		v.put("Uuid", UUID);
		v.put("Major", 1);
		v.put("Message", "Welcome to the visitor center");
		v.put("TargetPath", "1/1000");
		// No Minor is stored. The sightings below with major 1 and minor 7 match this row, while
		// major 2 does not.
		DatabaseManager.getMainDatabase().getDb().insertOrThrow("BeaconMessage", null, v);

		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		see(2, 7); // no message for major 2
		assertNull(dialog());

		see(1, 7);
		AlertDialog shown = dialog();
		assertEquals("Welcome to the visitor center", shadowOf(shown).getMessage().toString());
		shown.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // No thanks
		ShadowAlertDialog.reset();

		// Twenty seconds later the message is held back; eleven more, 31 s in all, let it show
		// again, so the minimum lies between 20 and 31 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		see(1, 7);
		assertNull("again before the minimum time", dialog());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		see(1, 7);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // View
		shadowOf(Looper.getMainLooper()).idle();
		Intent target = shadowOf(c.get()).getNextStartedActivity();
		// TargetPath "1/1000" leads to item 1000, a url item, which opens in UrlActivity with that
		// ItemId.
		assertEquals(UrlActivity.class.getName(), target.getComponent().getClassName());
		assertEquals(1000, target.getIntExtra("ItemId", 0));

		// Outside the app a matched beacon is a notification, not a dialog.
		ShadowAlertDialog.reset();
		c.pause();
		// Waiting 31 s clears the minimum interval since the last display, so the next sighting is
		// handled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		see(1, 7);
		assertNull(dialog());
		NotificationManager nm = (NotificationManager) LibraryApplication.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Welcome to the visitor center", shadowOf(nm).getAllNotifications().get(0).extras
				.getCharSequence("android.text").toString());
	}

	@Test
	public void deviceWithoutBluetoothLeGetsADialog() {
		// Passing null marks Bluetooth LE as unavailable on the fake, and the next MainActivity
		// then shows the dialog checked below.
		BeaconManager.getInstanceForApplication(null).setBluetoothAvailable(null);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("Bluetooth LE not available", shadowOf(dialog()).getTitle().toString());
	}
}
