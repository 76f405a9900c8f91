/*
 * Runs MapController on a Google MapView. init creates the view, forwards the saved state and adds
 * it under the container's other children. loadMap waits for getMapAsync, stores the GoogleMap,
 * routes its camera, drag and click callbacks to the base fire methods, and then runs onLoaded.
 * Every camera, marker, circle and tile method goes through map, so it needs loadMap's callback to
 * have run, and not onDestroy, which clears map. The markers map links each SDK Marker to its
 * MapMarker, and the MapMarker subclass pushes position changes back to the Marker. The host must
 * forward its lifecycle calls so the MapView follows the activity.
 */
package com.zenvevia.amp.lib.map.gps_map.controller;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.maps.*;
import com.google.android.gms.maps.model.*;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.model.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * MapController on Google Maps v2 (the Google path).
 */
public class GoogleMapController extends BaseMapController {

	private static final String TAG = "GoogleMapController";
	private MapView mapView;
	private GoogleMap map;
	/**
	 * Keyed by the SDK Marker so callbacks can find the MapMarker. removeMarker has to search by
	 * value.
	 */
	private final Map<Marker, MapMarker> markers = new HashMap<Marker, MapMarker>();

	public void init(Activity activity, ViewGroup container, Bundle savedInstanceState) {
		// Drops the listeners, infos and markers of any earlier view before a new view is built.
		reset();
		markers.clear();
		mapView = new MapView(activity);
		// The Google MapView needs onCreate with the saved state before it is used.
		mapView.onCreate(savedInstanceState);
		// Index 0 places the map below every other child of the container, and it fills the
		// container.
		container.addView(mapView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void loadMap(final Runnable onLoaded) {
		mapView.getMapAsync(new OnMapReadyCallback() {
			public void onMapReady(GoogleMap googleMap) {
				// The only place map is set.
				map = googleMap;
				map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
					public void onCameraChange(CameraPosition position) {
						fireCameraChange();
					}
				});
				map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
					public void onMarkerDragStart(Marker marker) {
						dragged(marker, 0);
					}

					public void onMarkerDrag(Marker marker) {
						dragged(marker, 1);
					}

					public void onMarkerDragEnd(Marker marker) {
						dragged(marker, 2);
					}
				});
				map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					public boolean onMarkerClick(Marker marker) {
						// Markers not added through this controller, or clicks the listener leaves
						// unhandled, return false, so Google's default click handling still runs.
						return markers.containsKey(marker) && fireClick(markers.get(marker));
					}
				});
				onLoaded.run();
			}
		});
	}

	private void dragged(Marker marker, int phase) {
		final MapMarker mapMarker = markers.get(marker);
		if (mapMarker != null) {
			// Copies the dragged position into the MapMarker before listeners see it.
			// setLatLngPair also runs onPositionChanged, which sets the same position back on the
			// Marker.
			mapMarker.setLatLngPair(marker.getPosition().latitude, marker.getPosition().longitude);
			fireDrag(mapMarker, phase);
		}
	}

	public void onResume() {
		mapView.onResume();
	}

	public void onPause() {
		mapView.onPause();
	}

	public void onDestroy() {
		mapView.onDestroy();
		map = null;
	}

	public void onLowMemory() {
		mapView.onLowMemory();
	}

	public void onSaveInstanceState(Bundle outState) {
		mapView.onSaveInstanceState(outState);
	}

	public void setMapType(int mapType) {
		// The 1 to 4 codes are passed to Google unchanged.
		map.setMapType(mapType);
	}

	public void moveCamera(double latitude, double longitude, float zoom) {
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
	}

	public void moveCamera(final LatLngPair sw, final LatLngPair ne, final int padding) {
		// Moves to the midpoint at the current zoom straight away, so the map is near the target
		// before layout. For example, sw (10,20) and ne (12,24) give (11,22). The bounds fit with
		// padding needs a measured view, so it waits in whenSized.
		moveCamera((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
		whenSized(mapView, new Runnable() {
			public void run() {
				map.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(latLng(sw), latLng(ne)), padding));
			}
		});
	}

	public void animateCamera(LatLngPair target, float zoom) {
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng(target), zoom));
	}

	public LatLngPair getMapCenter() {
		return pair(map.getCameraPosition().target);
	}

	public float getMapZoomLevel() {
		return map.getCameraPosition().zoom;
	}

	public MapBounds getMapBounds() {
		final LatLngBounds b = map.getProjection().getVisibleRegion().latLngBounds;
		return new MapBounds(pair(b.southwest), pair(b.northeast));
	}

	public MapMarker addMarker(double latitude, double longitude, float anchorU, float anchorV, boolean draggable, int iconResId, MarkerInfoMap.MarkerInfo info) {
		final MarkerOptions options = new MarkerOptions().position(new LatLng(latitude, longitude)).anchor(anchorU, anchorV).draggable(draggable);
		// An icon id of 0 keeps the SDK's default marker icon.
		if (iconResId != 0) {
			options.icon(BitmapDescriptorFactory.fromResource(iconResId));
		}
		final Marker marker = map.addMarker(options);
		// The anonymous subclass holds the drawn Marker, so a later setLatLngPair moves it on the
		// map too.
		final MapMarker mapMarker = new MapMarker(latitude, longitude, draggable) {
			@Override
			protected void onPositionChanged() {
				marker.setPosition(latLng(getLatLngPair()));
			}
		};
		markers.put(marker, mapMarker);
		if (info != null) {
			markerInfoMap.put(mapMarker, info);
		}
		return mapMarker;
	}

	public void removeMarker(MapMarker mapMarker) {
		// A linear search by identity. The break right after removing the key stops the loop from
		// going on over the changed key set.
		for (Marker marker : markers.keySet()) {
			if (markers.get(marker) == mapMarker) {
				marker.remove();
				markers.remove(marker);
				break;
			}
		}
		markerInfoMap.remove(mapMarker);
	}

	public MapCircle addCircle(LatLngPair center, double radius, float strokeWidth, int color) {
		// Only the stroke is set, with no fill; the radius is in meters.
		final Circle circle = map.addCircle(new CircleOptions().center(latLng(center)).radius(radius).strokeWidth(strokeWidth).strokeColor(color));
		return new GoogleCircle(center, radius, circle);
	}

	public void removeCircle(MapCircle circle) {
		// Circles that were not made here are ignored.
		if (circle instanceof GoogleCircle) {
			((GoogleCircle) circle).circle.remove();
		}
	}

	/** Tile files are read when the map asks for a tile; a missing file is no tile. */
	public void addTileOverlay(final TileListener tileListener) {
		map.addTileOverlay(new TileOverlayOptions().tileProvider(new TileProvider() {
			public Tile getTile(int x, int y, int zoom) {
				// Google numbers tile rows from the north, so reverseLatToY is true.
				final String name = tileListener.loadTileFilename(x, y, zoom, true);
				try {
					// Tiles are 256 by 256 pixels. NO_TILE is returned when the listener gives
					// null or the path is not a regular file.
					return name != null && new File(name).isFile() ? new Tile(256, 256, Files.readAllBytes(new File(name).toPath())) : NO_TILE;
				} catch (IOException e) {
					Log.e(TAG, "can't read tile " + name, e);
					return NO_TILE;
				}
			}
		}));
	}

	private static LatLng latLng(LatLngPair p) {
		return new LatLng(p.latitude, p.longitude);
	}

	private static LatLngPair pair(LatLng l) {
		return new LatLngPair(l.latitude, l.longitude);
	}

	/**
	 * Holds the SDK circle so that changes to the model reach the drawn circle.
	 */
	private static class GoogleCircle extends MapCircle {
		final Circle circle;

		GoogleCircle(LatLngPair center, double radius, Circle circle) {
			super(center, radius);
			this.circle = circle;
		}

		@Override
		protected void onChanged() {
			// Both center and radius are pushed on every change, whichever of them was set.
			circle.setCenter(latLng(getCenter()));
			circle.setRadius(getRadius());
		}
	}
}
