package com.zenvevia.amp.lib.sync;

/** Told by SyncCallableService.runQueue how loading went (on the main thread). */
public interface LoadingDelegate {
	void finishedLoading();

	boolean hadError();

	void handleError();
}
