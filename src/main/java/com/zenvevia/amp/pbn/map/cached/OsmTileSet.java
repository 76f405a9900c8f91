package com.zenvevia.amp.pbn.map.cached;

import java.util.ArrayList;
import java.util.List;

/** The tiles of one zoom level covering a box, numbered as OpenStreetMap slippy tiles. */
public class OsmTileSet {
	public final int zoom;
	private final List<OsmTile> tiles = new ArrayList<OsmTile>();

	/** Tiles covering north..south latitude and west..east longitude at this zoom. */
	public OsmTileSet(int zoom, double north, double west, double south, double east) {
		this.zoom = zoom;
		for (int x = tileX(west, zoom); x <= tileX(east, zoom); x++)
			for (int y = tileY(north, zoom); y <= tileY(south, zoom); y++)
				tiles.add(new OsmTile(x, y));
	}

	public List<OsmTile> getTiles() {
		return tiles;
	}

	public static int tileX(double lon, int zoom) {
		int n = 1 << zoom;
		return Math.max(0, Math.min(n - 1, (int) Math.floor((lon + 180) / 360 * n)));
	}

	public static int tileY(double lat, int zoom) {
		int n = 1 << zoom;
		double r = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat)));
		double y = (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * n;
		return Math.max(0, Math.min(n - 1, (int) Math.floor(y)));
	}
}
