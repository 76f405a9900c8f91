// Stand-in for the Amazon Maps API v1 (device-only SDK, not in any registry; GAPS.md D6): only the members the app calls, kept in memory, nothing drawn.
package com.amazon.geo.maps;

public abstract class Overlay {
	/** True when the event was consumed. */
	public boolean onTouchEvent(android.view.MotionEvent event, MapView mapView) {
		return false;
	}
}
