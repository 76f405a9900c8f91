/*
 * Keeps at most one circle on the map for the park's centre and radius from PbnMapSettings. The
 * circle is drawn when the map loads and redrawn whenever drawRadius is called again. init must
 * run before mapLoaded, since drawRadius uses the controller and settings it stores.
 */
package com.zenvevia.amp.pbn.map.gps_map;

import android.app.Activity;

import com.zenvevia.amp.lib.DistanceConverter;
import com.zenvevia.amp.lib.map.AmpMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapCircle;

/**
 * Draws the park's radius circle (centre and radius from the map settings).
 */
public class GeoLocationPlugin extends AmpMapPlugin {

	private static final int RADIUS_COLOR = 0xFF2E7D32;
	private MapController mapController;
	private PbnMapSettings mapSettings;
	private MapCircle circle;

	public void init(Activity activity, MapController mapController, PbnMapSettings mapSettings) {
		super.init(activity);
		this.mapController = mapController;
		this.mapSettings = mapSettings;
	}

	@Override
	public void mapLoaded() {
		drawRadius();
	}

	/** Replaces the circle; none when the park has no centre or radius. */
	public void drawRadius() {
		// The old circle is removed first, so repeated calls never stack circles.
		if (circle != null) {
			mapController.removeCircle(circle);
			circle = null;
		}
		if (mapSettings.hasCenter() && mapSettings.getRadius() > 0) {
			// The settings radius is converted with DistanceConverter.toMeters and drawn with
			// stroke width 3.
			circle = mapController.addCircle(new LatLngPair(mapSettings.getCenterLat(), mapSettings.getCenterLon()),
					DistanceConverter.toMeters(mapSettings.getRadius()), 3f, RADIUS_COLOR);
		}
	}
}
