/*
 * Checks the sync path end to end. JSON feeds are written under a temporary folder and served by
 * ContentServer. PostLoadingService queues requests from the database and SyncCallableService runs
 * them, and the results are read back from the database or from the explore screens. Delegate
 * records the LoadingDelegate callbacks, and sync blocks until the run reports that it has
 * finished. Two more tests cover a first launch with no server, which still opens the app and its
 * topics, and turning off sync at launch from the settings screen.
 */
package com.zenvevia.amp.pbn;

import static com.zenvevia.amp.lib.subscriptions.SubscribeFragmentTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.ListFragment;
import android.widget.CheckBox;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.LoadingActivity;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.PostLoadingService;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.mobilesyncsettings.MobileSyncSettingsActivity;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.subscriptions.SubscribeActivity;
import com.zenvevia.amp.lib.sync.LoadingDelegate;
import com.zenvevia.amp.pbn.explore.ExploreLocationsListActivity;
import com.zenvevia.amp.pbn.explore.KindleExploreParksMapActivity;
import com.zenvevia.amp.pbn.persistance.PbnDatabaseManager;
import com.zenvevia.amp.stubs.ContentServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PbnSyncTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Records the loading callbacks. The fields are volatile because await polls them while the
	 * queue run sets them.
	 */
	static class Delegate implements LoadingDelegate {
		volatile boolean finished, error;

		public void finishedLoading() {
			finished = true;
		}

		public boolean hadError() {
			return error;
		}

		public void handleError() {
			error = true;
		}
	}

	@After
	public void tearDown() {
		ContentServer.stop();
	}

	/**
	 * Writes a feed file that the server started on the temporary folder can return. For example,
	 * path /challenges/0 becomes ocn/<guid>/challenges/0.json under that folder, and any missing
	 * directories are created.
	 */
	private void feed(String path, String json) throws Exception {
		File f = new File(dir.getRoot(), "ocn/" + PBNApplication.getPrxGuid() + path + ".json");
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), json.getBytes("UTF-8"));
	}

	/**
	 * Queues the requests the database lists and runs them with a fresh delegate. It waits only on
	 * finished, so a run must call finishedLoading even after an error for this to return; callers
	 * check error themselves.
	 */
	private static Delegate sync() throws Exception {
		PostLoadingService services = Factory.getInstance(PostLoadingService.class);
		services.queueFromDatabase();
		final Delegate delegate = new Delegate();
		Factory.getInstance(SyncCallableService.class).runQueue(services, delegate);
		await(() -> delegate.finished);
		return delegate;
	}

	@Test
	public void syncStoresTheGameFeedPageByPage() throws Exception {
		StringBuilder rows = new StringBuilder();
		// 130 rows with ids 1 to 130, each carrying an Unknown field alongside _id and Name.
		for (int i = 1; i <= 130; i++)
			rows.append(i > 1 ? "," : "").append("{\"_id\":" + i + ",\"Name\":\"Challenge " + i + "\",\"Unknown\":1}");
		feed("/challenges/0", "[" + rows + "]");
		feed("/geolocations/0", "[]");
		feed("/challenges/objectives/0", "[]");
		ContentServer.start(dir.getRoot());
		String game = LibraryApplication.context.getString(R.string.ocn_host) + PBNApplication.getPrxGuid() + "/challenges/0/";
		// Checks paging on the server: skipping 128 of 130 rows leaves 2 rows even though top
		// allows 5, and they start at id 129.
		JSONArray page = new JSONArray(HostProvider.request("GET", game + "?$top=5&$skip=128"));
		assertEquals(2, page.length());
		assertEquals(129, page.getJSONObject(0).getInt("_id"));

		sync(); // the content feeds are not served here
		// Getting all 130 rows, with 130 as the highest id, shows that rows beyond a single page
		// were stored.
		Cursor c = PbnDatabaseManager.getPbnMainDatabase().rawQuery("SELECT COUNT(*), MAX(_id) FROM Challenge");
		c.moveToFirst();
		assertEquals(130, c.getInt(0));
		assertEquals(130, c.getInt(1));
		c.close();
	}

	@Test
	public void launchSyncBringsTheServersParksIntoTheExploreListAndTheLegendToItsMap() throws Exception {
		// Serves the data checked in under stubs/server/data instead of a temporary folder.
		ContentServer.start(new File("stubs/server/data"));
		assertFalse(sync().error);
		// Navigation item 21 opens the parks list, which is built from the synced data and holds
		// three entries.
		Intent allParks = Factory.getNavigationManager().getIntentForItem(21);
		ExploreLocationsListActivity list = Robolectric.buildActivity(ExploreLocationsListActivity.class, allParks).setup().get();
		assertEquals(3, ((ListFragment) list.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListAdapter().getCount());
		Activity map = Robolectric.buildActivity(KindleExploreParksMapActivity.class, Factory.getNavigationManager().getIntentForItem(20)).setup().get();
		map.findViewById(R.id.btn_legend).performClick();
		assertEquals(28, Shadows.shadowOf(map).getNextStartedActivity().getIntExtra("ItemId", 0));
		map.findViewById(R.id.btn_user_guide).performClick();
		assertEquals(29, Shadows.shadowOf(map).getNextStartedActivity().getIntExtra("ItemId", 0));
	}

	@Test
	public void withoutServerTheFirstLaunchReportsAnErrorAndOpensTheAppAndTheTopics() throws Exception {
		ContentValues topic = new ContentValues();
		topic.put("ParentId", 5); // the seed's Subscriptions item
		topic.put("Name", "Park News");
		DatabaseManager.getMainDatabase().getDb().insert("Item", null, topic);
		// No ContentServer is started in this test, so the launch sync has nothing to reach.
		LoadingActivity activity = Robolectric.setupActivity(LoadingActivity.class);
		final ShadowActivity loading = Shadows.shadowOf(activity);
		// Waits until the loading screen has started at least one activity.
		await(() -> loading.peekNextStartedActivity() != null);
		// The error is reported, yet the screen still goes on to open the app.
		assertTrue(activity.hadError());
		Intent subscribe = loading.getNextStartedActivity(); // the latest first: the tutorial over the main screen
		assertEquals(SubscribeActivity.class.getName(), subscribe.getComponent().getClassName());
		assertTrue(subscribe.getBooleanExtra("fromTutorial", false));
		assertEquals(MainActivity.class.getName(), loading.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void syncAtLaunchCanBeTurnedOff() throws Exception {
		// Clicking the launch-sync box turns the static IS_LAUNCH_SYNC flag off.
		MobileSyncSettingsActivity settings = Robolectric.setupActivity(MobileSyncSettingsActivity.class);
		((CheckBox) settings.findViewById(R.id.launch_sync)).performClick();
		assertFalse(LibraryApplication.IS_LAUNCH_SYNC);
		PostLoadingService services = Factory.getInstance(PostLoadingService.class);
		// With that flag off, queuing from the database adds nothing.
		services.queueFromDatabase();
		assertTrue(services.getQueue().isEmpty());
	}
}
