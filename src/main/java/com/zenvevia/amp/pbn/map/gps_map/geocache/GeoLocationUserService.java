package com.zenvevia.amp.pbn.map.gps_map.geocache;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.pbn.PBNApplication;
import com.zenvevia.amp.pbn.lib.R;

/**
 * The geocaching user. Sign-in is a service this app does not hold: the login it stored (user id in
 * the "GeoLocationUser" preferences) is read here; without one the user is logged out.
 */
public class GeoLocationUserService {
	public static final String PREFS = "GeoLocationUser";
	public static final String KEY_USER_ID = "UserId";
	private static final GeoLocationUserService instance = new GeoLocationUserService();

	public static GeoLocationUserService getInstance() {
		return instance;
	}

	/** The stored user id, or null when logged out. */
	public String getUserId() {
		SharedPreferences prefs = LibraryApplication.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_USER_ID, null);
		return id == null || id.trim().length() == 0 ? null : id.trim();
	}

	public boolean isUserLoggedIn() {
		return getUserId() != null;
	}

	/** Feed of the objectives the user completed ("%d" is the page start); null when logged out. */
	public String getCompletedObjectivesUrl() {
		return userUrl("objectivesmet");
	}

	/** Feed of the user's challenge status ("%d" is the page start); null when logged out. */
	public String getChallengeStatusUrl() {
		return userUrl("challengestatus");
	}

	/** Where LocationUpdateService posts the user's fixes; null when logged out. */
	public String getLocationUrl() {
		String id = getUserId();
		return id == null ? null : usersBase(id) + "location";
	}

	private String userUrl(String feed) {
		String id = getUserId();
		return id == null ? null : usersBase(id) + feed + "/%d/?$top=128&$skip=0";
	}

	private static String usersBase(String userId) {
		return LibraryApplication.context.getString(R.string.ocn_host) + PBNApplication.getPrxGuid() + "/users/"
				+ android.net.Uri.encode(userId) + "/";
	}
}
