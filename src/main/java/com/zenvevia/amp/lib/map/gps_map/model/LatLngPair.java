package com.zenvevia.amp.lib.map.gps_map.model;

/**
 * A latitude/longitude pair in degrees, independent of either map SDK.
 */
public class LatLngPair {
	public final double latitude;
	public final double longitude;

	public LatLngPair(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return latitude + "," + longitude;
	}
}
