package com.zenvevia.amp.lib;

import android.app.Activity;
import android.content.Intent;

import com.zenvevia.amp.lib.item.Item;

/** Builds the intents that open items; bound by AmpModule.bindNavigationManager. */
public interface NavigationManager {
	Intent getIntentForItem(Item item);

	/** null when there is no item with that id. */
	Intent getIntentForItem(int itemId);

	Intent getIntentForItemId(int itemId);

	void handleItemClickAndLoadActivity(Activity activity, int mapId, Item item);

	Intent setGpsMapClass(Intent intent);

	Intent getIntentForGpsMapButton(int rootId);

	Intent getCachedMapsIntent();

	Intent setupCustomContentPointer(Intent intent, String pointer);

	/** Id of the item behind the social-network button, 0 when none. */
	int getIdForSN();
}
