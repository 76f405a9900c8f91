/*
 * Feeds a ListView one row per item from a list the caller supplies through init, showing each
 * item's string form in the platform's one-line row layout. The constructor only prepares the
 * inflater, so the list stays empty until init runs.
 */
package com.zenvevia.amp.lib.menu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zenvevia.amp.lib.item.Item;

import java.util.ArrayList;
import java.util.List;

/** Lists a menu's child items by name. */
public class MenuAdapter extends BaseAdapter {
	public enum MenuType {
		ITEM
	}

	protected Activity activity;
	protected Item rootItem;
	protected List<Item> items = new ArrayList<Item>();
	protected MenuType menuType = MenuType.ITEM;
	private final LayoutInflater inflater;

	@Inject
	public MenuAdapter(Activity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	/**
	 * Replaces all of the adapter's state and tells the list to redraw; a null list becomes empty,
	 * so getCount returns 0 instead of failing.
	 */
	public void init(Activity activity, Item rootItem, List<Item> items, MenuType type) {
		this.activity = activity;
		this.rootItem = rootItem;
		this.items = items == null ? new ArrayList<Item>() : items;
		this.menuType = type;
		notifyDataSetChanged();
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/** The position: callers index the menu items with it. */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the list offers one and inflates a new one only otherwise.
		View row = convertView != null ? convertView
				: inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		((TextView) row.findViewById(android.R.id.text1)).setText(String.valueOf(getItem(position)));
		return row;
	}
}
