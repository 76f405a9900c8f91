package com.zenvevia.amp.lib.map;

import android.app.Activity;
import android.location.Location;

/**
 * A part of a map screen driven by its lifecycle helper. The hooks do nothing here; plugins
 * override the ones they need.
 */
public abstract class AmpMapPlugin {

	private Activity activity;

	public void init(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public void mapLoaded() {
	}

	public void pauseMap() {
	}

	public void resumeMap() {
	}

	public void onLocationChanged(Location location) {
	}

	public void onDestroy() {
		activity = null;
	}
}
