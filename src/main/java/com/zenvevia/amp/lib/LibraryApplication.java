package com.zenvevia.amp.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.zenvevia.amp.lib.beacon.AmpBeaconManager;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.bugsense.trace.BugSenseHandler;

import java.util.Map;

import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;

/**
 * Application class. It keeps process-wide static state (context, version, screen size and
 * AppDomain settings) and starts background beacon monitoring.
 */
public class LibraryApplication extends Application implements BootstrapNotifier {
	private static final String TAG = "AMPApplication";

	/**
	 * Set in onCreate and null before it. Static users such as ServiceManager depend on this.
	 */
	public static Context context;

	public static Boolean IS_FIRST_LAUNCH = false;

	public static Boolean IS_TOPIC_APP = false;

	public static Boolean IS_LAUNCH_SYNC = true;

	// Stores the application's AppDomain settings. Loaded lazily from the
	// main database.
	private static Map<String, String> appDomainSettings;

	// Stores information about the app's version
	public static int version;
	public static String versionName;

	// Stores the application's screen based parameters
	private static int screenWidth;
	private static int screenHeight;
	private static float screenDensity;
	private RegionBootstrap regionBootstrap;
	private BackgroundPowerSaver backgroundPowerSaver;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed here, before any class from a secondary dex file is loaded.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionCode;
			versionName = pInfo.versionName;
			// Reached only when the package lookup succeeds; otherwise version stays 0 and
			// versionName stays null.
			BugSenseHandler.addCrashExtraData("Version Code", Integer.toString(LibraryApplication.version));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		

		Log.d(TAG, "initiating Bugsense Handler");

		// Initialize the bugsense exception logging
		BugSenseHandler.initAndStartSession(context, "YOUR_BUGSENSE_API_KEY");

		// Add the fixed app domain and app name to the error log
		BugSenseHandler.addCrashExtraData("App Domain Id", AppDomain.getAppDomainID());
		BugSenseHandler.addCrashExtraData("App Name", context.getString(R.string.app_name));

		// setup beacons monitoring and background
		Log.d(TAG, "setting up background monitoring for beacons and power saving");
		
