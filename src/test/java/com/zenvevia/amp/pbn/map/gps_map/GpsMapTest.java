/*
 * Robolectric tests for the Kindle-path GPS map screen, PbnKindleMapActivity. Each test seeds a
 * park item and its Location row, opens the screen with the intent the navigation manager builds
 * for that park's GPS map button, and feeds simulated GPS fixes through the shadow
 * LocationManager. It then clicks the screen's buttons and checks views, started intents and
 * services, and the map controller's private shape lists, which it reads by reflection. The static
 * helpers are also used by the Google-path test.
 */
package com.zenvevia.amp.pbn.map.gps_map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.map.gps_map.MapLifecycleHelper;
import com.zenvevia.amp.lib.map.gps_map.model.MapCircle;
import com.zenvevia.amp.lib.map.gps_map.track.TrackPoint;
import com.zenvevia.amp.lib.nav.Rows;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.pbn.lib.R;
import com.zenvevia.amp.pbn.map.cached.CacheMapsActivity;
import com.zenvevia.amp.pbn.map.cached.MapIndexDb;
import com.zenvevia.amp.pbn.map.cached.MapInfo;
import com.zenvevia.amp.pbn.map.gps_map.geocache.GeocacheMenuActivity;
import com.zenvevia.amp.pbn.map.gps_map.sos.SosActivity;
import com.zenvevia.amp.pbn.map.gps_map.tile.CycleTilePlugin;
import com.zenvevia.amp.pbn.map.gps_map.track.TrackManager;
import com.zenvevia.amp.pbn.map.gps_map.track.TrackService;
import com.zenvevia.amp.pbn.map.gps_map.waypoint.WaypointsService;
import com.zenvevia.amp.pbn.persistance.PbnDatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GpsMapTest {

	/**
	 * Item id of the seeded park; the geocache test relies on it matching ParkId 1001, the only
	 * cache expected in its list.
	 */
	static final int PARK = 1001;
	PbnKindleMapActivity map;
	MapLifecycleHelper helper;

	/**
	 * Skips every test here when the Google MapActivity class is on the class path, and clears
	 * TrackService's static recording state so a track left by one test is not carried into the
	 * next.
	 */
	@Before
	public void kindlePathAndNoRecording() throws Exception {
		try {
			Class.forName("com.google.android.maps.MapActivity");
			// The assumption failure is not a ClassNotFoundException, so it escapes the catch and
			// marks the test as skipped rather than failed.
			org.junit.Assume.assumeTrue("Kindle path only", false);
		} catch (ClassNotFoundException e) {
			// the Kindle path
		}
		TrackService.currTrack = null;
		TrackService.isRecording = false;
		TrackService.currTrackGroup = 0;
	}

	/** A park item with a location, centre and radius (2 mi), as synced; the GPS map button's intent for it. */
	static Intent parkMapIntent() {
		Rows.item(PARK, 0, "Lake Park", "menu", null, "latsetting", "44.5", "lonsetting", "-73.25", "radiussetting", "2", "spansetting", "0.1");
		DatabaseManager.getMainDatabase().getDb().execSQL("INSERT INTO Location (ItemId, Name, Latitude, Longitude) VALUES (?, 'Lake Park', 44.5, -73.25)", new Object[] {PARK});
		// The same intent the GPS map button would start, so the screen reads the park's centre,
		// radius and span the way it does in the app.
		return Factory.getNavigationManager().getIntentForGpsMapButton(PARK);
	}

	void open(Intent intent) {
		// setup() runs the activity up to resumed; idling the main looper then runs posted work
		// before the test looks at it. Each call replaces both map and helper.
		map = Robolectric.buildActivity(PbnKindleMapActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		helper = ReflectionHelpers.getField(map, "lifecycleHelper");
	}

	/**
	 * Longitude is always the park's -73.25 and altitude 100 m. Idling after simulateLocation
	 * delivers the fix to the screen's listeners before the caller checks anything.
	 */
	static void fix(double lat, float accuracy) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(-73.25);
		l.setAltitude(100);
		l.setAccuracy(accuracy);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) LibraryApplication.context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	void click(int id) {
		map.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	<T> List<T> onMap(String field) {
		return ReflectionHelpers.getField(helper.getMapController(), field);
	}

	@Test
	public void gpsMapButtonOpensThePbnMapWithCycleTilesForACachedMap() {
		Intent intent = parkMapIntent();
		open(intent);
		assertTrue(helper instanceof PbnLifecycleHelper);
		// Without cached-map extras the screen uses another tile plugin; the second open below
		// must switch it to CycleTilePlugin.
		assertFalse(helper.getTileMapPlugin() instanceof CycleTilePlugin);
		assertEquals("opens on the park", 44.5, helper.getMapController().getMapCenter().latitude, 1e-6);
		assertTrue("fitting its span", helper.getMapController().getMapZoomLevel() > 8);
		click(R.id.shrink_button);
		assertTrue(map.getIntent().getBooleanExtra("shrunk", false));
		assertEquals(android.view.View.GONE, map.findViewById(R.id.side_tab).getVisibility());

		MapInfo info = new MapInfo();
		info.name = "Lake";
		info.centerLat = 44.5;
		info.centerLon = -73.25;
		info.radius = 1609;
		info.path = "/tmp/none";
		new MapIndexDb().addMap(info);
		// Copies the park intent and adds the cached map's id and zoom range on top of the park's
		// extras.
		open(new Intent(intent).putExtra("CachedMapId", info.id).putExtra("MinZoom", 11).putExtra("MaxZoom", 12));
		assertTrue(helper.getTileMapPlugin() instanceof CycleTilePlugin);
	}

	@Test
	public void sidebarShowsLocationElevationAndSignal() {
		open(parkMapIntent());
		fix(44.5, 8);
		assertEquals("44.5\u00B0 N   73.25\u00B0 W", ((TextView) map.findViewById(R.id.location_label)).getText().toString());
		// 100 m of altitude divided by 0.3048 m per foot gives 328.08 ft.
		assertEquals("328.08 ft", ((TextView) map.findViewById(R.id.elevation_label)).getText().toString());
		assertEquals(R.drawable.gps_signal_good, signal());
		// 8 m accuracy shows the good icon and 30 m the okay one.
		fix(44.5, 30);
		assertEquals(R.drawable.gps_signal_okay, signal());
	}

	int signal() {
		return shadowOf(((ImageView) map.findViewById(R.id.gps_signal)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void recordKeepsAccurateFixesWithDistancesAndPauseStartsANewGroup() {
		open(parkMapIntent());
		click(R.id.button2);
		assertTrue(map.findViewById(R.id.button2).isSelected());
		Intent started = shadowOf(map).getNextStartedService();
		assertEquals(TrackService.class.getName(), started.getComponent().getClassName());
		fix(44.5, 8);
		// The screen only starts the service, and Robolectric does not run it, so the test builds
		// it from the started intent.
		Robolectric.buildService(TrackService.class, started).create().startCommand(0, 1);

		// Of these three fixes, the one with 900 m accuracy must be dropped. Three points are
		// kept, and the last one's distance is measured from 44.501, about 111 m for a thousandth
		// of a degree of latitude.
		fix(44.501, 5);
		fix(44.6, 900);
		fix(44.502, 10);
		List<TrackPoint> points = TrackManager.getCurrentTrack().getPoints();
		assertEquals(3, points.size());
		float[] d = new float[1];
		Location.distanceBetween(44.501, -73.25, 44.502, -73.25, d);
		assertEquals(0, points.get(0).getDistance(), 0);
		assertEquals(d[0], points.get(2).getDistance(), 0.5);
		assertEquals(44.502, TrackManager.getVisibleTracks().get(0).getEndPoint().getPoint().latitude, 0);

		click(R.id.button2);
		assertFalse(TrackManager.isRecording());
		assertFalse(map.findViewById(R.id.button2).isSelected());
		// Pausing and then recording again must start a new group, so the next point's distance is
		// 0 instead of its distance from 44.502.
		click(R.id.button2);
		fix(44.503, 5);
		TrackPoint last = TrackManager.getCurrentTrack().getEndPoint();
		assertEquals(44.503, last.getPoint().latitude, 0);
		assertEquals("first point of the new group", 0, last.getDistance(), 0);
	}

	@Test
	public void removeHidesBothDroppedWaypoints() {
		open(parkMapIntent());
		fix(44.5, 8);
		click(R.id.button3);
		fix(44.51, 8);
		click(R.id.button3);
		// Each waypoint click drops a marker at the latest fix, first at 44.5 and then at 44.51.
		assertEquals(2, onMap("markers").size());
		click(R.id.button5);
		assertEquals(0, onMap("markers").size());
		assertTrue(WaypointsService.getVisibleWaypoints().isEmpty());
	}

	@Test
	public void parkRadiusIsRedrawnOnCameraChange() {
		open(parkMapIntent());
		helper.getMapController().moveCamera(44.6, -73.0, 12);
		List<MapCircle> circles = onMap("circles");
		assertEquals(1, circles.size());
		// 2 miles × 1609.344 m = 3218.69 m. The circle stays on the park, not on the new camera
		// centre.
		assertEquals(3218.69, circles.get(0).getRadius(), 0.01);
		assertEquals(44.5, circles.get(0).getCenter().latitude, 0);
	}

	<T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(map).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Every screen opened from the map must carry mapId 3.
		assertEquals(3, intent.getIntExtra("mapId", 0));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static String row(Activity list, int position) {
		return ((ListActivity) list).getListView().getAdapter().getItem(position).toString();
	}

	@Test
	public void sosMenuAndGeocacheButtonsOpenTheirScreensWithTheMapId() {
		// Item 1010 is created with 3 as its second argument, the same value next() expects as
		// mapId; the GPS menu shows it as its first row.
		Rows.item(1010, 3, "Trail Guide", "url", null);
		ContentValues v = new ContentValues();
		String[][] caches = {{"Hidden Falls", "1001"}, {"Elsewhere", "1002"}};
		for (String[] c : caches) {
			// The ContentValues object is reused, so it is cleared before each cache row.
			v.clear();
			v.put("Name", c[0]);
			v.put("ParkId", Integer.parseInt(c[1]));
			v.put("Latitude", 44.5);
			v.put("Longitude", -73.25);
			PbnDatabaseManager.getPbnMainDatabase().getDb().insert("Geocache", null, v);
		}
		open(parkMapIntent());
		fix(44.5, 8);

		click(R.id.button8);
		SosActivity sos = next(SosActivity.class);
		assertEquals("Latitude: 44.5\nLongitude: -73.25\nAccuracy: 8 m\nElevation: 328.08 ft",
				((TextView) sos.findViewById(R.id.sos_location)).getText().toString());

		click(R.id.button1);
		GPSMenuActivity menu = next(GPSMenuActivity.class);
		assertEquals("Trail Guide", row(menu, 0));
		assertEquals("Cache maps", row(menu, 1));
		shadowOf(menu.getListView()).performItemClick(1);
		assertEquals(CacheMapsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		click(R.id.button10);
		GeocacheMenuActivity geocaches = next(GeocacheMenuActivity.class);
		// Only the cache whose ParkId is the park's id is listed.
		assertEquals(1, geocaches.getListView().getAdapter().getCount());
		assertEquals("Hidden Falls", row(geocaches, 0));
	}
}
