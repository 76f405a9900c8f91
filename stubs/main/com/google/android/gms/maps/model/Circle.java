// Stand-in for Google Maps Android API v2.
package com.google.android.gms.maps.model;

public final class Circle {
	private final com.google.android.gms.maps.GoogleMap map;
	private LatLng center;
	private double radius;

	public Circle(com.google.android.gms.maps.GoogleMap map, LatLng center, double radius) {
		this.map = map;
		this.center = center;
		this.radius = radius;
	}

	public void setCenter(LatLng latLng) {
		center = latLng;
	}

	public void setRadius(double meters) {
		radius = meters;
	}

	public void remove() {
		map.remove(this);
	}
}
