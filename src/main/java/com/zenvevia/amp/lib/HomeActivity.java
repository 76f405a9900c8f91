/*
 * Home screen activity that applies title bar colours from AppDomain settings, may forward to a
 * subscribed launch item, and connects AltBeacon ranging to the injected AmpBeaconManager. Beacon
 * setup runs as initBeacons, then verifyBluetooth, then bind. The library later calls
 * onBeaconServiceConnect, which routes each ranging result to handleDetectedBeacons. If Bluetooth
 * is off, the enable request's result comes back through onActivityResult, which calls initBeacons
 * again. showIntelligentRatingPrompt counts calls in SharedPreferences and chains two dialogs that
 * lead to the store or to email. onCreate must run before that method, because it assigns the
 * preferences field the method reads.
 */
package com.zenvevia.amp.lib;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevia.amp.lib.beacon.AmpBeaconManager;
import com.zenvevia.amp.lib.color.ColorService;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.google.inject.Inject;

import java.util.Collection;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.altbeacon.beacon.startup.RegionBootstrap;

public class HomeActivity extends RoboSherlockFragmentActivity implements PostLaunchTask.PostLaunchCompletedListener,
		BeaconConsumer {
	/**
	 * Methods append their own name, as "-method():", to this prefix for their log tags.
	 */
	private static String TAG = "BCN-HomeActivity";

	// Ads names
	private static final String TITLEBAR_BACKGROUND_COLOR_ADS = "TitleBarBackgroundColor";
	/**
	 * The setting names below are lowercased by LibraryApplication.getAppDomainSetting before
	 * lookup, so "TitleBarFontColor" is looked up as "titlebarfontcolor".
	 */
	public static final String TITLEBAR_FONT_COLOR_ADS = "TitleBarFontColor";
	private static final String INTELLIGENT_RATING_INITIAL_PROMPT_LAUNCH_INTERVAL_ADS = "IntelligentRatingInitialPromptLaunchInterval";
	private static final String INTELLIGENT_RATING_REPEAT_LAUNCH_INTERVAL_ADS = "IntelligentRatingRepeatLaunchInterval";
	private static final String INTELLIGENT_RATING_PROMPT_FEEDBACK_ADDRESS_ADS = "IntelligentRatingPromptFeedbackAddress";

	// Ads default values
	private static final int INTELLIGENT_RATING_INITIAL_PROMPT_LAUNCH_INTERVAL_DEFAULT = 5;
	/**
	 * These defaults are used when the interval settings are absent or are not valid integers,
	 * because getAppDomainSettingInt falls back to them when parsing throws NumberFormatException.
	 */
	private static final int INTELLIGENT_RATING_REPEAT_LAUNCH_INTERVAL_DEFAULT = 10;

	/**
	 * onActivityResult matches this request code to recognise the answer to the Bluetooth enable
	 * prompt.
	 */
	static int REQUEST_ENABLE_BT = 4325;
	private BackgroundPowerSaver backgroundPowerSaver;
	private RegionBootstrap regionBootstrap;

	// Intelligent Rating Prompt preference variables
	private SharedPreferences intelligentRatingPromptPrefs;
	/**
	 * Name of the private preferences file and its three keys: the launch counter, whether the
	 * first prompt has been shown, and the flag that stops the prompt for good.
	 */
	private String INTELLIGENT_RATING_PREFERENCES = "IntelligentRatingPrompt";
	private String NUMBER_LAUNCHES_PREF = "NUMBER_LAUNCHES";
	private String RATING_INITIAL_SHOW_PREF = "RATING_INITIAL_SHOW";
	private String PROMPT_NOTSHOW_PREF = "PROMPT_NOTSHOW_PREF";

	/**
	 * RoboGuice injects this field. The lifecycle methods, the ranging callback and the beacon
	 * dialog all share its flags.
	 */
	@Inject
	AmpBeaconManager ampBeaconManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG + "-onCreate():", "Entered");
		super.onCreate(savedInstanceState);

		// Set the title bar color
		String titleBarBackgroundColor = LibraryApplication.getAppDomainSetting(TITLEBAR_BACKGROUND_COLOR_ADS);
		// Only a non-blank value replaces the theme's action bar background. A blank or missing
		// setting leaves the default in place.
		if ((titleBarBackgroundColor != null && titleBarBackgroundColor.trim().length() > 0)) {
			int bgColor = ColorService.getColorInt(titleBarBackgroundColor);
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(bgColor));
		}
		// Set the title bar font color
		String titleBarFontColor = LibraryApplication.getAppDomainSetting(TITLEBAR_FONT_COLOR_ADS);
		if ((titleBarFontColor != null && titleBarFontColor.trim().length() > 0)) {
			// Workaround to get the title bar id, either from
			// abs__action_bar_title or action_bar_title
			int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
			// getIdentifier returns 0 when the platform has no action_bar_title id, so the
			// ActionBarSherlock title view id is used instead.
			if (titleId == 0) {
				titleId = R.id.abs__action_bar_title;
			}
			TextView title = (TextView) findViewById(titleId);
			int textColor = ColorService.getColorInt(titleBarFontColor);
			title.setTextColor(textColor);
		}

		// Reference to single instance for intelligent rating prompt
		intelligentRatingPromptPrefs = getSharedPreferences(INTELLIGENT_RATING_PREFERENCES, MODE_PRIVATE);

		LoadingActivity.gpsBehaviorParams mLaunchItem = LoadingActivity.getLaunchItem();
		
		if (mLaunchItem != null && mLaunchItem.showItem) {
			// Only items that come from a subscription navigate here. The launch flag is cleared
			// before the item's screen starts, so the next open of the home screen does not
			// redirect again.
			if(mLaunchItem.fromSubscribe){
				//Keep from coming there the next time we open
				LoadingActivity.setLaunchItem(false);
				Intent intent = Factory.getNavigationManager().getIntentForItemId(mLaunchItem.gpsBehaviorItemId);
				startActivity(intent);
				
			}
		} 
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause() called");
		// The flag is cleared on pause and set on resume, so the beacon manager can tell whether
		// this activity is in the foreground.
		ampBeaconManager.isInsideTheApp = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume() called");
		ampBeaconManager.isInsideTheApp = true;
		

	}

	@Override
	public void onPostLaunchCompleted() {
		Log.d(TAG + "-onPostLaunchCompleted():", "Entered");
	}

	/**
	 * The application-wide BeaconManager is fetched when the field is initialised. It is bound in
	 * initBeacons and unbound in onDestroy.
	 */
	protected BeaconManager beaconManager = BeaconManager.getInstanceForApplication(this);

	/**
	 * Does nothing unless the enablebeaconmanagement setting is true and Bluetooth is available.
	 * When Bluetooth is off, verifyBluetooth starts the enable request and returns false, and
	 * setup resumes through onActivityResult.
	 */
	public void initBeacons() {
		Context context = getApplicationContext();

		// check if beacon management is enabled
		if (LibraryApplication.isBeaconManagementEnabled()) {
			if (verifyBluetooth()) {
				ampBeaconManager.init(context, this);

				// Add minimum time between two beacon readings. This will be
				// setup from the AppDomain's settings.
				String delay = LibraryApplication
						.getAppDomainSetting("minimumtimebetweenbeaconevents");
				// minimumTime stays 0 if the setting is absent. In that case neither the manager
				// delay nor the background between-scan period is changed.
				int minimumTime = 0;
				if (delay != null) {
					minimumTime = Integer.parseInt(delay);
					// For example, a setting of "30" gives 30000 ms. That value goes both to
					// AmpBeaconManager and to the background pause between scans.
					minimumTime = minimumTime * 1000; // from seconds to
														// millis
					Log.d(TAG + "-initBeacons():", "minimumtimebetweenbeaconevents=" + delay);
					ampBeaconManager.setDelayBetweenEachBeacon(minimumTime);
				}

				// Binding connects to the beacon service, and the library then calls
				// onBeaconServiceConnect, where ranging actually starts.
				beaconManager.bind(this);
				// Each background scan lasts 1100 ms. The pause between background scans is set
				// only when the delay setting exists.
				beaconManager.setBackgroundScanPeriod(1100);
				if (delay != null) {
					beaconManager.setBackgroundBetweenScanPeriod(minimumTime);
				}

			}
		}

	}

	@Override
	public void onBeaconServiceConnect() {
		Log.d(TAG + "-onBeaconServiceConnect():", "ENTERED");
		// Every ranging callback is forwarded, including ones that carry an empty beacon
		// collection.
		beaconManager.setRangeNotifier(new RangeNotifier() {
			@Override
			public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
				Log.d(TAG + "-didRangeBeaconsInRegion():", "region=" + region.getUniqueId() + " beacons.size()="
						+ beacons.size());
				ampBeaconManager.handleDetectedBeacons(beacons, region);
			}
		});

		try {
			// start monitoring and ranging
			Region region = new Region(AmpBeaconManager.REGION, null, null, null);
			beaconManager.startMonitoringBeaconsInRegion(region);
			beaconManager.startRangingBeaconsInRegion(region);

		} catch (RemoteException e) {
			// The failure is only printed, so neither monitoring nor ranging is running after it.
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the bind call in initBeacons.
		beaconManager.unbind(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG + "-onActivityResult():", "requestCode=" + requestCode + " resultCode=" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_ENABLE_BT) {

		}

		// it means the user accepted bluetooth
		if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
			initBeacons();
		}

	}

	// check if bluetooth is enabled in case it's not, it asks the user to turn
	// it on
	private boolean verifyBluetooth() {
		// ret becomes true only when checkAvailability reports Bluetooth on. It stays false when
		// the enable request is launched or an exception is caught.
		boolean ret = false;
		try {
			// The catch block shows an informational dialog whose OK button and cancel action only
			// close it.
			if (!BeaconManager.getInstanceForApplication(this).checkAvailability()) {
				// ask user to enable bluetooth
				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			} else {
				ret = true;
			}

		} catch (RuntimeException e) {
			// if the device does not have a bluetooth the system might crash.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Bluetooth LE not available");
			builder.setMessage("Sorry, this device does not support Bluetooth LE.");
			builder.setPositiveButton(android.R.string.ok, null);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			builder.show();
		}
		Log.d(TAG + "-verifyBluetooth():", "ret=" + ret);
		return ret;
	}

	@Override
	public void onSponsorsLoaded() {
	}

	/**
	 * Writes the counter and the first-show flag together. commit writes the preferences
	 * synchronously.
	 */
	private void setIntelligentRatingPromptPrefs(int numberOfLaunches, boolean ratingInitialShow) {
		SharedPreferences.Editor editor = intelligentRatingPromptPrefs.edit();
		editor.putInt(NUMBER_LAUNCHES_PREF, numberOfLaunches);
		editor.putBoolean(RATING_INITIAL_SHOW_PREF, ratingInitialShow);
		editor.commit();
	}

	/**
	 * Set only from the store path of the confirmation dialog. Once set,
	 * showIntelligentRatingPrompt never shows the prompt again.
	 */
	private void setIntelligentRatingPromptNotShowAgainPrefs() {
		SharedPreferences.Editor editor = intelligentRatingPromptPrefs.edit();
		editor.putBoolean(PROMPT_NOTSHOW_PREF, true);
		editor.commit();
	}

	// Show the intelligent rating prompt based on the number of launches.
	public void showIntelligentRatingPrompt() {

		// Trace with the defaults 5 and 10: the counter goes 0, 1, 2, 3, 4, 5 over six calls, and
		// the sixth call shows the prompt. The counter then resets to -1, so the next prompt comes
		// on the 11th call after that, and again every 11 calls.
		int intelligentRatingInitialPromptLaunchInterval = LibraryApplication
				.getAppDomainSettingInt(INTELLIGENT_RATING_INITIAL_PROMPT_LAUNCH_INTERVAL_ADS,
						INTELLIGENT_RATING_INITIAL_PROMPT_LAUNCH_INTERVAL_DEFAULT);
		int intelligentRatingRepeatLaunchInterval = LibraryApplication.getAppDomainSettingInt(
				INTELLIGENT_RATING_REPEAT_LAUNCH_INTERVAL_ADS, INTELLIGENT_RATING_REPEAT_LAUNCH_INTERVAL_DEFAULT);

		// The default of -1 makes the first call store 0.
		int numberOfLaunches = intelligentRatingPromptPrefs.getInt(NUMBER_LAUNCHES_PREF, -1);
		boolean ratingInitialShow = intelligentRatingPromptPrefs.getBoolean(RATING_INITIAL_SHOW_PREF, false);
		boolean notShowPromptAgain = intelligentRatingPromptPrefs.getBoolean(PROMPT_NOTSHOW_PREF, false);

		numberOfLaunches = numberOfLaunches + 1;

		// The increment is saved before the check, so every call counts, whether or not a prompt
		// is shown.
		setIntelligentRatingPromptPrefs(numberOfLaunches, ratingInitialShow);

		Log.d(TAG, "intelligentRatingInitialPromptLaunchInterval=" + intelligentRatingInitialPromptLaunchInterval);
		Log.d(TAG, "intelligentRatingRepeatLaunchInterval=" + intelligentRatingRepeatLaunchInterval);
		Log.d(TAG, "notShowPromptAgain=" + notShowPromptAgain);
		Log.d(TAG, "numberOfLaunches=" + numberOfLaunches);

		// After the first prompt, ratingInitialShow is true, so later prompts follow the repeat
		// interval instead of the initial one.
		if (!notShowPromptAgain) {
			// User has not rated the app yet
			if (!ratingInitialShow) {
				// Prompt has not been displayed
				if (numberOfLaunches == intelligentRatingInitialPromptLaunchInterval) {
					// Show prompt and reset
					setIntelligentRatingPromptPrefs(-1, true);
					showIntelligentRatingDialog();
				}
			} else {
				// Resetting the counter to -1 restarts the count for the next repeat.
				if (ratingInitialShow && numberOfLaunches == intelligentRatingRepeatLaunchInterval) {
					// Show prompt and reset
					setIntelligentRatingPromptPrefs(-1, true);
					showIntelligentRatingDialog();
				}
			}
		}
	}

	// Display the intelligent rating prompt
	private void showIntelligentRatingDialog() {
		// The dialog is not cancelable, so the user has to pick yes or no to reach the
		// confirmation step.
		String appName = getResources().getString(R.string.app_name);
		String title = "Thanks for using " + appName;
		String message = "Is the app working well for you?";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title).setMessage(message).setCancelable(false)
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Show confirmation for feedback
						showIntelligentRatingConfirmDialog(false);
					}
				}).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						// Show confirmation to rate the app
						showIntelligentRatingConfirmDialog(true);
					}
				}).show();
	}

	// Confirm user's intention to rate or provide feedback
	private void showIntelligentRatingConfirmDialog(final boolean launchMarket) {
		// launchMarket selects both the message and what OK does. Cancel leaves the preferences
		// unchanged, so the prompt keeps repeating. Only OK in the store case sets the never-show
		// flag.
		String message;
		if (launchMarket) {
			message = "Please rate the app now";
		} else {
			message = "Please send us your feedback";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(false)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// User just cancelled, do nothing
					}
				}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						// Launch the marketplace or emailer
						if (launchMarket) {
							// Set to not show prompt again since user has rated
							// the app
							setIntelligentRatingPromptNotShowAgainPrefs();
							launchMarket();
						} else {
							launchEmail();
						}
					}
				}).show();
	}

	// Send the user to the market to rate the app.
	private void launchMarket() {
		// Opens the store listing for this package. If no app handles market URIs,
		// ActivityNotFoundException is caught and a toast is shown instead.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
		}
	}

	// Display the email app for the user to send feedback.
	private void launchEmail() {
		String release = Build.VERSION.RELEASE;
		// Only the version name's first space-separated token is used, so "2.3 beta" becomes
		// "2.3".
		String[] tem = LibraryApplication.getAppVersionName().split(" ");
		String mVersion = tem[0];
		String subject = "Feedback on AMP " + mVersion;
		String appName = getResources().getString(R.string.app_name);
		// The blank lines leave room above the device information block for the user's own text.
		String adding10EmptyLines = "\n\n\n\n\n\n\n\n\n\n";
		String addDashLines = "---------------------------";
		String message = adding10EmptyLines + addDashLines + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
				+ "\nOS Version: " + release + "\nApp Version: " + mVersion + "\nApp: " + appName;
		// The address comes from the AppDomain setting, with a fixed fallback when the setting is
		// absent.
		String intelligentRatingPromptFeedbackAddress = LibraryApplication.getAppDomainSetting(
				INTELLIGENT_RATING_PROMPT_FEEDBACK_ADDRESS_ADS,
				"support@mobile-app.example");

		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setType("vnd.android.cursor.item/email");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { intelligentRatingPromptFeedbackAddress });
		// The chooser has no title and lets the user pick which app sends the message.
		Intent mailer = Intent.createChooser(intent, null);
		startActivity(mailer);
	}

	/**
	 * Nothing is shown once the activity is destroyed. The dialog is built through runOnUiThread,
	 * so callers on other threads can use this method.
	 */
	public void showInTheAppMessage(final AmpBeaconManager.AmpBeaconNotification abn) {
		if (!this.isDestroyed()) {

		
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d(TAG + "-handleDetectedBeacons():", "***showInTheAppMessage called");
					// Before the dialog opens, the dismissed flag is cleared, the next-read delay
					// is set and the manager is paused. Each button sets the flag again, but it
					// resumes the manager only when stopRangingMinTimeBtnBeacons is true;
					// otherwise the manager stays paused.
					ampBeaconManager.beaconsDialogDismissed = false;
					ampBeaconManager.setDelayInReadingNextBeacon();
					ampBeaconManager.pause();

					String message = abn.getMessageContent();

					AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
					builder.setMessage(message).setCancelable(false)
							.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									ampBeaconManager.beaconsDialogDismissed = true;
									dialog.dismiss();
									Log.d(TAG, "stopRangingMinTimeBtnBeacons="
											+ ampBeaconManager.stopRangingMinTimeBtnBeacons);
									if (ampBeaconManager.stopRangingMinTimeBtnBeacons)
										ampBeaconManager.resume();
								}
							})
							.setPositiveButton(R.string.view, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									ampBeaconManager.beaconsDialogDismissed = true;
									dialog.dismiss();
									if (ampBeaconManager.stopRangingMinTimeBtnBeacons)
										ampBeaconManager.resume();
									// The View button resumes the manager, when allowed, before it
									// opens the screen for the notification's target path.
									startActivity(ampBeaconManager.getMessageIntent(abn.getTargetPath()));
								}
							}).show();

				}
			});

		}
	}
}
