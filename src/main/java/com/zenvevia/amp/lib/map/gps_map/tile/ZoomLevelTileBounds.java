package com.zenvevia.amp.lib.map.gps_map.tile;

import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;

/**
 * A block of slippy-map tiles at one zoom. With reverseLatToY the rows count from the north (OSM
 * numbering), otherwise from the south (TMS). The latitude getters follow the rows:
 * getMaxLatitude() is the outer edge of row maxY, getMinLatitude() the outer edge of row minY, so
 * with OSM rows getMaxLatitude() is the southern edge.
 */
public class ZoomLevelTileBounds {

	private final int zoom;
	private final int minX;
	private final int maxX;
	private final int minY;
	private final int maxY;
	private final boolean reverseLatToY;

	public ZoomLevelTileBounds(int zoom, int minX, int maxX, int minY, int maxY, boolean reverseLatToY) {
		this.zoom = zoom;
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		this.reverseLatToY = reverseLatToY;
	}

	public int getMinXTile() {
		return minX;
	}

	public int getMaxXTile() {
		return maxX;
	}

	public int getMinYTile() {
		return minY;
	}

	public int getMaxYTile() {
		return maxY;
	}

	public double getMinLongitude() {
		return tileToLongitude(minX);
	}

	public double getMaxLongitude() {
		return tileToLongitude((long) maxX + 1);
	}

	public double getMaxLatitude() {
		return reverseLatToY ? rowEdgeLatitude((long) maxY + 1) : rowEdgeLatitude((1L << zoom) - 1 - maxY);
	}

	public double getMinLatitude() {
		return reverseLatToY ? rowEdgeLatitude(minY) : rowEdgeLatitude((1L << zoom) - minY);
	}

	public LatLngPair getZoomCenter() {
		return new LatLngPair((getMaxLatitude() + getMinLatitude()) / 2, (getMinLongitude() + getMaxLongitude()) / 2);
	}

	private double tileToLongitude(long x) {
		return x / (double) (1L << zoom) * 360.0 - 180.0;
	}

	/** Latitude of the northern edge of OSM row y. */
	private double rowEdgeLatitude(long y) {
		double n = Math.PI * (1 - 2.0 * y / (1L << zoom));
		return Math.toDegrees(Math.atan(Math.sinh(n)));
	}
}
