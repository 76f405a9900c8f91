// Stand-in for Google Maps Android API v2.
package com.google.android.gms.maps.model;

public interface TileProvider {
	Tile NO_TILE = new Tile(-1, -1, null);

	/** y counts from the north. */
	Tile getTile(int x, int y, int zoom);
}
