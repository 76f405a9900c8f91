/*
 * Tests MainActivity's home-screen behaviour: the title bar coloured from AppDomain settings, the
 * launch item gated by subscription, and the rating prompt schedule. Each launch builds a fresh
 * MainActivity and runs queued main-looper work. Settings are re-read before each test, and the
 * launch-item and subscribe flags are cleared after it, because this static state outlives a
 * single test.
 */
package com.zenvevia.amp.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.zenvevia.amp.lib.nav.Rows;
import com.zenvevia.amp.pbn.fw.HuntingTimesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	@Before
	public void setUp() {
		LibraryApplication.populateAppDomainSettings();
	}

	@After
	public void tearDown() {
		LoadingActivity.setLaunchItem(false);
		LoadingActivity.setSubscribe(false);
	}

	private static MainActivity launch() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static TextView title(MainActivity a) {
		// Finds the platform action bar's title view by its framework id name, since the app's own
		// layout does not hold it.
		return (TextView) a.findViewById(Resources.getSystem().getIdentifier("action_bar_title", "id", "android"));
	}

	private int seen;

	/** Dialogs shown since the last call. */
	private int dialogsShown() {
		// seen counts dialogs already reported; JUnit makes a new test instance per test, so each
		// test starts from 0.
		int n = ShadowDialog.getShownDialogs().size() - seen;
		seen += n;
		return n;
	}

	private static void click(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void titleBarTakesTheColoursAndABlankFontColourLeavesTheTitle() {
		Rows.settings("TitleBarBackgroundColor", "#FF0000", "TitleBarFontColor", "#00FF00");
		MainActivity a = launch();
		assertEquals(Color.GREEN, title(a).getCurrentTextColor());
		int container = Resources.getSystem().getIdentifier("action_bar_container", "id", "android");
		// Reads the action bar container's private mBackground field to get its ColorDrawable.
		ColorDrawable bg = ReflectionHelpers.getField(a.findViewById(container), "mBackground");
		assertEquals(Color.RED, bg.getColor());

		// An empty value and a whitespace-only value must give the same title colour.
		Rows.settings("TitleBarFontColor", "");
		int plain = title(launch()).getCurrentTextColor();
		Rows.settings("TitleBarFontColor", "  ");
		assertEquals(plain, title(launch()).getCurrentTextColor());
	}

	@Test
	public void launchItemFromSubscribeOpensOnce() {
		LoadingActivity.getLaunchItem().gpsBehaviorItemId = 41;
		LoadingActivity.setLaunchItem(true);
		// With the launch item flagged but subscribe still false, the launch starts nothing.
		assertNull(shadowOf(launch()).getNextStartedActivity());
		LoadingActivity.setSubscribe(true);
		// Once subscribed, item 41 opens HuntingTimesActivity and showItem is cleared, so the
		// third launch opens nothing again.
		Intent next = shadowOf(launch()).getNextStartedActivity();
		assertEquals(HuntingTimesActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(LoadingActivity.getLaunchItem().showItem);
		assertNull(shadowOf(launch()).getNextStartedActivity());
	}

	@Test
	public void ratingPromptOnSixthLaunchThenElevenLaunchesLaterAndNotAfterRating() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		app.checkActivities(true);
		// Launches one to five show no dialog; the sixth shows the prompt.
		for (int i = 1; i <= 5; i++) {
			launch();
		}
		assertEquals(0, dialogsShown());
		MainActivity a = launch();
		assertEquals(1, dialogsShown());
		// "No" then OK: the feedback mail, and the prompt keeps its schedule
		click(AlertDialog.BUTTON_NEGATIVE);
		// With activity checking off, the mail intent is recorded even though no app handles it;
		// the loop then empties the queue so the next read sees only the chooser.
		app.checkActivities(false);
		while (app.getNextStartedActivity() != null) {
		}
		click(AlertDialog.BUTTON_POSITIVE);
		// The started intent is a chooser whose EXTRA_INTENT carries the mail.
		Intent mail = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@mobile-app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Feedback on AMP 1.0"));
		assertEquals("the feedback confirmation", 1, dialogsShown());
		// later launches (MainActivity makes the same call once per launch)
		for (int i = 1; i <= 10; i++) {
			a.showIntelligentRatingPrompt();
		}
		assertEquals(0, dialogsShown());
		a.showIntelligentRatingPrompt();
		assertEquals(1, dialogsShown());
		// "Yes" then OK: the store link; without a store app a toast says so, and no prompt again
		app.checkActivities(true);
		click(AlertDialog.BUTTON_POSITIVE);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
		assertEquals("the rating confirmation", 1, dialogsShown());
		// After the user has rated, eleven further calls show no prompt.
		for (int i = 1; i <= 11; i++) {
			a.showIntelligentRatingPrompt();
		}
		assertEquals(0, dialogsShown());
	}
}
