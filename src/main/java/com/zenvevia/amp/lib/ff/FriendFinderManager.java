package com.zenvevia.amp.lib.ff;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl;

/** Finds the friend-finder item (the first item of type "friendfinder"). */
public class FriendFinderManager {
	public static final String TYPE_FRIEND_FINDER = "friendfinder";

	/** The item, or an Item with id 0 when the app has none. */
	public Item getItemForFriendFinder() {
		int id = NavigationManagerImpl.getFirstItemIdOfType(TYPE_FRIEND_FINDER);
		Item item = id > 0 ? ItemManager.getItemForId(id) : null;
		return item != null ? item : new Item(0, 0, null, TYPE_FRIEND_FINDER, null, null);
	}
}
