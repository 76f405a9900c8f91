// Stand-in for part of the Google Maps Android API v2 (Play services, not on Maven Central; GAPS.md D6): only the members the app calls, kept in memory, nothing drawn.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	public LatLng position;

	public MarkerOptions position(LatLng latLng) {
		position = latLng;
		return this;
	}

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
