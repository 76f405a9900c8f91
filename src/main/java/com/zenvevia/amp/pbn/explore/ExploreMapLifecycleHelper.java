/*
 * Drives the explore map screen. onCreateView loads every park location, stamps each with its
 * distance from the last known location, sorts them nearest first and backs the list with them.
 * mapLoaded later turns the same list into markers and a fitted camera. The options toggle flips
 * visibility between the map container and the list. The controller comes from an optional
 * qualified binding at construction. The legend is added as a fragment or as a plainly inflated
 * layout, depending on the activity type.
 */
package com.zenvevia.amp.pbn.explore;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Binding;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.MapLifecycleHelper;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.slider.SliderPlugin;
import com.zenvevia.amp.lib.map.gps_map.tile.TileMapPlugin;
import com.zenvevia.amp.pbn.PbnModule;
import com.zenvevia.amp.pbn.lib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The explore map (layout explore_gps_map): every park location as a marker, the "View List"
 * toggle between the map and a nearest-first park list, and the map legend when the map item
 * has legendid/userguideid.
 */
public class ExploreMapLifecycleHelper extends MapLifecycleHelper {

	/** The toggle's menu id (KindleExploreParksMapActivity adds it with id 1 too). */
	public static final int TOGGLE_LIST_VIEW = 1;
	/**
	 * Lets a re-created view find the existing legend fragment instead of adding a second one.
	 */
	private static final String LEGEND_TAG = "MapLegendWidget";
	private static final float PIN_U = 0.5f, PIN_V = 1f;
	private static final int FIT_PADDING = 60;

	private View mapView;
	/**
	 * The list adapter wraps this same list, and the list click handler and mapLoaded also read
	 * it. loadParks refills it in place, so the adapter stays bound to it.
	 */
	private final List<AmpLocation> parks = new ArrayList<AmpLocation>();
	private boolean listShown;

	@Inject
	public ExploreMapLifecycleHelper(TileMapPlugin tileMapPlugin, @PbnModule.ExploreMap SliderPlugin sliderPlugin, Injector injector) {
		// The controller is needed before super() runs, so it is chosen in a static helper.
		super(tileMapPlugin, sliderPlugin, exploreController(injector));
	}

	/** ExploreMapController where PbnModule binds one (Google path), else the default controller. */
	private static MapController exploreController(Injector injector) {
		// getExistingBinding gives null when PbnModule binds no @ExploreMap MapController, which
		// leads to the unqualified default.
		Binding<MapController> explore = injector.getExistingBinding(Key.get(MapController.class, PbnModule.ExploreMap.class));
		return explore != null ? explore.getProvider().get() : injector.getInstance(MapController.class);
	}

