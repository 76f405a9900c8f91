package com.zenvevia.amp.lib;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockActivity;
import com.google.inject.Inject;
import com.zenvevia.amp.lib.subscriptions.SubscribeActivity;
import com.zenvevia.amp.lib.sync.LoadingDelegate;
import com.zenvevia.amp.lib.sync.LoadingService;

import java.io.IOException;

/**
 * The launcher: loads the databases (which marks a first launch), fills the launch item, runs the
 * launch sync and then opens MainActivity.
 */
public class LoadingActivity extends RoboSherlockActivity implements LoadingDelegate {
	private static final String TAG = "LoadingActivity";
	/** AppDomain setting naming the item to show after launch (none when 0). */
	public static final String LAUNCH_ITEM_ID_ADS = "LaunchItemId";

	/** The item to show after launch. */
	public static class gpsBehaviorParams {
		public boolean showItem;
		public boolean fromSubscribe;
		public int gpsBehaviorItemId;
	}

	private static gpsBehaviorParams launchItem = new gpsBehaviorParams();

	@Inject
	LoadingService loadingService;
	@Inject
	PostLoadingService postLoadingService;
	@Inject
	SyncCallableService callableSvc;

	private boolean error;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(this));
		try {
			loadingService.loadDatabases();
		} catch (IOException e) {
			Log.e(TAG, "could not load the databases", e);
			Toast.makeText(this, "Could not load the app's data", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		LibraryApplication.populateAppDomainSettings();
		fillLaunchItem();
		postLoadingService.queueFromDatabase();
		callableSvc.runQueue(postLoadingService, this);
	}

	private static void fillLaunchItem() {
		gpsBehaviorParams item = new gpsBehaviorParams();
		item.gpsBehaviorItemId = LibraryApplication.getAppDomainSettingInt(LAUNCH_ITEM_ID_ADS, 0);
		item.showItem = item.gpsBehaviorItemId > 0;
		launchItem = item;
	}

	public static gpsBehaviorParams getLaunchItem() {
		return launchItem;
	}

	public static void setLaunchItem(boolean showItem) {
		launchItem.showItem = showItem;
	}

	public static void setSubscribe(boolean fromSubscribe) {
		launchItem.fromSubscribe = fromSubscribe;
	}

	@Override
	public void finishedLoading() {
		if (isFinishing()) {
			return;
		}
		// The sync may have brought new settings.
		LibraryApplication.populateAppDomainSettings();
		// On a first launch the subscriptions tutorial opens over the main screen (when there are topics).
		Intent main = new Intent(this, MainActivity.class);
		Intent subscribe = LibraryApplication.IS_FIRST_LAUNCH ? SubscribeActivity.getTutorialIntent() : null;
		if (subscribe != null) {
			startActivities(new Intent[] { main, subscribe });
		} else {
			startActivity(main);
		}
		finish();
	}

	@Override
	public boolean hadError() {
		return error;
	}

	@Override
	public void handleError() {
		error = true;
		Toast.makeText(this, "Could not update the content; showing what is stored", Toast.LENGTH_LONG).show();
	}
}
