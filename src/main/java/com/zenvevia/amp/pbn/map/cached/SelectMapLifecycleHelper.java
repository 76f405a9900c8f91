/*
 * Drives the screen where the user picks an area to cache. When the map loads, it places the
 * camera from the CenterLat, CenterLon and Span arguments, then adds a draggable circle made of a
 * center marker, an edge marker and a red outline. Dragging either marker keeps the three in step
 * and keeps the radius label, in miles, current. The next button sends the circle's center, its
 * radius in meters, the map name and clamped zoom limits to MapInfoActivity for a result.
 * onCreateView must run before mapLoaded, because the label it finds is written there.
 */
package com.zenvevia.amp.pbn.map.cached;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenvevia.amp.lib.DistanceConverter;
import com.zenvevia.amp.lib.map.gps_map.MapLifecycleHelper;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapCircle;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.map.gps_map.slider.SliderPlugin;
import com.zenvevia.amp.lib.map.gps_map.tile.TileMapPlugin;
import com.zenvevia.amp.pbn.lib.R;
import com.google.inject.Inject;

import java.text.DecimalFormat;

public class SelectMapLifecycleHelper extends MapLifecycleHelper{

	private TextView radiusView;
	/**
	 * Assigned only at the end of mapLoaded; until then the next button does nothing.
	 */
	private DraggableCircle draggableCircle;
	
	@Inject
	public SelectMapLifecycleHelper(TileMapPlugin tileMapPlugin, SliderPlugin sliderPlugin,
			MapController mapController) {
		super(tileMapPlugin, sliderPlugin, mapController);
	}
	

	@Override
	public View onCreateView(View view, LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View mapView = super.onCreateView(view, inflater, container, savedInstanceState);
		
		radiusView = (TextView) mapView.findViewById(R.id.radius_text);
		
		setupNextButton(mapView);
		
		return mapView;
	}

	@Override
	public void mapLoaded() {
		getMapController().setMapType(1);

		// A missing CenterLat, CenterLon or Span comes back as 0 and counts as unset below, so a
		// center on the equator or prime meridian is treated as no center; a missing Radius
		// defaults to 1 mile.
		double latCenter = getMapSettings().getArguments().getDouble("CenterLat", 0);
		double lonCenter = getMapSettings().getArguments().getDouble("CenterLon", 0);
		
		double span = getMapSettings().getArguments().getDouble("Span", 0) ;
		
		double radius = getMapSettings().getArguments().getDouble("Radius", 1) ;  // miles
		
		// Two coordinate pairs are needed, one to the upper right and one to the lower left relative to the center.
		double diffLat = span * 0.5;
		double diffLon = span * 0.5;
		
		LatLngPair latLngLocation = new LatLngPair(latCenter -diffLat, lonCenter - diffLon);
		LatLngPair latLngLocation2 = new LatLngPair(latCenter + diffLat, lonCenter + diffLon);
		
		updateRadiusText(radius);
		
		// The camera is fitted to the span box if span and center are both set, centred if only
		// the center is set, and otherwise moved to the last known location, if there is one.
		if(span != 0 && latCenter != 0 && lonCenter != 0)
		{
			getMapController().moveCamera(latLngLocation, latLngLocation2, 0);
		}
		else
		{
			if(latCenter != 0 && lonCenter != 0)
			{
				getMapController().moveCamera(latCenter, lonCenter);
			}
			else
			{
				Location location = getMapStateDelegate().getLastLocation();
				if (location != null)
					getMapController().moveCamera(location.getLatitude(), location.getLongitude(), 1f);
			}
		}
	
		// All three drag phases go to the same handler, so the circle and label follow the marker
		// during the drag, not only at its end.
		getMapController().setOnMarkerDragListener(new MapController.MarkerDragListener() {
			public void onMarkerDragStart(MapMarker mapMarker,
					MarkerInfoMap.MarkerInfo markerInfo) {
				onMarkerMoved(mapMarker);
			}
			
			public void onMarkerDragEnd(MapMarker mapMarker,
					MarkerInfoMap.MarkerInfo markerInfo) {
				onMarkerMoved(mapMarker);
			}
			
			public void onMarkerDrag(MapMarker mapMarker,
					MarkerInfoMap.MarkerInfo markerInfo) {
				onMarkerMoved(mapMarker);
			}
		});	
		
		// Built from getMapCenter after the camera calls above, so it may not sit exactly at
		// CenterLat/CenterLon; the radius is converted from miles to meters, the unit the circle
		// keeps.
		draggableCircle =
				new DraggableCircle(getMapController().getMapCenter(), DistanceConverter.toMeters(radius));
		
	}

