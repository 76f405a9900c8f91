// Stand-in for Google Maps Android API v2.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	public LatLng position;

	public MarkerOptions position(LatLng latLng) {
		position = latLng;
		return this;
	}

	/**
	 * Anchor, draggable and icon are dropped, unlike the real options.
	 */
	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}
}
