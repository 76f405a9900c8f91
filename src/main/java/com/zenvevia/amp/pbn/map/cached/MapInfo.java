package com.zenvevia.amp.pbn.map.cached;

/** A cached map: its centre, radius in meters, tile folder and zoom range. */
public class MapInfo {
	public int id;
	public String name;
	public double centerLat;
	public double centerLon;
	public double radius;
	public String path;
	public int minZoom;
	public int maxZoom;

	@Override
	public String toString() {
		return name;
	}
}
