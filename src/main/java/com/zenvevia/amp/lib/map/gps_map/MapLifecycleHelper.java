package com.zenvevia.amp.lib.map.gps_map;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.view.*;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.map.gps_map.slider.SliderPlugin;
import com.zenvevia.amp.lib.map.gps_map.tile.TileMapPlugin;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.google.inject.Inject;

/**
 * Drives a map screen for its host (KindleMapActivity, GoogleMapFragment): inflates the "LayoutId"
 * layout (default R.layout.gps_map) with the map put into its R.id.map_container (or root), loads
 * the map once visible, then calls mapLoaded() and the plugins'; passes the lifecycle on, follows
 * the location while resumed, and offers near me and the park search.
 */
public class MapLifecycleHelper {

	public static final int NEAR_ME = 2;
	private static final float FOUND_ZOOM = 14;

	private TileMapPlugin tileMapPlugin;
	private final SliderPlugin sliderPlugin;
	private final MapController mapController;
	@Inject
	private MapSettings mapSettings;
	@Inject
	private MapStateDelegate mapStateDelegate;
	@Inject
	private AmpLocationManager locationManager;
	private Activity activity;
	private boolean viewCreated;
	private boolean mapShown;
	private final AmpLocationListener locationListener = new AmpLocationListener() {
		public void onLocationChanged(Location location) {
			MapLifecycleHelper.this.onLocationChanged(location);
		}

		public void onLocationSourceUnavailable() {
			MapLifecycleHelper.this.onLocationSourceUnavailable();
		}
	};

	@Inject
	public MapLifecycleHelper(TileMapPlugin tileMapPlugin, SliderPlugin sliderPlugin, MapController mapController) {
		this.tileMapPlugin = tileMapPlugin;
		this.sliderPlugin = sliderPlugin;
		this.mapController = mapController;
	}

	public void init(Activity activity) {
		this.activity = activity;
	}

	public void onAttach(Activity activity) {
		this.activity = activity;
	}

	public View onCreateView(View view, LayoutInflater inflater, ViewGroup container, Bundle arguments) {
		final Bundle args = arguments != null ? arguments : new Bundle();
		mapSettings.init(args);
		mapStateDelegate.init(mapSettings);
		final int layoutId = args.getInt("LayoutId", 0);
		final View mapView = inflater.inflate(layoutId != 0 ? layoutId : R.layout.gps_map, container, false);
		final View holder = mapView.findViewById(R.id.map_container);
		mapController.init(activity, (ViewGroup) (holder != null ? holder : mapView), null);
		tileMapPlugin.init(mapController, mapSettings.getMapId(), mapStateDelegate, activity, mapSettings);
		sliderPlugin.init(activity, mapView, mapController, mapStateDelegate);
		viewCreated = true;
		mapShown = false;
		return mapView;
	}

	/** The map's view is on screen: load the map (once per view). */
	public void mapIsVisible(View view) {
		if (!viewCreated || mapShown) {
			return;
		}
		mapShown = true;
		mapController.loadMap(new Runnable() {
			public void run() {
				onMapReady();
			}
		});
	}

	private void onMapReady() {
		mapController.setOnMarkerClickListener(new MapController.MarkerClickListener() {
			public boolean onMarkerClick(MapMarker mapMarker, MarkerInfoMap.MarkerInfo markerInfo) {
				return sliderPlugin.onMarkerClick(mapMarker, markerInfo);
			}
		});
		mapLoaded();
		tileMapPlugin.mapLoaded();
		sliderPlugin.mapLoaded();
	}

	/** The map takes calls now. Puts the camera back where the screen last had it ("CameraLat"/"CameraLon"/"CameraZoom"). */
	public void mapLoaded() {
		final Bundle args = mapSettings.getArguments();
		if (args.containsKey("CameraLat") && args.containsKey("CameraLon")) {
			mapController.moveCamera(args.getDouble("CameraLat"), args.getDouble("CameraLon"), args.getFloat("CameraZoom", mapController.getMapZoomLevel()));
		}
	}

	public void onResume() {
		if (viewCreated) {
			mapController.onResume();
		}
		resumeMap();
	}

	public void onPause() {
		if (viewCreated) {
			mapController.onPause();
		}
		pauseMap();
	}

	/** Stops following the location and pauses the plugins (also when a tab is hidden). */
	public void pauseMap() {
		locationManager.removeUpdates(locationListener);
		tileMapPlugin.pauseMap();
		sliderPlugin.pauseMap();
	}

	public void resumeMap() {
		locationManager.requestLocationUpdates(locationListener);
		tileMapPlugin.resumeMap();
		sliderPlugin.resumeMap();
	}

	public void onDetach() {
		activity = null;
	}

	public void onDestroyView() {
		if (viewCreated) {
			mapController.onDestroy();
		}
		viewCreated = false;
		mapShown = false;
	}

	public void onDestroy() {
		locationManager.removeUpdates(locationListener);
		tileMapPlugin.onDestroy();
		sliderPlugin.onDestroy();
	}

	public void onLowMemory() {
		if (viewCreated) {
			mapController.onLowMemory();
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		if (viewCreated) {
			mapController.onSaveInstanceState(outState);
		}
	}

	/** Results of screens the plugins opened; none here. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onLocationChanged(Location location) {
		mapStateDelegate.onLocationChanged(location);
		tileMapPlugin.onLocationChanged(location);
		sliderPlugin.onLocationChanged(location);
	}

	public void onLocationSourceUnavailable() {
		toast(R.string.map_location_unavailable);
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (menu.findItem(NEAR_ME) == null) {
			menu.add(Menu.NONE, NEAR_ME, Menu.NONE, R.string.map_near_me).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
	}

	/** Items other than near me; none here. */
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	/** Centres the map on the last location, or says it is not known yet. */
	public void showNearMe() {
		final Location location = mapStateDelegate.getLastLocation();
		if (location == null) {
			toast(R.string.map_no_location);
			return;
		}
		mapController.animateCamera(new LatLngPair(location.getLatitude(), location.getLongitude()));
	}

	/** Moves the map to the first park (Location row, by name) whose name contains query, or says none does. */
	public void doSearch(String query) {
		final String q = query == null ? "" : query.trim();
		LatLngPair found = null;
		final DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			final Cursor c = db.rawQuery("SELECT Latitude, Longitude FROM Location WHERE instr(lower(Name), lower(?)) > 0 ORDER BY Name LIMIT 1", new String[] {q});
			if (c.moveToFirst() && q.length() > 0) {
				found = new LatLngPair(c.getDouble(0), c.getDouble(1));
			}
			c.close();
		} finally {
			db.unlock();
		}
		if (found != null) {
			mapController.animateCamera(found, FOUND_ZOOM);
		} else if (activity != null) {
			Toast.makeText(activity, activity.getString(R.string.map_search_no_match, q), Toast.LENGTH_LONG).show();
		}
	}

	private void toast(int resId) {
		if (activity != null) {
			Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
		}
	}

	public Activity getActivity() {
		return activity;
	}

	public MapController getMapController() {
		return mapController;
	}

	public MapSettings getMapSettings() {
		return mapSettings;
	}

	public MapStateDelegate getMapStateDelegate() {
		return mapStateDelegate;
	}

	/** Swaps the tile plugin before onCreateView inits it (PbnLifecycleHelper: cached map tiles). */
	protected void setTileMapPlugin(TileMapPlugin tileMapPlugin) {
		this.tileMapPlugin = tileMapPlugin;
	}

	public TileMapPlugin getTileMapPlugin() {
		return tileMapPlugin;
	}
}
