/*
 * Fills the explore map's slider panel when a marker is tapped, reusing the list row binding, and
 * makes the panel open that park's item. BasicAlphaComparator also sorts park keywords for the map
 * helper.
 */
package com.zenvevia.amp.pbn.explore;

import android.content.Intent;
import android.location.Location;
import android.view.View;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.map.gps_map.slider.SliderPlugin;
import com.zenvevia.amp.pbn.lib.R;

import java.util.Comparator;

/**
 * Shows the tapped park (marker info: location id, name, keywords) in the explore map's panel
 * R.id.explore_slider with its distance from the last location; tapping the panel opens the park.
 */
public class ExploreMapSliderPlugin extends SliderPlugin {

	/** Case-insensitive alphabetical order; nulls first. */
	public static class BasicAlphaComparator implements Comparator<String> {
		@Override
		public int compare(String a, String b) {
			if (a == null || b == null) {
				// Example: (null, "a") gives -1, ("a", null) gives 1 and (null, null) gives 0.
				return a == null ? (b == null ? 0 : -1) : 1;
			}
			return a.compareToIgnoreCase(b);
		}
	}

	@Override
	public boolean onMarkerClick(MapMarker marker, final MarkerInfoMap.MarkerInfo info) {
		View panel = getMapView() != null ? getMapView().findViewById(R.id.explore_slider) : null;
		// Returns false to leave the tap to default handling when there is no marker info or no
		// panel.
		if (info == null || panel == null) {
			return false;
		}
		Location here = getMapStateDelegate() != null ? getMapStateDelegate().getLastLocation() : null;
		LatLngPair at = marker.getLatLngPair();
		ExploreLocationsListAdapter.bindRow(panel, info.title, info.snippet,
				here != null ? new AmpLocation(info.title, at.latitude, at.longitude, info.itemId).getDistanceToLocation(here) : -1);
		// The listener is replaced on each tap, so the panel opens the most recently tapped park.
		panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = Factory.getNavigationManager().getIntentForItem(LocationInfoManager.getItemIdForLocation(info.itemId));
				if (intent != null) {
					getActivity().startActivity(intent);
				}
			}
		});
		panel.setVisibility(View.VISIBLE);
		return true;
	}
}
