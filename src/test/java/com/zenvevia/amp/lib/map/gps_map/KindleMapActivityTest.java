/*
 * Tests the Amazon (Kindle) map path: opening the GPS map item, centring on the last known fix,
 * searching for a park by name, and dragging a marker with touch events. Each test opens the
 * activity through open(), which skips the test whenever the Google MapActivity class can be
 * loaded, so this class and GoogleMapActivityGooglePathTest never both run in one build. The find
 * and gpsMapItem helpers are shared with the Google path test.
 */
package com.zenvevia.amp.lib.map.gps_map;

import static org.junit.Assert.assertEquals;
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
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.nav.Rows;
import com.zenvevia.amp.lib.persistance.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KindleMapActivityTest {

	/** Opens the activity the intent names (Kindle path only). */
	private static KindleMapActivity open(Intent intent) throws Exception {
		// If the Google class loads, assumeTrue(false) throws an assumption failure that the
		// ClassNotFoundException catch does not take, so the test is skipped.
		try {
			Class.forName("com.google.android.maps.MapActivity");
			assumeTrue("Kindle path only", false);
		} catch (ClassNotFoundException e) {
			// the Kindle path
		}
		// asSubclass throws when the intent routes to something other than a KindleMapActivity, so
		// a wrong route fails here.
		Class<? extends KindleMapActivity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(KindleMapActivity.class);
		KindleMapActivity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Idling runs work the activity posted during setup before any test inspects the map.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static KindleMapActivity open() throws Exception {
		return open(new Intent(LibraryApplication.context, KindleMapActivity.class));
	}

	/**
	 * A depth-first search that returns v itself when it matches, and otherwise the first match
	 * among its children in order. The loop stops as soon as v matches or v is not a ViewGroup;
	 * the result is null when nothing matches.
	 */
	static View find(View v, Class<?> type) {
		for (int i = 0; !type.isInstance(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return type.isInstance(v) ? v : null;
	}

	/** A GPS map item of the test's own. */
	static int gpsMapItem() {
		// Item 9301 sits under the root (parent 0) with type "gpsmap" and no content.
		Rows.item(9301, 0, "GPS Map", "gpsmap", null);
		return 9301;
	}

	@Test
	public void gpsMapItemOpensTheKindleMap() throws Exception {
		KindleMapActivity activity = open(Factory.getNavigationManager().getIntentForItem(ItemManager.getItemForId(gpsMapItem())));

		// The navigation manager routes the item to the Pbn subclass, checked here by its full
		// class name.
		assertEquals("com.zenvevia.amp.pbn.map.gps_map.PbnKindleMapActivity", activity.getClass().getName());
		assertEquals("GPS Map", activity.getTitle());
		assertTrue("the map view is shown", find(activity.getWindow().getDecorView(), MapView.class) != null);
		assertTrue(activity.getLifecycleHelper().getMapController() instanceof KindleMapController);
	}

	@Test
	public void nearMeCentresOnTheLastLocation() throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(44.5);
		here.setLongitude(-73.25);
		here.setTime(System.currentTimeMillis());
		// The last-known GPS fix must be set before the activity opens.
		shadowOf((LocationManager) LibraryApplication.context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		KindleMapActivity activity = open();

		// A true result means the activity handled menu id 2; the map centre must then equal the
		// fix to within 1e-5 degrees.
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(2)));

		assertEquals(44.5, activity.getLifecycleHelper().getMapController().getMapCenter().latitude, 1e-5);
		assertEquals(-73.25, activity.getLifecycleHelper().getMapController().getMapCenter().longitude, 1e-5);
	}

	@Test
	public void searchMovesToTheParkNamedOrSaysNoneMatches() throws Exception {
		// The Location row has no matching Item row; the lower-case query "canyon" must still find
		// "Grand Canyon Ridge".
		ContentValues park = new ContentValues();
		park.put("ItemId", 9302);
		park.put("Name", "Grand Canyon Ridge");
		park.put("Latitude", 36.1);
		park.put("Longitude", -112.1);
		// Unlike insertOrThrow, insert reports failure by returning -1 instead of throwing.
		DatabaseManager.getMainDatabase().getDb().insert("Location", null, park);
		MapLifecycleHelper helper = open().getLifecycleHelper();

		helper.doSearch("canyon");
		assertEquals(36.1, helper.getMapController().getMapCenter().latitude, 1e-5);
		assertEquals(-112.1, helper.getMapController().getMapCenter().longitude, 1e-5);

		// With no match the centre keeps the previous latitude, and a toast quotes the query.
		helper.doSearch("Nowhere Falls");
		assertEquals(36.1, helper.getMapController().getMapCenter().latitude, 1e-5);
		assertEquals("No park matches \"Nowhere Falls\".", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void draggedMarkerReportsItsNewPosition() throws Exception {
		KindleMapActivity activity = open();
		MapController controller = activity.getLifecycleHelper().getMapController();
		// Centring at zoom 12 on the marker's position keeps its pixel point inside the view.
		controller.moveCamera(44.0, -73.0, 12);
		final MapMarker marker = controller.addMarker(44.0, -73.0, 0.5f, 0.5f, true, 0);
		final StringBuilder calls = new StringBuilder();
		controller.setOnMarkerDragListener(new MapController.MarkerDragListener() {
			public void onMarkerDragStart(MapMarker m, MarkerInfoMap.MarkerInfo info) {
				calls.append("start ");
			}

			public void onMarkerDrag(MapMarker m, MarkerInfoMap.MarkerInfo info) {
				calls.append("drag ");
			}

			public void onMarkerDragEnd(MapMarker m, MarkerInfoMap.MarkerInfo info) {
				// Records the new position only when the callback's marker is the same object that
				// was added; anything else writes "other", and the assertion fails.
				calls.append(m == marker ? "end " + m.getLatLngPair() : "other");
			}
		});
		MapView mapView = (MapView) find(activity.getWindow().getDecorView(), MapView.class);
		// GeoPoint takes microdegrees, so 44000000 is 44.0; the target lies 40 px right of and 30
		// px below the marker's pixel.
		Point p = mapView.getProjection().toPixels(new GeoPoint(44000000, -73000000), null);
		GeoPoint target = mapView.getProjection().fromPixels(p.x + 40, p.y + 30);

		// Down on the marker, one move halfway (+20, +15), then up at (+40, +30) should produce
		// one start, one drag and one end.
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, p.x + 20, p.y + 15, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, p.x + 40, p.y + 30, 0));

		// The expected text is the target's E6 coordinates divided by 1e6, joined by a comma,
		// which is what the marker's position must print as.
		assertEquals("start drag end " + target.getLatitudeE6() / 1e6 + "," + target.getLongitudeE6() / 1e6, calls.toString());
		// Pixel y grows downward and x grows rightward, so the drop point lies south-east: lower
		// latitude, higher longitude.
		assertTrue("moved south-east", marker.getLatLngPair().latitude < 44.0 && marker.getLatLngPair().longitude > -73.0);
	}
}
