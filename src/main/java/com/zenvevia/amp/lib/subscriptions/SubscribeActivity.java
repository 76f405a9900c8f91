package com.zenvevia.amp.lib.subscriptions;

import android.content.Intent;
import android.os.Bundle;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl;

/** Hosts SubscribeFragment with the intent extras as its arguments. */
public class SubscribeActivity extends AmpFragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, SubscribeFragment.class.getName());
	}

	/**
	 * The subscriptions screen as the start shows it on a first launch ("fromTutorial"), or null when
	 * the app has no topics. Sets LibraryApplication.IS_TOPIC_APP: the "subscriptions" item has children.
	 */
	public static Intent getTutorialIntent() {
		int id = NavigationManagerImpl.getFirstItemIdOfType("subscriptions");
		LibraryApplication.IS_TOPIC_APP = id > 0 && !ItemManager.getChildren(id).isEmpty();
		if (!LibraryApplication.IS_TOPIC_APP)
			return null;
		return Factory.getNavigationManager().getIntentForItemId(id).putExtra("fromMenu", false).putExtra("fromTutorial", true);
	}
}
