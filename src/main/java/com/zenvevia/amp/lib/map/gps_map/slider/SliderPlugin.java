package com.zenvevia.amp.lib.map.gps_map.slider;

import android.app.Activity;
import android.view.View;

import com.zenvevia.amp.lib.map.AmpMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;

/**
 * The panel that slides in over the map for a tapped marker. The lifecycle helper hands it every
 * marker click; this base shows no panel and leaves the click to the map.
 */
public class SliderPlugin extends AmpMapPlugin {

	private View mapView;
	private MapStateDelegate mapStateDelegate;

	public void init(Activity activity, View mapView, MapController mapController, MapStateDelegate mapStateDelegate) {
		super.init(activity);
		this.mapView = mapView;
		this.mapStateDelegate = mapStateDelegate;
	}

	public boolean onMarkerClick(MapMarker marker, MarkerInfoMap.MarkerInfo info) {
		return false;
	}

	public View getMapView() {
		return mapView;
	}

	public MapStateDelegate getMapStateDelegate() {
		return mapStateDelegate;
	}
}
