package com.zenvevia.amp.pbn.map.gps_map;

import android.os.Bundle;

import com.zenvevia.amp.lib.map.gps_map.MapSettings;

/**
 * The GPS map's settings: besides MapSettings', the park ("parkId"), its centre ("centerLat",
 * "centerLon") and radius in miles ("radius") as the navigation manager puts them, whether this is
 * the near-me map (item type "nearestlocationfinder") and whether the park supports geocaching
 * (extra property "supportgeocache").
 */
public class PbnMapSettings extends MapSettings {

	private int parkId;
	private double centerLat;
	private double centerLon;
	private boolean hasCenter;
	private double radius;
	private boolean showNearMe;
	private boolean supportGeocache;

	@Override
	public void init(Bundle arguments) {
		super.init(arguments);
		final Bundle args = getArguments();
		parkId = args.getInt("parkId", 0);
		hasCenter = args.containsKey("centerLat") && args.containsKey("centerLon");
		centerLat = args.getDouble("centerLat", 0);
		centerLon = args.getDouble("centerLon", 0);
		radius = args.getDouble("radius", 0);
		showNearMe = "nearestlocationfinder".equalsIgnoreCase(args.getString("ItemType"));
		supportGeocache = Boolean.parseBoolean(args.getString("supportgeocache"));
	}

	public int getParkId() {
		return parkId;
	}

	public boolean hasCenter() {
		return hasCenter;
	}

	public double getCenterLat() {
		return centerLat;
	}

	public double getCenterLon() {
		return centerLon;
	}

	public double getRadius() {
		return radius;
	}

	public boolean showNearMe() {
		return showNearMe;
	}

	public boolean supportGeocache() {
		return supportGeocache;
	}
}
