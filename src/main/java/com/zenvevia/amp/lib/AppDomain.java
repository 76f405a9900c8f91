package com.zenvevia.amp.lib;

/** The app's fixed AMP domain. */
public class AppDomain {
	/** The domain id (string resource app_domain_id). */
	public static String getAppDomainID() {
		return LibraryApplication.context.getString(R.string.app_domain_id);
	}
}
