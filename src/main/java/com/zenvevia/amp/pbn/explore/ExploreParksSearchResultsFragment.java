/*
 * Lists parks matching either a name search or a zip-code search, read from the fragment
 * arguments, as rows showing name, keywords and distance; tapping a row opens that park's item
 * screen. onActivityCreated picks the search mode and a reference location, builds one SQL query,
 * runs it under the main database lock, and binds the cursor to ResultsCursorAdapter. The same SQL
 * text is then passed to the adapter's filter, whose query provider runs it again. The adapter
 * reads the fragment's reference location to compute each row's distance.
 */
package com.zenvevia.amp.pbn.explore;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.widget.ResourceCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;
import android.widget.TextView;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.pbn.lib.R;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockListFragment;
import com.google.inject.Inject;

import java.text.DecimalFormat;

public class ExploreParksSearchResultsFragment extends RoboSherlockListFragment {

	public static final String EXTRA_SEARCH_BY_PARK_NAME = "searchByParkName";
	public static final String EXTRA_SEARCH_BY_ZIP = "searchByZip";
	public static final String EXTRA_SEARCH_BY_ZIP_LOCATION = "zipLocation";
	public static final String MAP_DOWNLOAD_ENABLED_IEP = "mapdownloadenabled";

	ResultsCursorAdapter adapter;
	View rootView;
	@Inject
	private AmpLocationManager lm;
	private String searchByParkName = null;
	private String zipString;
	private Location distanceRefLocation;
	private int searchByZipRadius = Integer.MAX_VALUE;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Utils.copyDBToExternal("", "");
		
		getListView().setDivider(LibraryApplication.context.getResources().getDrawable(R.drawable.one_pixel_black));
		
