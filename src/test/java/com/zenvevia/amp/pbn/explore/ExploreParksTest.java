/*
 * Fixtures and tests for the park-exploring screens. insertParks writes straight into the main
 * database: an explore menu, a parks map item, a By Region page, legend and guide items, and four
 * parks with locations and keywords. Each test opens a screen from the intent the navigation
 * manager builds for an item. open checks that intent's target class before building the activity,
 * then runs the main looper's pending work so lists are filled before they are read. setUp places
 * the last GPS fix on Pine Oak Forest, and distance ordering is measured from that point.
 */
package com.zenvevia.amp.pbn.explore;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.web.PageFragment;
import com.zenvevia.amp.pbn.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExploreParksTest {
	/**
	 * Ids of the explore items. The map item's legendid and userguideid properties point at LEGEND
	 * and GUIDE.
	 */
	static final int EXPLORE = 9000, MAP = 9001, BY_REGION = 9002, LEGEND = 9003, GUIDE = 9004;
	/**
	 * REGION_LINK is the ItemSubItem id that the By Region page links to; it is mapped to PARKS.
	 */
	static final int PARKS = 9100, OAKWOOD = 9103, REGION_LINK = 9500;

	/** Four parks (three with map download) under "Parks", and explore items. */
	static void insertParks() {
		SQLiteDatabase db = DatabaseManager.getMainDatabase().getDb();
		item(db, EXPLORE, 0, "Explore", "customcontent", null, "customcontentid", "FindAParkExplore");
		item(db, MAP, EXPLORE, "Parks Map", "nearestlocationfinder", null, "legendid", "" + LEGEND, "userguideid", "" + GUIDE);
		item(db, BY_REGION, EXPLORE, "By Region", "url", "<a href='internal://9500'>North</a>");
		item(db, LEGEND, 0, "Legend", "url", "legend");
		item(db, GUIDE, 0, "User guide", "url", "guide");
		item(db, PARKS, 0, "Parks", "menu", null, "mappinpath", "park");
		park(db, 9101, "Oak Ridge State Park", 40.0, -75.0, "hiking", "Camping");
		park(db, 9102, "Bear's Den Park", 40.5, -75.5, "fishing");
		park(db, OAKWOOD, "Oakwood Lake", 40.9, -75.9);
		park(db, 9104, "Pine Oak Forest", 41.0, -76.0, "Swimming", "biking");
		// Oakwood loses every extra property, mapdownloadenabled included, which leaves three
		// parks with map download.
		db.execSQL("DELETE FROM ItemExtraProperties WHERE ItemId = ?", new Object[] {OAKWOOD});
		// A link row under Parks whose target, 9501, resolves to Oakwood Lake.
		item(db, 9105, PARKS, "More: Oakwood", "url", "internal://9501");
		// Inserts two mappings at once: 9500 to PARKS for the By Region link, and 9501 to OAKWOOD
		// for the More row.
		db.execSQL("INSERT INTO ItemSubItem (_id, ChildId) VALUES (?, ?), (?, ?)", new Object[] {REGION_LINK, PARKS, 9501, OAKWOOD});
	}

	/**
	 * Adds a park under Parks with map download enabled, a Location row with its coordinates, and
	 * one new Keywords row per keyword.
	 */
	private static void park(SQLiteDatabase db, int id, String name, double lat, double lon, String... keywords) {
		item(db, id, PARKS, name, "menu", null, "mapdownloadenabled", "true");
		db.execSQL("INSERT INTO Location VALUES (?, ?, ?, ?)", new Object[] {id, name, lat, lon});
		for (String keyword : keywords) {
			db.execSQL("INSERT INTO Keywords (Keyword) VALUES (?)", new Object[] {keyword});
			// Links the park to the keyword just inserted by taking the highest Keywords id. This
			// holds only while each insert gets a higher id than the one before, and a repeated
			// keyword gets its own row.
			db.execSQL("INSERT INTO ItemKeywords SELECT ?, MAX(_id) FROM Keywords", new Object[] {id});
		}
	}

	/**
	 * Inserts an Item row by position, with the id repeated in its last column. props is read as
	 * key and value pairs, one ItemExtraProperties row each, so an odd count throws on the missing
	 * value.
	 */
	private static void item(SQLiteDatabase db, int id, int parent, String name, String type, String content, String... props) {
		db.execSQL("INSERT INTO Item VALUES (?, ?, ?, ?, ?, NULL, ?)", new Object[] {id, parent, name, type, content, id});
		for (int i = 0; i < props.length; i += 2) {
			db.execSQL("INSERT INTO ItemExtraProperties VALUES (?, ?, ?)", new Object[] {id, props[i], props[i + 1]});
		}
	}

	/**
	 * Sets the GPS provider's last known fix, from which the screens measure distances and order
	 * results.
	 */
	static void setLastLocation(double lat, double lon) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lon);
		shadowOf((LocationManager) LibraryApplication.context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	@Before
	public void setUp() {
		insertParks();
		setLastLocation(41.0, -76.0);
	}

	/** As ExploreSubmenuFragment opens it. */
	static Intent exploreIntent(int itemId) {
		Item item = ItemManager.getItemForId(itemId);
		// Sets explore to true on the item before asking for its intent, so the intent is built
		// with that flag.
		item.getItemExtraProps().put("explore", "true");
		return Factory.getNavigationManager().getIntentForItem(item);
	}

	static <T extends FragmentActivity> T open(Class<T> type, Intent intent) {
		// Fails early if navigation routed the item to a different activity.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static ExploreParksMenuActivity openExplore() {
		return open(ExploreParksMenuActivity.class, Factory.getNavigationManager().getIntentForItem(EXPLORE));
	}

	private static ExploreParksMenuActivity search(ExploreParksMenuActivity menu, String text) {
		((EditText) menu.findViewById(R.id.explore_search_text)).setText(text);
		menu.findViewById(R.id.explore_search_button).performClick();
		// The search starts a new results activity, which is opened here from the recorded intent.
		return open(ExploreParksMenuActivity.class, shadowOf(menu).getNextStartedActivity());
	}

	private static ListView list(FragmentActivity activity) {
		return ((ListFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
	}

	private static List<String> names(ExploreParksMenuActivity results) {
		// Reads the names straight from the adapter's cursor, in row order. The cursor is moved
		// but left open.
		Cursor c = ((CursorAdapter) list(results).getAdapter()).getCursor();
		List<String> names = new ArrayList<>();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			names.add(c.getString(c.getColumnIndex("Name")));
		}
		return names;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void exploreMenuOpensItemsAndNameSearchFindsParksNearestFirst() {
		ExploreParksMenuActivity menu = openExplore();
		((ListFragment) menu.getSupportFragmentManager().findFragmentById(R.id.explore_menu_container)).getListView().performItemClick(null, 0, 0);
		assertEquals(KindleExploreParksMapActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		ExploreParksMenuActivity results = search(menu, "oak");
		assertEquals("Results for: oak", results.getTitle().toString());
		// The fix at 41, -76 is Pine Oak Forest itself, so it comes before Oak Ridge State Park at
		// 40, -75. Oakwood Lake is not among the results even though its name contains oak.
		assertEquals(Arrays.asList("Pine Oak Forest", "Oak Ridge State Park"), names(results));
		// A query containing an apostrophe still finds its match.
		assertEquals(Arrays.asList("Bear's Den Park"), names(search(menu, "bear's")));
		shadowOf((LocationManager) LibraryApplication.context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		assertEquals(2, names(search(menu, "oak")).size()); // no fix: unordered

		results = search(menu, "zzz");
		// A query with no matches still opens a results screen, with a different title and the
		// empty view shown beside the list.
		assertEquals("No results for: zzz", results.getTitle().toString());
		TextView empty = (TextView) list(results).getEmptyView();
		assertEquals("No parks match your search.", empty.getText().toString());
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertSame(list(results).getParent(), empty.getParent());
	}

	@Test
	public void zipSearchIsGeocodedAndTitledWithTheZip() {
		ExploreParksMenuActivity menu = openExplore();
		Address zip = new Address(Locale.US);
		zip.setLatitude(40.0);
		zip.setLongitude(-75.0);
		((ShadowGeocoder) Shadow.extract(menu.geocoder)).setFromLocation(Collections.singletonList(zip));
		ExploreParksMenuActivity results = search(menu, "19103");
		assertEquals("Parks near 19103", results.getTitle().toString());
		// Ordered by distance from the geocoded point: Oak Ridge at zero, then Bear's Den half a
		// degree away on each axis, then Pine Oak Forest a full degree away on each axis.
		assertEquals(Arrays.asList("Oak Ridge State Park", "Bear's Den Park", "Pine Oak Forest"), names(results));
	}

	@Test
	public void locationsListShowsDistancesAndOpensUrlTargets() {
		// Runs AsyncTasks at once on the calling thread, so the distances are already set when the
		// rows are built.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Moves the fix onto Oak Ridge State Park, which therefore reads 0.0 miles.
		setLastLocation(40.0, -75.0);
		ExploreLocationsListActivity activity = open(ExploreLocationsListActivity.class, exploreIntent(PARKS));
		ListView list = list(activity);
		View oakRidge = list.getAdapter().getView(0, null, list);
		assertEquals("Oak Ridge State Park", text(oakRidge, R.id.name));
		// The keywords were inserted as hiking, Camping but are shown as Camping, hiking.
		assertEquals("Camping, hiking", text(oakRidge, R.id.activities));
		assertEquals("0.0 miles", text(oakRidge, R.id.distance));
		// Row 3 is Pine Oak Forest at 41, -76. One degree of latitude is about 69.1 miles and one
		// degree of longitude near 40.5 degrees is about 52.5 miles, giving roughly 86.7 miles,
		// inside the 1.0 tolerance around 86.6.
		assertEquals(86.6, Double.parseDouble(text(list.getAdapter().getView(3, null, list), R.id.distance).split(" ")[0]), 1.0);

		View more = list.getAdapter().getView(4, null, list);
		assertEquals(text(list.getAdapter().getView(2, null, list), R.id.distance), text(more, R.id.distance));
		more.performClick();
		assertEquals(OAKWOOD, shadowOf(activity).getNextStartedActivity().getIntExtra("ItemId", 0));
	}

	@Test
	public void internalLinkInByRegionPageOpensLocationsList() {
		ExploreByRegionMenuActivity activity = open(ExploreByRegionMenuActivity.class, exploreIntent(BY_REGION));
		WebView web = ((PageFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).getWebView();
		// The client reports the internal link as handled and opens the target screen itself.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "internal://" + REGION_LINK));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ExploreLocationsListActivity.class.getName(), next.getComponent().getClassName());
		// Link 9500 resolves through ItemSubItem to the Parks list.
		assertEquals(PARKS, next.getIntExtra("ItemId", 0));
	}

	@Test
	public void exploreMapTogglesListAndLegendButtonsOpenTheirItems() {
		KindleExploreParksMapActivity map = Robolectric.buildActivity(KindleExploreParksMapActivity.class, exploreIntent(MAP)).setup().get();
		View list = map.findViewById(R.id.explore_list);
		// Menu item id 1 toggles the park list, and a second call hides it again.
		map.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals(View.VISIBLE, list.getVisibility());
		// Four rows are listed, not the five children of Parks.
		assertEquals(4, ((ListView) list).getAdapter().getCount());
		map.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals(View.GONE, list.getVisibility());


		// The buttons open the items named in the map item's legendid and userguideid properties.
		map.findViewById(R.id.btn_legend).performClick();
		assertEquals(LEGEND, shadowOf(map).getNextStartedActivity().getIntExtra("ItemId", 0));
		map.findViewById(R.id.btn_user_guide).performClick();
		assertEquals(GUIDE, shadowOf(map).getNextStartedActivity().getIntExtra("ItemId", 0));
	}
}
