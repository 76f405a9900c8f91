/*
 * Map screen used when the Google maps library is missing; it takes the helper bound to
 * PbnModule.SelectMapLifecycle and closes itself on any RESULT_OK.
 */
package com.zenvevia.amp.pbn.map.cached;

import android.content.Intent;

import com.zenvevia.amp.lib.map.gps_map.KindleMapActivity;
import com.zenvevia.amp.lib.map.gps_map.MapLifecycleHelper;
import com.zenvevia.amp.pbn.PbnModule;
import com.google.inject.Inject;

public class KindleSelectMapActivity extends KindleMapActivity{

	@Override
	@Inject
	public void setLifecycleHelper(@PbnModule.SelectMapLifecycle MapLifecycleHelper lifecycleHelper) {
		super.setLifecycleHelper(lifecycleHelper);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK)
		{
			finish();
		}
	}
}
