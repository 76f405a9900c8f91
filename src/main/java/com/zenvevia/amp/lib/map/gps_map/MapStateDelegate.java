package com.zenvevia.amp.lib.map.gps_map;

import android.location.Location;
import android.os.Bundle;

import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.google.inject.Inject;

/**
 * What a map screen knows at run time: its arguments and settings, and the last location (the
 * latest fix it was given, else the location manager's last known one).
 */
public class MapStateDelegate {

	@Inject
	protected AmpLocationManager locationManager;
	private MapSettings mapSettings;
	private Location lastLocation;

	public void init(MapSettings mapSettings) {
		this.mapSettings = mapSettings;
	}

	public void onLocationChanged(Location location) {
		lastLocation = location;
	}

	public Location getLastLocation() {
		if (lastLocation == null && locationManager != null) {
			return locationManager.getLastLocation();
		}
		return lastLocation;
	}

	public Bundle getArguments() {
		return mapSettings.getArguments();
	}

	public MapSettings getMapSettings() {
		return mapSettings;
	}
}
