/*
 * Records GPS points into the current track while running in the background. Creation posts an
 * ongoing notification that opens the GPS map, and each start reports the last known location and
 * subscribes to location updates. Each update that passes the accuracy preference becomes a
 * TrackPoint, with distance and speed measured from the track's end point when both share a track
 * group, and is handed to TrackManager. The recording state is kept in public static fields, of
 * which currTrack and currTrackGroup are read here; destroy cancels the notification and
 * unsubscribes.
 */
package com.zenvevia.amp.pbn.map.gps_map.track;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.zenvevia.amp.lib.DistanceConverter;
import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.track.Track;
import com.zenvevia.amp.lib.map.gps_map.track.TrackPoint;
import com.google.inject.Inject;

import java.util.Date;

import roboguice.service.RoboService;

public class TrackService extends RoboService implements AmpLocationListener
{
    private final String TAG = "TrackService";

    private NotificationManager mNotificationManager;
    final static String SERVICE_STOPPED = "Track Recording stopped.";
    /**
     * The same id is used to post the notification and to cancel it.
     */
    private final int SERVICE_ID = 33;
    private final String SERVICE_STARTED = "You are recording a track. Click to view or stop track.";
    private final String SERVICE_RUNNING = "GPS Track";

    @Inject
    private AmpLocationManager locationManager;

    public static boolean isRecording;
    public static int currTrackGroup;
    public static Track currTrack;
    
    public TrackService()
    {
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
	super.onStart(intent, startId);
	handleCommand(intent);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
	// The platform's default onStartCommand calls onStart, so this super call routes each start
	// request to handleCommand.
	super.onStartCommand(intent, flags, startId);
	// START_STICKY asks the system to recreate the service after it is killed; the intent may then
	// be null, which handleCommand ignores.
	return START_STICKY;
    }
    
    public void handleCommand(Intent intent)
    {
    	
    	startLocationUpdates();
    }

    private void startLocationUpdates()
    {
    	// Recording the last known fix first gives the track a point before the first fresh update
    	// arrives.
    	Location myLoc = locationManager.getLastLocation();
    	if(myLoc != null)
    	{
    		onLocationChanged(myLoc);
    	}
    	locationManager.requestLocationUpdates(this, 0, 0.0f, true, true);
    }

    private void updateRecordingTrack(Location location)
	{
		// Without an active track, updates are only logged.
		if (currTrack == null)
		{
			Log.d(TAG, "can't update recording track");
		}
		else
		{
			Log.d(TAG, "currTrack is not null: " + location.getProvider());
			LatLngPair point = new LatLngPair(location.getLatitude(), location.getLongitude());

			// Altitude is stored in feet, while distance stays in metres as Location.distanceTo
			// returns it.
			double alt = DistanceConverter.toFeet(location.getAltitude());
			double dist_since_last = 0;
			double speed_since_last = 0;
	
			TrackPoint last = currTrack.getEndPoint();
			
			// Distance and speed are measured only within one track group, so the first point of a
			// new group keeps 0 for both.
			if (currTrackGroup == last.getTrackGroup())
			{
				Location last_loc = new Location("mock");
				last_loc.setLatitude(last.getPoint().latitude);
				last_loc.setLongitude(last.getPoint().longitude);
	
				dist_since_last = location.distanceTo(last_loc);
	
				if (location.hasSpeed())
				{
					speed_since_last = location.getSpeed();
				}
				else
				{
					// A value of -1 marks a fix that carried no speed.
					speed_since_last = -1;
				}
			}
			TrackPoint newPoint = new TrackPoint(point, new Date(), alt,
					currTrackGroup, dist_since_last, speed_since_last);
	
			newPoint.setAccuracy(location.getAccuracy());
	
			Log.d(TAG, "updating track. adding point:" + newPoint.toString());
			TrackManager.updateCurrentTrack(newPoint);
		}	
	}
    
	@Override
	public void onLocationChanged(Location location)
	{
		Log.d(TAG, "onLocationChagnd");
		// If the point is accurate enough
    	SharedPreferences prefs = getSharedPreferences("GpsMapSettings",MODE_PRIVATE);
    	// The preference is read on every update, so a changed value takes effect without a
    	// restart; it is 600 metres when unset.
    	int accuracySetting = prefs.getInt("trackAccuracySetting", 600);
    	Log.d(TAG, "onLocationChagnd: " + accuracySetting);
		Log.d(TAG, "location.getAccuracy(): " + location.getAccuracy());
    	// Location reports 0 accuracy when none is known, so such fixes are dropped; with the
    	// default 600, accuracy 25 is recorded and 700 is not.
    	if(location.getAccuracy()>0&&location.getAccuracy() <= accuracySetting)
		{
			updateRecordingTrack(location);
		}
	}

	@Override
	public void onLocationSourceUnavailable() 
	{
		
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.d(TAG, "onCreate");
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		showNotification();
	}
	
	
	private final IBinder mBinder = new LocalBinder();
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		Log.d(TAG, "canceling notification");
		
		// The manager is fetched again if onCreate did not set it, so cancel does not fail on
		// null.
		if(mNotificationManager == null)
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		mNotificationManager.cancel(SERVICE_ID);
		
		// Stops the updates requested in startLocationUpdates.
		locationManager.removeUpdates(this);
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}
	
	/**
	 * Class for clients to access.  Because we know this service always
	 * runs in the same process as its clients, we don't need to deal with
	 * IPC.
	 */
	public class LocalBinder extends Binder
	{
	    TrackService getService()
	    {
	        return TrackService.this;
	    }
	}

	private void showNotification()
	{
		CharSequence text = SERVICE_STARTED;
		
		Notification notification = new Notification(getNotificationIconResourceId(),text, System.currentTimeMillis());
		// The ongoing flag keeps the user from clearing the notification while recording runs.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		
		Intent newIntent = new Intent();
		
		// The navigation manager sets the GPS map activity class on the intent, so tapping the
		// notification opens that map.
		Factory.getNavigationManager().setGpsMapClass(newIntent);
		
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, newIntent, 0);
		
		notification.setLatestEventInfo(this, SERVICE_RUNNING, text, contentIntent);
		
		mNotificationManager.notify(SERVICE_ID, notification);
	}
	
	/**
	 * Looks up the notification icon resource: "icon_notification" on
	 * API 21 and later, falling back to "icon".
	 * 
	 * @return the drawable resource id, or 0 if none was found
	 */
	public int getNotificationIconResourceId()
	{
		int notificationImageResourceId = 0;
		// Try Status Bar icon first
		if (Build.VERSION.SDK_INT >= 21)
		{
			notificationImageResourceId = getResources().getIdentifier("icon_notification", "drawable", this.getPackageName());
		}
		// An identifier of 0 means the lookup failed, and below API 21 no lookup is tried, so the
		// generic icon is used.
		if (notificationImageResourceId == 0)
		{
			notificationImageResourceId = getResources().getIdentifier("icon", "drawable", this.getPackageName());
		}
		Log.d(TAG, "notificationImageResourceId=" + notificationImageResourceId);
		return notificationImageResourceId;
	}
}
