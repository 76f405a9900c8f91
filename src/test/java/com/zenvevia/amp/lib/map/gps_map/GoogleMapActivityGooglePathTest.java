/*
 * Runs only when the Google Maps add-on class MapActivity can be loaded, and otherwise skips
 * itself. It opens GoogleMapActivity directly and then through the navigation intent of the GPS
 * map item. For each route it checks that a GoogleMapFragment hosts a MapView and a
 * GoogleMapController whose camera can be moved.
 */
package com.zenvevia.amp.lib.map.gps_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.MapView;
import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.map.gps_map.controller.GoogleMapController;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleMapActivityGooglePathTest {

	/**
	 * Loads the activity class the intent names, runs it through setup() and idles the looper so
	 * that pending fragment transactions and posted work finish before the content fragment is
	 * looked up; it uses KindleMapActivityTest.find to search the view tree.
	 */
	private static MapController openMap(Intent intent) throws Exception {
		// asSubclass throws ClassCastException when the intent names something that is not an
		// Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment hosted = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		assertTrue("a GoogleMapFragment is hosted", hosted instanceof GoogleMapFragment);
		assertTrue("the Google map view is shown", KindleMapActivityTest.find(hosted.getView(), MapView.class) != null);
		MapController controller = ((GoogleMapFragment) hosted).getLifecycleHelper().getMapController();
		assertTrue(controller instanceof GoogleMapController);
		assertTrue("the map loaded (else this throws)", controller.getMapZoomLevel() >= 2);
		return controller;
	}

	@Test
	public void googleMapActivityAndTheGpsMapItemShowTheMap() throws Exception {
		// Loading the class only probes the classpath; assumeTrue(false) marks the test as skipped
		// rather than failed.
		try {
			Class.forName("com.google.android.maps.MapActivity");
		} catch (ClassNotFoundException e) {
			assumeTrue("Google path only", false);
		}
		MapController controller = openMap(new Intent(LibraryApplication.context, GoogleMapActivity.class).putExtra("Name", "Map"));
		// After the camera moves to (44.5, -73.25) at zoom 10, the centre latitude must match, and
		// the west and east bounds must lie on either side of -73.25.
		controller.moveCamera(44.5, -73.25, 10);
		assertEquals(44.5, controller.getMapCenter().latitude, 1e-9);
		assertTrue(controller.getMapBounds().getWestBound() <= -73.25 && controller.getMapBounds().getEastBound() >= -73.25);

		// The returned controller is unused: the checks inside openMap are the whole test for the
		// item route.
		openMap(Factory.getNavigationManager().getIntentForItem(ItemManager.getItemForId(KindleMapActivityTest.gpsMapItem())));
	}
}
