package com.zenvevia.amp.pbn.explore;

import com.zenvevia.amp.lib.map.gps_map.controller.GoogleMapController;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;

/** The explore map's controller on the Google path: a tapped park is also centred. */
public class ExploreMapController extends GoogleMapController {
	@Override
	protected boolean fireClick(MapMarker marker) {
		animateCamera(marker.getLatLngPair());
		return super.fireClick(marker);
	}
}
