// Stand-in for Amazon Maps API v1.
package com.amazon.geo.maps;

/** Moves the camera at once (nothing is animated). */
public class MapController {
	private final MapView view;

	MapController(MapView view) {
		this.view = view;
	}

	public void setCenter(GeoPoint point) {
		view.setCenter(point);
	}

	public void animateTo(GeoPoint point) {
		view.setCenter(point);
	}

	public int setZoom(int zoomLevel) {
		return view.setZoom(zoomLevel);
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		view.zoomToSpan(latSpanE6 / 1e6, lonSpanE6 / 1e6);
	}
}
