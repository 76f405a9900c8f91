package com.zenvevia.amp.lib.map.gps_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.MapView;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.map.gps_map.controller.GoogleMapController;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs only in the google-path execution, where com.google.android.maps.MapActivity exists. */
@RunWith(RobolectricTestRunner.class)
public class GoogleMapActivityGooglePathTest {

	private static View find(View v, Class<?> type) {
		if (type.isInstance(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void googleMapActivityHostsTheMapFragmentAndShowsTheMap() {
		try {
			Class.forName("com.google.android.maps.MapActivity");
		} catch (ClassNotFoundException e) {
			assumeTrue("Google path only", false);
		}
		Intent intent = new Intent(LibraryApplication.context, GoogleMapActivity.class).putExtra("Name", "Map");
		GoogleMapActivity activity = Robolectric.buildActivity(GoogleMapActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		Fragment hosted = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		assertTrue("GoogleMapFragment is hosted", hosted instanceof GoogleMapFragment);
		GoogleMapFragment fragment = (GoogleMapFragment) hosted;
		assertNotNull("the Google map view is shown", find(activity.getWindow().getDecorView(), MapView.class));
		MapController controller = fragment.getLifecycleHelper().getMapController();
		assertTrue(controller instanceof GoogleMapController);
		assertTrue("the map loaded", controller.isLoaded());

		controller.moveCamera(44.5, -73.25, 10);
		assertEquals(44.5, controller.getMapCenter().latitude, 1e-9);
		assertTrue(controller.getMapBounds().getWestBound() <= -73.25 && controller.getMapBounds().getEastBound() >= -73.25);
	}
}
