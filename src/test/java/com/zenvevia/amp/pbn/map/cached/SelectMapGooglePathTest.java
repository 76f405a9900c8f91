/*
 * Covers the Google maps select screen. A new download opens it on the last GPS fix with a
 * one-mile radius, and a successful result from the map info screen closes it. A default cached
 * map opens it fitted to that map's span. That map's own centre, not the GPS fix, is then passed
 * on to the map information screen.
 */
package com.zenvevia.amp.pbn.map.cached;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.map.gps_map.MapLifecycleHelper;
import com.zenvevia.amp.pbn.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SelectMapGooglePathTest {

	@Test
	public void newDownloadOpensTheGoogleSelectScreenOnTheLastFixWhichClosesOnceTheMapIsSaved() {
		// Same centre as LAT and LON in CachedMapsTest.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(44.428);
		fix.setLongitude(-110.5885);
		shadowOf((LocationManager) LibraryApplication.context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		CacheNewMapActivity menu = Robolectric.buildActivity(CacheNewMapActivity.class).setup().get();
		menu.findViewById(R.id.cachemaps_label_newdownload).performClick();
		Intent select = shadowOf(menu).getNextStartedActivity();
		assertEquals(SelectMapActivity.class.getName(), select.getComponent().getClassName());

		SelectMapActivity map = Robolectric.buildActivity(SelectMapActivity.class, select).setup().get();
		assertEquals("Radius: 1.00 mi", ((TextView) map.findViewById(R.id.radius_text)).getText().toString());
		map.findViewById(R.id.selectmap_button_next).performClick();
		// Feeds RESULT_OK back for the map info request, which finishes the select screen.
		shadowOf(map).receiveResult(shadowOf(map).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertTrue(map.isFinishing());
	}

	@Test
	public void aDefaultCachedMapPassesItsOwnCentreToMapInformation() {
		// The list holds default maps already in the database; this test inserts none.
		DefaultCachedMapsActivity list = Robolectric.buildActivity(DefaultCachedMapsActivity.class).setup().get();
		shadowOf(list.getListView()).performItemClick(0);
		SelectMapActivity map = Robolectric.buildActivity(SelectMapActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// Runs posted work so the map is fitted before its zoom is read.
		shadowOf(Looper.getMainLooper()).idle();
		// On this path lifecycleHelper is a field of the fragment in the content view, not of the
		// activity.
		MapLifecycleHelper helper = ReflectionHelpers.getField(map.getSupportFragmentManager().findFragmentById(android.R.id.content), "lifecycleHelper");
		assertTrue("fitted to its span", helper.getMapController().getMapZoomLevel() > 8);
		map.findViewById(R.id.selectmap_button_next).performClick();
		Intent info = shadowOf(map).getNextStartedActivityForResult().intent;
		// The first default map's centre, passed on within 1e-4.
		assertEquals(37.7456, info.getDoubleExtra("com.zenvevia.amp.pbn.map.cached.LATITUDE", 0), 1e-4);
		assertEquals(-119.5936, info.getDoubleExtra("com.zenvevia.amp.pbn.map.cached.LONGITUDE", 0), 1e-4);
	}
}
