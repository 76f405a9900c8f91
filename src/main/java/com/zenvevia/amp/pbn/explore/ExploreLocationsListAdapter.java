package com.zenvevia.amp.pbn.explore;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.pbn.lib.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Explore list rows: name, keywords and distance of the item's park. A url item pointing at
 * internal://<ItemSubItem row> stands for its target item and opens it.
 */
public class ExploreLocationsListAdapter extends MenuAdapter {

	private ExploreLocationsListFragment fragment;

	@Inject
	public ExploreLocationsListAdapter(Activity activity) {
		super(activity);
	}

	/**
	 * Stores the fragment for target and location lookups, then runs the MenuAdapter init.
	 */
	public void init(Activity activity, ExploreLocationsListFragment fragment, Item rootItem, List<Item> items, MenuType type) {
		this.fragment = fragment;
		init(activity, rootItem, items, type);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their old listener, so both branches below either set it or clear it.
		View row = convertView != null ? convertView
				: getInflater().inflate(R.layout.explore_results_listview_row, parent, false);
		Item item = (Item) getItem(position);
		int itemId = item.getId();
		final int targetId = getUrlTargetId(item);
		if (targetId > 0) {
			itemId = targetId;
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Item target = ItemManager.getItemForId(targetId);
					if (target != null) {
						Factory.getNavigationManager().handleItemClickAndLoadActivity(activity, fragment.getMapId(), target);
					}
				}
			});
		} else {
			// Plain rows are handled by the list (MenuFragment.handleItemClick).
			row.setOnClickListener(null);
			// Setting a click listener makes a view clickable, and clearing it does not undo that.
			// A clickable row would swallow the touch before the ListView's item click.
			row.setClickable(false);
		}
		SparseArray<AmpLocation> locations = fragment != null ? fragment.getLocations() : null;
		// The fragment's SparseArray is keyed by location id, so the item (or target) id is first
		// mapped to its location id.
		AmpLocation location = locations != null ? locations.get(LocationInfoManager.getLocationIdForId(itemId)) : null;
		bindRow(row, item.getName(), location != null ? TextUtils.join(", ", location.getKeywords()) : null,
				location != null ? location.getDistance() : -1);
		return row;
	}

	/** Fills an explore_results_listview_row; no keywords or a distance below 0 are hidden. */
	static void bindRow(View row, String name, String keywords, double miles) {
		((TextView) row.findViewById(R.id.name)).setText(name);
		TextView keywordsView = (TextView) row.findViewById(R.id.activities);
		keywordsView.setText(keywords);
		keywordsView.setVisibility(TextUtils.isEmpty(keywords) ? View.GONE : View.VISIBLE);
		TextView distance = (TextView) row.findViewById(R.id.distance);
		// Example: 3.456 shows as "3.5 miles". A -1 is still formatted but then hidden.
		distance.setText(new DecimalFormat("0.0").format(miles) + " miles");
		distance.setVisibility(miles >= 0 ? View.VISIBLE : View.GONE);
	}

	private int getUrlTargetId(Item item) {
		String content = item.getContent();
		if (fragment == null || !"url".equalsIgnoreCase(item.getItemType()) || content == null
				|| !content.startsWith("internal://")) {
			return 0;
		}
		try {
			// The fragment returns the item id that stands behind that tree id.
			return fragment.getUrlTargetItemId(Integer.parseInt(ExploreLocationsListFragment.getTreeIdFromUrl(content)));
		} catch (RuntimeException e) {
			// A tree id that is no number.
			return 0;
		}
	}
}
