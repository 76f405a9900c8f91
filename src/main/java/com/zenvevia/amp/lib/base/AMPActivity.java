package com.zenvevia.amp.lib.base;

import android.os.Bundle;

import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockActivity;

/** Base activity: Sherlock action bar, RoboGuice injection, title from the "Name" extra. */
public class AMPActivity extends RoboSherlockActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AmpFragmentActivity.titleFromIntent(this);
	}
}
