package com.zenvevia.amp.lib.map.gps_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.geo.maps.GeoPoint;
import com.amazon.geo.maps.MapView;
import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.map.gps_map.controller.KindleMapController;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.persistance.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KindleMapActivityTest {

	@Before
	public void kindlePathOnly() {
		try {
			Class.forName("com.google.android.maps.MapActivity");
			assumeTrue("Kindle path only", false);
		} catch (ClassNotFoundException e) {
			// the Kindle path
		}
	}

	private KindleMapActivity open(Intent intent) {
		KindleMapActivity activity = Robolectric.buildActivity(KindleMapActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static MapView findMapView(View v) {
		if (v instanceof MapView) {
			return (MapView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				MapView found = findMapView(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void gpsMapItemOpensTheKindleMap() {
		ContentValues item = new ContentValues();
		item.put("_id", 9301);
		item.put("ParentId", 0);
		item.put("Name", "GPS Map");
		item.put("ItemType", "gpsmap");
		DatabaseManager.getMainDatabase().getDb().insert("Item", null, item);
		Intent intent = Factory.getNavigationManager().getIntentForItem(ItemManager.getItemForId(9301));

		KindleMapActivity activity = open(intent);

		assertNotNull("the map view is shown", findMapView(activity.getWindow().getDecorView()));
		assertTrue(activity.getLifecycleHelper().getMapController() instanceof KindleMapController);
		assertTrue("mapLoaded ran", activity.getLifecycleHelper().getMapController().isLoaded());
	}

	@Test
	public void nearMeCentresOnTheLastLocation() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(44.5);
		here.setLongitude(-73.25);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) LibraryApplication.context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		KindleMapActivity activity = open(new Intent(LibraryApplication.context, KindleMapActivity.class));

		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(2)));

		LatLngPair center = activity.getLifecycleHelper().getMapController().getMapCenter();
		assertEquals(44.5, center.latitude, 1e-5);
		assertEquals(-73.25, center.longitude, 1e-5);
	}

	@Test
	public void searchMovesToTheParkNamedOrSaysNoneMatches() {
		ContentValues park = new ContentValues();
		park.put("ItemId", 9302);
		park.put("Name", "Grand Canyon Ridge");
		park.put("Latitude", 36.1);
		park.put("Longitude", -112.1);
		DatabaseManager.getMainDatabase().getDb().insert("Location", null, park);
		MapLifecycleHelper helper = open(new Intent(LibraryApplication.context, KindleMapActivity.class)).getLifecycleHelper();

		helper.doSearch("canyon");
		LatLngPair center = helper.getMapController().getMapCenter();
		assertEquals(36.1, center.latitude, 1e-5);
		assertEquals(-112.1, center.longitude, 1e-5);

		helper.doSearch("Nowhere Falls");
		assertEquals(36.1, helper.getMapController().getMapCenter().latitude, 1e-5);
		assertEquals("No park matches \"Nowhere Falls\".", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void draggedMarkerReportsItsNewPosition() {
		KindleMapActivity activity = open(new Intent(LibraryApplication.context, KindleMapActivity.class));
		MapController controller = activity.getLifecycleHelper().getMapController();
		controller.moveCamera(44.0, -73.0, 12);
		final MapMarker marker = controller.addMarker(44.0, -73.0, 0.5f, 0.5f, true, 0);
		final List<String> calls = new ArrayList<String>();
		controller.setOnMarkerDragListener(new MapController.MarkerDragListener() {
			public void onMarkerDragStart(MapMarker m, MarkerInfoMap.MarkerInfo info) {
				calls.add("start");
			}

			public void onMarkerDrag(MapMarker m, MarkerInfoMap.MarkerInfo info) {
				calls.add("drag");
			}

			public void onMarkerDragEnd(MapMarker m, MarkerInfoMap.MarkerInfo info) {
				assertSame(marker, m);
				calls.add("end " + m.getLatLngPair().latitude + "," + m.getLatLngPair().longitude);
			}
		});
		MapView mapView = findMapView(activity.getWindow().getDecorView());
		Point start = mapView.getProjection().toPixels(new GeoPoint(44000000, -73000000), null);
		GeoPoint target = mapView.getProjection().fromPixels(start.x + 40, start.y + 30);

		long t = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, start.x, start.y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, start.x + 20, start.y + 15, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, start.x + 40, start.y + 30, 0));

		assertEquals(3, calls.size());
		assertEquals("end " + target.getLatitudeE6() / 1e6 + "," + target.getLongitudeE6() / 1e6, calls.get(2));
		assertTrue("moved south-east", marker.getLatLngPair().latitude < 44.0 && marker.getLatLngPair().longitude > -73.0);
	}
}
