package com.zenvevia.amp.pbn.explore;

import android.os.Bundle;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;

/** Lists the parks under the item in "ItemId" with their distances (ExploreLocationsListFragment). */
public class ExploreLocationsListActivity extends AmpFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, ExploreLocationsListFragment.class.getName());
	}
}
