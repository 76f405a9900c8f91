package com.zenvevia.amp.lib.web;

import android.os.Bundle;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;

/** Shows extra "Content" (a URL or HTML) in a PageFragment, titled by "Name". */
public class UrlActivity extends AmpFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, getFragmentClassName());
	}

	protected String getFragmentClassName() {
		return PageFragment.class.getName();
	}
}
