// Stand-in for Amazon Maps API v1.
package com.amazon.geo.maps;

public abstract class Overlay {
	/** True when the event was consumed. */
	public boolean onTouchEvent(android.view.MotionEvent event, MapView mapView) {
		return false;
	}
}
