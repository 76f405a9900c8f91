/*
 * Hosts PbnMapFragment, a GoogleMapFragment whose lifecycle helper Guice injects using the
 * PbnModule.PbnLifecycle binding; the activity only passes the fragment's class name to
 * AmpFragmentActivity.
 */
package com.zenvevia.amp.pbn.map.gps_map;

import android.os.Bundle;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.map.gps_map.GoogleMapFragment;
import com.zenvevia.amp.lib.map.gps_map.MapLifecycleHelper;
import com.zenvevia.amp.pbn.PbnModule;
import com.google.inject.Inject;

/**
 * The GPS map on the Google path: a GoogleMapFragment driven by the PBN lifecycle helper.
 */
public class PbnGoogleMapActivity extends AmpFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, PbnMapFragment.class.getName());
	}

	public static class PbnMapFragment extends GoogleMapFragment {
		/**
		 * Overridden only to carry the qualifier on the injected parameter.
		 */
		@Override
		@Inject
		public void setLifecycleHelper(@PbnModule.PbnLifecycle MapLifecycleHelper lifecycleHelper) {
			super.setLifecycleHelper(lifecycleHelper);
		}
	}
}
