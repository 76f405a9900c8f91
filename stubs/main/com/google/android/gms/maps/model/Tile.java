// Stand-in for part of the Google Maps Android API v2 (Play services, not on Maven Central; GAPS.md D6): only the members the app calls, kept in memory, nothing drawn.
package com.google.android.gms.maps.model;

public final class Tile {
	public final int width;
	public final int height;
	public final byte[] data;

	public Tile(int width, int height, byte[] data) {
		this.width = width;
		this.height = height;
		this.data = data;
	}
}
