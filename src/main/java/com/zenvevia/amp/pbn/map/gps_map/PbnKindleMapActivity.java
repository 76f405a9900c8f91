package com.zenvevia.amp.pbn.map.gps_map;

import com.zenvevia.amp.lib.map.gps_map.KindleMapActivity;
import com.zenvevia.amp.lib.map.gps_map.MapLifecycleHelper;
import com.zenvevia.amp.pbn.PbnModule;
import com.google.inject.Inject;

/**
 * The GPS map on the Kindle path, driven by the PBN lifecycle helper.
 */
public class PbnKindleMapActivity extends KindleMapActivity {

	@Override
	@Inject
	public void setLifecycleHelper(@PbnModule.PbnLifecycle MapLifecycleHelper lifecycleHelper) {
		super.setLifecycleHelper(lifecycleHelper);
	}
}
