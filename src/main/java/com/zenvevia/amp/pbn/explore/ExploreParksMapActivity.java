/*
 * Hosts the explore map. The activity loads ExploreMapFragment, whose injected setter overrides
 * the superclass one, so Guice supplies the @ExploreMap lifecycle helper instead of the default.
 */
package com.zenvevia.amp.pbn.explore;

import android.os.Bundle;

import com.google.inject.Inject;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.map.gps_map.GoogleMapFragment;
import com.zenvevia.amp.lib.map.gps_map.MapLifecycleHelper;
import com.zenvevia.amp.pbn.PbnModule;

/** Explore map on the Google path: a GoogleMapFragment driven by the @ExploreMap lifecycle helper. */
public class ExploreParksMapActivity extends AmpFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, ExploreMapFragment.class.getName());
	}

	public static class ExploreMapFragment extends GoogleMapFragment {
		@Override
		@Inject
		public void setLifecycleHelper(@PbnModule.ExploreMap MapLifecycleHelper lifecycleHelper) {
			super.setLifecycleHelper(lifecycleHelper);
		}
	}
}
