/*
 * Google-path tests that run only when the stub Google MapActivity is on the class path. They open
 * the park's GPS map button intent, which they share with GpsMapTest, and check that the screen
 * hosts a fragment using PbnLifecycleHelper. They also check that a moved camera survives
 * recreation and that fixes reach the sidebar labels. A second test checks the main screen's GPS
 * map tab.
 */
package com.zenvevia.amp.pbn.map.gps_map;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.map.gps_map.MapLifecycleHelper;
import com.zenvevia.amp.pbn.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Runs in the google-path execution, where com.google.android.maps.MapActivity exists. */
@RunWith(RobolectricTestRunner.class)
public class PbnGoogleMapActivityGooglePathTest {

	/**
	 * This is the reverse of GpsMapTest's check: a missing class skips the test here.
	 */
	@Before
	public void googlePathOnly() {
		try {
			Class.forName("com.google.android.maps.MapActivity");
		} catch (ClassNotFoundException e) {
			assumeTrue("Google path only", false);
		}
	}

	@Test
	public void gpsMapButtonOpensTheGoogleMapWithTheSidebar() throws Exception {
		ActivityController<PbnGoogleMapActivity> screen = Robolectric.buildActivity(PbnGoogleMapActivity.class, GpsMapTest.parkMapIntent()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// The map is a fragment placed directly in the activity's content container, so the helper
		// is read from the fragment and not from the activity.
		Fragment hosted = screen.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
		MapLifecycleHelper helper = ReflectionHelpers.getField(hosted, "lifecycleHelper");
		assertTrue(helper instanceof PbnLifecycleHelper);
		assertTrue("fitting the park's span", helper.getMapController().getMapZoomLevel() > 8);
		helper.getMapController().moveCamera(44.6, -73.0, 12);
		// recreate() runs a configuration-change cycle; the camera moved to 44.6 beforehand must
		// still be the map centre afterwards.
		screen.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("the moved camera, after rotation", 44.6, helper.getMapController().getMapCenter().latitude, 1e-6);

		GpsMapTest.fix(44.5, 8);
		assertEquals("44.5\u00B0 N   73.25\u00B0 W", ((TextView) hosted.getView().findViewById(R.id.location_label)).getText().toString());
	}

	@Test
	public void mainScreenGpsMapTabRunsThePbnMapAndShowingItAgainResumesIt() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Shows tab 1, leaves it for tab 2 and comes back, so the map tab is shown a second time
		// before it must still take fixes.
		for (int tab : new int[] {1, 2, 1}) {
			main.getPager().setCurrentItem(tab);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Fragment map = main.getTabFragment(1);
		assertTrue(ReflectionHelpers.getField(map, "lifecycleHelper") instanceof PbnLifecycleHelper);
		GpsMapTest.fix(44.5, 8);
		assertEquals("44.5\u00B0 N   73.25\u00B0 W", ((TextView) map.getView().findViewById(R.id.location_label)).getText().toString());
	}
}
