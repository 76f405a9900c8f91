/*
 * Extends the base map lifecycle with four plugins: sidebar, waypoints, the radius circle and
 * track recording. It swaps in the cycle tile plugin when the arguments hold "CachedMapId".
 * onCreateView builds the base view and then initialises the plugins with the activity,
 * controller, settings and state delegate. After that, pluginsReady lets location, pause, resume
 * and activity-result events reach them. mapLoaded forwards to the plugins and, for a park without
 * a given camera, frames the park. onDestroy clears pluginsReady before tearing the plugins down.
 */
package com.zenvevia.amp.pbn.map.gps_map;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevia.amp.lib.map.gps_map.MapLifecycleHelper;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.slider.SliderPlugin;
import com.zenvevia.amp.lib.map.gps_map.tile.TileMapPlugin;
import com.zenvevia.amp.pbn.PbnModule;
import com.google.inject.Inject;

/**
 * The GPS map: the sidebar, waypoints, the park's radius circle and track recording on top of the
 * base map, and the cached map's tiles when the arguments carry "CachedMapId".
 */
public class PbnLifecycleHelper extends MapLifecycleHelper {

	private final TileMapPlugin cycleTilePlugin;
	private final SidebarPlugin sidebarPlugin;
	private final WaypointPlugin waypointPlugin;
	private final GeoLocationPlugin geoLocationPlugin;
	private final TrackRecordingPlugin trackRecordingPlugin;
	private boolean pluginsReady;

	/**
	 * The first three arguments go to the base helper; cycleTilePlugin is the PbnModule.CycleTiles
	 * binding, used only when a cached map is shown.
	 */
	@Inject
	public PbnLifecycleHelper(TileMapPlugin tileMapPlugin, SliderPlugin sliderPlugin, MapController mapController,
			@PbnModule.CycleTiles TileMapPlugin cycleTilePlugin, SidebarPlugin sidebarPlugin, WaypointPlugin waypointPlugin,
			GeoLocationPlugin geoLocationPlugin, TrackRecordingPlugin trackRecordingPlugin) {
		super(tileMapPlugin, sliderPlugin, mapController);
		this.cycleTilePlugin = cycleTilePlugin;
		this.sidebarPlugin = sidebarPlugin;
		this.waypointPlugin = waypointPlugin;
		this.geoLocationPlugin = geoLocationPlugin;
		this.trackRecordingPlugin = trackRecordingPlugin;
	}

	@Override
	public View onCreateView(View view, LayoutInflater inflater, ViewGroup container, Bundle arguments) {
		// The tile plugin is set before super.onCreateView, so the base view is created with the
		// cached-tile plugin in place.
		if (arguments != null && arguments.containsKey("CachedMapId")) {
			setTileMapPlugin(cycleTilePlugin);
		}
		final View mapView = super.onCreateView(view, inflater, container, arguments);
		// The cast relies on PbnMapSettings being the bound MapSettings.
		final PbnMapSettings settings = (PbnMapSettings) getMapSettings();
		waypointPlugin.init(getActivity(), getMapController(), getMapStateDelegate());
		geoLocationPlugin.init(getActivity(), getMapController(), settings);
		trackRecordingPlugin.init(getActivity(), mapView, getMapController());
		// The sidebar receives the other three plugins, so they are initialised before it.
		sidebarPlugin.init(mapView, settings, getMapController(), getMapStateDelegate(), getActivity(), trackRecordingPlugin,
				waypointPlugin, geoLocationPlugin);
		// Set only after every plugin's init, so the event handlers below never reach an
		// uninitialised plugin.
		pluginsReady = true;
		return mapView;
	}

	@Override
	public void mapLoaded() {
		super.mapLoaded();
		sidebarPlugin.mapLoaded();
		waypointPlugin.mapLoaded();
		geoLocationPlugin.mapLoaded();
		final PbnMapSettings settings = (PbnMapSettings) getMapSettings();
		final Bundle args = settings.getArguments();
		// A "CameraLat" argument means a camera position is already given, and this code leaves it
		// alone.
		if (settings.hasCenter() && !args.containsKey("CameraLat")) {
			// A park's map without a saved camera opens on the park, fitting its span.
			final double lat = settings.getCenterLat(), lon = settings.getCenterLon(), half = args.getDouble("span", 0) / 2;
			if (half > 0) {
				getMapController().moveCamera(new LatLngPair(lat - half, lon - half), new LatLngPair(lat + half, lon + half), 0);
			} else {
				// With no span, the camera is only centred on the park, without fitting a box.
				getMapController().moveCamera(lat, lon);
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		super.onLocationChanged(location);
		if (pluginsReady) {
			sidebarPlugin.onLocationChanged(location);
			trackRecordingPlugin.onLocationChanged(location);
		}
	}

	@Override
	public void pauseMap() {
		super.pauseMap();
		if (pluginsReady) {
			sidebarPlugin.pauseMap();
		}
	}

	@Override
	public void resumeMap() {
		super.resumeMap();
		if (pluginsReady) {
			sidebarPlugin.resumeMap();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (pluginsReady) {
			waypointPlugin.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared before the plugins are torn down, so the event handlers stop forwarding to them.
		pluginsReady = false;
		sidebarPlugin.onDestroy();
		waypointPlugin.onDestroy();
		geoLocationPlugin.onDestroy();
		trackRecordingPlugin.onDestroy();
	}
}
