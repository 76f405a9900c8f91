/*
 * Drives the overlay controls of the GPS map screen. These are the compass rose, an expanded or
 * shrunk side tab, a social-network button, the scale bar, the location and elevation labels, the
 * GPS accuracy indicator, and up to ten side buttons whose actions come from string resources.
 * init must run first: it stores the view, controllers and sibling plugins, applies the saved side
 * tab state and reads the sensor service. mapLoaded then sets visibility, wires click listeners
 * and starts the compass, while pauseMap and resumeMap stop and restart the sensors. Side tab
 * state, full-screen mode and the last camera position are written into the host activity's Intent
 * extras so a later screen built from that Intent can restore them.
 */
package com.zenvevia.amp.pbn.map.gps_map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.zenvevia.amp.lib.DistanceConverter;
import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.ff.FriendFinderManager;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.map.AmpMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;
import com.zenvevia.amp.lib.map.gps_map.ui.Rose;
import com.zenvevia.amp.lib.map.gps_map.ui.ScaleView;
import com.zenvevia.amp.pbn.PbnNavigationManagerImpl;
import com.zenvevia.amp.pbn.lib.R;
import com.zenvevia.amp.pbn.map.cached.DefaultCachedMapsActivity;
import com.zenvevia.amp.pbn.map.gps_map.geocache.GeocacheMenuActivity;
import com.zenvevia.amp.pbn.map.gps_map.sos.SosActivity;
import com.zenvevia.amp.pbn.map.gps_map.track.TrackManager;
import com.zenvevia.amp.pbn.map.gps_map.waypoint.WaypointsService;
import com.google.inject.Inject;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * Handles clicks for every side button it wires and receives accelerometer and magnetic-field
 * events that turn the compass rose.
 */
public class SidebarPlugin extends AmpMapPlugin implements View.OnClickListener, SensorEventListener{

	private static final String TAG = "SidebarPlugin";
	/**
	 * The argument's string is run through Boolean.parseBoolean, so only "true" in any letter case
	 * hides social networking; a missing key gives null, which parses as false.
	 */
	public static final String HIDE_SOCIAL_NETWORK_MENU_IEP = "hidesocialnetworkmenu";
	@Inject FriendFinderManager ffManager;
	
	private View view;
	private Rose rose;
	private PbnMapSettings mapSettings;
	private MapController mapController;
	private MapStateDelegate mapStateDelegate;
	private boolean fullScreen;
	private WaypointPlugin waypointPlugin;
	private GeoLocationPlugin geoLocationPlugin;
	private TrackRecordingPlugin trackRecordingPlugin;
	private Bundle arguments;
	/**
	 * Stays -1 until setupButtons finds an item whose "customcontentid" extra property is
	 * PrxSplashScreen; openGPSTours opens the item with this id.
	 */
	private int customContentId = -1;
	private boolean showSocialNetworking;
	private SensorManager mSensorManager;
	/**
	 * Latest accelerometer reading, overwritten in place by onSensorChanged and combined with
	 * mMData on every event.
	 */
	private float[] mGData = new float[3];
    private float[] mMData = new float[3];
    /**
     * mR and mI hold 16 floats each, the 4x4 matrix form SensorManager.getRotationMatrix also
     * accepts.
     */
    private float[] mR = new float[16];
    private float[] mI = new float[16];
    /**
     * Azimuth, pitch and roll in radians from SensorManager.getOrientation; only the azimuth is
     * used.
     */
    private float[] mOrientation = new float[3];
    /**
     * Counts sensor events between compass redraws so the rose is not redrawn on every event.
     */
    private int mCount;
	
	/**
	 * Must be called before any other method; the view must contain R.id.rose, and the delegate's
	 * arguments Bundle is dereferenced, so it must not be null.
	 */
	public void init(View view, PbnMapSettings settings, MapController mapController, MapStateDelegate mapStateDelegate, Activity activity, TrackRecordingPlugin trackRecordingPlugin, WaypointPlugin waypointPlugin, GeoLocationPlugin geoLocationPlugin) {
		super.init(activity);
		this.view = view;
		this.mapSettings = settings;
		this.mapController = mapController;
		this.mapStateDelegate = mapStateDelegate;
		this.rose = (Rose) view.findViewById(R.id.rose);
		arguments = mapStateDelegate.getArguments();
		this.trackRecordingPlugin = trackRecordingPlugin;
		this.waypointPlugin = waypointPlugin;
		this.geoLocationPlugin = geoLocationPlugin;
		
		// Runs after arguments is assigned because setupSideTabUI reads the "fullScreen" argument
		// from it.
		setupSideTabUI();
		
		mSensorManager = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
		final String hideSNButtonsSetting = arguments.getString(HIDE_SOCIAL_NETWORK_MENU_IEP);
		// Social networking shows only when all three hold. For example, the argument "TRUE" hides
		// it even when the resource flag and geocache support are both on.
		showSocialNetworking = !Boolean.parseBoolean(hideSNButtonsSetting) && LibraryApplication.context.getResources().getBoolean(R.bool.show_sn_button) && settings.supportGeocache();
	}
	