	private void setupNextButton(View view)
	{
		Button next = (Button) view.findViewById(R.id.selectmap_button_next);
		next.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if (draggableCircle == null)
					return; // the map has not loaded yet
				Intent intentMapInfo = new Intent(getActivity(), MapInfoActivity.class);

				// Zoom limits below 1 are treated as unset: a min of 0 becomes 1 and a max of 0
				// becomes 16.
				int minZoom = getMapSettings().getMinZoom();
				minZoom = (minZoom < 1)?1:minZoom;
				int maxZoom = getMapSettings().getMaxZoom();
				maxZoom = (maxZoom < 1)?16:maxZoom;
				
				String name = getMapSettings().getName();
				intentMapInfo.setAction(Intent.ACTION_GET_CONTENT);
				intentMapInfo.putExtra("com.zenvevia.amp.pbn.map.cached.LATITUDE", draggableCircle.centerMarker.getLatLngPair().latitude);
				intentMapInfo.putExtra("com.zenvevia.amp.pbn.map.cached.LONGITUDE", draggableCircle.centerMarker.getLatLngPair().longitude);
				// DISTANCE is the circle radius in meters, not the miles shown in the label.
				intentMapInfo.putExtra("com.zenvevia.amp.pbn.map.cached.DISTANCE", draggableCircle.radius);
				intentMapInfo.putExtra("MapName", name);
				intentMapInfo.putExtra("MinZoom", minZoom);
				intentMapInfo.putExtra("MaxZoom", maxZoom);
				intentMapInfo.putExtra("Name", "Map Information");
				// The host activity receives the result; KindleSelectMapActivity, for one,
				// finishes on RESULT_OK.
				getActivity().startActivityForResult(intentMapInfo, 0);
			}			
		});
	}
	
	private void updateRadiusText(double radius) {
		// The pattern always keeps two decimals but no leading zero: 1 shows as 1.00 and 0.5 as
		// .50.
		DecimalFormat df = new DecimalFormat("#.00");
		radiusView.setText("Radius: " + df.format(radius) + " mi");
    }
	
	/**
	 * Mean Earth radius in meters, used to turn a distance into an angle.
	 */
	public static final double RADIUS_OF_EARTH_METERS = 6371009;
    /**
    * Given a center LatLng and a radius in meters, calculates and returns the LatLng
    * at the specified radius to the east of the center.
    */
   private LatLngPair toRadiusLatLng(final LatLngPair center, final double radius) {
       // Degrees of longitude shrink with cos(latitude), hence the division: 1609 m at latitude 60
       // is about 0.01447 degrees of arc, doubled to about 0.0289 degrees of longitude.
       final double radiusAngle = Math.toDegrees(radius / RADIUS_OF_EARTH_METERS) /
               Math.cos(Math.toRadians(center.latitude));
       return new LatLngPair(center.latitude, center.longitude + radiusAngle);
   }

    /**
    * Given a center and resize LatLng, calculate the distance in meters between them.
    */
   private double toRadiusMeters(final LatLngPair center, final LatLngPair radius) {
       final float[] result = new float[1];
       Location.distanceBetween(center.latitude, center.longitude,
        						radius.latitude, radius.longitude, result);
       return result[0];
   }
	
	private void onMarkerMoved(MapMarker marker) {
		draggableCircle.onMarkerMoved(marker);
	}
	
	private class DraggableCircle {
		private final MapMarker centerMarker;
		private final MapMarker radiusMarker;
		private final MapCircle circle;
		/**
		 * Radius in meters; starts from the mapLoaded value and is replaced each time the edge
		 * marker moves.
		 */
		private double radius;

		public DraggableCircle(LatLngPair center, double radius) {
			this.radius = radius;

			centerMarker = getMapController().addMarker(
	                center.latitude, center.longitude,
	                0.5f, 0.5f,
	                true, R.drawable.red_circle);

			LatLngPair radLatLng = toRadiusLatLng(center, radius);
		    radiusMarker = getMapController().addMarker(
		                radLatLng.latitude, radLatLng.longitude,
		                0.5f, 0.5f,
		                true, R.drawable.red_square);

		    circle = getMapController().addCircle(center, radius, 5f, Color.RED);
		}

		public boolean onMarkerMoved(MapMarker marker) {
		    // Moving the center keeps the radius and shifts the edge marker back due east of the
		    // new center.
		    if (marker.equals(centerMarker)) {
		        circle.setCenter(marker.getLatLngPair());
		        LatLngPair radLatLng = toRadiusLatLng(marker.getLatLngPair(), radius);
		        radiusMarker.setLatLngPair(radLatLng.latitude, radLatLng.longitude);
		        return true;
		    }
		    if (marker.equals(radiusMarker)) {
		        // The radius becomes the true distance between the markers, so the edge marker may
		        // end up in any direction; the label converts it back to miles.
		        radius = toRadiusMeters(centerMarker.getLatLngPair(), radiusMarker.getLatLngPair());
		        circle.setRadius(radius);
		        updateRadiusText(DistanceConverter.toMiles(radius));
		        return true;
		    }
		    return false;
		}
	}
}
