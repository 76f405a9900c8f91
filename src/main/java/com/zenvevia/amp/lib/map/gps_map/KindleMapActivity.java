/*
 * Shows the map as a whole activity instead of a fragment, driving the same injected
 * MapLifecycleHelper from activity callbacks. onCreate initializes the helper, has it build the
 * map from the content root and the intent extras, and marks it visible at once since there is no
 * tab to wait for. The teardown steps that the fragment receives in separate callbacks are all
 * sent from onDestroy.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.google.inject.Inject;

public class KindleMapActivity extends RoboAmazonMapActivity implements AmpLocationListener {

	private static final int NEAR_ME = 2;
	public static final int ACCURACY_THRESHOLD = 60;
	private MapLifecycleHelper lifecycleHelper;

	@Inject
	public void setLifecycleHelper(final MapLifecycleHelper lifecycleHelper) {
		this.lifecycleHelper = lifecycleHelper;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init has to run before onCreateView, the same order the fragment keeps.
		lifecycleHelper.init(this);
		// The content root is passed both as the view and as its parent container, and the
		// returned view replaces the content.
		View view = lifecycleHelper.onCreateView(this.getWindow().getDecorView().findViewById(android.R.id.content), getLayoutInflater(), (ViewGroup) this.getWindow().getDecorView()
				.findViewById(android.R.id.content), getIntent().getExtras());
		this.setContentView(view);
		lifecycleHelper.mapIsVisible(this.getWindow().getDecorView().findViewById(android.R.id.content));
	}

	@Override
	public void onResume() {
		super.onResume();
		lifecycleHelper.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detach, view teardown and destroy are sent here in that order because an activity gets
		// no separate callbacks for them.
		lifecycleHelper.onDetach();
		lifecycleHelper.onDestroyView();
		lifecycleHelper.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		lifecycleHelper.onPause();
	}

	public void onLocationChanged(final Location location) {
		lifecycleHelper.onLocationChanged(location);
	}

	public void onLocationSourceUnavailable() {
		lifecycleHelper.onLocationSourceUnavailable();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		lifecycleHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result=false;
		// Only the near-me id is handled; any other item returns false without reaching the helper
		// or the superclass.
		switch (item.getItemId()) {
			case NEAR_ME:
				lifecycleHelper.showNearMe();
				result = true;
				break;
		}
		return result;
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		lifecycleHelper.onLowMemory();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		lifecycleHelper.onSaveInstanceState(outState);
	}

	protected MapLifecycleHelper getLifecycleHelper() {
		return lifecycleHelper;
	}}