	//updates the location labels and GPS signal for a new location
	public void onLocationChanged(Location loc) {
		
		// The config flag is read again on each fix, while the GPS signal indicator is refreshed
		// regardless of it.
		final boolean showLocationInfo = LibraryApplication.context.getResources().getBoolean(R.bool.show_location_info);
		if (showLocationInfo) {
			updateLocationLabels(loc);
		}
		updateGpsSignal();
	}
	
	public void pauseMap() {
		// One unregister call removes this listener from both sensors that startCompass
		// registered.
		mSensorManager.unregisterListener(this);
	}

	public void resumeMap() {
		startCompass();
	}
	
	private void setupSideTabUI() {
		// These extras are written by shrinkSideTab and expandSideTab, so a screen rebuilt from
		// the same Intent comes back in the same tab state; if both were true, shrunk wins.
		boolean shrunk = getActivity().getIntent().getBooleanExtra("shrunk", false);
		boolean expanded = getActivity().getIntent().getBooleanExtra("expanded", false);
		if(shrunk){
			shrinkSideTab();
		}else if(expanded){
			expandSideTab();
		}
		
		//check if the map should be full-screen loading
		boolean expandedScreen = arguments.getBoolean("fullScreen", false);
		if (expandedScreen) {
			Log.d(TAG, "full screen: " + fullScreen);
			// handleExpandButton toggles, so starting from fullScreen false this call enters
			// full-screen mode.
			handleExpandButton();
		}
	}
	
	/**
	 * Views are shown or hidden before their listeners are wired; the compass registers sensors
	 * and the GPS indicator paints from the last known fix, if any.
	 */
	public void mapLoaded() {
		setupHideableViews();
		setupButtons();
		trackRecordingPlugin.mapLoaded();
		startCompass();
		updateGpsSignal();
		
	}
	
