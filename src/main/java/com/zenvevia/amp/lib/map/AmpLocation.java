package com.zenvevia.amp.lib.map;

import android.location.Location;

import com.zenvevia.amp.lib.DistanceConverter;

import java.util.ArrayList;
import java.util.List;

/** A named place (a Location row) with its keywords and a distance in miles. */
public class AmpLocation {
	private final String name;
	private final double latitude;
	private final double longitude;
	private final int locationId;
	private final List<String> keywords = new ArrayList<String>();
	private float distance = -1;

	public AmpLocation(String name, double latitude, double longitude, int locationId) {
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
		this.locationId = locationId;
	}

	/** The distance from the given location, in miles. */
	public double getDistanceToLocation(Location from) {
		float[] meters = new float[1];
		Location.distanceBetween(from.getLatitude(), from.getLongitude(), latitude, longitude, meters);
		return DistanceConverter.toMiles(meters[0]);
	}

	public String getName() {
		return name;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getLocationId() {
		return locationId;
	}

	/** The keywords (mutable). */
	public List<String> getKeywords() {
		return keywords;
	}

	/** Miles, or -1 when unknown. */
	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}
}
