/*
 * Covers caching maps for offline use, in three flows. The new-download entry point shows an alert
 * instead of navigating when there is no network. A stored default map setting leads through the
 * Kindle select screen to MapInfoActivity. Saving a one-mile circle fetches its tiles from a local
 * tile server. tileServer points the app's tile server URL at a free local port and can serve
 * there, and it must run before saveMap. saveMap fills in and saves the map info screen, then
 * polls until the download ends. stopServer stops the server and clears the port property after
 * each test.
 */
package com.zenvevia.amp.pbn.map.cached;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.map.gps_map.MapLifecycleHelper;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.pbn.lib.R;
import com.zenvevia.amp.pbn.map.gps_map.tile.CycleKindleTileMapActivity;
import com.zenvevia.amp.pbn.persistance.PbnDatabaseManager;
import com.zenvevia.amp.stubs.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CachedMapsTest {
	/**
	 * Centre used throughout, and one statute mile in metres. The DISTANCE extra is in metres and
	 * is shown as Radius: 1.00 mi.
	 */
	static final double LAT = 44.4280, LON = -110.5885, MILE = 1609.344;
	/**
	 * Prefix shared by the latitude, longitude and distance extra keys.
	 */
	static final String EXTRA = "com.zenvevia.amp.pbn.map.cached.";

	/** Points the tile server setting at a free port; with serve, runs the content server replacement there. */
	public static void tileServer(boolean serve) throws Exception {
		// Binding port 0 gets a free port from the system; the socket is closed again so the
		// server can take that port.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		// The port is set before the server starts, so the server and the URL below use the same
		// one.
		System.setProperty("content.port", String.valueOf(port));
		// Without serve, nothing listens on the port, so tile requests get no answer.
		if (serve)
			ContentServer.start(Files.createTempDirectory("tiles").toFile());
		// Adds the tile server URL to AppDomain, then reloads the settings so the new row is read.
		DatabaseManager.getMainDatabase().getDb().execSQL("INSERT INTO AppDomain (Name, Value) VALUES (?, ?)",
				new Object[] { "tileserverurl", "http://127.0.0.1:" + port + "/tiles/" });
		LibraryApplication.populateAppDomainSettings();
	}

	/** Saves a 1-mile circle around LAT/LON with zooms 10-12, as the select screen asks for it. */
	public static MapInfoActivity saveMap(String name) throws Exception {
		// Extras as the select screen passes them: the centre, a one-mile radius in metres, and
		// zooms 10 to 12.
		Intent intent = new Intent(LibraryApplication.context, MapInfoActivity.class).putExtra(EXTRA + "LATITUDE", LAT)
				.putExtra(EXTRA + "LONGITUDE", LON).putExtra(EXTRA + "DISTANCE", MILE).putExtra("MinZoom", 10).putExtra("MaxZoom", 12);
		MapInfoActivity info = Robolectric.buildActivity(MapInfoActivity.class, intent).setup().get();
		((EditText) info.findViewById(R.id.map_info_name)).setText(name);
		info.findViewById(R.id.map_info_save).performClick();
		TextView status = (TextView) info.findViewById(R.id.map_info_status);
		// Polls at most 400 times at 25 ms, about ten seconds. It keeps going while the screen has
		// not finished and the status still begins with Downloading. Each round runs the main
		// looper's pending work so download results reach the screen. After the limit, it returns
		// the screen in whatever state it is in.
		for (int i = 0; i < 400 && !info.isFinishing() && status.getText().toString().startsWith("Downloading"); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return info;
	}

	@After
	public void stopServer() {
		ContentServer.stop();
		System.clearProperty("content.port");
	}

	@Test
	public void newDownloadOfflineAlertsAndOpensNothing_OnlineOpensTheKindleSelectScreen() {
		ConnectivityManager cm = (ConnectivityManager) LibraryApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be restored after the offline checks.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		for (Class<? extends Activity> c : new Class[] { CacheMapsActivity.class, CacheNewMapActivity.class }) {
			Activity a = Robolectric.buildActivity(c).setup().get();
			a.findViewById(R.id.cachemaps_label_newdownload).performClick();
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			assertNull(shadowOf(a).getNextStartedActivity());
			// Resets the dialogs so the next screen's own alert is the one checked.
			ShadowAlertDialog.reset();
		}
		shadowOf(cm).setActiveNetworkInfo(online);
		Activity a = Robolectric.buildActivity(CacheNewMapActivity.class).setup().get();
		a.findViewById(R.id.cachemaps_label_newdownload).performClick();
		Intent select = shadowOf(a).getNextStartedActivity();
		assertEquals(KindleSelectMapActivity.class.getName(), select.getComponent().getClassName());
		// This step only checks that the select screen sets up without a fix.
		Robolectric.buildActivity(KindleSelectMapActivity.class, select).setup(); // no fix yet
	}

	@Test
	public void defaultMapOpensTheSelectScreenOnItsCentre_NextAsksForTheMapInfo() {
		// A default map setting: span 0.1, radius 1, zooms 10 to 12.
		PbnDatabaseManager.getPbnMainDatabase().getDb().execSQL("INSERT INTO CachedMapSetting (MapName, CenterLat, CenterLon, Span,"
				+ " Radius, MinZoom, MaxZoom, SortOrder) VALUES (?, ?, ?, 0.1, 1, 10, 12, -1)", new Object[] { "Geysers", LAT, LON });
		DefaultCachedMapsActivity list = Robolectric.buildActivity(DefaultCachedMapsActivity.class).setup().get();
		shadowOf(list.getListView()).performItemClick(0);
		Activity map = Robolectric.buildActivity(KindleSelectMapActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// A radius of 1 is shown as 1.00 mi and passed on as 1609.344 metres.
		assertEquals("Radius: 1.00 mi", ((TextView) map.findViewById(R.id.radius_text)).getText().toString());
		// The zoom is read through the activity's private lifecycleHelper field. A level above 8
		// shows that the map was fitted to the 0.1 span.
		assertTrue("the span is fitted", ((MapLifecycleHelper) ReflectionHelpers.getField(map, "lifecycleHelper")).getMapController().getMapZoomLevel() > 8);
		map.findViewById(R.id.selectmap_button_next).performClick();
		// Next starts MapInfoActivity for a result rather than simply starting it.
		Intent info = shadowOf(map).getNextStartedActivityForResult().intent;
		assertEquals(MapInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(LAT, info.getDoubleExtra(EXTRA + "LATITUDE", 0), 1e-5);
		assertEquals(MILE, info.getDoubleExtra(EXTRA + "DISTANCE", 0), 0.01);

		list.findViewById(R.id.retrieve_cached_button).performClick();
		assertEquals(ListCachedMapsActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void savingAOneMileCircleStoresTheTilesOfZooms10To12AndListsTheMap() throws Exception {
		tileServer(true);
		MapInfoActivity info = saveMap("Geysers");
		// A successful save returns RESULT_OK and closes the info screen.
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		assertTrue(info.isFinishing());

		ListCachedMapsActivity list = Robolectric.buildActivity(ListCachedMapsActivity.class).setup().get();
		MapInfo map = (MapInfo) list.getListAdapter().getItem(0);
		assertEquals("Geysers", map.name);
		int stored = 0;
		// For each zoom, every tile covering the one-mile box must exist as zoom/x/y.png.tile and
		// hold some bytes.
		for (int zoom = 10; zoom <= 12; zoom++)
			for (OsmTile t : CacheMapManager.getTilesForBoundingBox(zoom, LAT, LON, MILE).getTiles()) {
				assertTrue(new File(map.path, zoom + "/" + t.x + "/" + t.y + ".png.tile").length() > 0);
				stored++;
			}
		// At zoom 10, x is floor((-110.5885 + 180) / 360 * 1024) = 197. For y, the Mercator value
		// of latitude 44.428 gives floor(0.362 * 1024) = 370.
		assertTrue(new File(map.path, "10/197/370.png.tile").isFile()); // the centre's OSM tile at zoom 10
		// No file is written under the map's folder beyond the expected tiles.
		assertEquals(stored, Files.walk(new File(map.path).toPath()).filter(Files::isRegularFile).count());

		shadowOf(list.getListView()).performItemClick(0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(CycleKindleTileMapActivity.class.getName(), open.getComponent().getClassName());
		// The cached map is opened by its id, together with its zoom range.
		assertEquals(map.id, open.getIntExtra("CachedMapId", -1));
		assertEquals(10, open.getIntExtra("MinZoom", 0));
		assertEquals(12, open.getIntExtra("MaxZoom", 0));
	}

	@Test
	public void saveWithNoTileServerStaysOpenAndRecordsNothing() throws Exception {
		tileServer(false);
		// Nothing listens on the tile port, so the download cannot complete.
		MapInfoActivity info = saveMap("Nowhere");
		assertFalse(info.isFinishing());
		assertTrue(((TextView) info.findViewById(R.id.map_info_status)).getText().toString().startsWith("Download failed"));
		// A failed save leaves no map in the index.
		assertTrue(new MapIndexDb().getMaps().isEmpty());
	}
}
