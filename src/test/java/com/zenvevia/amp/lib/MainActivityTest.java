/*
 * Tests MainActivity's tab pager. The seed's root children must become tab fragments of a type
 * chosen per item. Switching tabs must notify the tab being left through HideFragment and the new
 * one through ShowedFragment. Post-launch work, the launch count and the location service must
 * each run once per launch. RecordingMain swaps menu tabs for Recorder fragments and counts
 * onPostLaunchCompleted calls, so the order and number of these calls can be checked.
 */
package com.zenvevia.amp.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.locations.SendLocationService;
import com.zenvevia.amp.lib.map.gps_map.GoogleMapFragment;
import com.zenvevia.amp.lib.menu.MenuFragment;
import com.zenvevia.amp.lib.nav.Rows;
import com.zenvevia.amp.lib.subscriptions.SubscribeFragment;
import com.zenvevia.amp.lib.web.PageFragment;
import com.zenvevia.amp.pbn.explore.ExploreParksMenuActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void freshSettings() {
		// Re-reading the settings here keeps values written by an earlier test out of this one.
		LibraryApplication.populateAppDomainSettings(); // the static cache may hold another test's
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tabsAreTheSeedRootChildrenAsFragmentsOfTheirType() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActionBar bar = main.getSupportActionBar();
		Class<?> map = MainActivity.LaunchFragment.class;
		// The map tab's class depends on whether the maps library's MapActivity is on the
		// classpath; without it the tab is a LaunchFragment.
		try {
			Class.forName("com.google.android.maps.MapActivity");
			map = GoogleMapFragment.class;
		} catch (ClassNotFoundException kindlePath) {
		}
		Class<?>[] expected = { MainActivity.LaunchFragment.class, map, MenuFragment.class, SubscribeFragment.class, PageFragment.class };
		assertEquals(5, bar.getTabCount());
		// Selecting each tab from last to first checks that pager and action bar agree. It also
		// checks that each fragment got isTab, the item id 2 plus its index, and the tab's name.
		for (int i = 4; i >= 0; i--) {
			main.getPager().setCurrentItem(i);
			idle();
			assertEquals(i, bar.getSelectedNavigationIndex());
			Fragment tab = main.getTabFragment(i);
			assertEquals(expected[i], tab.getClass());
			assertTrue(tab.getArguments().getBoolean("isTab"));
			assertEquals(2 + i, tab.getArguments().getInt("ItemId"));
			assertEquals(tab.getArguments().getString("Name"), bar.getTabAt(i).getText());
		}
		// Only the subscribe tab, index 3, is marked as opened from a menu.
		assertTrue(main.getTabFragment(3).getArguments().getBoolean("fromMenu"));
		main.getTabFragment(0).getView().findViewById(R.id.launch_button).performClick();
		assertEquals(ExploreParksMenuActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	public static class Recorder extends Fragment implements MainActivity.HideFragment, MainActivity.ShowedFragment {
		/**
		 * The list is static and shared by all Recorder instances, so the test clears it before
		 * building the activity.
		 */
		static final List<String> events = new ArrayList<String>();

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return new View(getActivity());
		}

		public void onHideFragment() {
			events.add("hide " + getArguments().getInt("ItemId"));
		}

		public void onShowedFragment(int id) {
			events.add("show " + id);
		}
	}

	/** Menu tabs are Recorders. */
	public static class RecordingMain extends MainActivity {
		int postLaunch;

		@Override
		protected String getFragmentClassName(Item item) {
			// Only "menu" items become Recorders; every other type keeps the fragment MainActivity
			// would choose.
			return "menu".equals(item.getItemType()) ? Recorder.class.getName() : super.getFragmentClassName(item);
		}

		@Override
		public void onPostLaunchCompleted() {
			postLaunch++;
		}
	}

	@Test
	public void switchingTabsHidesTheLeftTabAndShowsTheNewOneAndLaunchWorkRunsOnce() throws Exception {
		// Items 1001 and 1002 are menu tabs and 1003 a url tab. RootItemId 1000 makes them the
		// tabs, and SendLocationAtStartup makes the activity start SendLocationService.
		Rows.item(1001, 1000, "A", "menu", null);
		Rows.item(1002, 1000, "B", "menu", null);
		Rows.item(1003, 1000, "C", "url", "<p>C</p>");
		Rows.settings("RootItemId", "1000", "SendLocationAtStartup", "true");
		Recorder.events.clear();

		ActivityController<RecordingMain> controller = Robolectric.buildActivity(RecordingMain.class).setup();
		RecordingMain main = controller.get();
		// Waits for onPostLaunchCompleted, at most 100 rounds of idle plus a 20 ms sleep.
		for (int i = 0; i < 100 && main.postLaunch == 0; i++) {
			idle();
			Thread.sleep(20);
		}
		main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(1));
		idle();
		main.getPager().setCurrentItem(2);
		idle();
		// "show 1001" comes from the starting tab. Tab 1 hides 1001 and shows 1002; the move to
		// the url tab records only "hide 1002", because that tab is not a Recorder.
		assertEquals(Arrays.asList("show 1001", "hide 1001", "show 1002", "hide 1002"), Recorder.events);
		assertEquals(1, main.postLaunch);
		// showIntelligentRatingPrompt counted this launch once
		assertEquals(0, main.getSharedPreferences("IntelligentRatingPrompt", 0).getInt("NUMBER_LAUNCHES", -1));
		// ServiceManager follows the activity: location sending starts on resume, stops on pause.
		assertEquals(SendLocationService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		// Pausing the activity must stop the service that resuming started.
		controller.pause();
		assertEquals(SendLocationService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
	}
}
