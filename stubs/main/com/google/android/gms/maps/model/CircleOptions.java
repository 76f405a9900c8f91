// Stand-in for part of the Google Maps Android API v2 (Play services, not on Maven Central; GAPS.md D6): only the members the app calls, kept in memory, nothing drawn.
package com.google.android.gms.maps.model;

public final class CircleOptions {
	public LatLng center;
	public double radius;

	public CircleOptions center(LatLng latLng) {
		center = latLng;
		return this;
	}

	public CircleOptions radius(double meters) {
		radius = meters;
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		return this;
	}

	public CircleOptions strokeColor(int color) {
		return this;
	}
}
