package com.zenvevia.amp.lib.locations;

import android.location.Location;

/**
 * Receives fixes from {@link AmpLocationManager}.
 */
public interface AmpLocationListener {
	void onLocationChanged(Location location);

	/** No requested provider is enabled (any more). */
	void onLocationSourceUnavailable();
}
