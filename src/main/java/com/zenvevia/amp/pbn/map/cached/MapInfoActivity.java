/*
 * Reads the chosen centre, distance, zoom range and suggested name from the starting intent, shows
 * them, and on Save downloads the area's tiles on a background thread. For each zoom from minZoom
 * to maxZoom it fetches the tiles of the box around the centre into a new folder under the app's
 * files. It then records the map in MapIndexDb and finishes with RESULT_OK on the UI thread. A
 * failure logs the error, shows its message and re-enables Save. The download field is non-null
 * while a download runs, which blocks a second Save.
 */
package com.zenvevia.amp.pbn.map.cached;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvevia.amp.lib.DistanceConverter;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.pbn.lib.R;

import java.io.File;

/**
 * Names the chosen area and saves it: downloads the tiles of every zoom in the range from the
 * tile server, records the map in MapIndexDb and returns RESULT_OK.
 */
public class MapInfoActivity extends AMPActivity implements View.OnClickListener {
	private static final String TAG = "MapInfoActivity";
	/**
	 * Prefix for the location extras only; the zoom and name extras use plain keys.
	 */
	private static final String EXTRA = "com.zenvevia.amp.pbn.map.cached.";

	private EditText nameView;
	private TextView statusView;
	private double lat, lon, distance;
	private int minZoom, maxZoom;
	private Thread download;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_info);
		lat = getIntent().getDoubleExtra(EXTRA + "LATITUDE", 0);
		lon = getIntent().getDoubleExtra(EXTRA + "LONGITUDE", 0);
		distance = getIntent().getDoubleExtra(EXTRA + "DISTANCE", 0);
		// Missing zoom extras default to the range 1 to 16.
		minZoom = getIntent().getIntExtra("MinZoom", 1);
		maxZoom = getIntent().getIntExtra("MaxZoom", 16);
		nameView = (EditText) findViewById(R.id.map_info_name);
		nameView.setText(getIntent().getStringExtra("MapName"));
		statusView = (TextView) findViewById(R.id.map_info_status);
		((TextView) findViewById(R.id.map_info_summary)).setText(getString(R.string.map_summary,
				lat, lon, DistanceConverter.toMiles(distance), minZoom, maxZoom));
		findViewById(R.id.map_info_save).setOnClickListener(this);
	}

	public void onClick(View v) {
		final String name = nameView.getText().toString().trim();
		if (name.length() == 0) {
			statusView.setText(R.string.name_needed);
			return;
		}
		// Ignores taps while a download thread exists; the failure path resets the field to null.
		if (download != null)
			return;
		v.setEnabled(false);
		statusView.setText(R.string.downloading);
		final String server = LibraryApplication.getAppDomainSetting("tileserverurl", getString(R.string.tile_server_url));
		final MapInfo info = new MapInfo();
		info.name = name;
		info.centerLat = lat;
		info.centerLon = lon;
		info.radius = distance;
		info.minZoom = minZoom;
		info.maxZoom = maxZoom;
		// The folder name is the current time in milliseconds, so each save gets its own folder.
		info.path = new File(getFilesDir(), "maps/" + System.currentTimeMillis()).getAbsolutePath();
		download = new Thread() {
			public void run() {
				try {
					// Runs once per zoom; for example, zooms 12 to 14 make three download calls,
					// each with that zoom's tile list.
					for (int zoom = minZoom; zoom <= maxZoom; zoom++)
						CacheMapManager.downloadTiles(server, CacheMapManager.getTilesForBoundingBox(zoom, lat, lon, distance), info.path);
					MapIndexDb db = new MapIndexDb();
					try {
						db.addMap(info);
					} finally {
						db.close();
					}
					// The row is written before RESULT_OK is set, and both setResult and finish
					// run on the UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							setResult(RESULT_OK);
							finish();
						}
					});
				} catch (final Exception e) {
					Log.e(TAG, "download failed", e);
					runOnUiThread(new Runnable() {
						public void run() {
							// Clearing the field lets the next Save tap start a new download.
							download = null;
							statusView.setText(getString(R.string.download_failed, e.getMessage()));
							findViewById(R.id.map_info_save).setEnabled(true);
						}
					});
				}
			}
		};
		download.start();
	}
}
