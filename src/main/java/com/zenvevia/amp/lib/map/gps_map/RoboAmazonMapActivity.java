/*
 * Puts Amazon's map activity under RoboGuice. onCreate fetches the EventManager and injects every
 * non-view member before super.onCreate runs, and onContentChanged injects view members once a
 * content view exists. Each lifecycle callback fires its matching event: start-up callbacks call
 * super first, and stop and destroy fire the event first and then call super in a finally block.
 * eventManager is set only in onCreate, so every other callback relies on onCreate having run.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.amazon.geo.maps.MapActivity;
import com.google.inject.Inject;
import com.google.inject.Key;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;

import java.util.HashMap;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.activity.event.*;
import roboguice.event.EventManager;
import roboguice.inject.ContentViewListener;
import roboguice.util.RoboContext;

/**
 * Amazon's MapActivity with RoboGuice injection, doing what RoboGuice 2.0's RoboActivity does:
 * members injected before onCreate, views after the content changes, lifecycle events fired.
 */
public abstract class RoboAmazonMapActivity extends MapActivity implements RoboContext {

	protected EventManager eventManager;
	/**
	 * Per-activity store for context-scoped objects, handed to RoboGuice through
	 * getScopedObjectMap from RoboContext.
	 */
	protected HashMap<Key<?>, Object> scopedObjects = new HashMap<Key<?>, Object>();

	/**
	 * Injected so that the injector creates the listener; the field itself is never read here.
	 */
	@Inject
	ContentViewListener ignored;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both injector steps run before super.onCreate, so injected fields are set before any
		// create-time code uses them. View members can't be injected yet because no content view
		// exists.
		eventManager = RoboGuice.getInjector(this).getInstance(EventManager.class);
		RoboGuice.getInjector(this).injectMembersWithoutViews(this);
		super.onCreate(savedInstanceState);
		AmpFragmentActivity.titleFromIntent(this);
		// Fired last, so listeners see a fully created activity with its title set.
		eventManager.fire(new OnCreateEvent(savedInstanceState));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		eventManager.fire(new OnRestartEvent());
	}

	@Override
	protected void onStart() {
		super.onStart();
		eventManager.fire(new OnStartEvent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		eventManager.fire(new OnResumeEvent());
	}

	@Override
	protected void onPause() {
		super.onPause();
		eventManager.fire(new OnPauseEvent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		eventManager.fire(new OnNewIntentEvent());
	}

	@Override
	protected void onStop() {
		try {
			// The event goes out while the activity is still started; the finally block makes sure
			// super.onStop runs even if a listener throws.
			eventManager.fire(new OnStopEvent());
		} finally {
			super.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Runs the event, then destroys the injector, then calls super. The nested finally
			// blocks make each later step run even if an earlier one throws.
			eventManager.fire(new OnDestroyEvent());
		} finally {
			try {
				RoboGuice.destroyInjector(this);
			} finally {
				super.onDestroy();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Read before super handles the change, so the event carries the configuration as it stood
		// together with the new one.
		final Configuration currentConfig = getResources().getConfiguration();
		super.onConfigurationChanged(newConfig);
		eventManager.fire(new OnConfigurationChangedEvent(currentConfig, newConfig));
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// setContentView leads here, so this is the first point at which injected views can be
		// found.
		RoboGuice.getInjector(this).injectViewMembers(this);
		eventManager.fire(new OnContentChangedEvent());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		eventManager.fire(new OnActivityResultEvent(requestCode, resultCode, data));
	}

	public Map<Key<?>, Object> getScopedObjectMap() {
		return scopedObjects;
	}
}
