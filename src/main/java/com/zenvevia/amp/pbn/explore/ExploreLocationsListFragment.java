/*
 * Builds a location list menu whose adapter is filled only after background work finishes. Asking
 * for the list adapter starts a task that reads the last known position, gives each item location
 * its distance from it (or -1 when no position is known) and sorts its keywords. The same task
 * gathers the tree ids of "url" menu items and maps each to its target child id. On the UI thread
 * the adapter is then initialised with this fragment, whose location and target-id accessors hold
 * the results.
 */
package com.zenvevia.amp.pbn.explore;

import android.database.Cursor;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.menu.MenuFragment;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class ExploreLocationsListFragment extends MenuFragment
{
	@Inject
	private ExploreLocationsListAdapter exploreLocationsListAdapter;
	@Inject
	AmpLocationManager locationManager;
	private SparseArray<AmpLocation> locations;
	private Location myLocation;
	private SparseArray<Integer> urlTargetItemIds;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setAdapter(exploreLocationsListAdapter);
	}

	@Override
	public void setListAdapter()
	{
		// Builds nothing directly; the adapter is attached in the task's onPostExecute through the
		// overload taking an adapter.
		new SetupLocationsTask().execute();
	}

	public SparseArray<AmpLocation> getLocations() {
		return locations;
	}

	public int getUrlTargetItemId(int treeId)
	{
		// Returns 0 while no url targets have been loaded, or when the tree id has no row.
		return urlTargetItemIds != null && urlTargetItemIds.size() > 0 ? urlTargetItemIds.get(treeId, 0) : 0;
	}

	public static String getTreeIdFromUrl(String url)
	{
		String treeId = url.replaceFirst("internal://", "");
		if (treeId.endsWith("/")) {
            treeId = treeId.substring(0, treeId.length() - 1);
        }
		return treeId;
	}

	/**
	 * Maps each ItemSubItem _id in the comma-separated list to its ChildId; input that does not
	 * match the pattern gives an empty map.
	 */
	public SparseArray<Integer> getTargetIdsForUrls(String treeIds)
	{
		SparseArray<Integer> results = new SparseArray<Integer>();

		// Only a comma-separated list of numeric ids may go into the query
		if (!treeIds.matches("-?\\d+(,-?\\d+)*")) {
			return results;
		}

		DatabaseService database = DatabaseManager.getMainDatabase();

		try {
			// Unlocking in finally releases the lock even if the query throws.
			database.lock();

			String query = "SELECT _id, ChildId FROM ItemSubItem WHERE _id IN (" + treeIds + ")";

			Cursor cursor = database.rawQuery(query);
			while (cursor.moveToNext()) {
				// A row whose _id repeats replaces the earlier entry under that key.
				results.append(cursor.getInt(0), cursor.getInt(1));
			}

			cursor.close();
		} finally {
			database.unlock();
		}

		return results;
	}

	private class SetupLocationsTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			myLocation = locationManager.getLastLocation();
			locations = LocationInfoManager.getItemLocations();
			if (locations != null)
			{
				for (int i = 0; i < locations.size(); i++)
				{
					int key = locations.keyAt(i);
					AmpLocation loc = locations.get(key);
					if (loc != null && myLocation != null)
					{
						float distance = (float) loc.getDistanceToLocation(myLocation);
						loc.setDistance(distance);
					}
					else
						loc.setDistance(-1);
					
					// Sorts the location's keyword list in place.
					List<String> keywords = loc.getKeywords();
					Collections.sort(keywords, new ExploreMapSliderPlugin.BasicAlphaComparator());
				}
			}
			// Collects tree ids as "12,34" for the IN clause.
			StringBuilder itemIds = new StringBuilder();
			for (Item item : getMenuItems())
			{
				if (item.getItemType().equalsIgnoreCase("url"))
				{
					String itemId = getTreeIdFromUrl(item.getContent());
					if (itemIds.length() > 0)
					{
						itemIds.append(",");
					}
					itemIds.append(itemId);
				}
			}
			// With no url items the field keeps its earlier value, so lookups return 0 while it is
			// unset.
			if (itemIds.length() > 0) urlTargetItemIds = getTargetIdsForUrls(itemIds.toString());

			return null;
		}

		@Override
		protected void onPostExecute(Void param)
		{
			// Runs on the UI thread after doInBackground, so the locations and target ids are
			// already set.
			exploreLocationsListAdapter.init(getActivity(), ExploreLocationsListFragment.this, getRootItem(), getMenuItems(), MenuAdapter.MenuType.ITEM);
			setListAdapter(exploreLocationsListAdapter);
		}
	}

}
