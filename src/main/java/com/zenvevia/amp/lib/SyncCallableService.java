package com.zenvevia.amp.lib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.zenvevia.amp.lib.sync.AbstractContentSyncer;
import com.zenvevia.amp.lib.sync.LoadingDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Runs sync work one job at a time off the main thread. */
public class SyncCallableService {
	private static final String TAG = "SyncCallableService";
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	/** Progress of a queue run, on the main thread. */
	public interface CallableDelegate {
		void updateProgress(int callablesRemaining);

		void updateWebservice(int progress, int max);
	}

	@Inject
	protected Provider<AbstractContentSyncer> syncerProvider;

	public <T> Future<T> submit(Callable<T> callable) {
		return executor.submit(callable);
	}

	/**
	 * Syncs the queued feeds in order. On the main thread the delegate gets, per feed,
	 * updateWebservice/updateProgress (when it is a CallableDelegate), then handleError() once if
	 * any feed failed, then finishedLoading().
	 */
	public Future<?> runQueue(PostLoadingService services, final LoadingDelegate delegate) {
		final List<String[]> queue = new ArrayList<String[]>(services.getQueue());
		final AbstractContentSyncer syncer = syncerProvider.get();
		final Handler main = new Handler(Looper.getMainLooper());
		return executor.submit(new Runnable() {
			public void run() {
				boolean failed = false;
				for (int i = 0; i < queue.size(); i++) {
					try {
						syncer.sync(queue.get(i)[0], queue.get(i)[1]);
					} catch (Exception e) {
						Log.e(TAG, "sync of " + queue.get(i)[1] + " failed: " + e);
						failed = true;
					}
					final int done = i + 1;
					if (delegate instanceof CallableDelegate)
						main.post(new Runnable() {
							public void run() {
								((CallableDelegate) delegate).updateWebservice(done, queue.size());
								((CallableDelegate) delegate).updateProgress(queue.size() - done);
							}
						});
				}
				final boolean error = failed;
				main.post(new Runnable() {
					public void run() {
						if (error)
							delegate.handleError();
						delegate.finishedLoading();
					}
				});
			}
		});
	}
}
