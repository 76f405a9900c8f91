package com.zenvevia.amp.pbn.explore;

import android.os.Bundle;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;

/** The "by region" page, whose internal:// links open the locations list (ExploreByRegionMenuFragment). */
public class ExploreByRegionMenuActivity extends AmpFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, ExploreByRegionMenuFragment.class.getName());
	}
}
