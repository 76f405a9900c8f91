package com.zenvevia.amp.lib;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Runs after the main screen opens: re-reads the AppDomain settings (the launch sync may have
 * changed them) off the main thread, then tells its listener on the main thread.
 */
public class PostLaunchTask extends AsyncTask<Void, Void, Boolean> {
	private static final String TAG = "PostLaunchTask";

	public interface PostLaunchCompletedListener {
		void onPostLaunchCompleted();

		void onSponsorsLoaded();
	}

	private final PostLaunchCompletedListener listener;

	public PostLaunchTask(PostLaunchCompletedListener listener) {
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			LibraryApplication.populateAppDomainSettings();
			return true;
		} catch (RuntimeException e) {
			Log.w(TAG, "could not re-read the AppDomain settings: " + e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean done) {
		listener.onPostLaunchCompleted();
	}
}
