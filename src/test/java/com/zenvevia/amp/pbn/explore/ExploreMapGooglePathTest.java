/*
 * Runs the explore map on the Google maps path and checks the list toggle and the legend and guide
 * buttons, reusing the park fixtures and helpers of ExploreParksTest. The test is skipped, not
 * failed, when the Google maps MapActivity class is not on the classpath.
 */
package com.zenvevia.amp.pbn.explore;

import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.zenvevia.amp.lib.map.gps_map.GoogleMapFragment;
import com.zenvevia.amp.pbn.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import static com.zenvevia.amp.pbn.explore.ExploreParksTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExploreMapGooglePathTest {
	@Test
	public void exploreMapTogglesListAndLegendWidgetOpensItems() {
		assumeTrue("Google path only", getClass().getClassLoader().getResource("com/google/android/maps/MapActivity.class") != null);
		insertParks();
		ExploreParksMapActivity map = open(ExploreParksMapActivity.class, exploreIntent(MAP));
		GoogleMapFragment fragment = (GoogleMapFragment) map.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// The toggle goes to the fragment, which handles it on this path, so the menu item is
		// wrapped for it.
		fragment.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(ExploreMapLifecycleHelper.TOGGLE_LIST_VIEW)));
		assertEquals(View.VISIBLE, map.findViewById(R.id.explore_list).getVisibility());
		ListView list = (ListView) map.findViewById(R.id.explore_list);
		// Row 0 opens park 9101, Oak Ridge State Park.
		list.performItemClick(null, 0, 0);
		assertEquals(9101, shadowOf(map).getNextStartedActivity().getIntExtra("ItemId", 0));
		// Legend and user guide open the items named by the map item's legendid and userguideid
		// properties.
		map.findViewById(R.id.btn_legend).performClick();
		assertEquals(LEGEND, shadowOf(map).getNextStartedActivity().getIntExtra("ItemId", 0));
		map.findViewById(R.id.btn_user_guide).performClick();
		assertEquals(GUIDE, shadowOf(map).getNextStartedActivity().getIntExtra("ItemId", 0));
	}
}
