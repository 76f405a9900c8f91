/*
 * Shows one check box bound to a boolean kept in the default shared preferences, which reads as
 * true when never set. The static getter and setter also copy the value into
 * LibraryApplication.IS_LAUNCH_SYNC, so that field matches the stored choice after either call.
 */
package com.zenvevia.amp.lib.mobilesyncsettings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AMPActivity;

/** Whether to sync at launch (LibraryApplication.IS_LAUNCH_SYNC), kept in the preferences. */
public class MobileSyncSettingsActivity extends AMPActivity {
	private static final String PREF = "launchsync";

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(LibraryApplication.context);
	}

	/** Reads the kept choice into LibraryApplication.IS_LAUNCH_SYNC. */
	public static boolean isLaunchSync() {
		LibraryApplication.IS_LAUNCH_SYNC = prefs().getBoolean(PREF, true);
		return LibraryApplication.IS_LAUNCH_SYNC;
	}

	public static void setLaunchSync(boolean sync) {
		// commit writes synchronously before the field changes, so a read right after this call
		// sees the new value.
		prefs().edit().putBoolean(PREF, sync).commit();
		LibraryApplication.IS_LAUNCH_SYNC = sync;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.sync_settings);
		CheckBox box = new CheckBox(this);
		box.setId(R.id.launch_sync);
		box.setText(R.string.sync_at_launch);
		// The checked state is set before the listener is attached, so showing the initial value
		// does not write it back.
		box.setChecked(isLaunchSync());
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				setLaunchSync(checked);
			}
		});
		setContentView(box);
	}
}
