// Stand-in for Google Maps Android API v2.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/** Holds the GoogleMap; the host forwards its lifecycle (nothing to do without a renderer but creating the map and dropping it). */
public class MapView extends android.widget.FrameLayout {
	private GoogleMap map;

	public MapView(Context context) {
		super(context);
	}

	public void onCreate(Bundle savedInstanceState) {
		map = new GoogleMap(this);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map = null;
	}

	public void onLowMemory() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/** The callback runs later on the main thread, as with the real view. */
	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (map != null) {
					callback.onMapReady(map);
				}
			}
		});
	}
}
