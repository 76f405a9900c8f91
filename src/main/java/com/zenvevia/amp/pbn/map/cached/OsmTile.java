package com.zenvevia.amp.pbn.map.cached;

/** One OpenStreetMap slippy tile column (x, west to east) and row (y, north to south). */
public class OsmTile {
	public final int x;
	public final int y;

	public OsmTile(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
