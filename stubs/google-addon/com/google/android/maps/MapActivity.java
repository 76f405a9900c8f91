/*
 * Stand-in for the Google APIs add-on's MapActivity (not served by any registry). It is compiled
 * apart from the app and put on the class path only by the "google-path" test execution, where
 * its presence makes the app take the Google Maps path. It is not a map renderer.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
