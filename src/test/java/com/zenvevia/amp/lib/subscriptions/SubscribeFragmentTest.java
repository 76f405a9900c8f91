/*
 * Tests the subscriptions screen against a local ContentServer stub that serves message files from
 * a temporary folder. setUp seeds a subscriptions menu with four topics: one required, one
 * auto-subscribed, one plain topic mapped to messaging topic "fish", and another plain one. The
 * tests toggle a topic's switch and wait on the server's registrations and the stored Message
 * rows, filter the list by search text, open the general settings list, and rebuild the fragment's
 * view. tearDown stops the server and reloads settings so changes from one test do not reach the
 * next.
 */
package com.zenvevia.amp.lib.subscriptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.mobilesyncsettings.MobileSyncSettingsActivity;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.stubs.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SubscribeFragmentTest {
	/**
	 * JUnit deletes the folder after each test, so each test starts with new files.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		SQLiteDatabase db = DatabaseManager.getMainDatabase().getDb();
		item(db, 1900, 0, "Subscriptions", "subscriptions", null);
		item(db, 1901, 1900, "Park News", "topic", "required");
		item(db, 1902, 1900, "Weather Alerts", "topic", "autosubscribe");
		item(db, 1903, 1900, "Fishing Reports", "topic", null);
		item(db, 1904, 1900, "Hunting Seasons", "topic", null);
		// The "fish" topic's file holds two messages, so subscribing should store exactly two
		// Message rows.
		File messages = dir.newFolder("messages");
		Files.write(new File(messages, "fish.json").toPath(),
				"[{\"_id\":1,\"Title\":\"Trout stocked\"},{\"_id\":2,\"Title\":\"Lake open\"}]".getBytes("UTF-8"));
		// The server is started after the file is written, and serves the temporary folder's root.
		ContentServer.start(dir.getRoot());
	}

	@After
	public void tearDown() {
		ContentServer.stop();
		LibraryApplication.populateAppDomainSettings(); // drops the settings a test put
	}

	/**
	 * The flag, when given, becomes a property set to "true"; only item 1903 gets messagingtopicid
	 * "fish". insert returns -1 on failure rather than throwing.
	 */
	private static void item(SQLiteDatabase db, int id, int parent, String name, String type, String flag) {
		ContentValues v = new ContentValues();
		v.put("_id", id);
		v.put("ParentId", parent);
		v.put("Name", name);
		v.put("ItemType", type);
		v.put("SortOrder", id);
		db.insert("Item", null, v);
		prop(db, id, flag, "true");
		prop(db, id, "messagingtopicid", id == 1903 ? "fish" : null);
	}

	private static void prop(SQLiteDatabase db, int id, String name, String value) {
		// A null name or value writes nothing, which is how a missing flag or topic id is skipped.
		if (name == null || value == null)
			return;
		ContentValues v = new ContentValues();
		v.put("ItemId", id);
		v.put("PropertyName", name);
		v.put("Value", value);
		db.insert("ItemExtraProperties", null, v);
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void await(Callable<Boolean> condition) throws Exception {
		// The condition is checked first; each failed check asserts the deadline, idles the main
		// looper so posted callbacks run, then sleeps 20 ms so background work can progress.
		// Exceptions thrown by the condition propagate.
		for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static int messages() {
		return (int) android.database.DatabaseUtils.queryNumEntries(DatabaseManager.getDatabase(true).getDb(), "Message");
	}

	@Test
	public void firstLaunchSubscribeUnsubscribeAndSearch() throws Exception {
		// On a first launch, the screen must subscribe the required and auto-subscribe topics
		// (1901, 1902) and then clear this flag.
		LibraryApplication.IS_FIRST_LAUNCH = true;
		// Only Hunting Seasons gets an image, so only its row shows an icon.
		DatabaseManager.getMainDatabase().getDb().execSQL("UPDATE Item SET ImageUrl = 'file:///none.png' WHERE _id = 1904");
		SubscribeActivity activity = Robolectric
				.buildActivity(SubscribeActivity.class, Factory.getNavigationManager().getIntentForItemId(1900)).setup().get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Only the plain topics 1903 and 1904 are listed; the required and auto-subscribed ones
		// are not.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Fishing Reports", list.getAdapter().getItem(0).toString());
		assertEquals("Hunting Seasons", list.getAdapter().getItem(1).toString());
		assertEquals(Arrays.asList(1901, 1902), TopicUtils.getSubscribed());
		assertFalse(LibraryApplication.IS_FIRST_LAUNCH);
		View hunting = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, hunting.findViewById(R.id.iv_icon).getVisibility());
		// Reusing the Hunting view as the convert view for row 0 checks that a recycled row hides
		// the icon again.
		assertEquals(View.GONE, list.getAdapter().getView(0, hunting, list).findViewById(R.id.iv_icon).getVisibility());

		final String device = new HostProvider().getDeviceId();
		CompoundButton fishing = (CompoundButton) list.getAdapter().getView(0, null, list).findViewById(R.id.sw);
		fishing.setChecked(true);
		// Subscribing must register "fish" for this device on the server and store both messages
		// before the wait ends.
		await(() -> ContentServer.getRegisteredTopics(device).contains("fish") && messages() == 2);
		assertEquals(Arrays.asList(1901, 1902, 1903), TopicUtils.getSubscribed());

		fishing.setChecked(false);
		// Unsubscribing must remove the registration and delete the stored messages.
		await(() -> ContentServer.getRegisteredTopics(device).isEmpty() && messages() == 0);
		assertEquals(Arrays.asList(1901, 1902), TopicUtils.getSubscribed());

		SubscribeFragment fragment = (SubscribeFragment) activity.getSupportFragmentManager()
				.findFragmentById(android.R.id.content);
		// "HUNT" matches "Hunting Seasons" regardless of case; clearing the text brings back both
		// rows.
		fragment.editsearch.setText("HUNT");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Hunting Seasons", list.getAdapter().getItem(0).toString());
		fragment.editsearch.setText("");
		assertEquals(2, list.getAdapter().getCount());

		ListView general = (ListView) activity.findViewById(R.id.mlist);
		assertEquals(2, general.getAdapter().getCount()); // no tutorial row: StartupTutorialItemId is not set
		// Clicking position 1 in the general list must start the mobile sync settings screen.
		general.performItemClick(null, 1, 1);
		assertEquals(MobileSyncSettingsActivity.class.getName(),
				Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void brandedMenuWithOnlyRequiredTopicsShowsNoRowsAndSurvivesANewView() {
		// Removes 1903 and 1904, leaving only the required and auto-subscribed topics.
		DatabaseManager.getMainDatabase().getDb().execSQL("DELETE FROM Item WHERE _id > 1902");
		// These edits touch only the in-memory settings, which tearDown reloads.
		LibraryApplication.getAppDomainSettings().put("brandingbarenabled", "true");
		LibraryApplication.getAppDomainSettings().put("brandingbarimageurl", "file:///none.png");
		SubscribeActivity activity = Robolectric
				.buildActivity(SubscribeActivity.class, Factory.getNavigationManager().getIntentForItemId(1900)).setup().get();
		FragmentManager fm = activity.getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(android.R.id.content);
		// Detach and then attach tear down and rebuild the fragment's view;
		// executePendingTransactions makes each commit take effect at once.
		fm.beginTransaction().detach(fragment).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(fragment).commit();
		fm.executePendingTransactions();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// The rebuilt list still has no rows, since both remaining topics are hidden.
		assertEquals(0, ((ListView) activity.findViewById(android.R.id.list)).getAdapter().getCount());
	}
}