	/**
	 * Each control follows one pattern: hidden when its flag is off, with a null check, and shown
	 * when on without one, so the layout must contain every view whose flag is on.
	 */
	public void setupHideableViews() {
		// Get defaults from config, then modify with some overrides
		final boolean showCompassView = LibraryApplication.context.getResources().getBoolean(R.bool.show_compass);
		final boolean showSideBar = LibraryApplication.context.getResources().getBoolean(R.bool.show_side_panel);
		final boolean showScale = LibraryApplication.context.getResources().getBoolean(R.bool.show_scale);
		final boolean showLocationInfo = LibraryApplication.context.getResources().getBoolean(R.bool.show_location_info);
		final boolean showElevationInfo = LibraryApplication.context.getResources().getBoolean(R.bool.show_elevation_info);
		final boolean showMapButton = LibraryApplication.context.getResources().getBoolean(R.bool.show_maps_button);
		
		
		
		//if the compass is turned off in the config, hide the compass on the screen
		final Rose compass = ((Rose) view.findViewById(R.id.rose));
		if (!showCompassView) {
			if (compass != null) {
				compass.setVisibility(View.GONE);
			}
		} else {
			compass.setVisibility(View.VISIBLE);
		}
		
		
		final RelativeLayout sideBar = (RelativeLayout) view.findViewById(R.id.side_tab);
		// Panel display behavior is a little wonky - if App-wide default is ON, but this is the Near Me map,
		// want OFF instead
		if (!showSideBar || mapSettings.showNearMe()) {
			final Button snButton = (Button) view.findViewById(R.id.fb_twitter_btn);
			if (sideBar != null) {
				sideBar.setVisibility(View.GONE);
	    	}
			if (snButton != null) {
				snButton.setVisibility(View.GONE);
			}
		} else {
			sideBar.setVisibility(View.VISIBLE);
		}
		
		//if social networking is turned off, hide the social networking buttons on the screen
		final Button snButton = (Button) view.findViewById(R.id.fb_twitter_btn);
		// This block runs after the side bar block, so with social networking on the button
		// becomes visible again even if the Near Me rule just hid it.
		if (!showSocialNetworking) {
			if (snButton != null) {
				snButton.setVisibility(View.GONE);
			}
		} else {
			snButton.setVisibility(View.VISIBLE);
		}
		
		//if the scale is turned off in the config, remove the scale from the screen
		final ScaleView scaleView = (ScaleView) view.findViewById(R.id.dist_indicator);
		if (!showScale) {
			if (scaleView != null) {
				scaleView.setVisibility(View.GONE);
			}
		} else {
			scaleView.setVisibility(View.VISIBLE);
			// Each call with the scale enabled registers a further camera listener on the
			// controller.
			mapController.addMapCameraChangeListener(new MapController.MapCameraChangeListener() {
				
				@Override
				public void onCameraChange(double latitude, double longitude, float zoom) {
					if (view != null) {
						updateScaleView();
						boolean showZoomLevel = LibraryApplication.getAppDomainSettingBoolean("ShowZoomLevelText", false);
						if(showZoomLevel) {
							TextView tv = ((TextView) view.findViewById(R.id.zoom_label));
							tv.setText("Zoom:" + Float.toString(zoom));
							float[] results = new float[1];
							// The east-west width at latitude 44 is computed only to be written to
							// the log.
							Location.distanceBetween(44, mapController.getMapBounds().getWestBound(), 
									44, mapController.getMapBounds().getEastBound(), results);
							Log.d(TAG, "map bounds:" + mapController.getMapBounds().getWestBound() + " - " + mapController.getMapBounds().getEastBound() + " distance:" + results[0]);
							tv.setVisibility(View.VISIBLE);
						}
						geoLocationPlugin.drawRadius();
					}			
					
					//remember camera position so that map can be restored to the same place when returning from the activity
					getActivity().getIntent().putExtra("CameraLat", latitude);
					getActivity().getIntent().putExtra("CameraLon", longitude);
					getActivity().getIntent().putExtra("CameraZoom", zoom);	
				}
			});
		}
		
		final TextView locationInfo = (TextView) view.findViewById(R.id.location_label);
		
		if(!showLocationInfo){
			Log.d(TAG,"dont show location info");
			if(locationInfo != null){
				locationInfo.setVisibility(View.GONE);
			}
		}else{
			locationInfo.setVisibility(View.VISIBLE);
			// Fills the labels from the last known fix so they are not blank until the next
			// onLocationChanged call.
			final Location lastLocation = mapStateDelegate.getLastLocation();
			Log.d(TAG,"map says my location is " + lastLocation);
			if(lastLocation != null){
				updateLocationLabels(lastLocation);
			}
		}
		
		final TextView elevationInfo = (TextView) view.findViewById(R.id.elevation_label);
		
		if(!showElevationInfo){
			Log.d(TAG,"dont show elevation");
			if(elevationInfo != null){
				elevationInfo.setVisibility(View.GONE);
			}
		}else{
			elevationInfo.setVisibility(View.VISIBLE);
		}
		
		//hide the label layout if all text are hidden
		final LinearLayout textLayout = (LinearLayout) view.findViewById(R.id.labels_layout);
		// The surrounding layout is hidden only when both labels are off; one visible label keeps
		// it shown.
		if(!showLocationInfo && !showElevationInfo){
			Log.d(TAG,"dont show elevation or location info");
			if (textLayout != null) {
				Log.d(TAG,"setting label to gone");
				textLayout.setVisibility(View.GONE);
			}
		}else{
			textLayout.setVisibility(View.VISIBLE);
		}
		
		final Button button = (Button) view.findViewById(R.id.maps_button);
		if(!showMapButton || mapSettings.showNearMe()) {
			if (button != null) {
				button.setVisibility(View.GONE);
			}
		} else {
			button.setVisibility(View.VISIBLE);
		}
		
		//should the side-tab be expanded
		final boolean showSideTab = arguments.getBoolean("expandSideTab", true);
		final boolean sideBarHidden = arguments.getBoolean("shrunk", false);
		
		if (sideBarHidden || (!showSideTab && !mapSettings.showNearMe())) {
			shrinkSideTab();
		}
	}
	
