package com.zenvevia.amp.pbn.map.cached;

import android.content.Intent;
import android.os.Bundle;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.map.gps_map.GoogleMapFragment;
import com.zenvevia.amp.lib.map.gps_map.MapLifecycleHelper;
import com.zenvevia.amp.pbn.PbnModule;
import com.google.inject.Inject;

/** Google path's area selector: the Google map fragment driven by the select-map lifecycle helper. */
public class SelectMapActivity extends AmpFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, SelectMapFragment.class.getName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// MapInfoActivity returns RESULT_OK once the map is saved: the selection is done.
		if (resultCode == RESULT_OK)
			finish();
	}

	public static class SelectMapFragment extends GoogleMapFragment {
		@Override
		@Inject
		public void setLifecycleHelper(@PbnModule.SelectMapLifecycle MapLifecycleHelper lifecycleHelper) {
			super.setLifecycleHelper(lifecycleHelper);
		}
	}
}
