package com.zenvevia.amp.pbn.map.gps_map;

import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;

/**
 * The GPS map's state; its settings are PbnMapSettings (PbnModule binds MapSettings to them).
 */
public class PbnMapStateDelegate extends MapStateDelegate {

	@Override
	public PbnMapSettings getMapSettings() {
		return (PbnMapSettings) super.getMapSettings();
	}
}
