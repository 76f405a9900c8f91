/*
 * Immutable value for one preset cache area as CachedMapManager reads it: name, centre, span,
 * radius and zoom range, all set once in the constructor and exposed only through getters.
 */
package com.zenvevia.amp.pbn.map.cached;

/** A preset area offered for caching: centre, span (degrees), radius (miles) and zoom range. */
public class CachedMapSetting {
	private final String mapName;
	private final double centerLat, centerLon, span, radius;
	private final int minZoom, maxZoom;

	/**
	 * Argument order follows the column order of CachedMapManager's query, so a change to one must
	 * match the other.
	 */
	public CachedMapSetting(String mapName, double centerLat, double centerLon, double span, double radius,
			int minZoom, int maxZoom) {
		this.mapName = mapName;
		this.centerLat = centerLat;
		this.centerLon = centerLon;
		this.span = span;
		this.radius = radius;
		this.minZoom = minZoom;
		this.maxZoom = maxZoom;
	}

	public String getMapName() { return mapName; }
	public double getCenterLat() { return centerLat; }
	public double getCenterLon() { return centerLon; }
	public double getSpan() { return span; }
	public double getRadius() { return radius; }
	public int getMinZoom() { return minZoom; }
	public int getMaxZoom() { return maxZoom; }
}