		Region region = new Region(AmpBeaconManager.REGION, null, null, null);
		// The bootstrap and power saver are held in fields. Its region callbacks below only log.
		this.regionBootstrap = new RegionBootstrap(this, region);
		this.backgroundPowerSaver = new BackgroundPowerSaver(this);

	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static void setScreenWidth(int screenWidth) {
		LibraryApplication.screenWidth = screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static void setScreenHeight(int screenHeight) {
		LibraryApplication.screenHeight = screenHeight;
	}

	public static float getScreenDensity() {
		return screenDensity;
	}

	public static void setScreenDensity(float screenDensity) {
		LibraryApplication.screenDensity = screenDensity;
	}

	/**
	 * Set the screen info for the application based on the current activity
	 * that is setting it.
	 * 
	 * @param activity
	 *            The activity calling to set the screen info.
	 */
	public static void setScreenInfo(Activity activity) {
		int height = DeviceInfo.getScreenHeight(activity);
		int width = DeviceInfo.getScreenWidth();
		float density = DeviceInfo.getScaledDensity(activity);

		setScreenWidth(width);
		setScreenHeight(height);
		setScreenDensity(density);
	}

	/**
	 * @return the AppDomain settings
	 */
	public static Map<String, String> getAppDomainSettings() {
		// The settings are loaded on first use and then cached until populateAppDomainSettings is
		// called again.
		if (appDomainSettings == null) {
			populateAppDomainSettings();
		}

		return appDomainSettings;
	}

	/**
	 * Get the App Domain settings from the main database and push them in the
	 * static variable stored into the application class
	 */
	public static void populateAppDomainSettings() {
		DatabaseService database = DatabaseManager.getMainDatabase();
		try {
			// unlock is in finally so the lock is released even if reading the settings throws.
			database.lock();
			appDomainSettings = database.getAppDomainSettings();
		} finally {
			database.unlock();
		}

	}

	/**
	 * @param appDomainSettingName
	 *            The name of the setting that you would like to get the value.
	 * @return The value of the setting that you would like to get.
	 */
	public static String getAppDomainSetting(String appDomainSettingName) {
		if (appDomainSettings == null) {
			populateAppDomainSettings();
		}

		// Keys are looked up lower-cased, so "TitleBarFontColor" reads "titlebarfontcolor". Stored
		// keys must therefore be lower-case. A null name throws.
		return appDomainSettings.get(appDomainSettingName.toLowerCase());
	}

	/**
	 * @param appDomainSettingName
	 *            The name of the setting that you would like to get the value.
	 * @param defaultValue
	 *            The default value that this function should use if no AppDomain
	 *            setting with the given name is found.
	 * @return The String value associated with the AppDomain setting name, or
	 *         the default value.
	 */
	public static String getAppDomainSetting(String appDomainSettingName, String defaultValue) {
		if (appDomainSettings == null) {
			populateAppDomainSettings();
		}

		String settingStr = appDomainSettings.get(appDomainSettingName.toLowerCase());

		// The default applies only to a missing key; an empty string is returned as is.
		return settingStr == null ? defaultValue : settingStr;
	}

	/**
	 * @param appDomainSettingName
	 *            The name of the setting that you would like to get the value.
	 * @param defaultValue
	 *            The default value that this function should use if no AppDomain
	 *            setting with the given name is found.
	 * @return A boolean form of the String value associate with the AppDomain
	 *         setting name.
	 */
	public static boolean getAppDomainSettingBoolean(String appDomainSettingName, boolean defaultValue) {
		String settingStr = getAppDomainSetting(appDomainSettingName);

		// parseBoolean gives true only for "true" in any case. Any other present value is false,
		// even when the default is true.
		return settingStr == null ? defaultValue : Boolean.parseBoolean(settingStr);

	}

	/**
	 * @param appDomainSettingName
	 *            The name of the setting that you would like to get the value.
	 * @param defaultValue
	 *            The int that will be returned if the given appDomainSettingName
	 *            is not set or is not in the proper format.
	 * @return The integer value of the given appDomainSettingName.
	 */
	public static int getAppDomainSettingInt(String appDomainSettingName, int defaultValue) {
		String settingStr = getAppDomainSetting(appDomainSettingName);

		int result = defaultValue;

		if (settingStr != null) {
			try {
				// For example, "5" gives 5, while "five" or "5.0" gives the default.
				result = Integer.parseInt(settingStr);
			} catch (NumberFormatException nfe) {
				// Do nothing. result should stay default.
			}
		}
		return result;
	}

	/**
	 * @param appDomainSettingName
	 *            The name of the setting that you would like to get the value.
	 * @param defaultValue
	 *            The double that will be returned if the given appDomainSettingName
	 *            is not set or is not in the proper format.
	 * @return The double value of the given appDomainSettingName.
	 */
	public static double getAppDomainSettingDouble(String appDomainSettingName, double defaultValue) {
		String settingStr = getAppDomainSetting(appDomainSettingName);

		double result = defaultValue;

		if (settingStr != null) {
			try {
				result = Double.parseDouble(settingStr);
			} catch (NumberFormatException nfe) {
				// Do nothing. result should stay default.
			}
		}
		return result;
	}

	public static boolean isSliderNavigation() {
		String navStyle = getAppDomainSetting("appNavigationStyle");
		// The match is case-insensitive. A missing setting gives false.
		return navStyle != null && navStyle.equalsIgnoreCase("slider");
	}

	// check if the beaconmanagement is enabled.
	public static boolean isBeaconManagementEnabled() {
		return getAppDomainSettingBoolean("enablebeaconmanagement", false);
	}

	public static String getAppVersionName() {
		return versionName;
	}

	@Override
	public void didEnterRegion(Region region) {
		Log.d(TAG, "didEnterRegion");
		
	}

	@Override
	public void didExitRegion(Region region) {
		Log.d(TAG, "didExitRegion");
		
	}

	@Override
	public void didDetermineStateForRegion(int state, Region region) {
		Log.d(TAG, "didDetermineStateForRegion");
		
	}



}
