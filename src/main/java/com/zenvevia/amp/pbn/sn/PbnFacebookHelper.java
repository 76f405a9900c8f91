package com.zenvevia.amp.pbn.sn;

import com.zenvevia.amp.lib.sn.facebook.FacebookHelper;

/**
 * PBN's FacebookHelper (PbnModule binds both types to one singleton). It adds nothing.
 */
public class PbnFacebookHelper extends FacebookHelper {
}
