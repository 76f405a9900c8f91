// Stand-in for Amazon Maps API v1 (GAPS.md D6).
package com.amazon.geo.maps;

public abstract class Overlay {
	/** True when the event was consumed. */
	public boolean onTouchEvent(android.view.MotionEvent event, MapView mapView) {
		return false;
	}
}
