package com.zenvevia.amp.lib.map.gps_map.model;

/**
 * A circle on the map, radius in meters. Controllers subclass it to keep their SDK's circle in step.
 */
public class MapCircle {
	private LatLngPair center;
	private double radius;

	public MapCircle(LatLngPair center, double radius) {
		this.center = center;
		this.radius = radius;
	}

	public LatLngPair getCenter() {
		return center;
	}

	public void setCenter(LatLngPair center) {
		this.center = center;
		onChanged();
	}

	public double getRadius() {
		return radius;
	}

	public void setRadius(double radius) {
		this.radius = radius;
		onChanged();
	}

	protected void onChanged() {
	}
}
