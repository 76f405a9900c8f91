/*
 * Shows the device's location as large text built in code. The view is filled from the last known
 * location at creation. Updates are received only between onResume and onPause, and each fix
 * rewrites the text through show. Latitude and longitude are formatted to six decimals, and
 * accuracy and altitude (converted to feet) to two.
 */
package com.zenvevia.amp.pbn.map.gps_map.sos;

import android.location.Location;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import com.zenvevia.amp.lib.DistanceConverter;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.pbn.lib.R;
import com.google.inject.Inject;

import java.text.DecimalFormat;

/**
 * Shows the last location's coordinates in large type, so they can be read out in an emergency,
 * and keeps them current while on screen.
 */
public class SosActivity extends AMPActivity implements AmpLocationListener {

	@Inject
	private AmpLocationManager locationManager;
	private TextView text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		text = new TextView(this);
		text.setId(R.id.sos_location);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		// Converts 16 dp to pixels: at density 2.0 the padding is 32 px on every side.
		final int pad = (int) (16 * getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		setContentView(text);
		// The last location may be null before any fix; show then displays the gps_no_location
		// text.
		show(locationManager.getLastLocation());
	}

	@Override
	protected void onResume() {
		super.onResume();
		locationManager.requestLocationUpdates(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removing the listener here pairs with the registration in onResume, so no updates arrive
		// while the screen is hidden.
		locationManager.removeUpdates(this);
	}

	public void onLocationChanged(Location location) {
		show(location);
	}

	public void onLocationSourceUnavailable() {
	}

	private void show(Location location) {
		if (location == null) {
			text.setText(R.string.gps_no_location);
			return;
		}
		// The # digits drop trailing zeros: 45.1234500 prints as 45.12345, and 3.0 prints as 3.
		final DecimalFormat coordinate = new DecimalFormat("#.######");
		final DecimalFormat other = new DecimalFormat("#.##");
		text.setText(getString(R.string.sos_location, coordinate.format(location.getLatitude()), coordinate.format(location.getLongitude()),
				other.format(location.getAccuracy()), other.format(DistanceConverter.toFeet(location.getAltitude()))));
	}
}
