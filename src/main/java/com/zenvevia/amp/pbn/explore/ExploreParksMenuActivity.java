/*
 * One activity serves two roles. Started without search extras, it shows the explore submenu under
 * a search box. Started with a park-name or zip extra, it hosts the results fragment instead.
 * Exactly five digits are geocoded, using the listener API from SDK 33 and a background thread
 * before that, and the outcome is brought back to the UI thread. Any other non-empty text searches
 * by name. Each search starts a new instance of this activity carrying the extras.
 */
package com.zenvevia.amp.pbn.explore;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.Toast;
import android.content.Intent;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.pbn.lib.R;

import java.io.IOException;
import java.util.List;

/**
 * Custom content "FindAParkExplore": the explore items under a park search box (five digits: a
 * zip, geocoded into "zipLocation"; else a name). Started with a search extra: the results.
 */
public class ExploreParksMenuActivity extends AmpFragmentActivity {

	private static final String TAG = "ExploreParksMenuActivity";
	private EditText searchText;
	/** Package-private: tests give its shadow results. */
	Geocoder geocoder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// Either search extra switches this instance to the results screen. The early return means
		// the search box and geocoder are never set up for it.
		if (intent.hasExtra(ExploreParksSearchResultsFragment.EXTRA_SEARCH_BY_PARK_NAME)
				|| intent.hasExtra(ExploreParksSearchResultsFragment.EXTRA_SEARCH_BY_ZIP)) {
			super.onCreate(savedInstanceState, ExploreParksSearchResultsFragment.class.getName());
			return;
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explore_parks_menu);
		// On re-creation the fragment manager restores the submenu itself. Adding it again would
		// stack a second copy.
		if (savedInstanceState == null) {
			ExploreSubmenuFragment menu = new ExploreSubmenuFragment();
			// The intent's extras go to the submenu, or an empty Bundle when there are none.
			menu.setArguments(intent.getExtras() != null ? intent.getExtras() : new Bundle());
			getSupportFragmentManager().beginTransaction().add(R.id.explore_menu_container, menu).commit();
		}
		geocoder = new Geocoder(this);
		searchText = (EditText) findViewById(R.id.explore_search_text);
		findViewById(R.id.explore_search_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(searchText.getText().toString());
			}
		});
	}

	/** The results list's empty view comes from a row layout in no window: put it over the list. */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The results fragment is looked up in android.R.id.content. If no list fragment with a
		// view is found there, nothing happens.
		Fragment results = getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (results instanceof ListFragment && results.getView() != null) {
			ListView list = ((ListFragment) results).getListView();
			View empty = list.getEmptyView();
			// The empty view is moved only when it is not already a sibling of the list, so a
			// second pass changes nothing.
			if (empty != null && empty.getParent() != list.getParent()) {
				if (empty.getParent() != null) {
					((ViewGroup) empty.getParent()).removeView(empty);
				}
				((ViewGroup) list.getParent()).addView(empty);
			}
		}
	}

	private void search(String query) {
		query = query.trim();
		// Example: " 12345 " trims to 12345 and is geocoded. "1234" or "Elk Park" search by name.
		// Blank input does nothing.
		if (query.matches("\\d{5}")) {
			geocodeZip(query);
		} else if (query.length() > 0) {
			openResults(new Intent().putExtra(ExploreParksSearchResultsFragment.EXTRA_SEARCH_BY_PARK_NAME, query));
		}
	}

	private void geocodeZip(final String zip) {
		// From API 33 the listener form answers asynchronously. Before that the call blocks, so it
		// runs on its own thread.
		if (Build.VERSION.SDK_INT >= 33) {
			geocoder.getFromLocationName(zip, 1, new Geocoder.GeocodeListener() {
				@Override
				public void onGeocode(List<Address> addresses) {
					onZipGeocoded(zip, addresses);
				}

				@Override
				public void onError(String message) {
					// A geocoder error is treated the same as no match.
					onZipGeocoded(zip, null);
				}
			});
		} else {
			new Thread() {
				@Override
				public void run() {
					List<Address> addresses = null;
					try {
						addresses = geocoder.getFromLocationName(zip, 1);
					} catch (IOException e) {
						Log.w(TAG, "geocoding " + zip, e);
					}
					// Also called with null after an IOException, so the user still sees the
					// not-found message.
					onZipGeocoded(zip, addresses);
				}
			}.start();
		}
	}

	/** Any thread: opens the results near the zip, or says the zip was not found. */
	private void onZipGeocoded(final String zip, final List<Address> addresses) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// No results, or a first address without a latitude, report the zip as not found.
				if (addresses == null || addresses.isEmpty() || !addresses.get(0).hasLatitude()) {
					Toast.makeText(ExploreParksMenuActivity.this, getString(R.string.zip_not_found, zip), Toast.LENGTH_LONG).show();
					return;
				}
				Location location = new Location("geocoder");
				location.setLatitude(addresses.get(0).getLatitude());
				location.setLongitude(addresses.get(0).getLongitude());
				// The zip and its point travel as extras, so the new instance takes the results
				// branch in onCreate.
				openResults(new Intent().putExtra(ExploreParksSearchResultsFragment.EXTRA_SEARCH_BY_ZIP, zip)
						.putExtra(ExploreParksSearchResultsFragment.EXTRA_SEARCH_BY_ZIP_LOCATION, location));
			}
		});
	}

	private void openResults(Intent intent) {
		// setClass targets this same activity, so the extras decide which screen it shows.
		startActivity(intent.setClass(this, ExploreParksMenuActivity.class));
	}
}
