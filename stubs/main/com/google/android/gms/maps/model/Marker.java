// Stand-in for Google Maps Android API v2.
package com.google.android.gms.maps.model;

public final class Marker {
	private final com.google.android.gms.maps.GoogleMap map;
	private LatLng position;

	public Marker(com.google.android.gms.maps.GoogleMap map, LatLng position) {
		this.map = map;
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng latLng) {
		position = latLng;
	}

	public void remove() {
		map.remove(this);
	}
}
