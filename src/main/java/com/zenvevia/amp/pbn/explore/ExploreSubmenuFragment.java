/*
 * Menu for the explore section: a tapped entry gets an "explore" = "true" extra property before
 * navigation loads its activity for this map.
 */
package com.zenvevia.amp.pbn.explore;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.menu.MenuFragment;

public class ExploreSubmenuFragment extends MenuFragment {
	
	@Override
	public void handleItemClick(long id, int position) {
		Item item = getMenuItems().get((int) id);
		
		item.getItemExtraProps().put("explore", "true");
		
		Factory.getNavigationManager().handleItemClickAndLoadActivity(getActivity(), getMapId(), item);
	}
}
