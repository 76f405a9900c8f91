// Stand-in for Google Maps Android API v2.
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
