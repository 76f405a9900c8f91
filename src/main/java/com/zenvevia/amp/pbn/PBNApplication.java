package com.zenvevia.amp.pbn;

import com.zenvevia.amp.lib.LibraryApplication;

/** PBN app-wide values. */
public class PBNApplication {
	/** The app's id on the content server: AppDomain setting "PrxGuid". */
	public static String getPrxGuid() {
		return LibraryApplication.getAppDomainSetting("PrxGuid", "");
	}
}
