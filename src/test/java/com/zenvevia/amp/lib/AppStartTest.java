/*
 * Checks application start-up. The version name must match the package info, and Factory must give
 * one shared PbnLoadingService for LoadingService. LoadingActivity must lead to MainActivity,
 * marking a first launch or, when a LaunchItemId setting already exists, filling the launch item.
 * AppDomain settings must be readable by name in any case, with fallbacks for values that don't
 * parse. Settings are written straight into the AppDomain table through setting.
 */
package com.zenvevia.amp.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.sync.LoadingService;
import com.zenvevia.amp.pbn.sync.PbnLoadingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void applicationStartsAndInjectorBuildsPbnModule() throws Exception {
		String pkg = LibraryApplication.context.getPackageName();
		assertEquals(LibraryApplication.context.getPackageManager().getPackageInfo(pkg, 0).versionName,
				LibraryApplication.getAppVersionName());
		LoadingService loading = Factory.getInstance(LoadingService.class);
		assertTrue(loading instanceof PbnLoadingService);
		// The same instance on a second lookup shows the binding is a singleton.
		assertSame(loading, Factory.getInstance(LoadingService.class));
	}

	private static void setting(String name, String value) {
		ContentValues v = new ContentValues();
		v.put("Name", name);
		v.put("Value", value);
		// Inserts a raw AppDomain row into the main database; each test decides when
		// LibraryApplication reads it again.
		DatabaseManager.getMainDatabase().getDb().insert("AppDomain", null, v);
	}

	/** Starts LoadingActivity and returns the screen it opens once loading and sync are done. */
	private static String launch() throws InterruptedException {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Runs at most 300 rounds of looper idle plus a 50 ms sleep. It returns the first activity
		// started, which requires LoadingActivity to be finishing by then.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(loading).getNextStartedActivity();
			if (next != null) {
				assertTrue(loading.isFinishing());
				return next.getComponent().getClassName();
			}
			Thread.sleep(50);
		}
		throw new AssertionError("LoadingActivity opened nothing");
	}

	@Test
	public void firstStartMarksFirstLaunchAndOpensMainActivity() throws Exception {
		assertEquals(MainActivity.class.getName(), launch());
		// With nothing stored beforehand the run counts as a first launch, and no launch item is
		// to be shown.
		assertTrue(LibraryApplication.IS_FIRST_LAUNCH);
		assertFalse(LoadingActivity.getLaunchItem().showItem);
	}

	@Test
	public void secondStartFindsTheDatabasesAndFillsTheLaunchItem() throws Exception {
		// An earlier run left the databases, with a launch item set.
		setting("LaunchItemId", "3");
		// Resetting DatabaseManager makes the launch find the existing databases and the new row,
		// as on a second start.
		DatabaseManager.reset();
		assertEquals(MainActivity.class.getName(), launch());
		assertFalse(LibraryApplication.IS_FIRST_LAUNCH);
		assertTrue(LoadingActivity.getLaunchItem().showItem);
		// The stored text "3" ends up as gpsBehaviorItemId 3.
		assertEquals(3, LoadingActivity.getLaunchItem().gpsBehaviorItemId);
	}

	@Test
	public void appDomainSettingsAreReadCaseInsensitivelyWithTypedDefaults() {
		setting("TitleBarFontColor", "#123456");
		setting("SomeCount", "12");
		setting("BadCount", "twelve");
		setting("SomeRatio", "0.5");
		setting("SomeFlag", "TRUE");
		LibraryApplication.populateAppDomainSettings();
		// The written row wins over the seed's "titlebarfontcolor".
		assertEquals("#123456", LibraryApplication.getAppDomainSetting("TitleBarFontColor"));
		// The lowercase name finds the row written as SomeCount, and its text "12" parses to 12.
		assertEquals(12, LibraryApplication.getAppDomainSettingInt("somecount", 1));
		assertEquals(1, LibraryApplication.getAppDomainSettingInt("BadCount", 1));
		assertEquals(0.5, LibraryApplication.getAppDomainSettingDouble("SomeRatio", 2), 0);
		assertEquals(2, LibraryApplication.getAppDomainSettingDouble("BadCount", 2), 0);
		// The stored text "TRUE" in capitals still reads as true.
		assertTrue(LibraryApplication.getAppDomainSettingBoolean("SomeFlag", false));
	}
}
