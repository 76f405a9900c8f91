package com.zenvevia.amp.lib.nav;

import static com.zenvevia.amp.lib.nav.Rows.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.ListFragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.gps_map.KindleMapActivity;
import com.zenvevia.amp.lib.menu.MenuActivity;
import com.zenvevia.amp.lib.menu.MenuFragment;
import com.zenvevia.amp.lib.sn.ProfilePostModActivity;
import com.zenvevia.amp.lib.subscriptions.SubscribeActivity;
import com.zenvevia.amp.lib.web.PageFragment;
import com.zenvevia.amp.lib.web.UrlActivity;
import com.zenvevia.amp.pbn.PbnNavigationManagerImpl;
import com.zenvevia.amp.pbn.explore.ExploreByRegionMenuActivity;
import com.zenvevia.amp.pbn.fw.HuntingTimesActivity;
import com.zenvevia.amp.pbn.map.gps_map.PbnKindleMapActivity;
import com.zenvevia.amp.pbn.menu.PbnRotatingImageMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	private final NavigationManager nav = Factory.getNavigationManager();

	private static String target(Intent i) {
		return i.getComponent() == null ? null : i.getComponent().getClassName();
	}

	private static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static ListView list(MenuActivity a) {
		return ((ListFragment) a.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
	}

	@Test
	public void eachItemTypeOpensItsScreenWithItsExtras() {
		item(900, 0, "Trails", "menu", null, "menutype", "list");
		item(901, 900, "Trail A", "url", "<p>Trail A is 3 miles</p>");
		item(902, 0, "Settings", "subscriptions", null);
		item(903, 0, "Hunting", "customcontent", "<p>Dawn 6:10</p>", "customcontentid", "huntingcalculator");
		item(904, 0, "Map", "gpsmap", null, "minzoom", "8");
		item(905, 0, "Nearby", "nearestlocationfinder", null);
		item(906, 0, "Odd", "customcontent", null, "customcontentid", "nosuchscreen");

		Intent menu = nav.getIntentForItem(900);
		assertEquals(MenuActivity.class.getName(), target(menu));
		assertEquals(900, menu.getIntExtra("ItemId", 0));
		assertEquals("menu", menu.getStringExtra("ItemType"));
		assertEquals("list", menu.getStringExtra("menutype"));
		MenuActivity trails = open(MenuActivity.class, menu);
		assertEquals("Trails", trails.getTitle());
		ListView rows = list(trails);
		assertEquals(1, rows.getAdapter().getCount());
		rows.performItemClick(null, 0, 0);
		Intent url = shadowOf(trails).getNextStartedActivity();
		assertEquals(UrlActivity.class.getName(), target(url));
		assertEquals("<p>Trail A is 3 miles</p>", url.getStringExtra("Content"));
		UrlActivity page = open(UrlActivity.class, url);
		assertEquals("Trail A", page.getTitle());
		WebView web = findWebView(page);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("3 miles"));
		// web links stay in the page; other schemes go to the system
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertFalse(client.shouldOverrideUrlLoading(web, "https://parks.example/a"));
		assertTrue(client.shouldOverrideUrlLoading(web, "mailto:ranger@parks.example"));
		assertEquals("mailto", shadowOf(page).getNextStartedActivity().getData().getScheme());

		Intent subs = nav.getIntentForItem(902);
		assertEquals(SubscribeActivity.class.getName(), target(subs));
		assertTrue(subs.getBooleanExtra("fromMenu", false));

		Intent hunting = nav.getIntentForItem(903);
		assertEquals(HuntingTimesActivity.class.getName(), target(hunting));
		assertEquals("Hunting Times", open(HuntingTimesActivity.class, hunting).getTitle());

		Intent map = nav.getIntentForItem(904);
		assertEquals(PbnKindleMapActivity.class.getName(), target(map));
		assertEquals("8", map.getStringExtra("minzoom"));
		assertEquals(904, map.getIntExtra("mapId", 0));
		assertEquals(KindleMapActivity.class.getName(), target(nav.getIntentForItem(905)));
		// an unknown custom content pointer names no screen, and a tap on it opens nothing
		assertNull(nav.getIntentForItem(906).getComponent());
		assertNull(nav.getIntentForItem(999));
	}

	private static WebView findWebView(UrlActivity a) {
		return ((PageFragment) a.getSupportFragmentManager().findFragmentById(android.R.id.content)).getWebView();
	}

	@Test
	public void pbnRoutesExploreAndRotatingMenus() {
		item(910, 0, "Explore", "menu", null);
		item(911, 910, "By Region", "url", "<a href=\"internal://1\">North</a>", "explore", "true");
		item(912, 910, "Region Name", "url", "http://parks.example/", "explore", "true");
		item(913, 0, "Featured", "menu", null, "menutype", "rotatingimage");
		item(914, 913, "Falls", "url", "<p>Falls</p>");

		assertEquals(ExploreByRegionMenuActivity.class.getName(), target(nav.getIntentForItem(911)));
		// "region name" contains "name": it keeps the base class's intent
		assertEquals(UrlActivity.class.getName(), target(nav.getIntentForItem(912)));

		Intent rotating = nav.getIntentForItem(913);
		assertEquals(PbnRotatingImageMenuActivity.class.getName(), target(rotating));
		MenuActivity featured = open(PbnRotatingImageMenuActivity.class, rotating);
		assertEquals("Featured", featured.getTitle());
		assertEquals("Falls", list(featured).getAdapter().getItem(0).toString());

		Intent profile = PbnNavigationManagerImpl.getProfileIntent().putExtra("Name", "Social Network");
		assertEquals("Social Network", open(ProfilePostModActivity.class, profile).getTitle());
	}

	@Test
	public void parkMenuOffersTheGpsMapCentredOnThePark() {
		item(920, 0, "Map", "gpsmap", null);
		item(921, 0, "Oak Ridge", "menu", null, "latsetting", "40.5", "lonsetting", "-75.25", "radiussetting", "3");
		Rows.location(921, 40.5, -75.25);
		MenuActivity park = open(MenuActivity.class, nav.getIntentForItem(921));
		assertTrue(shadowOf(park).clickMenuItem(MenuFragment.MENU_GPS_MAP));
		Intent map = shadowOf(park).getNextStartedActivity();
		assertEquals(PbnKindleMapActivity.class.getName(), target(map));
		assertEquals(921, map.getIntExtra("parkId", 0));
		assertEquals(40.5, map.getDoubleExtra("centerLat", 0), 1e-9);
		assertEquals(3.0, map.getDoubleExtra("radius", 0), 1e-9);
		assertEquals(LocationInfoManager.getAdvancedMapId(), map.getIntExtra("mapId", -1));
	}

	@Test
	public void connectionModeAllowsOnlineAndNamesTheOperationOffline() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(Factory.getConnectionMode().isOperationAllowedAndShowAlert(a, "Caching maps"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		ConnectivityManager cm = (ConnectivityManager) LibraryApplication.context.getSystemService(Activity.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(Factory.getConnectionMode().isOperationAllowedAndShowAlert(a, "Caching maps"));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Caching maps needs"));
	}
}
