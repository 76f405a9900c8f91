package com.zenvevia.amp.lib.base;

import android.os.Bundle;

import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockListActivity;

/** Base list activity: Sherlock action bar, RoboGuice injection, title from the "Name" extra. */
public class AMPListActivity extends RoboSherlockListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AmpFragmentActivity.titleFromIntent(this);
	}
}
