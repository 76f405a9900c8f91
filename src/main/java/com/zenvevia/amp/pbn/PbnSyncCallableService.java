package com.zenvevia.amp.pbn;

import com.zenvevia.amp.lib.SyncCallableService;

/** The app's SyncCallableService (PbnModule binds it); the lib's behaviour suffices. */
public class PbnSyncCallableService extends SyncCallableService {
}
