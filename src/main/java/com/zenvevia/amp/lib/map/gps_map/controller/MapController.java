/*
 * Lets callers drive a map without knowing which SDK draws it. The order is init, then loadMap,
 * with camera, marker, circle and tile calls only after onLoaded runs, and lifecycle calls
 * forwarded from the host activity. Many camera listeners can be registered, but only one drag
 * listener and one click listener.
 */
package com.zenvevia.amp.lib.map.gps_map.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.model.*;

/** The map, whichever SDK draws it. Map types: 1 normal, 2 satellite, 3 terrain, 4 hybrid (Google's). */
public interface MapController {

	/**
	 * Supplies the tile file for each x, y and zoom that the map asks for.
	 */
	interface TileListener {
		/** The tile's file or null; y counts from the north when reverseLatToY. */
		String loadTileFilename(int x, int y, int zoom, boolean reverseLatToY);
	}

	/**
	 * Start, move and end of a drag, each given the marker's new position and its stored info.
	 */
	interface MarkerDragListener {
		void onMarkerDragStart(MapMarker mapMarker, MarkerInfoMap.MarkerInfo markerInfo);

		void onMarkerDrag(MapMarker mapMarker, MarkerInfoMap.MarkerInfo markerInfo);

		void onMarkerDragEnd(MapMarker mapMarker, MarkerInfoMap.MarkerInfo markerInfo);
	}

	interface MarkerClickListener {
		/**
		 * Return true when the click is handled.
		 */
		boolean onMarkerClick(MapMarker mapMarker, MarkerInfoMap.MarkerInfo markerInfo);
	}

	interface MapCameraChangeListener {
		/**
		 * Center in degrees and zoom after each camera change.
		 */
		void onCameraChange(double latitude, double longitude, float zoom);
	}

	/** Puts the map view into container (first child). */
	void init(Activity activity, ViewGroup container, Bundle savedInstanceState);

	/** Runs onLoaded once the map can take calls. */
	void loadMap(Runnable onLoaded);

	/**
	 * Lifecycle calls forwarded from the host; some SDKs need them and others ignore them.
	 */
	void onResume();

	void onPause();

	void onDestroy();

	void onLowMemory();

	void onSaveInstanceState(Bundle outState);

	void setMapType(int mapType);

	/**
	 * Keeps the current zoom.
	 */
	void moveCamera(double latitude, double longitude);

	void moveCamera(double latitude, double longitude, float zoom);

	/**
	 * padding is in pixels, and an SDK may ignore it.
	 */
	void moveCamera(LatLngPair southwest, LatLngPair northeast, int padding);

	void animateCamera(LatLngPair target);

	void animateCamera(LatLngPair target, float zoom);

	LatLngPair getMapCenter();

	float getMapZoomLevel();

	MapBounds getMapBounds();

	/**
	 * Adds the marker with no info.
	 */
	MapMarker addMarker(double latitude, double longitude, float anchorU, float anchorV, boolean draggable, int iconResId);

	MapMarker addMarker(double latitude, double longitude, float anchorU, float anchorV, boolean draggable, int iconResId, MarkerInfoMap.MarkerInfo info);

	void removeMarker(MapMarker marker);

	MapCircle addCircle(LatLngPair center, double radius, float strokeWidth, int color);

	/**
	 * A circle that was not created by the same controller is ignored.
	 */
	void removeCircle(MapCircle circle);

	void addTileOverlay(TileListener tileListener);

	void setOnMarkerDragListener(MarkerDragListener listener);

	void setOnMarkerClickListener(MarkerClickListener listener);

	void addMapCameraChangeListener(MapCameraChangeListener listener);
}
