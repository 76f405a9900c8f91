/*
 * Hosts a map inside a fragment by forwarding lifecycle, location, menu and result callbacks to an
 * injected MapLifecycleHelper, which builds the map view and does the map work. The helper must be
 * injected through setLifecycleHelper before onCreate, where init is called on it. When the
 * fragment is a ViewPager tab, making the map visible is put off from onCreateView until
 * setUserVisibleHint reports the tab visible, tracked with the viewCreated and userVisible flags.
 * For challenges, the options menu is skipped and the quit button and objectives count get custom
 * colors.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.button.AmpButton;
import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.google.inject.Inject;

/**
 * A map fragment that is able to be added into another {@link android.app.Fragment}
 */
public class GoogleMapFragment extends AmpFragment implements MainActivity.HideFragment, MainActivity.ShowedFragment, AmpLocationListener {

	/**
	 * Supplied by injection; every callback below except onAttach uses it without a null check.
	 */
	private MapLifecycleHelper lifecycleHelper;
	/**
	 * Menu item id handled here in onOptionsItemSelected; every other id is passed to the helper.
	 */
	private static final int NEAR_ME = 2;

	/**
	 * True only while a tab's view exists but mapIsVisible has been postponed; userVisible holds
	 * the last visibility hint.
	 */
	private boolean viewCreated;
	private boolean userVisible;
	private boolean isChallenge;
	private boolean searchable;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Attach can run before the setter injection, so the helper is only notified once it has
		// been set.
		if (lifecycleHelper != null) {
			lifecycleHelper.onAttach(activity);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lifecycleHelper.init(getActivity());
		setRetainInstance(true);
	}

	@Inject
	public void setLifecycleHelper(final MapLifecycleHelper lifecycleHelper) {
		this.lifecycleHelper = lifecycleHelper;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		
		// Read before the view is built because it decides the challenge styling below and whether
		// onCreateOptionsMenu builds a menu.
		isChallenge = getArguments().getBoolean("isChallenge", false);
		final View view = super.onCreateView(inflater, container,
				savedInstanceState);
		setHasOptionsMenu(true);
		final View mapView = lifecycleHelper.onCreateView(view, inflater,
				container, getArguments());
		Log.d("GoogleMapFragment", "is view null?" + (mapView == null));

		// Example: a tab not yet swiped to has isTab true and userVisible false, so viewCreated is
		// set and mapIsVisible waits for setUserVisibleHint(true); a map that is not a tab is made
		// visible right away.
		if (getArguments().getBoolean("isTab", false) && !this.userVisible) { // Handle
																				// the
																				// Viewpager
			viewCreated = true;
		} else {
			lifecycleHelper.mapIsVisible(mapView);
		}
		
		//apply custom styles for challenges
		if(isChallenge){
			AmpButton quitButton = (AmpButton) mapView.findViewById(R.id.quit_btn);
			if(quitButton != null){
				setupButtonColors(quitButton);
			}
			
			TextView obj_count_tv = (TextView) mapView.findViewById(R.id.objectives_count_tv);
			if(obj_count_tv != null){
				setTextColor(obj_count_tv);
			}
		}
		
		return mapView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);

		// Uses getView() rather than the view returned earlier; the flag is not cleared here, so
		// each later visible hint calls mapIsVisible again.
		if (isVisibleToUser && viewCreated)
			lifecycleHelper.mapIsVisible(getView());

		userVisible = isVisibleToUser;
	}

	@Override
	public void onResume() {
		super.onResume();
		lifecycleHelper.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so a visibility hint after the view is gone does not hand the helper a destroyed
		// view.
		viewCreated = false;
		lifecycleHelper.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		lifecycleHelper.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		lifecycleHelper.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();

		lifecycleHelper.onPause();
	}

	public void onLocationChanged(final Location location) {
		lifecycleHelper.onLocationChanged(location);
	}

	public void onLocationSourceUnavailable() {
		lifecycleHelper.onLocationSourceUnavailable();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		lifecycleHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onHideFragment() {
		super.onHideFragment();
		lifecycleHelper.pauseMap();
	}

	@Override
	public void onShowedFragment(int id) {
		// Showing the tab again resumes the map that hiding it paused.
		if (isResumed()) {
			lifecycleHelper.resumeMap();
		}
	}
	
	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		if(!isChallenge) {//if challenge, don't set up the options menu
			String searchableString = getArguments().getString("searchablemap");
			// A null or blank value means searchable; otherwise parseBoolean enables search only
			// for "true" in any letter case, so a value such as "yes" disables it.
			if (searchableString != null && searchableString.trim().length() != 0) {

				searchable = Boolean.parseBoolean(searchableString);
			} else {
				searchable = true; // default to true if nothing exists in the
									// config
			}
			if (searchable) {
				// Removes any search item already in the menu so inflating search_menu does not
				// add a second one.
				menu.removeItem(R.id.search);
				inflater.inflate(R.menu.search_menu, menu);
				SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
				setupActionBarSearchView(menu, searchManager);
			}
			lifecycleHelper.onCreateOptionsMenu(menu, inflater);
			super.onCreateOptionsMenu(menu, inflater);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result=false;
		switch (item.getItemId()) {
			case NEAR_ME:
				lifecycleHelper.showNearMe();
				result = true;
				break;
			default:
				result = lifecycleHelper.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		lifecycleHelper.onLowMemory();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		lifecycleHelper.onSaveInstanceState(outState);
	}
	
	protected MapLifecycleHelper getLifecycleHelper() {
		return lifecycleHelper;
	}
	
	private void setupActionBarSearchView(final Menu menu, final SearchManager searchManager) {
		final MenuItem searchMenuItem = menu.findItem(R.id.search);
		// From Ice Cream Sandwich on, a new platform SearchView is set as the action view; on
		// older versions the action view from the inflated menu is reused and cast to the
		// ActionBarSherlock SearchView.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			searchMenuItem.setActionView(new SearchView(getActivity()));
			final SearchView searchView = (SearchView) searchMenuItem.getActionView();
			searchView.setSubmitButtonEnabled(true);
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

				// Returning false leaves text changes to the default handling; only a submitted
				// query starts a search.
				public boolean onQueryTextChange(String newText) {
					return false;
				}

				// Returning true marks the submitted query as handled once the helper has run the
				// search.
				public boolean onQueryTextSubmit(String query) {
					lifecycleHelper.doSearch(query);
					return true;
				}
			});
		}else{
			final com.actionbarsherlock.widget.SearchView searchView = (com.actionbarsherlock.widget.SearchView) searchMenuItem.getActionView();
			searchView.setSubmitButtonEnabled(true);
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
			searchView.setOnQueryTextListener(new com.actionbarsherlock.widget.SearchView.OnQueryTextListener() {

				public boolean onQueryTextChange(String newText) {
					return false;
				}

				public boolean onQueryTextSubmit(String query) {
					lifecycleHelper.doSearch(query);
					return true;
				}
			});
		}
	}
}
