// Stand-in for Amazon Maps API v1.
package com.amazon.geo.maps;

public abstract class MapActivity extends android.app.Activity {
	protected abstract boolean isRouteDisplayed();
}
