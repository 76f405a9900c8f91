package com.zenvevia.amp.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zenvevia.amp.lib.locations.SendLocationService;

/**
 * Keeps the location service Intent so that pause, resume and destroy can stop the same service
 * that resume started.
 */
public class ServiceManager {
	private Intent sendLocationService;
	private SharedPreferences launchPrefs;
	private boolean shareLocation;

	private static final String TAG = "ServiceManger";


	public ServiceManager() {
		// Needs LibraryApplication.context, so it must be constructed after the Application's
		// onCreate.
		launchPrefs = LibraryApplication.context.getSharedPreferences("LaunchPrefs", Context.MODE_PRIVATE);
	}

	public void startServices() {
	
	}

	public void stopServices() {
		
	}

	public void bindServices(Activity activity) {
		
	}

	public void unbindServices(Activity activity) {
	
	}

	/**
	 * Tell all of the services used that the activity is being destroyed.
	 * 
	 * @param activity
	 *            The activity ( HomeActivity most likely ) that is being
	 *            destroyed.
	 */
	public void destroyServices(Activity activity) {
		// On destroy the service is stopped whatever the background setting is.
		if (sendLocationService != null) {
			activity.stopService(sendLocationService);
		}
	}

	/**
	 * Method that holds all of the logic for when the HomeActivity is paused.
	 * Used to keep all of this logic in the same place without getting it
	 * cluttered in the HomeActivity.
	 * 
	 * @param activity
	 *            The activity being paused.
	 */
	public void pauseServices(Activity activity) {
		/**
		 * Stop the location service on pause, unless background location
		 * sending is enabled.
		 */
		if (shareLocation && LibraryApplication.getAppDomainSettingBoolean("SendLocationAtStartup", false)) {
			// On pause the service keeps running only when background sending on frequency is
			// enabled.
			if (sendLocationService != null) {
				// If the BackgroundLocation is not true, then stop the location
				// service.
				if (!LibraryApplication.getAppDomainSettingBoolean("SendBackgroundLocationOnFrequency", false)) {
					activity.stopService(sendLocationService);
				}
			}
		}
	}

	/**
	 * Method that holds all of the logic for resuming required services if
	 * necessary.
	 * 
	 * @param activity
	 *            The activity that is being resumed.
	 */
	public void resumeServices(Activity activity) {
		// Read whether the user allows sharing the location
		shareLocation = launchPrefs.getBoolean("SendLocationData", true);

		/*
		 * Send location updates if on AMP's side they are not turn off. One-off
		 * location request when this activity is first launched if on and
		 * location sharing wasn't manually turned off.
		 */

		if (shareLocation && LibraryApplication.getAppDomainSettingBoolean("SendLocationAtStartup", false)) {
			// A sharing preference that was never set counts as allowed. Each qualifying resume
			// starts the service again.
			sendLocationService = new Intent(activity, SendLocationService.class);
			activity.startService(sendLocationService);
		} else if (!shareLocation) {
			// Only a service started by an earlier resume is stopped.
			if (sendLocationService != null) {
				activity.stopService(sendLocationService);
			}
		}
	}
}