	/**
	 * Routes every side button through onClick. Buttons 2 to 8, 10 and the maps button are looked
	 * up only when button1 exists, and are then assumed present.
	 */
	public void setupButtons() {
		final Button shrinkButton =(Button) view.findViewById(R.id.shrink_button);
		if (shrinkButton != null) {
			shrinkButton.setOnClickListener(this);
		}
		final Button expandButton = (Button) view.findViewById(R.id.expand_button);
		if (expandButton != null) {
			expandButton.setOnClickListener(this);
		}
		
		if (showSocialNetworking) {
			setupSNButton();
		}
		
		//setup click Listeners
		final ImageButton button1 = (ImageButton) view.findViewById(R.id.button1);
		if (button1 != null) {
			button1.setOnClickListener(this);
			final View button2 = view.findViewById(R.id.button2);
			button2.setOnClickListener(this);
			final View button3 = view.findViewById(R.id.button3);
			button3.setOnClickListener(this);
			final View button4 = view.findViewById(R.id.button4);
			button4.setOnClickListener(this);
			final View button5 = view.findViewById(R.id.button5);
			button5.setOnClickListener(this);
			final View button6 = view.findViewById(R.id.button6);
			button6.setOnClickListener(this);
			final View button7 = view.findViewById(R.id.button7);
			button7.setOnClickListener(this);
			final View button8 = view.findViewById(R.id.button8);
			button8.setOnClickListener(this);
			
			//check to see if there is a PrxSplashScreen on the map for custom content
			final Map<Integer, String> itemIdToIEPValueMap = ItemManager.getItemExtraProperties("customcontentid");
			// Every matching entry wires button9 and overwrites customContentId, so with several
			// matches the last one in the map's iteration order wins; values must not be null.
			for(final Map.Entry<Integer, String> entry : itemIdToIEPValueMap.entrySet()) {
				final String value = entry.getValue();
				if(value.equalsIgnoreCase("PrxSplashScreen")) {
					final View button9 = view.findViewById(R.id.button9);
					button9.setOnClickListener(this);
					customContentId = entry.getKey();
					String button9Action1 = LibraryApplication.context.getString(R.string.gps_button9_action1);
					// The geocache icon replaces button9's image only when its configured action
					// is "gps_tours".
					if (button9Action1.equalsIgnoreCase("gps_tours")) {
						((ImageButton) button9).setImageDrawable(LibraryApplication.context.getResources().getDrawable(R.drawable.gps_btn_geocache));
					}
				}
			}
			
			// if no item has PrxSplashScreen custom content then
			// the button will be hidden
			if (customContentId == -1){
				final View button9 = view.findViewById(R.id.button9);
				button9.setVisibility(View.GONE);
			}
			
			final ImageButton button10 = (ImageButton) view.findViewById(R.id.button10);
			button10.setOnClickListener(this);
			
			final Button mapButton = (Button) view.findViewById(R.id.maps_button);
			mapButton.setOnClickListener(this);
		}
	}
	
