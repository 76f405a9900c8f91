package com.zenvevia.amp.lib.sn.facebook;

/**
 * The app's Facebook connection point, bound as a singleton through AmpModule.bindFacebookHelper.
 * Nothing in the app shares to Facebook, so it holds no members.
 */
public class FacebookHelper {
}
