/*
 * Sets up tiles and camera limits once the map is loaded: mapLoaded calls setupTiles, which
 * registers the camera-limit listener before adding any tile overlay. The listener clamps the zoom
 * to the settings' limits and the center into the box set by the two bound getters. When anything
 * changed, it moves the camera to the corrected spot. correcting stops the camera change that this
 * move fires from starting a second correction. init must run before mapLoaded, because both setup
 * steps use mapController and mapSettings.
 */
package com.zenvevia.amp.lib.map.gps_map.tile;

import android.app.Activity;

import com.zenvevia.amp.lib.map.AmpMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapSettings;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;

/**
 * Extra tiles and camera limits: on map load setupTiles() adds the overlay fed by initTileListener()
 * and keeps the camera within the settings' zoom limits and the south-west/north-east bounds (none here).
 */
public class TileMapPlugin extends AmpMapPlugin {

	private MapController mapController;
	private MapSettings mapSettings;
	private boolean correcting;

	public void init(MapController mapController, int mapId, MapStateDelegate mapStateDelegate, Activity activity, MapSettings mapSettings) {
		super.init(activity);
		this.mapController = mapController;
		this.mapSettings = mapSettings;
	}

	@Override
	public void mapLoaded() {
		// Runs after load because addTileOverlay and the camera calls need a live map.
		setupTiles();
	}

	protected void setupTiles() {
		setupPanBounds();
		setupTileOverlays();
	}

	/** Names the tile files, or null for no tile overlay. */
	public MapController.TileListener initTileListener() {
		return null;
	}

	protected void setupTileOverlays() {
		// Subclasses override initTileListener; null, as returned here, adds no overlay.
		final MapController.TileListener listener = initTileListener();
		if (listener != null) {
			mapController.addTileOverlay(listener);
		}
	}

	protected LatLngPair getSouthwestBound() {
		return null;
	}

	protected LatLngPair getNortheastBound() {
		return null;
	}

	protected void setupPanBounds() {
		mapController.addMapCameraChangeListener(new MapController.MapCameraChangeListener() {
			public void onCameraChange(double lat, double lon, float zoom) {
				float z = zoom;
				// A limit of 0 or less means no limit. With a max of 18, a zoom of 19.5 becomes
				// 18.
				if (mapSettings.getMaxZoom() > 0) {
					z = Math.min(z, mapSettings.getMaxZoom());
				}
				if (mapSettings.getMinZoom() > 0) {
					z = Math.max(z, mapSettings.getMinZoom());
				}
				final LatLngPair sw = getSouthwestBound();
				final LatLngPair ne = getNortheastBound();
				// Both bounds must be set. If either is null, neither latitude nor longitude is
				// clamped.
				final double la = sw == null || ne == null ? lat : clamp(lat, sw.latitude, ne.latitude);
				final double lo = sw == null || ne == null ? lon : clamp(lon, sw.longitude, ne.longitude);
				// Exact comparison, so the camera moves only when a clamp or limit changed a
				// value. The Amazon controller fires camera change inside moveCamera; correcting
				// makes that nested call skip.
				if (!correcting && (z != zoom || la != lat || lo != lon)) {
					correcting = true;
					try {
						mapController.moveCamera(la, lo, z);
					} finally {
						correcting = false;
					}
				}
			}
		});
	}

	private static double clamp(double v, double a, double b) {
		// Works whichever bound is larger. clamp(5, 10, 2) gives 5, and clamp(12, 10, 2) gives 10.
		return Math.max(Math.min(a, b), Math.min(Math.max(a, b), v));
	}

	public MapController getMapController() {
		return mapController;
	}
}
