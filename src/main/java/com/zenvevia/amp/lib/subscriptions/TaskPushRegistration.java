/*
 * Off the main thread, posts a register or unregister request for one topic and this device. It
 * then submits the message download and waits for it, so the stored messages follow the new
 * subscription before the task ends. A failure in either step is logged and shown as a short toast
 * on the main thread.
 */
package com.zenvevia.amp.lib.subscriptions;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;

import java.net.URLEncoder;

/** execute(topic, subscribe): registers or unregisters the topic for push on the server, then downloads the messages. */
public class TaskPushRegistration extends AsyncTask<Object, Void, Boolean> {
	private static final String TAG = "TaskPushRegistration";
	private final Context context;
	private final HostProvider hostProvider;
	private final DownloadMessagesCallable download;
	private final SyncCallableService callableSvc;

	public TaskPushRegistration(Context context, HostProvider hostProvider, DownloadMessagesCallable download,
			SyncCallableService callableSvc) {
		// Keeps the application context, so the toast shown after completion does not hold on to
		// an activity that may have finished.
		this.context = context.getApplicationContext();
		this.hostProvider = hostProvider;
		this.download = download;
		this.callableSvc = callableSvc;
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		// params[1] is cast outside the try, so a missing or non-Boolean value throws instead of
		// returning false.
		boolean subscribe = (Boolean) params[1];
		try {
			String topic = URLEncoder.encode(TopicUtils.getMessagingTopicID((Item) params[0]), "UTF-8");
			String device = URLEncoder.encode(hostProvider.getDeviceId(), "UTF-8");
			HostProvider.request("POST", hostProvider.getHost() + "push/" + (subscribe ? "register" : "unregister")
					+ "?device=" + device + "&topic=" + topic);
			callableSvc.submit(download).get();
			return true;
		} catch (Exception e) {
			Log.e(TAG, "push registration failed: " + e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		if (!ok)
			Toast.makeText(context, R.string.push_failed, Toast.LENGTH_SHORT).show();
	}
}
