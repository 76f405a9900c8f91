/*
 * Runs MapController on an Amazon MapView. Coordinates pass to and from the SDK as microdegree
 * GeoPoints, and zoom is rounded to an integer. The map itself reports no camera changes here, so
 * animateCamera and the span fit call fireCameraChange themselves. The only overlay,
 * MarkerOverlay, hit-tests touches against a square of hitPx around each marker's screen point. A
 * touch that lands on a marker starts a drag or a press that the following move and up events
 * finish.
 */
package com.zenvevia.amp.lib.map.gps_map.controller;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.geo.maps.*;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.model.*;

import java.util.ArrayList;
import java.util.List;

/**
 * MapController on Amazon Maps v1 (Kindle path). Markers, circles and tile layers are
 * kept here (not drawn); a touch on a draggable marker drags it, on another one clicks it.
 */
public class KindleMapController extends BaseMapController {

	/**
	 * Half the side of the touch square, in dp. At density 2, init makes hitPx 48 pixels.
	 */
	private static final float HIT_DP = 24;
	private MapView mapView;
	private float hitPx;
	private final List<MapMarker> markers = new ArrayList<MapMarker>();
	private final List<MapCircle> circles = new ArrayList<MapCircle>();
	private final List<TileListener> tileListeners = new ArrayList<TileListener>();

