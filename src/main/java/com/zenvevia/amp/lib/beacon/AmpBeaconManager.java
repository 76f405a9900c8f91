package com.zenvevia.amp.lib.beacon;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.google.inject.Singleton;
import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.HomeActivity;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.persistance.DatabaseManager;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Matches ranged beacons to the BeaconMessage rows of the main database. In the app (between the
 * home screen's onResume and onPause) a match is shown by HomeActivity.showInTheAppMessage; outside
 * it a notification is posted. After a message, none follows before the minimum time has passed.
 */
@Singleton
public class AmpBeaconManager {
	private static final String TAG = "AmpBeaconManager";
	public static final String REGION = "com.zenvevia.amp.beacons";
	private static final int NOTIFICATION_ID = 4326;

	public boolean isInsideTheApp;
	/** false while a message dialog is up. */
	public boolean beaconsDialogDismissed = true;
	/** When set, ranging stops while a message is up (pause) and restarts on its dismissal (resume). */
	public boolean stopRangingMinTimeBtnBeacons;

	private Context context;
	private HomeActivity homeActivity;
	private long delayBetweenEachBeacon;
	private long nextReadingTime;
	private boolean rangingStopped;

	public void init(Context context, HomeActivity homeActivity) {
		this.context = context.getApplicationContext();
		this.homeActivity = homeActivity;
	}

	public void setDelayBetweenEachBeacon(int ms) {
		delayBetweenEachBeacon = ms;
	}

	/** No message before the minimum time from now has passed. */
	public void setDelayInReadingNextBeacon() {
		nextReadingTime = SystemClock.elapsedRealtime() + delayBetweenEachBeacon;
	}

	public void pause() {
		if (stopRangingMinTimeBtnBeacons && !rangingStopped) {
			rangingStopped = setRanging(false);
		}
	}

	public void resume() {
		if (rangingStopped) {
			rangingStopped = !setRanging(true);
		}
	}

	/** true when ranging was switched. */
	private static boolean setRanging(boolean on) {
		BeaconManager bm = BeaconManager.getInstanceForApplication(null);
		Region region = new Region(REGION, null, null, null);
		try {
			if (on) {
				bm.startRangingBeaconsInRegion(region);
			} else {
				bm.stopRangingBeaconsInRegion(region);
			}
			return true;
		} catch (RemoteException e) {
			Log.w(TAG, "ranging on=" + on + " failed", e);
			return false;
		}
	}

	public void handleDetectedBeacons(Collection<Beacon> beacons, Region region) {
		if (context == null || beacons.isEmpty() || SystemClock.elapsedRealtime() < nextReadingTime) {
			return;
		}
		if (isInsideTheApp && !beaconsDialogDismissed) {
			return;
		}
		AmpBeaconNotification abn = findMessage(beacons);
		if (abn == null) {
			return;
		}
		Log.d(TAG, "message for beacon, inside=" + isInsideTheApp + ": " + abn.getMessageContent());
		if (isInsideTheApp && homeActivity != null && !homeActivity.isDestroyed()) {
			// showInTheAppMessage starts the delay and marks the dialog up on the UI thread; mark it
			// here too so the next ranging result does not queue a second dialog meanwhile.
			beaconsDialogDismissed = false;
			homeActivity.showInTheAppMessage(abn);
		} else {
			setDelayInReadingNextBeacon();
			postNotification(abn);
		}
	}

	/** The message of the nearest beacon that has one, or null. */
	private AmpBeaconNotification findMessage(Collection<Beacon> beacons) {
		List<Beacon> sorted = new ArrayList<Beacon>(beacons);
		Collections.sort(sorted, new Comparator<Beacon>() {
			@Override
			public int compare(Beacon a, Beacon b) {
				return Double.compare(a.getDistance(), b.getDistance());
			}
		});
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try {
			for (Beacon b : sorted) {
				Cursor c = db.rawQuery("SELECT Message, TargetPath FROM BeaconMessage WHERE lower(Uuid) = ?"
						+ " AND (Major IS NULL OR Major = ?) AND (Minor IS NULL OR Minor = ?) ORDER BY _id LIMIT 1",
						new String[] { b.getId1(), b.getId2(), b.getId3() });
				try {
					if (c.moveToFirst()) {
						return new AmpBeaconNotification(c.getString(0), c.getString(1));
					}
				} finally {
					c.close();
				}
			}
		} finally {
			db.unlock();
		}
		return null;
	}

	private void postNotification(AmpBeaconNotification abn) {
		Intent target = getMessageIntent(abn.getTargetPath());
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
				.setContentTitle(context.getString(R.string.app_name)).setContentText(abn.getMessageContent())
				.setAutoCancel(true);
		if (target != null) {
			target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setContentIntent(PendingIntent.getActivity(context, 0, target, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIFICATION_ID, builder.build());
	}

	/**
	 * A URL opens in the app's web screen, an item id (or a path of ids such as "3/12", the last
	 * one opening) opens that item. When the target opens nothing, the home screen is brought back
	 * (null when there is none yet).
	 */
	public Intent getMessageIntent(String targetPath) {
		String path = targetPath == null ? "" : targetPath.trim();
		Intent intent = null;
		if (path.matches("(?i)https?://.*")) {
			Item item = new Item(0, 0, "", "url", path, null);
			intent = Factory.getNavigationManager().getIntentForItem(item);
		} else if (path.matches("([0-9]+/)*[0-9]{1,9}")) {
			String[] parts = path.split("/");
			intent = Factory.getNavigationManager().getIntentForItemId(Integer.parseInt(parts[parts.length - 1]));
		}
		if ((intent == null || intent.getComponent() == null) && homeActivity != null) {
			Log.w(TAG, "target " + targetPath + " opens nothing; back to the home screen");
			intent = new Intent(context, homeActivity.getClass()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		return intent;
	}

	public static class AmpBeaconNotification {
		private final String messageContent;
		private final String targetPath;

		public AmpBeaconNotification(String messageContent, String targetPath) {
			this.messageContent = messageContent;
			this.targetPath = targetPath;
		}

		public String getMessageContent() {
			return messageContent;
		}

		public String getTargetPath() {
			return targetPath;
		}
	}
}
