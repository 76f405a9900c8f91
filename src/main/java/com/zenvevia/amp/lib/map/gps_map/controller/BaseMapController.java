/*
 * Holds the state that both SDK controllers share: the marker-info map, a list of camera
 * listeners, and one drag listener and one click listener. Subclasses turn their SDK callbacks or
 * touch handling into fireCameraChange, fireDrag and fireClick, which look up each marker's info
 * before telling the listener. The shorter overloads fill in the current zoom through
 * getMapZoomLevel, so they need a loaded map. Subclasses call reset from init, so a new map view
 * starts with no listeners or infos.
 */
package com.zenvevia.amp.lib.map.gps_map.controller;

import android.view.View;

import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;

import java.util.ArrayList;
import java.util.List;

/**
 * What both controllers share: marker infos, the listeners and how they are told.
 */
public abstract class BaseMapController implements MapController {

	protected final MarkerInfoMap markerInfoMap = new MarkerInfoMap();
	/**
	 * Camera listeners pile up, but a second call to a drag or click setter replaces the earlier
	 * listener.
	 */
	private final List<MapCameraChangeListener> cameraListeners = new ArrayList<MapCameraChangeListener>();
	private MarkerDragListener dragListener;
	private MarkerClickListener clickListener;

	public MapMarker addMarker(double latitude, double longitude, float anchorU, float anchorV, boolean draggable, int iconResId) {
		// A null info means nothing is stored in markerInfoMap for this marker.
		return addMarker(latitude, longitude, anchorU, anchorV, draggable, iconResId, null);
	}

	public void animateCamera(LatLngPair target) {
		// Keeps the current zoom, which is read from the live map.
		animateCamera(target, getMapZoomLevel());
	}

	public void moveCamera(double latitude, double longitude) {
		moveCamera(latitude, longitude, getMapZoomLevel());
	}

	public void setOnMarkerDragListener(MarkerDragListener listener) {
		dragListener = listener;
	}

	public void setOnMarkerClickListener(MarkerClickListener listener) {
		clickListener = listener;
	}

	public void addMapCameraChangeListener(MapCameraChangeListener listener) {
		cameraListeners.add(listener);
	}

	/** Forgets the listeners and marker infos of an earlier map view. */
	protected void reset() {
		cameraListeners.clear();
		dragListener = null;
		clickListener = null;
		markerInfoMap.clear();
	}

	/** A span is fitted from the view's size: before layout, the fit waits for it. */
	protected static void whenSized(final View view, final Runnable fit) {
		// Both sides must be positive; a view measured as 0 wide or 0 high still waits.
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			fit.run();
			return;
		}
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
				// The listener removes itself first so it fires only once, then checks again. If
				// the layout still has no size, whenSized registers a fresh listener.
				v.removeOnLayoutChangeListener(this);
				whenSized(v, fit);
			}
		});
	}

	protected void fireCameraChange() {
		final LatLngPair center = getMapCenter();
		final float zoom = getMapZoomLevel();
		// Iterates over a copy, so a listener can add another listener during the loop without
		// breaking it.
		for (MapCameraChangeListener listener : new ArrayList<MapCameraChangeListener>(cameraListeners)) {
			listener.onCameraChange(center.latitude, center.longitude, zoom);
		}
	}

	/** phase: 0 start, 1 drag, 2 end. */
	protected void fireDrag(MapMarker marker, int phase) {
		if (dragListener == null) {
			return;
		}
		final MarkerInfoMap.MarkerInfo info = markerInfoMap.get(marker);
		// Any phase other than 0 or 1 counts as the end of the drag.
		if (phase == 0) {
			dragListener.onMarkerDragStart(marker, info);
		} else if (phase == 1) {
			dragListener.onMarkerDrag(marker, info);
		} else {
			dragListener.onMarkerDragEnd(marker, info);
		}
	}

	protected boolean fireClick(MapMarker marker) {
		// Returns false when no click listener is set; otherwise returns the listener's answer.
		return clickListener != null && clickListener.onMarkerClick(marker, markerInfoMap.get(marker));
	}
}