	public void init(Activity activity, ViewGroup container, Bundle savedInstanceState) {
		reset();
		markers.clear();
		circles.clear();
		tileListeners.clear();
		hitPx = HIT_DP * activity.getResources().getDisplayMetrics().density;
		mapView = new MapView(activity);
		container.addView(mapView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Added once for each init, on the new view.
		mapView.getOverlays().add(new MarkerOverlay());
	}

	/** Amazon's map takes calls as soon as it exists. */
	public void loadMap(Runnable onLoaded) {
		// Runs onLoaded at once, inside this call.
		onLoaded.run();
	}

	// Amazon's MapView has no lifecycle calls.
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onLowMemory() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void setMapType(int mapType) {
		// Codes 2 and 4 (satellite and hybrid) show satellite imagery; every other code shows the
		// plain map.
		mapView.setSatellite(mapType == 2 || mapType == 4);
	}

	public void moveCamera(double latitude, double longitude, float zoom) {
		// Goes through animateCamera, so the move is animated and camera listeners are told.
		animateCamera(new LatLngPair(latitude, longitude), zoom);
	}

	/** zoomToSpan takes no padding. */
	public void moveCamera(final LatLngPair sw, final LatLngPair ne, int padding) {
		// The center is set at once; the span needs the view's size, so it waits.
		mapView.getController().setCenter(geoPoint((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2));
		whenSized(mapView, new Runnable() {
			public void run() {
				// Spans go to the SDK in microdegrees. For example, sw (10,20) and ne (12,24) give
				// 2000000 and 4000000. abs makes the result the same whichever corner is given
				// first.
				mapView.getController().zoomToSpan((int) Math.round(Math.abs(ne.latitude - sw.latitude) * 1e6), (int) Math.round(Math.abs(ne.longitude - sw.longitude) * 1e6));
				fireCameraChange();
			}
		});
	}

	public void animateCamera(LatLngPair target, float zoom) {
		mapView.getController().animateTo(geoPoint(target.latitude, target.longitude));
		// The SDK zoom is an integer, so 12.6 becomes 13.
		mapView.getController().setZoom(Math.round(zoom));
		// Fires synchronously. A listener that moves the camera again here re-enters this method.
		fireCameraChange();
	}

	public LatLngPair getMapCenter() {
		return latLng(mapView.getMapCenter());
	}

	public float getMapZoomLevel() {
		return mapView.getZoomLevel();
	}

	public MapBounds getMapBounds() {
		final Projection p = mapView.getProjection();
		// Bottom-left pixel (0, height) gives the southwest corner, and top-right (width, 0) gives
		// the northeast.
		return new MapBounds(latLng(p.fromPixels(0, mapView.getHeight())), latLng(p.fromPixels(mapView.getWidth(), 0)));
	}

	public MapMarker addMarker(double latitude, double longitude, float anchorU, float anchorV, boolean draggable, int iconResId, MarkerInfoMap.MarkerInfo info) {
		// Anchor and icon are not used. The plain MapMarker has no onPositionChanged work.
		final MapMarker marker = new MapMarker(latitude, longitude, draggable);
		markers.add(marker);
		if (info != null) {
			markerInfoMap.put(marker, info);
		}
		return marker;
	}

	public void removeMarker(MapMarker marker) {
		markers.remove(marker);
		markerInfoMap.remove(marker);
	}

	public MapCircle addCircle(LatLngPair center, double radius, float strokeWidth, int color) {
		// Stroke width and color are not stored.
		final MapCircle circle = new MapCircle(center, radius);
		circles.add(circle);
		return circle;
	}

	public void removeCircle(MapCircle circle) {
		circles.remove(circle);
	}

	public void addTileOverlay(TileListener tileListener) {
		tileListeners.add(tileListener);
	}

	private static GeoPoint geoPoint(double latitude, double longitude) {
		// Rounds to the nearest microdegree, so 47.1234567 becomes 47123457.
		return new GeoPoint((int) Math.round(latitude * 1e6), (int) Math.round(longitude * 1e6));
	}

	private static LatLngPair latLng(GeoPoint point) {
		return new LatLngPair(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6);
	}

	private class MarkerOverlay extends Overlay {
		/**
		 * Gesture state set on ACTION_DOWN: dragged holds a draggable marker being moved, and
		 * pressed holds another marker waiting for its up event.
		 */
		private MapMarker dragged;
		private MapMarker pressed;

		private boolean hits(MapMarker m, Projection p, float x, float y) {
			final Point px = p.toPixels(geoPoint(m.getLatLngPair().latitude, m.getLatLngPair().longitude), null);
			// A square test, not a circle: both axes must be within hitPx.
			return Math.abs(px.x - x) <= hitPx && Math.abs(px.y - y) <= hitPx;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event, MapView view) {
			final Projection p = view.getProjection();
			final int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				// Walks from the last-added marker, so where markers overlap the newest one is
				// hit.
				for (int i = markers.size() - 1; i >= 0; i--) {
					final MapMarker m = markers.get(i);
					if (hits(m, p, event.getX(), event.getY())) {
						if (m.isDraggable()) {
							dragged = m;
							fireDrag(m, 0);
						} else {
							pressed = m;
						}
						// Consuming the down keeps the map from starting a pan.
						return true;
					}
				}
				// A miss returns false, so the map handles the gesture.
				return false;
			}
			final boolean up = action == MotionEvent.ACTION_UP;
			if (dragged != null && (up || action == MotionEvent.ACTION_MOVE)) {
				final MapMarker m = dragged;
				final LatLngPair at = latLng(p.fromPixels(Math.round(event.getX()), Math.round(event.getY())));
				m.setLatLngPair(at.latitude, at.longitude);
				// An up ends the drag with phase 2; a move keeps it going with phase 1.
				dragged = up ? null : m;
				fireDrag(m, up ? 2 : 1);
				return true;
			}
			// A click counts only if the finger is still over the pressed marker when it lifts.
			// The listener's return value is not used here.
			if (pressed != null && up && hits(pressed, p, event.getX(), event.getY())) {
				fireClick(pressed);
			}
			// While a press is active, every event up to and including the up or cancel is
			// consumed.
			final boolean consumed = pressed != null;
			// A cancel during a drag reaches this point and clears dragged without a drag-end
			// call.
			if (up || action == MotionEvent.ACTION_CANCEL) {
				pressed = null;
				dragged = null;
			}
			return consumed;
		}
	}
}
