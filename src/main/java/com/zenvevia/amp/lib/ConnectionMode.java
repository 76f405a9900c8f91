package com.zenvevia.amp.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/** Tells whether operations that need the network may run now. */
public class ConnectionMode {
	private static final String TAG = "ConnectionMode";

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) LibraryApplication.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** True when online; otherwise shows an alert naming what needs the network and returns false. */
	public boolean isOperationAllowedAndShowAlert(Activity activity, String what) {
		if (isOnline()) {
			return true;
		}
		Log.d(TAG, "offline, refused: " + what);
		new AlertDialog.Builder(activity).setTitle(R.string.no_connection)
				.setMessage(activity.getString(R.string.needs_network, what))
				.setPositiveButton(R.string.ok, null).show();
		return false;
	}
}
