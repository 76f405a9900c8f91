/*
 * Starts and stops the background location update service alongside the services the base manager
 * handles. Activities register on bind and leave on unbind. The service is started only for a
 * logged-in user and stopped once the last registered activity has unbound.
 */
package com.zenvevia.amp.pbn;

import android.app.Activity;
import android.content.Intent;

import com.zenvevia.amp.lib.ServiceManager;
import com.zenvevia.amp.pbn.map.gps_map.geocache.GeoLocationUserService;
import com.zenvevia.amp.pbn.map.gps_map.geocache.LocationUpdateService;

import java.util.HashSet;
import java.util.Set;

public class PbnServiceManager extends ServiceManager{
	private static final String TAG = "PbnServiceManager";
	
	private Intent locationServiceIntent;
	/**
	 * Static, so the set of activities holding the location service is shared by every instance of
	 * this manager. It is created lazily on the first logged-in bind.
	 */
	private static Set<Activity> locationServiceClients;
	
	public PbnServiceManager(){
		super();
	}	
	
	@Override
	public void bindServices(Activity activity){
		super.bindServices(activity);
		bindLocationUpdateService(activity);
	}
	
	@Override
	public void unbindServices(Activity activity){
		super.unbindServices(activity);
		unbindLocationUpdateService(activity);
	}
	
	public synchronized void bindLocationUpdateService(Activity activity) {
		GeoLocationUserService userService = GeoLocationUserService.getInstance();
		
		//Only launch service if user is logged in
		if(userService.isUserLoggedIn()){		  
			if(locationServiceClients == null){
				locationServiceClients = new HashSet<Activity>();
			}
			locationServiceClients.add(activity);

			locationServiceIntent = new Intent(activity, LocationUpdateService.class);
			// startService is called on every qualifying bind, so each registering activity sends
			// a start request to the same service class.
			activity.startService(locationServiceIntent);
		}
	}
	
	public synchronized void unbindLocationUpdateService(Activity activity) {
		if (locationServiceClients != null) {
			locationServiceClients.remove(activity);
			// The service stops only when no activity remains registered and this instance has
			// built an intent. An activity that bound while logged out was never added, so
			// removing it changes nothing.
			if (locationServiceClients.size() == 0 && locationServiceIntent != null){
				
				activity.stopService(locationServiceIntent);
			}
		}
	}
}
