/*
 * onCreate passes the base fragment host the class name from getFragmentClassName; subclasses
 * override that method to show another fragment.
 */
package com.zenvevia.amp.lib.menu;

import android.os.Bundle;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;

/** Hosts a MenuFragment for the item in "ItemId". */
public class MenuActivity extends AmpFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, getFragmentClassName());
	}

	protected String getFragmentClassName() {
		return MenuFragment.class.getName();
	}
}
