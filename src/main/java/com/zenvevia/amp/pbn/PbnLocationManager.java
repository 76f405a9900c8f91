package com.zenvevia.amp.pbn;

import com.zenvevia.amp.lib.locations.AmpLocationManager;

/**
 * The app's location manager, bound as a singleton by PbnModule so the map, track recording and
 * park lists share one set of registrations. It adds nothing to AmpLocationManager.
 */
public class PbnLocationManager extends AmpLocationManager {
}
