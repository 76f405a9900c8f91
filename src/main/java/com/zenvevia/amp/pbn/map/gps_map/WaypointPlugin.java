/*
 * Adds waypoints at the state delegate's last location through WaypointsService and keeps one
 * marker per visible waypoint on the map. A plain waypoint is added at once. A photo waypoint
 * first launches the camera with PHOTO_REQUEST; onActivityResult, which the lifecycle helper
 * forwards, saves the returned picture as a JPEG in the app's files and adds the waypoint with
 * that path. After each add, and on map load, WaypointMarkers removes the markers it drew and
 * redraws them from the stored waypoints.
 */
package com.zenvevia.amp.pbn.map.gps_map;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.zenvevia.amp.lib.map.AmpMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.pbn.lib.R;
import com.zenvevia.amp.pbn.map.gps_map.waypoint.WaypointsService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Drops waypoints at the last location (a photo waypoint after the camera returns its picture) and
 * shows the visible ones as markers.
 */
public class WaypointPlugin extends AmpMapPlugin {

	private static final String TAG = "WaypointPlugin";
	/**
	 * Request code that ties the camera's result back to onActivityResult.
	 */
	public static final int PHOTO_REQUEST = 0x5701;
	private MapController mapController;
	private MapStateDelegate mapStateDelegate;
	private final WaypointMarkers waypointMarkers = new WaypointMarkers();

	/**
	 * Must run before the other methods, since mapLoaded and addWaypoint use the controller and
	 * delegate stored here.
	 */
	public void init(Activity activity, MapController mapController, MapStateDelegate mapStateDelegate) {
		super.init(activity);
		this.mapController = mapController;
		this.mapStateDelegate = mapStateDelegate;
	}

	@Override
	public void mapLoaded() {
		waypointMarkers.refreshOverlay();
	}

	public void dropWaypoint() {
		addWaypoint(null);
	}

	/** Opens the camera; onActivityResult drops the waypoint with the picture. */
	public void dropPhotoWaypoint() {
		try {
			// Without an app that handles image capture, the call throws and a toast says there is
			// no camera.
			getActivity().startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PHOTO_REQUEST);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), R.string.no_camera_message, Toast.LENGTH_LONG).show();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other requests, a cancelled capture or a null result add no waypoint.
		if (requestCode != PHOTO_REQUEST || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		// Anything other than a Bitmap under "data" leaves path null, so the waypoint is added
		// without a photo.
		final Object picture = data.getExtras() == null ? null : data.getExtras().get("data");
		String path = null;
		if (picture instanceof Bitmap) {
			// Named with the current time in milliseconds, so photos do not overwrite each other.
			final File file = new File(getActivity().getFilesDir(), "waypoint" + System.currentTimeMillis() + ".jpg");
			try {
				final FileOutputStream out = new FileOutputStream(file);
				((Bitmap) picture).compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				path = file.getAbsolutePath();
			} catch (IOException e) {
				// A failed save still adds the waypoint, only without a photo.
				Log.e(TAG, "photo not saved", e);
			}
		}
		addWaypoint(path);
	}

	private void addWaypoint(String photoPath) {
		final Location location = mapStateDelegate.getLastLocation();
		// With no fix yet, the user is told and nothing is stored.
		if (location == null) {
			Toast.makeText(getActivity(), R.string.gps_no_location, Toast.LENGTH_LONG).show();
			return;
		}
		// Numbered one past the count of visible waypoints; for example, 3 visible gives "Waypoint
		// 4".
		final String name = "Waypoint " + (WaypointsService.getVisibleWaypoints().size() + 1);
		WaypointsService.addWaypoint(mapStateDelegate.getMapSettings().getMapId(), name, location.getLatitude(), location.getLongitude(),
				location.getAltitude(), photoPath);
		waypointMarkers.refreshOverlay();
	}

	public WaypointMarkers getWaypointMarkers() {
		return waypointMarkers;
	}

	/** The markers of the visible waypoints. */
	public class WaypointMarkers {
		private final List<MapMarker> markers = new ArrayList<MapMarker>();

		/** Redraws the markers from the stored visible waypoints. */
		public void refreshOverlay() {
			// Removes only the markers this object added, so other markers on the map stay.
			for (MapMarker marker : markers) {
				mapController.removeMarker(marker);
			}
			markers.clear();
			for (WaypointsService.Waypoint w : WaypointsService.getVisibleWaypoints()) {
				// Each marker's info shows the waypoint name and its "lat, lon" text.
				markers.add(mapController.addMarker(w.latitude, w.longitude, 0.5f, 1f, false, R.drawable.waypoint_marker,
						new MarkerInfoMap.MarkerInfo(0, w.name, w.latitude + ", " + w.longitude)));
			}
		}
	}
}
