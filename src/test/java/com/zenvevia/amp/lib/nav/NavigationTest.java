/*
 * Checks how the navigation manager turns item rows into intents and screens. Items are seeded
 * with Rows.item, intents come from nav.getIntentForItem, and target() reduces each to its bare
 * class name for comparison. The tests cover the target and extras for each item type, the Pbn
 * routes for explore and rotating menus, the park menu opening the GPS map, and the offline alert
 * of the connection mode. Expected map screen names follow MAP, which depends on whether the
 * Google Maps class is on the classpath.
 */
package com.zenvevia.amp.lib.nav;

import static com.zenvevia.amp.lib.nav.Rows.item;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.ListFragment;
import android.webkit.WebView;
import android.widget.ListView;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.menu.MenuActivity;
import com.zenvevia.amp.lib.menu.MenuFragment;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.web.PageFragment;
import com.zenvevia.amp.lib.web.UrlActivity;
import com.zenvevia.amp.pbn.PbnNavigationManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	private final NavigationManager nav = Factory.getNavigationManager();
	/** The map screens of the path this run takes. */
	private static final String MAP = NavigationTest.class.getClassLoader()
			.getResource("com/google/android/maps/MapActivity.class") != null ? "GoogleMapActivity" : "KindleMapActivity";

	/**
	 * The greedy pattern removes everything up to the last dot, e.g.
	 * "com.zenvevia.amp.lib.menu.MenuActivity" becomes "MenuActivity"; an intent without a
	 * component gives null.
	 */
	private static String target(Intent i) {
		return i.getComponent() == null ? null : i.getComponent().getClassName().replaceAll(".*\\.", "");
	}

	/** Opens the screen the intent names. */
	private static Activity open(Intent i) throws Exception {
		// Loads the class the intent names and runs the activity through setup(), so it is resumed
		// and its content fragment exists.
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
				.setup().get();
	}

	private static ListView list(Activity a) {
		// Assumes the screen is a MenuActivity whose content fragment is a ListFragment; any other
		// screen makes a cast throw.
		return ((ListFragment) ((MenuActivity) a).getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
	}

	@Test
	public void eachItemTypeOpensItsScreenWithItsExtras() throws Exception {
		// A list menu whose one child, 901, is a URL item with inline HTML content.
		item(900, 0, "Trails", "menu", null, "menutype", "list");
		item(901, 900, "Trail A", "url", "<p>Trail A is 3 miles</p>");
		item(902, 0, "Settings", "subscriptions", null);
		item(903, 0, "Hunting", "customcontent", null, "customcontentid", "huntingcalculator");
		item(904, 0, "Map", "gpsmap", null, "minzoom", "8");
		item(905, 0, "Nearby", "nearestlocationfinder", null);
		// No screen exists for "nosuchscreen", so the intent built for it has no component.
		item(906, 0, "Odd", "customcontent", null, "customcontentid", "nosuchscreen");

		Intent menu = nav.getIntentForItem(900);
		assertEquals("MenuActivity", target(menu));
		assertEquals("list", menu.getStringExtra("menutype"));
		Activity trails = open(menu);
		assertEquals("Trails", trails.getTitle());
		// Clicking row 0 must start an activity for the first child, carrying ItemId 901.
		list(trails).performItemClick(null, 0, 0);
		Intent url = shadowOf(trails).getNextStartedActivity();
		assertEquals(901, url.getIntExtra("ItemId", 0));
		UrlActivity page = (UrlActivity) open(url);
		assertEquals("Trail A", page.getTitle());
		WebView web = ((PageFragment) page.getSupportFragmentManager().findFragmentById(android.R.id.content)).getWebView();
		// The page shows the item's HTML through loadDataWithBaseURL, so the text "3 miles" is in
		// the loaded data.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("3 miles"));
		// web links stay in the page; other schemes go to the system
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://parks.example/a"));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:ranger@parks.example"));
		assertEquals("mailto", shadowOf(page).getNextStartedActivity().getScheme());
		DatabaseManager.getMainDatabase().getDb().execSQL("INSERT INTO ItemSubItem VALUES (950, 900)");
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "internal://950"));
		assertEquals(900, shadowOf(page).getNextStartedActivity().getIntExtra("ItemId", 0));

		Intent subs = nav.getIntentForItem(902);
		assertEquals("SubscribeActivity", target(subs));
		// The subscriptions screen is told that it was opened from a menu.
		assertTrue(subs.getBooleanExtra("fromMenu", false));
		Intent hunting = nav.getIntentForItem(903);
		assertEquals("HuntingTimesActivity", target(hunting));
		// The title comes from the screen itself, not from the item name "Hunting".
		assertEquals("Hunting Times", open(hunting).getTitle());
		Intent map = nav.getIntentForItem(904);
		// A gpsmap item opens the Pbn map subclass, with the item's properties as string extras
		// (minzoom "8") and its own id as mapId.
		assertEquals("Pbn" + MAP, target(map));
		assertEquals("8", map.getStringExtra("minzoom"));
		assertEquals(904, map.getIntExtra("mapId", 0));
		// The nearest-location finder uses the base map screen, not the Pbn one.
		assertEquals(MAP, target(nav.getIntentForItem(905)));
		assertNull(nav.getIntentForItem(906).getComponent());
	}

	@Test
	public void pbnRoutesExploreAndRotatingMenus() throws Exception {
		item(910, 0, "Explore", "menu", null);
		item(911, 910, "By Region", "url", "<a href=\"internal://1\">North</a>", "explore", "true");
		item(912, 910, "Region Name", "url", "http://parks.example/", "explore", "true");
		item(913, 0, "Featured", "menu", null, "menutype", "rotatingimage");
		item(914, 913, "Falls", "url", "<p>Falls</p>");

		// An explore URL item named "By Region" has its own explore screen.
		assertEquals("ExploreByRegionMenuActivity", target(nav.getIntentForItem(911)));
		// "region name" contains "name": it keeps the base intent
		assertEquals("UrlActivity", target(nav.getIntentForItem(912)));
		Intent rotating = nav.getIntentForItem(913);
		assertEquals("PbnRotatingImageMenuActivity", target(rotating));
		// The rotating menu lists its child 914, whose string form is its name.
		assertEquals("Falls", list(open(rotating)).getAdapter().getItem(0).toString());
		// The profile screen takes its title from the Name extra.
		Intent profile = PbnNavigationManagerImpl.getProfileIntent().putExtra("Name", "Social Network");
		assertEquals("Social Network", open(profile).getTitle());
	}

	@Test
	public void parkMenuOffersTheGpsMapCentredOnThePark() throws Exception {
		// The park's latsetting, lonsetting and radiussetting properties, plus a Location row,
		// feed the GPS map menu entry.
		item(921, 0, "Oak Ridge", "menu", null, "latsetting", "40.5", "lonsetting", "-75.25", "radiussetting", "3");
		Rows.location(921, 40.5, -75.25);
		Activity park = open(nav.getIntentForItem(921));
		assertTrue(shadowOf(park).clickMenuItem(MenuFragment.MENU_GPS_MAP));
		Intent map = shadowOf(park).getNextStartedActivity();
		assertEquals("Pbn" + MAP, target(map));
		// "40.5" and "3" stored as text arrive as double extras, and mapId is the advanced map id,
		// not the park's 921.
		assertEquals(40.5, map.getDoubleExtra("centerLat", 0), 1e-9);
		assertEquals(3.0, map.getDoubleExtra("radius", 0), 1e-9);
		assertEquals(LocationInfoManager.getAdvancedMapId(), map.getIntExtra("mapId", -1));
	}

	@Test
	public void connectionModeAllowsOnlineAndNamesTheOperationOffline() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// With Robolectric's default active network, the operation is allowed and no alert
		// appears.
		assertTrue(Factory.getConnectionMode().isOperationAllowedAndShowAlert(a, "Caching maps"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// A null active network is treated as offline, so the call returns false and the alert
		// message begins with the operation name.
		shadowOf((ConnectivityManager) a.getSystemService(Activity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(Factory.getConnectionMode().isOperationAllowedAndShowAlert(a, "Caching maps"));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Caching maps needs"));
	}
}
