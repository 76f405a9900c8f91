/*
 * Runs the app's start path end to end under Robolectric with native graphics. It starts the stub
 * content server on stubs/server/data and resolves the manifest's launcher activity. It then runs
 * the main looper until the launcher starts another activity and checks that the last activity
 * started is MainActivity. MainActivity is built from that intent, its title and tabs are printed,
 * and its window is rendered to target/main-screen.png. The @After method stops the server even
 * when an assertion fails.
 */
package com.zenvevia.amp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;



import com.actionbarsherlock.app.ActionBar;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.stubs.ContentServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: launches the launcher activity named in the manifest, with the content
 * server replacement serving stubs/server/data, follows it to the main screen, prints what that screen shows and
 * saves a picture of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class StartTest {

	@After
	public void stopServer() {
		ContentServer.stop();
	}

	@Test
	public void launcherOpensTheMainScreen() throws Exception {
		ContentServer.start(new File("stubs/server/data"));
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull("the manifest names a launcher activity", launch);
		// The launcher class comes from the resolved intent by name, so the test follows whatever
		// activity the manifest declares.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity loading = Robolectric.buildActivity(launcher, launch).setup().get();

		Intent next = null;
		// Polls at most 300 times with 50 ms sleeps, about 15 s, since loading work may finish off
		// the main thread and post back. Idling the looper runs what it posted.
		for (int i = 0; i < 300 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(loading).getNextStartedActivity();
			if (next == null) {
				Thread.sleep(50);
			}
		}
		assertNotNull(launch.getComponent().getShortClassName() + " opens the next screen", next);
		// Each getNextStartedActivity call removes one intent from the shadow's queue, so the loop
		// prints every queued start and leaves next holding the last one.
		for (Intent over = next; over != null; over = shadowOf(loading).getNextStartedActivity()) {
			next = over; // the latest first: on a first launch, the subscriptions tutorial over the main screen
			System.out.println("Opened: " + over.getComponent().getShortClassName());
		}
		assertTrue(next.getComponent().getClassName().equals(MainActivity.class.getName()));

		// Robolectric records started activities without creating them, so MainActivity is built
		// here from the recorded intent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ActionBar bar = main.getSupportActionBar();
		System.out.println("Main screen: " + main.getTitle() + ", " + bar.getTabCount() + " tabs");
		for (int i = 0; i < bar.getTabCount(); i++) {
			System.out.println((i == bar.getSelectedNavigationIndex() ? " * " : "   ") + bar.getTabAt(i).getText());
		}
		assertTrue(bar.getTabCount() > 0);

		View root = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which the w411dp-h731dp qualifiers set;
		// a zero width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/main-screen.png");
		// mkdirs creates target/ on a first run, so the FileOutputStream can open.
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("Saved " + png.getAbsolutePath());
	}
}
