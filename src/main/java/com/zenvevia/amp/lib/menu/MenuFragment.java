/*
 * In onCreate, reads the root id and an optional map id from the fragment arguments. In
 * onActivityCreated, it loads the root's children, keeps them in menuItems and binds them to a
 * MenuAdapter. A tap looks up the child by its list position and hands it, with the map id, to the
 * navigation manager. The options menu gets a GPS map entry only when onCreate found a location
 * for the root. Subclasses can swap the adapter, populateMenuItems or setListAdapter to change
 * what is listed.
 */
package com.zenvevia.amp.lib.menu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockListFragment;
import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the children of the item in argument "ItemId"; a tap opens the child through the
 * navigation manager. A root with a park location offers the GPS map in the options menu.
 */
public class MenuFragment extends RoboSherlockListFragment {
	private static final String TAG = "MenuFragment";
	public static final int MENU_GPS_MAP = 0x6d6170;

	private Item rootItem;
	private int rootId;
	private int mapId;
	private List<Item> menuItems = new ArrayList<Item>();
	private MenuAdapter adapter;
	private boolean hasParkLocation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing arguments act as an empty bundle, so rootId and mapId fall back to 0.
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		rootId = args.getInt("ItemId", 0);
		mapId = args.getInt("mapId", 0);
		rootItem = ItemManager.getItemForId(rootId);
		// A root id of 0 never gets the map entry; any other root needs a location id above 0.
		hasParkLocation = rootId > 0 && LocationInfoManager.getLocationIdForId(rootId) > 0;
		if (hasParkLocation) {
			setHasOptionsMenu(true);
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutId) {
		return inflater.inflate(layoutId, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// An adapter already given through setAdapter is kept; a new one is created only when none
		// is set.
		if (getAdapter() == null) {
			setAdapter(new MenuAdapter(getActivity()));
		}
		List<Item> items = populateMenuItems(rootId);
		// A null result becomes an empty list, so handleItemClick and the adapter never see null.
		menuItems = items != null ? items : new ArrayList<Item>();
		setListAdapter();
	}

	/** The children of the root, in SortOrder. */
	public List<Item> populateMenuItems(int id) {
		return ItemManager.getChildren(id);
	}

	/** Hook: binds the adapter to the menu items; subclasses may load more first. */
	public void setListAdapter() {
		getAdapter().init(getActivity(), rootItem, menuItems, MenuAdapter.MenuType.ITEM);
		setListAdapter(getAdapter());
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		handleItemClick(id, position);
	}

	public void handleItemClick(long id, int position) {
		// Relies on menuItems being the same list the adapter shows, which setListAdapter ensures.
		Item item = menuItems.get(position);
		Log.d(TAG, "open " + item.getId());
		Factory.getNavigationManager().handleItemClickAndLoadActivity(getActivity(), getMapId(), item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (hasParkLocation) {
			menu.add(Menu.NONE, MENU_GPS_MAP, Menu.NONE, R.string.gps_map)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_GPS_MAP) {
			Intent intent = Factory.getNavigationManager().getIntentForGpsMapButton(rootId);
			// The navigation manager can return null, for example when the map item is missing;
			// the entry still counts as handled, so nothing else processes it.
			if (intent != null) {
				startActivity(intent);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public Item getRootItem() {
		return rootItem;
	}

	public List<Item> getMenuItems() {
		return menuItems;
	}

	public int getMapId() {
		return mapId;
	}

	public void setAdapter(MenuAdapter adapter) {
		this.adapter = adapter;
	}

	public MenuAdapter getAdapter() {
		return adapter;
	}
}
