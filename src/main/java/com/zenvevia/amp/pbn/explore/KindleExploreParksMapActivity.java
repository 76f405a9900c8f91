/*
 * Kindle map screen for exploring parks, given the ExploreMap lifecycle helper by injection; that
 * helper supplies the icon for a single "View List" action-bar item and handles its selection.
 */
package com.zenvevia.amp.pbn.explore;

import android.view.Menu;
import android.view.MenuItem;

import com.zenvevia.amp.lib.map.gps_map.KindleMapActivity;
import com.zenvevia.amp.lib.map.gps_map.MapLifecycleHelper;
import com.zenvevia.amp.pbn.PbnModule;
import com.google.inject.Inject;

public class KindleExploreParksMapActivity extends KindleMapActivity {

	private static final int ACTION_OPTION_TOGGLE_LIST_VIEW = 1;
	
	@Override
	@Inject 
	public void setLifecycleHelper(@PbnModule.ExploreMap MapLifecycleHelper lifecycleHelper) {
		super.setLifecycleHelper(lifecycleHelper);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Remove the base map's menu item 106 before adding the list toggle
		menu.removeItem(106);
		// The casts here and below assume the injected helper is an ExploreMapLifecycleHelper.
		int iconId = ((ExploreMapLifecycleHelper)getLifecycleHelper()).getIconId();
		// An icon id of 0 means no list toggle; returning false shows no options menu.
		if (iconId == 0) {
			return false;
		}

		menu.add(0, ACTION_OPTION_TOGGLE_LIST_VIEW, 1, "View List").setIcon(getResources().getDrawable(iconId)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		((ExploreMapLifecycleHelper)getLifecycleHelper()).onOptionsItemSelected();
		return false;
	}
}
