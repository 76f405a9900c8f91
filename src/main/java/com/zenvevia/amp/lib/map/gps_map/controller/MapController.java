package com.zenvevia.amp.lib.map.gps_map.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;
import com.zenvevia.amp.lib.map.gps_map.model.MapCircle;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;

/**
 * The map as the lifecycle helper and plugins see it, whichever SDK draws it. Map types follow
 * Google's numbering: 1 normal, 2 satellite, 3 terrain, 4 hybrid.
 */
public interface MapController {

	interface TileListener {
		/** The file holding tile x/y at zoom, or null for no tile; y counts from the north when reverseLatToY. */
		String loadTileFilename(int x, int y, int zoom, boolean reverseLatToY);
	}

	interface MarkerDragListener {
		void onMarkerDragStart(MapMarker mapMarker, MarkerInfoMap.MarkerInfo markerInfo);

		void onMarkerDrag(MapMarker mapMarker, MarkerInfoMap.MarkerInfo markerInfo);

		void onMarkerDragEnd(MapMarker mapMarker, MarkerInfoMap.MarkerInfo markerInfo);
	}

	interface MarkerClickListener {
		/** True when the click was handled. */
		boolean onMarkerClick(MapMarker mapMarker, MarkerInfoMap.MarkerInfo markerInfo);
	}

	interface MapCameraChangeListener {
		void onCameraChange(double latitude, double longitude, float zoom);
	}

	/** Creates the map view inside container (as its first child). */
	void init(Activity activity, ViewGroup container, Bundle savedInstanceState);

	/** Runs onLoaded once the map can take calls. */
	void loadMap(Runnable onLoaded);

	boolean isLoaded();

	void onResume();

	void onPause();

	void onDestroy();

	void onLowMemory();

	void onSaveInstanceState(Bundle outState);

	void setMapType(int mapType);

	void moveCamera(double latitude, double longitude);

	void moveCamera(double latitude, double longitude, float zoom);

	/** Fits the box between the two corners, padding in pixels. */
	void moveCamera(LatLngPair southwest, LatLngPair northeast, int padding);

	void animateCamera(LatLngPair target);

	void animateCamera(LatLngPair target, float zoom);

	LatLngPair getMapCenter();

	float getMapZoomLevel();

	MapBounds getMapBounds();

	MapMarker addMarker(double latitude, double longitude, float anchorU, float anchorV, boolean draggable, int iconResId);

	MapMarker addMarker(double latitude, double longitude, float anchorU, float anchorV, boolean draggable, int iconResId, MarkerInfoMap.MarkerInfo info);

	void removeMarker(MapMarker marker);

	MapCircle addCircle(LatLngPair center, double radius, float strokeWidth, int color);

	void removeCircle(MapCircle circle);

	void addTileOverlay(TileListener tileListener);

	void setOnMarkerDragListener(MarkerDragListener listener);

	void setOnMarkerClickListener(MarkerClickListener listener);

	void addMapCameraChangeListener(MapCameraChangeListener listener);
}