		getListView().setFastScrollEnabled(true);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Moves the adapter's cursor to the tapped row, then maps that row's location
				// ItemId to the item to navigate to.
				adapter.getCursor().moveToPosition(position);
				int locId = adapter.getCursor().getInt(adapter.getCursor().getColumnIndex("ItemId"));
				int realItemId = LocationInfoManager.getItemIdForLocation(locId);

				
	            Intent intent = Factory.getNavigationManager().getIntentForItem(realItemId);
				getActivity().startActivity(intent);
			}
		});
		// A park-name search leaves the zip fields unused for titles, because the name branch
		// below is checked first.
		searchByParkName = getArguments().getString(EXTRA_SEARCH_BY_PARK_NAME, null);
		
		zipString = getArguments().getString(EXTRA_SEARCH_BY_ZIP);
		Location zipcodeLocation = getArguments().getParcelable(EXTRA_SEARCH_BY_ZIP_LOCATION);
		// With a zip location, distances are measured from that point; otherwise the device's last
		// known location is used, which may be null, and then rows get no ordering and no
		// distance.
		if (zipcodeLocation != null) {
			searchByZipRadius = LibraryApplication.context.getResources().getInteger(R.integer.zipcode_search_radius_miles);
			distanceRefLocation = zipcodeLocation;
		} else {
			searchByZipRadius = -1;
			distanceRefLocation = lm.getLastLocation();
		}
		
		if (searchByParkName != null) {
			getActivity().setTitle(String.format(LibraryApplication.context.getString(R.string.title_results_for), searchByParkName));
			setEmptyListMessage(LibraryApplication.context.getString(R.string.location_list_empty_msg_search_mode));
		} else if (zipString != null) {
			getActivity().setTitle(String.format(LibraryApplication.context.getString(R.string.title_near_zip), zipString));
			setEmptyListMessage(String.format(LibraryApplication.context.getString(R.string.location_list_empty_msg_zip_search), zipString));
		}

		// Only include parks that have map download enabled
		String filterExpression = "";
		// zipString must parse as an integer: "02134" parses to 2134 and applies the filter, while
		// "0" skips it.
		if (searchByParkName != null || (zipString != null && Integer.parseInt(zipString) > 0)) {
			filterExpression += "AND Location.ItemId IN (SELECT ItemId FROM ItemExtraProperties WHERE LOWER(PropertyName)='"+MAP_DOWNLOAD_ENABLED_IEP+"' AND LOWER(Value)='true') ";
		}
		
		// filter by park name
		String searchByNameExpr = "";
		if (searchByParkName != null) {
			// Single quotes are doubled to keep the SQL literal intact, so O'Neil becomes LIKE
			// lower('%O''Neil%').
			searchByNameExpr = "AND lower(Location.Name) LIKE lower('%"+searchByParkName.replace("'", "''")+"%')";
		} else {
			searchByNameExpr += "AND Location.Name IS NOT NULL";
		}

		// Order by the squared distance to the reference location, when there is one
		String orderBy = distanceRefLocation == null ? "" : "ORDER BY ((" + distanceRefLocation.getLatitude()
				+ " - Latitude) * (" + distanceRefLocation.getLatitude()
				+ " - Latitude) + (" + distanceRefLocation.getLongitude()
				+ " - Longitude) * (" + distanceRefLocation.getLongitude()
				+ " - Longitude))";

		// Only locations whose parent item, joined through ItemSubItem, has a mappinpath property
		// are kept, and that value becomes MapPinPath. The extra filters begin with AND so they
		// extend this WHERE clause. GROUP BY folds the keyword join into one row per location,
		// with its keywords joined by commas. The ordering uses squared degree differences:
		// reference (40, -75) to row (41, -74) gives 1 + 1 = 2, which is enough to rank rows
		// nearest first.
		String query = "Select DISTINCT Item._id, Location.ItemId, Location.Name, Latitude, "
				+ "Longitude, GROUP_CONCAT(Keywords.Keyword, ',') as Keywords, ItemExtraProperties.Value as MapPinPath  from Item LEFT OUTER JOIN Location "
				+ "ON Location.ItemId = Item._id  LEFT OUTER JOIN ItemSubItem as Children ON "
				+ "Location.ItemId = Children.ChildId LEFT OUTER JOIN ItemKeywords on "
				+ "ItemKeywords.ItemId=Location.ItemId LEFT OUTER JOIN Keywords on "
				+ "Keywords._id=ItemKeywords.KeywordID LEFT OUTER JOIN ItemExtraProperties on "
				+ "ParentId=ItemExtraProperties.ItemId " + "WHERE "
				+ "ItemExtraProperties.PropertyName='mappinpath' "
				+ filterExpression
				+ searchByNameExpr
				+ " GROUP BY Location.ItemId " + orderBy;
		

		DatabaseService database = DatabaseManager.getMainDatabase();
		try {
			database.lock();
			Cursor cursor = database.rawQuery(query);
			// Positions the cursor on its first row while the lock is still held.
			cursor.moveToFirst();
			adapter = new ResultsCursorAdapter(getActivity(), R.layout.explore_results_listview_row, cursor, 0);
			setListAdapter(adapter);
		} catch (Exception ex) {
			Log.e(ExploreParksSearchResultsFragment.class.getSimpleName(), "Exception", ex);
		} finally {
			// Unlocking in finally releases the lock even when the query throws.
			database.unlock();
		}
			
		// The filter constraint is treated as complete SQL text, and the query runs under the same
		// lock as the first one.
		adapter.setFilterQueryProvider(new FilterQueryProvider() {

			@Override
			public Cursor runQuery(CharSequence constraint) {
				DatabaseService database = DatabaseManager.getMainDatabase();
				Cursor c = null;
				try {
					database.lock();
					c = database.rawQuery(constraint.toString());
					c.moveToFirst();
				} finally {
					database.unlock();
				}
				
				return c;
			}
		});
		
		// Passing the query itself as the constraint makes the filter run it again and swap in the
		// new cursor.
		adapter.getFilter().filter(query);
		adapter.notifyDataSetChanged();
		
		// Filtering finishes later, so this check counts the cursor set when the adapter was
		// created.
		handleTitle();
	}

	/**
	 * Replaces the title only when there are no results, again preferring the name search over the
	 * zip search.
	 */
	private void handleTitle() {
		if (adapter.getCursor().getCount() == 0) {
			if(searchByParkName != null) {
				getActivity().setTitle("No results for: " + searchByParkName);
			} else if(zipString != null) {
				getActivity().setTitle(String.format(LibraryApplication.context.getString(R.string.location_list_empty_msg_zip_search), zipString));
			}
		}
	}

	/**
	 * Builds each row from the current cursor row; distances come from the enclosing fragment's
	 * reference location.
	 */
	public class ResultsCursorAdapter extends ResourceCursorAdapter {

		public ResultsCursorAdapter(Context context, int layout, Cursor c, int flags) {
			super(context, layout, c, flags);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			String name = cursor.getString(cursor.getColumnIndex("Name"));
			float lat = cursor.getFloat(cursor.getColumnIndex("Latitude"));
			float lon = cursor.getFloat(cursor.getColumnIndex("Longitude"));
			int locationId = cursor.getInt(cursor.getColumnIndex("ItemId"));

			AmpLocation loc = new AmpLocation(name, lat, lon, locationId);

			// Stays 0 when there is no reference location, which hides the distance below.
			double distance = 0;
			if (distanceRefLocation != null) {
				distance = loc.getDistanceToLocation(distanceRefLocation);
			}

			TextView nameTV = (TextView) view.findViewById(R.id.name);
			nameTV.setText(name);

			TextView keywords = (TextView) view.findViewById(R.id.activities);
			keywords.setText(cursor.getString(cursor.getColumnIndex("Keywords")));

			// "#.0" prints no leading zero: 12.06 gives "12.1" and 0 gives ".0", so any distance
			// under 0.05 is hidden as well.
			DecimalFormat format = new DecimalFormat("#.0");
			TextView distanceTV = (TextView) view.findViewById(R.id.distance);
			distanceTV.setText(format.format(distance) + " miles");

			// A formatted distance of ".0 miles" means no distance is known; hide it
			if (distanceTV.getText().toString().equals(".0 miles")) {
				distanceTV.setVisibility(View.GONE);
			} else {
				distanceTV.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * The empty-list text is taken from the empty_list view in the row layout; if that layout has
	 * no such view, the list keeps its default empty state.
	 */
	private void setEmptyListMessage(String emptyListMsg) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.explore_results_listview_row, null);
		TextView emptyView = (TextView) v.findViewById(R.id.empty_list);
		if (emptyView != null) {
			emptyView.setText(emptyListMsg);
			getListView().setEmptyView(emptyView);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// changeCursor closes the cursor the adapter holds
		if (adapter != null)
			adapter.changeCursor(null);
	}

	/**
	 * Keeps the default list view that ListFragment creates.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}
}
