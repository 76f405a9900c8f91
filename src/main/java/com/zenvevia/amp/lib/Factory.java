/*
 * Fetches instances from the application context's RoboGuice injector, with two typed shortcuts.
 */
package com.zenvevia.amp.lib;

import roboguice.RoboGuice;

/** Static access to the application injector's instances. */
public class Factory {
	public static <T> T getInstance(Class<T> type) {
		// Each call asks the injector again, so scoping decides whether instances are shared and
		// unscoped types come back new.
		return RoboGuice.getInjector(LibraryApplication.context).getInstance(type);
	}

	public static NavigationManager getNavigationManager() {
		return getInstance(NavigationManager.class);
	}

	public static ConnectionMode getConnectionMode() {
		return getInstance(ConnectionMode.class);
	}
}
