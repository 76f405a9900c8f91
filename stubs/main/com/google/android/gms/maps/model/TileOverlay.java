// Stand-in for part of the Google Maps Android API v2 (Play services, not on Maven Central; GAPS.md D6): only the members the app calls, kept in memory, nothing drawn.
package com.google.android.gms.maps.model;

public final class TileOverlay {
	private final com.google.android.gms.maps.GoogleMap map;

	public TileOverlay(com.google.android.gms.maps.GoogleMap map) {
		this.map = map;
	}

	public void remove() {
		map.remove(this);
	}
}
