package com.zenvevia.amp.pbn.map.gps_map;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.zenvevia.amp.lib.map.gps_map.GoogleMapFragment;
import com.zenvevia.amp.pbn.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Runs in the google-path execution, where com.google.android.maps.MapActivity exists. */
@RunWith(RobolectricTestRunner.class)
public class PbnGoogleMapActivityGooglePathTest {

	@Test
	public void gpsMapButtonOpensTheGoogleMapWithTheSidebar() throws Exception {
		try {
			Class.forName("com.google.android.maps.MapActivity");
		} catch (ClassNotFoundException e) {
			assumeTrue("Google path only", false);
		}
		PbnGoogleMapActivity map = Robolectric.buildActivity(PbnGoogleMapActivity.class, GpsMapTest.parkMapIntent()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment hosted = map.getSupportFragmentManager().findFragmentById(android.R.id.content);
		assertTrue(ReflectionHelpers.getField(hosted, "lifecycleHelper") instanceof PbnLifecycleHelper);

		GpsMapTest.fix(44.5, 8);
		assertEquals("44.5\u00B0 N   -73.25\u00B0 W", ((TextView) hosted.getView().findViewById(R.id.location_label)).getText().toString());
	}
}