	private void setupSNButton() {
		final Button snButton = (Button) view.findViewById(R.id.fb_twitter_btn);
		// An id of 0 from getIdForSN opens the profile screen; any other id opens that item's
		// screen, and both get the "Name" extra.
		snButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getActivity() != null) {
					
					//get the item associated with the button and navigate to item
					int itemId = Factory.getNavigationManager().getIdForSN();
					Intent snIntent;
					if (itemId == 0) {	// switch into profile now
						snIntent = PbnNavigationManagerImpl.getProfileIntent();
					} else {
						snIntent = Factory.getNavigationManager().getIntentForItem(itemId);
					}
					
					snIntent.putExtra("Name", "Social Network");
			        getActivity().startActivity(snIntent);
				}
			}
		});
	}

	public void onClick(View v) {
		// The maps button also falls into the final else below, but executeActionForID has no case
		// for it, so its action stays empty and nothing more runs.
		if(v.getId() == R.id.maps_button){
			loadDefaultCachedMaps();
		}
		if(v.getId() == R.id.shrink_button){
			shrinkSideTab();
		}else if(v.getId() == R.id.expand_button){
			expandSideTab();
		}else{
			//all other buttons
			final int id = v.getId();
			executeActionForID(id);
		} 
	}
	
	private void loadDefaultCachedMaps() {
		if(getActivity() != null) {
			final Intent defaultCachedMapsIntent = new Intent(getActivity(), DefaultCachedMapsActivity.class);
			defaultCachedMapsIntent.putExtra("Name", "Default Cached Maps");
	        getActivity().startActivity(defaultCachedMapsIntent);
		}
	}

	/**
	 * Start or pause recording a track and mark the pressed button as selected when recording starts.
	 */
	private void handleRecordButton(int id) {
		// The button id is handed over first so the plugin can update that same button when
		// recording starts or pauses.
		trackRecordingPlugin.setRecordingButtonId(id);
		
		//if we are not recording yet, put up an alert that can be disabled
		if (!TrackManager.isRecording()) {
			showBatteryAlert();
			trackRecordingPlugin.startRecordingTrack();
			final ImageButton recordButton = (ImageButton)view.findViewById(id);
			recordButton.setSelected(true); 
		} else {
			trackRecordingPlugin.pauseRecordingTrack(id);
		}
	}

	private void showBatteryAlert() {
		
		// The "showRecordButton" preference governs only this notice: it defaults to true and the
		// "don't show again" button writes false.
		final boolean showRecordButton = LibraryApplication.context.getSharedPreferences("GpsMapSettings", Context.MODE_PRIVATE).getBoolean("showRecordButton", true);
		if (showRecordButton && getActivity() != null) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Track Recording");
			builder.setMessage("If you do not stop or pause this feature, it will continue to run in the background after exiting the app.  This may cause the battery to drain more quickly.");
			// Nothing to do beyond the dialog closing on its own when a button is pressed.
			builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// do nothing here & return back
					return;
				}
				});
			builder.setPositiveButton(R.string.dont_show_again_short, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// remembers that the message should not be shown again
					SharedPreferences settings = LibraryApplication.context.getSharedPreferences("GpsMapSettings", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("showRecordButton", false);
					// commit writes the preference synchronously before the dialog closes.
					editor.commit();
				}
			});
		
			builder.show();
		}
	}

	private void handleSosButton() {
		if(getActivity() != null) {
			final Intent sosIntent = new Intent(getActivity(), SosActivity.class);
			// The map id comes from the delegate's settings, while handleGeocacheButton takes its
			// park id from mapSettings.
			sosIntent.putExtra("mapId", mapStateDelegate.getMapSettings().getMapId());
			sosIntent.putExtra("Name", "SOS");
			getActivity().startActivity(sosIntent);
		}
	}
	
	private void handleGeocacheButton() {
		if(getActivity() != null) {
			final Intent geocacheIntent = new Intent(getActivity(), GeocacheMenuActivity.class);
			geocacheIntent.putExtra("parkId", mapSettings.getParkId());
			geocacheIntent.putExtra("mapId", mapStateDelegate.getMapSettings().getMapId());
			geocacheIntent.putExtra("Name", "Pocket Ranger Exchange");
			getActivity().startActivity(geocacheIntent);
		}
	}
	
	/**
	 * Writes shrunk true and expanded false into the Intent so setupSideTabUI restores this state,
	 * and hides the social-network button together with the full tab.
	 */
	private void shrinkSideTab() {
		//remember the side tab state for expanding from the shrunk side
		if (getActivity() != null && view != null) {
			final RelativeLayout shrunk = (RelativeLayout) view.findViewById(R.id.side_tab_shrunk);
			final RelativeLayout expanded = (RelativeLayout) view.findViewById(R.id.side_tab);
			final Button snButton = (Button) view.findViewById(R.id.fb_twitter_btn);
			getActivity().getIntent().putExtra("shrunk", true);
			getActivity().getIntent().putExtra("expanded", false);
			if(shrunk != null) {
				shrunk.setVisibility(View.VISIBLE);
			}
			if(expanded != null) {
				expanded.setVisibility(View.GONE);
			}
			if(snButton != null) {
				snButton.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * The mirror of shrinkSideTab; the social-network button reappears only when
	 * showSocialNetworking is set.
	 */
	private void expandSideTab() {
		//remember the side tab state for shrinking from the expanded side
		if (getActivity() != null && view != null) {
			final RelativeLayout shrunk = (RelativeLayout) view.findViewById(R.id.side_tab_shrunk);
			final RelativeLayout expanded = (RelativeLayout) view.findViewById(R.id.side_tab);
			final Button snButton = (Button) view.findViewById(R.id.fb_twitter_btn);
			getActivity().getIntent().putExtra("expanded", true);
			getActivity().getIntent().putExtra("shrunk", false);
			if(shrunk != null) {
				shrunk.setVisibility(View.GONE);
			}
			if(expanded != null) {
				expanded.setVisibility(View.VISIBLE);
			}
			if(showSocialNetworking) {
				if(snButton != null) {
					snButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Maps each side button id to its action string resource; any other id leaves action empty and
	 * nothing happens. Button9 uses its "action1" string.
	 */
	private void executeActionForID(int id) {
		String action = "";
		
		if(id == R.id.button1) {
			action = LibraryApplication.context.getString(R.string.gps_button1_action);
		} else if(id == R.id.button2) {
			action = LibraryApplication.context.getString(R.string.gps_button2_action);
		} else if(id == R.id.button3) {
			action = LibraryApplication.context.getString(R.string.gps_button3_action);
		} else if(id == R.id.button4) {
			action = LibraryApplication.context.getString(R.string.gps_button4_action);
		} else if(id == R.id.button5) {
			action = LibraryApplication.context.getString(R.string.gps_button5_action);
		} else if(id == R.id.button6) {
			action = LibraryApplication.context.getString(R.string.gps_button6_action);
		} else if(id == R.id.button7) {
			action = LibraryApplication.context.getString(R.string.gps_button7_action);
		} else if(id == R.id.button8) {
			action = LibraryApplication.context.getString(R.string.gps_button8_action);
		} else if(id == R.id.button9) {
			action = LibraryApplication.context.getString(R.string.gps_button9_action1);
		}else if(id == R.id.button10) {
			action = LibraryApplication.context.getString(R.string.gps_button10_action);
		}
		
		if(!action.equals("")) {
			doAction(action, id);
		}
	}

/**
 * Actions match case-insensitively, and an unknown string does nothing. For example, a button
 * configured as "gps_tours" while button9's action1 is "geocache" opens the geocache menu instead
 * of the tours item.
 */
private void doAction(String action, final int id) {
	
	// menu screen for the rest of the buttons functionality
	if (action.equalsIgnoreCase("show_menu")) {
		handleShowMenuButton();
	} else if (action.equalsIgnoreCase("record")) {
		handleRecordButton(id);
	} else if (action.equalsIgnoreCase("add_wypt")) {
		waypointPlugin.dropWaypoint();
	} else if (action.equalsIgnoreCase("photo_wypt")) {
		PackageManager pm = LibraryApplication.context.getPackageManager();
		// Either a front or a back camera is enough; the error dialog appears only when neither is
		// reported.
		if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) &&
			!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			// No camera on this device. Show an error to the user
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.no_camera_message)
				   .setTitle(R.string.no_camera_title);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
			builder.show();
		} else {
			waypointPlugin.dropPhotoWaypoint();
		}	
	} else if (action.equalsIgnoreCase("remove_wypts")) {
		handleRemoveWaypoints();
	} else if (action.equalsIgnoreCase("expand")) {
		handleExpandButton();
	} else if (action.equalsIgnoreCase("center")) {
		handleCenterOnMeButton();
	} else if (action.equalsIgnoreCase("friend_finder")) {
		// handleFriendFinderButton reads the item's id, so this item must not be null.
		Item friendFinderItem = ffManager.getItemForFriendFinder();
		handleFriendFinderButton(friendFinderItem);
	} else if (action.equalsIgnoreCase("gps_tours")) {
		String button9Action1 = LibraryApplication.context.getString(R.string.gps_button9_action1);
		if (button9Action1.equalsIgnoreCase("gps_tours")) {
			openGPSTours();
		} else {
			handleGeocacheButton();
		}
	} else if (action.equalsIgnoreCase("sos")) {
		handleSosButton();
	} else if (action.equalsIgnoreCase("geocache")) {
		handleGeocacheButton();
	}
}
	
	private void handleShowMenuButton() {
		if(getActivity() != null) {
			final Intent gpsMenuIntent = new Intent(getActivity(), GPSMenuActivity.class);
			
			// Pass in the park ID & map ID for the menu screen
			gpsMenuIntent.putExtra("parkId", mapSettings.getParkId());
			gpsMenuIntent.putExtra("mapId", mapStateDelegate.getMapSettings().getMapId());
					
			gpsMenuIntent.putExtra("Name", "GPS Menu");
			getActivity().startActivity(gpsMenuIntent);
		}
	}
	
	/**
	 * The static setters hide waypoints and tracks for every map; hiding the drawn tracks and
	 * refreshing the marker overlay makes the change visible on this one.
	 */
	private void handleRemoveWaypoints() {
		WaypointsService.setWaypointVisibility(false);
		TrackManager.setTracksVisibility(false);
		trackRecordingPlugin.hideAllTracks();
		waypointPlugin.getWaypointMarkers().refreshOverlay();
	}

	/**
	 * Toggles window full-screen mode and hides or shows the action bar only when the activity is
	 * a SherlockActivity; the new state goes into the Intent's "fullScreen" extra.
	 */
	private void handleExpandButton() {
		if (getActivity() != null) {
			if (fullScreen) {
				if (getActivity() instanceof SherlockActivity)
				((SherlockActivity) getActivity()).getSupportActionBar().show();
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				fullScreen = false;
			} else {
				if (getActivity() instanceof SherlockActivity)
			    ((SherlockActivity) getActivity()).getSupportActionBar().hide();
				getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				fullScreen = true;
			}
			getActivity().getIntent().putExtra("fullScreen", fullScreen);
		}
	}
	
	private void handleCenterOnMeButton() {
		final Location location = mapStateDelegate.getLastLocation();
		// no location fix yet
		if (location == null) {
			return;
		}
		final LatLngPair pair = new LatLngPair(location.getLatitude(), location.getLongitude());
		mapController.animateCamera(pair);
	}
	
	private void openGPSTours() {
		if(getActivity() != null) {
			// customContentId is -1 when no PrxSplashScreen item was found, but button9 is hidden
			// in that case, so this path needs a found id.
			final Intent customIntent = Factory.getNavigationManager().getIntentForItem(customContentId);
			getActivity().startActivity(customIntent);
		}
	}
	
	/**
	 * Latitude and longitude are printed unsigned with a hemisphere letter. For example, latitude
	 * -33.8688 and longitude 151.2093 become "33.8688° S   151.2093° E".
	 */
	public void updateLocationLabels(Location loc) {
		final String longitudeHemisphere;
		final String latitudeHemisphere;
		
		if (loc.getLatitude() >= 0) {
			latitudeHemisphere = "N";
		} else {
			latitudeHemisphere = "S";
		}
		
		if (loc.getLongitude() >= 0) {
			longitudeHemisphere = "E";
		} else {
			longitudeHemisphere = "W";
		}
		
		// This gives at most six decimals with trailing zeros dropped, e.g. 44.1234567 becomes
		// "44.123457" and 44.5 stays "44.5". The sign is left to the hemisphere letter.
		final DecimalFormat df = new DecimalFormat("#.######");
		final String latitude = df.format(Math.abs(loc.getLatitude())) + "\u00B0 " + latitudeHemisphere;
		final String longitude = df.format(Math.abs(loc.getLongitude())) + "\u00B0 " + longitudeHemisphere;
		final DecimalFormat df2 = new DecimalFormat("#.##");
		// Two decimals at most, so an altitude converting to 1234.567 ft shows as "1234.57 ft".
		final String elevationText = df2.format(DistanceConverter.toFeet(loc.getAltitude())) + " ft";
		
		final TextView locationTextView = (TextView) view.findViewById(R.id.location_label);
		final TextView elevationTextView = (TextView) view.findViewById(R.id.elevation_label);
		
		if (locationTextView != null) {
			locationTextView.setText(latitude + "   " + longitude);
		}
		
		if (elevationTextView != null) {
			elevationTextView.setText(elevationText);
		}
	}
	
	/**
	 * Both sensors report at SENSOR_DELAY_GAME rate to the same listener; resumeMap calls this
	 * again after pauseMap removed them.
	 */
	public void startCompass() {
		final Sensor gsensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		final Sensor msensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		
		mSensorManager.registerListener(this, gsensor, SensorManager.SENSOR_DELAY_GAME);
		mSensorManager.registerListener(this, msensor, SensorManager.SENSOR_DELAY_GAME);
	}
	
	private void updateScaleView() {
		final ScaleView distScale = (ScaleView) view.findViewById(R.id.dist_indicator);
		final MapBounds bounds = mapController.getMapBounds();
		// The visible latitude span is scaled to millionths of a degree as an int. For example,
		// north 45.5 and south 44.5 give 1.0 × 10^6 = 1000000.
		distScale.setLatScale((int)(Math.abs(bounds.northeast.latitude - bounds.southwest.latitude)*Math.pow(10, 6)));
	}

	/**
	 * Each event refreshes one of the two buffers; the rotation matrix always uses the newest
	 * reading of both, then is remapped with the Y axis as X and -X as Y before the azimuth is
	 * extracted.
	 */
	public void onSensorChanged(SensorEvent event) {
		float[] data;
        switch (event.sensor.getType()) {
        case Sensor.TYPE_ACCELEROMETER:
            data = mGData;
            break;
        case Sensor.TYPE_MAGNETIC_FIELD:
            data = mMData;
            break;
        default:
            return;
        }
        
        for (int i=0 ; i<3 ; i++)
            data[i] = event.values[i];
        
        SensorManager.getRotationMatrix(mR, mI, mGData, mMData);
        SensorManager.remapCoordinateSystem(mR, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, mR);
        SensorManager.getOrientation(mR, mOrientation);
        
        // The post-increment compares the old count, so the rose redraws when the count reaches
        // 51, on every 52nd event. The count then resets to 0, dropping the increment.
        if (mCount++ > 50) {
        	mCount = 0;
        	float t;
            // In portrait the azimuth, in degrees, is shifted by -90; the result is truncated to
            // an int for the rose.
            if (LibraryApplication.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            	t = (float)(Math.toDegrees(mOrientation[0]) - 90);
            else
            	t = (float)Math.toDegrees(mOrientation[0]); 
        	rose.setDirection((int) t);
        }
	}

	/**
	 * Accuracy changes are ignored; the readings are used as delivered.
	 */
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	/**
	 * Does nothing without a view, a delegate and a last known fix. The image is updated only when
	 * the accuracy text view exists.
	 */
	private void updateGpsSignal(){
		if(view != null && mapStateDelegate != null && mapStateDelegate.getLastLocation() != null){
			final TextView locationAccuracyTextView = (TextView) view.findViewById(R.id.location_accuracy);
			final ImageView gpsSignalImageView = (ImageView) view.findViewById(R.id.gps_signal);
			
			if (locationAccuracyTextView != null) {
				final DecimalFormat df = new DecimalFormat();
				df.setMaximumFractionDigits(2);
				// At most two decimals, so an accuracy of 23.456 shows "23.46 m" and picks the
				// okay icon: up to 10 m is good, up to 50 m okay, above that poor.
				final String accuracy = df.format(mapStateDelegate.getLastLocation().getAccuracy());
				locationAccuracyTextView.setText(accuracy + " m");
				if (mapStateDelegate.getLastLocation().getAccuracy() <= 10) {
					gpsSignalImageView.setImageDrawable(LibraryApplication.context.getResources().getDrawable(R.drawable.gps_signal_good));
				} else if (mapStateDelegate.getLastLocation().getAccuracy() <= 50) {
					gpsSignalImageView.setImageDrawable(LibraryApplication.context.getResources().getDrawable(R.drawable.gps_signal_okay));
				} else {
					gpsSignalImageView.setImageDrawable(LibraryApplication.context.getResources().getDrawable(R.drawable.gps_signal_poor));
				}
			}
		}
	}
	
	/**
	 * INVISIBLE keeps each view's layout space, unlike GONE; every one of these views must exist
	 * in the layout.
	 */
	private void hideMapElements() {
		final RelativeLayout sideBar = (RelativeLayout) view.findViewById(R.id.side_tab);
		final Button snButton = (Button) view.findViewById(R.id.fb_twitter_btn);
		final ScaleView scaleView = (ScaleView) view.findViewById(R.id.dist_indicator);
		final LinearLayout textLayout = (LinearLayout) view.findViewById(R.id.labels_layout);
		final Button button = (Button) view.findViewById(R.id.maps_button);
		final Rose compass = (Rose) view.findViewById(R.id.rose);
		final RelativeLayout accuracyLayout = (RelativeLayout) view.findViewById(R.id.accuracy_layout);
		sideBar.setVisibility(View.INVISIBLE);
		snButton.setVisibility(View.INVISIBLE);
		scaleView.setVisibility(View.INVISIBLE);
		textLayout.setVisibility(View.INVISIBLE);
		button.setVisibility(View.INVISIBLE);
		compass.setVisibility(View.INVISIBLE);
		accuracyLayout.setVisibility(View.INVISIBLE);
	}
	
	private void handleFriendFinderButton(Item item) {
		// An item id of 0 opens nothing; the friend finder screen receives the map id from
		// mapSettings.
		if(getActivity() != null && item.getId() != 0) {
			final Intent friendFinderIntent = Factory.getNavigationManager().getIntentForItem(item);
			friendFinderIntent.putExtra("mapId", mapSettings.getMapId());
			getActivity().startActivity(friendFinderIntent);
		}
	}

}
