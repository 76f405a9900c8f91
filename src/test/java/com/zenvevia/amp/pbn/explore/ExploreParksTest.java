package com.zenvevia.amp.pbn.explore;

import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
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
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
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
import java.util.concurrent.Executor;

import static com.zenvevia.amp.pbn.explore.ExploreParks.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExploreParksTest {

	@Before
	public void setUp() {
		insert();
		setLastLocation(41.0, -76.0);
	}

	/** The intent the app builds for the item when it is tapped in the explore menu. */
	static Intent exploreIntent(int itemId) {
		Item item = ItemManager.getItemForId(itemId);
		item.getItemExtraProps().put("explore", "true");
		return Factory.getNavigationManager().getIntentForItem(item);
	}

	static <T extends FragmentActivity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static ExploreParksMenuActivity search(ExploreParksMenuActivity menu, String text) {
		((EditText) menu.findViewById(R.id.explore_search_text)).setText(text);
		menu.findViewById(R.id.explore_search_button).performClick();
		return open(ExploreParksMenuActivity.class, shadowOf(menu).getNextStartedActivity());
	}

	private static ListView list(FragmentActivity activity) {
		return ((ListFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
	}

	private static List<String> names(ExploreParksMenuActivity results) {
		Cursor c = ((CursorAdapter) list(results).getAdapter()).getCursor();
		List<String> names = new ArrayList<String>();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			names.add(c.getString(c.getColumnIndex("Name")));
		}
		return names;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void exploreMenuOpensItemsAndNameSearchFindsDownloadableParksNearestFirst() {
		ExploreParksMenuActivity menu = open(ExploreParksMenuActivity.class, Factory.getNavigationManager().getIntentForItem(EXPLORE));
		ListView items = ((ListFragment) menu.getSupportFragmentManager().findFragmentById(R.id.explore_menu_container)).getListView();
		items.performItemClick(null, 0, 0);
		assertEquals(KindleExploreParksMapActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		ExploreParksMenuActivity results = search(menu, "oak");
		assertEquals("Results for: oak", results.getTitle().toString());
		assertEquals(Arrays.asList("Pine Oak Forest", "Oak Ridge State Park"), names(results));
		assertEquals(Arrays.asList("Bear's Den Park"), names(search(menu, "bear's")));
	}

	@Test
	public void zipSearchIsGeocodedAndTitledWithTheZip() {
		ExploreParksMenuActivity menu = open(ExploreParksMenuActivity.class, Factory.getNavigationManager().getIntentForItem(EXPLORE));
		Address zip = new Address(Locale.US);
		zip.setLatitude(40.0);
		zip.setLongitude(-75.0);
		((ShadowGeocoder) Shadow.extract(menu.geocoder)).setFromLocation(Collections.singletonList(zip));
		ExploreParksMenuActivity results = search(menu, "19103");
		assertEquals("Parks near 19103", results.getTitle().toString());
		assertEquals(Arrays.asList("Oak Ridge State Park", "Bear's Den Park", "Pine Oak Forest"), names(results));
	}

	@Test
	public void searchWithoutMatchShowsEmptyMessageAndTitle() {
		ExploreParksMenuActivity results = search(open(ExploreParksMenuActivity.class, Factory.getNavigationManager().getIntentForItem(EXPLORE)), "zzz");
		assertEquals("No results for: zzz", results.getTitle().toString());
		TextView empty = (TextView) list(results).getEmptyView();
		assertEquals("No parks match your search.", empty.getText().toString());
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertSame(list(results).getParent(), empty.getParent());
	}

	@Test
	public void locationsListShowsDistancesAndOpensUrlTargets() {
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable r) {
				r.run();
			}
		});
		setLastLocation(40.0, -75.0);
		ExploreLocationsListActivity activity = open(ExploreLocationsListActivity.class, exploreIntent(PARKS));
		ListView list = list(activity);
		View oakRidge = list.getAdapter().getView(0, null, list);
		assertEquals("Oak Ridge State Park", text(oakRidge, R.id.name));
		assertEquals("Camping, hiking", text(oakRidge, R.id.activities));
		assertEquals("0.0 miles", text(oakRidge, R.id.distance));
		View pineOak = list.getAdapter().getView(3, null, list);
		assertEquals("biking, Swimming", text(pineOak, R.id.activities));
		assertEquals(86.6, Double.parseDouble(text(pineOak, R.id.distance).split(" ")[0]), 1.0);

		View more = list.getAdapter().getView(4, null, list);
		assertEquals(text(list.getAdapter().getView(2, null, list), R.id.distance), text(more, R.id.distance));
		more.performClick();
		assertEquals(OAKWOOD, shadowOf(activity).getNextStartedActivity().getIntExtra("ItemId", 0));
	}

	@Test
	public void internalLinkInByRegionPageOpensLocationsList() {
		ExploreByRegionMenuActivity activity = open(ExploreByRegionMenuActivity.class, exploreIntent(BY_REGION));
		WebView web = ((PageFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).getWebView();
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "internal://" + REGION_LINK));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ExploreLocationsListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(PARKS, next.getIntExtra("ItemId", 0));
	}

	@Test
	public void exploreMapTogglesListAndLegendButtonsOpenTheirItems() {
		KindleExploreParksMapActivity map = Robolectric.buildActivity(KindleExploreParksMapActivity.class, exploreIntent(MAP)).setup().get();
		View list = map.findViewById(R.id.explore_list);
		assertEquals(View.GONE, list.getVisibility());
		map.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, map.findViewById(R.id.map_container).getVisibility());
		assertEquals(4, ((ListView) list).getAdapter().getCount());
		map.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals(View.GONE, list.getVisibility());

		map.findViewById(R.id.btn_legend).performClick();
		assertEquals(LEGEND, shadowOf(map).getNextStartedActivity().getIntExtra("ItemId", 0));
		map.findViewById(R.id.btn_user_guide).performClick();
		assertEquals(GUIDE, shadowOf(map).getNextStartedActivity().getIntExtra("ItemId", 0));
	}
}
