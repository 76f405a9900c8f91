// Stand-in for Google Maps Android API v2.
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

	/**
	 * Stroke settings are dropped; the real options keep them.
	 */
	public CircleOptions strokeWidth(float width) {
		return this;
	}

	public CircleOptions strokeColor(int color) {
		return this;
	}
}
