package com.zenvevia.amp.pbn.explore;

import com.zenvevia.amp.lib.map.gps_map.controller.GoogleMapController;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;

/**
 * The explore map's controller on the Google path (PbnModule binds it @ExploreMap): a tapped park
 * marker is also brought to the centre of the map.
 */
public class ExploreMapController extends GoogleMapController {
	@Override
	protected boolean fireClick(MapMarker marker) {
		animateCamera(marker.getLatLngPair());
		return super.fireClick(marker);
	}
}