	@Override
	public View onCreateView(View view, LayoutInflater inflater, ViewGroup container, Bundle arguments) {
		mapView = super.onCreateView(view, inflater, container, arguments);
		listShown = false;
		// Loaded before the adapter is built, so the list shows the parks without a data-change
		// notice.
		loadParks();
		ListView list = (ListView) mapView.findViewById(R.id.explore_list);
		list.setAdapter(new ParkAdapter(inflater));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				// position indexes parks directly because the adapter is backed by that list. A
				// null intent opens nothing.
				Intent intent = Factory.getNavigationManager().getIntentForItem(LocationInfoManager.getItemIdForLocation(parks.get(position).getLocationId()));
				if (intent != null) {
					parent.getContext().startActivity(intent);
				}
			}
		});
		showLegend(inflater);
		return mapView;
	}

	/** The parks, nearest first, with their distances from the last location. */
	private void loadParks() {
		parks.clear();
		SparseArray<AmpLocation> all = LocationInfoManager.getItemLocations();
		// With no last location every distance is -1. The stable sort then keeps the SparseArray's
		// ascending location-id order, and rows hide the distance.
		Location here = getMapStateDelegate().getLastLocation();
		Comparator<String> alpha = new ExploreMapSliderPlugin.BasicAlphaComparator();
		for (int i = 0; i < all.size(); i++) {
			AmpLocation park = all.valueAt(i);
			park.setDistance(here != null ? (float) park.getDistanceToLocation(here) : -1);
			// Sorts each park's keyword list in place, so rows, marker snippets and the slider all
			// show keywords alphabetically.
			Collections.sort(park.getKeywords(), alpha);
			parks.add(park);
		}
		Collections.sort(parks, new Comparator<AmpLocation>() {
			@Override
			public int compare(AmpLocation a, AmpLocation b) {
				return Float.compare(a.getDistance(), b.getDistance());
			}
		});
	}

	/** Puts a marker on every park and fits the camera to them (unless the screen had a camera). */
	@Override
	public void mapLoaded() {
		super.mapLoaded();
		// The bounds start inverted, so the first park sets all four. Example: parks at (40,-80)
		// and (42,-75) give south 40, north 42, west -80 and east -75.
		double south = 90, north = -90, west = 180, east = -180;
		for (AmpLocation park : parks) {
			getMapController().addMarker(park.getLatitude(), park.getLongitude(), PIN_U, PIN_V, false, R.drawable.park_pin,
					new MarkerInfoMap.MarkerInfo(park.getLocationId(), park.getName(), TextUtils.join(", ", park.getKeywords())));
			south = Math.min(south, park.getLatitude());
			north = Math.max(north, park.getLatitude());
			west = Math.min(west, park.getLongitude());
			east = Math.max(east, park.getLongitude());
		}
		// With no parks the bounds stay inverted and the camera is left alone. A CameraLat
		// argument also keeps the camera the screen was opened with.
		if (!parks.isEmpty() && !getMapSettings().getArguments().containsKey("CameraLat")) {
			getMapController().moveCamera(new LatLngPair(south, west), new LatLngPair(north, east), FIT_PADDING);
		}
	}

	/** The "View List" icon. */
	public int getIconId() {
		return R.drawable.view_list;
	}

	/** Toggles between the map and the park list. */
	public void onOptionsItemSelected() {
		View list = mapView.findViewById(R.id.explore_list);
		listShown = !listShown;
		list.setVisibility(listShown ? View.VISIBLE : View.GONE);
		mapView.findViewById(R.id.map_container).setVisibility(listShown ? View.GONE : View.VISIBLE);
		// The slider panel is hidden on each toggle, so a park shown from the map does not stay
		// over the list.
		mapView.findViewById(R.id.explore_slider).setVisibility(View.GONE);
	}

	/** Google path (GoogleMapFragment): near me plus the toggle. */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Guarded so that building the menu again does not add the toggle twice.
		if (menu.findItem(TOGGLE_LIST_VIEW) == null) {
			menu.add(Menu.NONE, TOGGLE_LIST_VIEW, 1, R.string.view_list).setIcon(getIconId())
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == TOGGLE_LIST_VIEW) {
			onOptionsItemSelected();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * MapLegendWidget when the map item names a legend or user guide item. It needs a
	 * FragmentActivity (Google path); on the Kindle path its layout is wired here alike.
	 */
	private void showLegend(LayoutInflater inflater) {
		final int mapId = getMapSettings().getMapId();
		// An absent setting reads as 0. When both ids are 0, no legend is shown.
		final int legendId = SettingsManager.getIntegerSetting(mapId, "legendid", 0);
		final int guideId = SettingsManager.getIntegerSetting(mapId, "userguideid", 0);
		final ViewGroup holder = (ViewGroup) mapView.findViewById(R.id.map_legend_holder);
		if (legendId == 0 && guideId == 0) {
			return;
		}
		final Activity activity = getActivity();
		// Only a FragmentActivity offers the support FragmentManager. Other hosts get the inflated
		// layout with plain buttons.
		if (activity instanceof FragmentActivity) {
			// Not inside the host fragment's own transaction.
			holder.post(new Runnable() {
				@Override
				public void run() {
					FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
					// An existing legend fragment is reused, so only one is ever added.
					MapLegendWidget widget = (MapLegendWidget) fm.findFragmentByTag(LEGEND_TAG);
					if (widget == null) {
						widget = new MapLegendWidget();
						fm.beginTransaction().add(widget, LEGEND_TAG).commit();
						// Runs the add at once, so the widget's view exists for getView below.
						fm.executePendingTransactions();
					}
					widget.init(mapId);
					View legend = widget.getView();
					// The view may still hang in an earlier holder. addView rejects a view that
					// already has a parent, so it is detached first.
					if (legend.getParent() != null) {
						((ViewGroup) legend.getParent()).removeView(legend);
					}
					holder.addView(legend);
					widget.show();
				}
			});
		} else {
			// attachToRoot is true, so the buttons are looked up inside holder.
			inflater.inflate(R.layout.map_legend_widget, holder, true);
			openOnClick(holder.findViewById(R.id.btn_legend), legendId);
			openOnClick(holder.findViewById(R.id.btn_user_guide), guideId);
		}
	}

	private void openOnClick(View button, final int itemId) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Item item = ItemManager.getItemForId(itemId);
				// Opens the item only if it is found with a positive id and the fragment is still
				// attached to an activity.
				if (item != null && item.getId() > 0 && getActivity() != null) {
					Factory.getNavigationManager().handleItemClickAndLoadActivity(getActivity(), 0, item);
				}
			}
		});
	}

	private class ParkAdapter extends ArrayAdapter<AmpLocation> {
		private final LayoutInflater inflater;

		ParkAdapter(LayoutInflater inflater) {
			// Resource id 0 is never used, since getView inflates rows itself. The adapter wraps
			// parks directly.
			super(inflater.getContext(), 0, parks);
			this.inflater = inflater;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView != null ? convertView : inflater.inflate(R.layout.explore_results_listview_row, parent, false);
			AmpLocation park = getItem(position);
			ExploreLocationsListAdapter.bindRow(row, park.getName(), TextUtils.join(", ", park.getKeywords()), park.getDistance());
			return row;
		}
	}
}
