package com.zenvevia.amp.lib.map.gps_map.model;

/**
 * A marker on the map. Controllers subclass it to keep their SDK's marker in step.
 */
public class MapMarker {
	private double latitude;
	private double longitude;
	private final boolean draggable;

	public MapMarker(double latitude, double longitude, boolean draggable) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.draggable = draggable;
	}

	public LatLngPair getLatLngPair() {
		return new LatLngPair(latitude, longitude);
	}

	public void setLatLngPair(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		onPositionChanged();
	}

	protected void onPositionChanged() {
	}

	public boolean isDraggable() {
		return draggable;
	}
}
