package com.zenvevia.amp.lib.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;

/** Base fragment activity: hosts one fragment with the intent extras as its arguments. */
public class AmpFragmentActivity extends RoboSherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleFromIntent(this);
	}

	/** Hosts the named fragment in android.R.id.content (not again when restoring state). */
	protected void onCreate(Bundle savedInstanceState, String fragmentClassName) {
		// super: a subclass's onCreate(Bundle) calls this method.
		super.onCreate(savedInstanceState);
		titleFromIntent(this);
		if (savedInstanceState == null) {
			Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
			Fragment fragment = Fragment.instantiate(this, fragmentClassName, args);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		} else if (getIntent().getExtras() != null) {
			// A restored fragment takes the extras saved since it was made, such as the map's camera.
			getSupportFragmentManager().findFragmentById(android.R.id.content).getArguments().putAll(getIntent().getExtras());
		}
	}

	public static void titleFromIntent(Activity activity) {
		String name = activity.getIntent() != null ? activity.getIntent().getStringExtra("Name") : null;
		if (name != null) {
			activity.setTitle(name);
		}
	}
}
