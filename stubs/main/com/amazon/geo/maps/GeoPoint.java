// Stand-in for the Amazon Maps API v1 (device-only SDK, not in any registry; GAPS.md D6): only the members the app calls, kept in memory, nothing drawn.
package com.amazon.geo.maps;

public class GeoPoint {
	private final int lat;
	private final int lon;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		lat = latitudeE6;
		lon = longitudeE6;
	}

	public int getLatitudeE6() {
		return lat;
	}

	public int getLongitudeE6() {
		return lon;
	}
}
