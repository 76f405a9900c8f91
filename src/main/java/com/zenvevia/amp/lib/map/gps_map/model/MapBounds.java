package com.zenvevia.amp.lib.map.gps_map.model;

/**
 * The visible area of a map: its southwest and northeast corners.
 */
public class MapBounds {
	public final LatLngPair southwest;
	public final LatLngPair northeast;

	public MapBounds(LatLngPair southwest, LatLngPair northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public double getWestBound() {
		return southwest.longitude;
	}

	public double getEastBound() {
		return northeast.longitude;
	}
}
