package com.zenvevia.amp.lib.subscriptions;

import android.os.Bundle;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;

/** Hosts SubscribeFragment with the intent extras as its arguments. */
public class SubscribeActivity extends AmpFragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, SubscribeFragment.class.getName());
	}
}
