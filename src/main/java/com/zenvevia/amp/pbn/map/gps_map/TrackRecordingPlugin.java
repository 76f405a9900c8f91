/*
 * Finds the record button by matching ten button ids against their action strings. It starts and
 * pauses recording through TrackManager and TrackService, and shows every visible track's points
 * as small circles. drawTracks clears the dots it drew before redrawing, and shown records whether
 * a drawing is on the map. While a drawing is shown and recording is on, each location update
 * redraws so new points appear. markButton highlights the record button only when its id is known
 * and found in the view.
 */
package com.zenvevia.amp.pbn.map.gps_map;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.View;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.map.AmpMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.MapCircle;
import com.zenvevia.amp.lib.map.gps_map.track.Track;
import com.zenvevia.amp.lib.map.gps_map.track.TrackPoint;
import com.zenvevia.amp.pbn.lib.R;
import com.zenvevia.amp.pbn.map.gps_map.track.TrackManager;
import com.zenvevia.amp.pbn.map.gps_map.track.TrackService;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts and pauses track recording (TrackService records the fixes), keeps the record button
 * marked while recording, and draws the visible tracks' points as small dots.
 */
public class TrackRecordingPlugin extends AmpMapPlugin {

	private static final int TRACK_COLOR = 0xFFD84315;
	private static final double DOT_RADIUS_METERS = 2;
	/**
	 * BUTTONS and ACTIONS are parallel arrays: entry i of ACTIONS names the action of button i, so
	 * both must keep the same length and order.
	 */
	private static final int[] BUTTONS = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
		R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.button10};
	private static final int[] ACTIONS = {R.string.gps_button1_action, R.string.gps_button2_action, R.string.gps_button3_action,
		R.string.gps_button4_action, R.string.gps_button5_action, R.string.gps_button6_action, R.string.gps_button7_action,
		R.string.gps_button8_action, R.string.gps_button9_action1, R.string.gps_button10_action};
	private View view;
	private MapController mapController;
	private int recordingButtonId;
	private final List<MapCircle> dots = new ArrayList<MapCircle>();
	private boolean shown;

	public void init(Activity activity, View view, MapController mapController) {
		super.init(activity);
		this.view = view;
		this.mapController = mapController;
		// Takes the first button whose action reads "record", ignoring case; a nonzero id set
		// before init stops the scan, and no match leaves the id at 0.
		for (int i = 0; i < BUTTONS.length && recordingButtonId == 0; i++) {
			if ("record".equalsIgnoreCase(LibraryApplication.context.getString(ACTIONS[i]))) {
				recordingButtonId = BUTTONS[i];
			}
		}
	}

	public void setRecordingButtonId(int id) {
		recordingButtonId = id;
	}

	@Override
	public void mapLoaded() {
		// Reflects the current recording state, which can already be on before the map loads.
		markButton(TrackManager.isRecording());
		drawTracks();
	}

	public void startRecordingTrack() {
		TrackManager.startRecording();
		getActivity().startService(new Intent(getActivity(), TrackService.class));
		drawTracks();
	}

	public void pauseRecordingTrack(int id) {
		// The caller passes the tapped button, which becomes the one markButton unselects.
		recordingButtonId = id;
		TrackManager.pauseRecording();
		getActivity().stopService(new Intent(getActivity(), TrackService.class));
		markButton(false);
	}

	/** Removes the drawn tracks (their visibility is TrackManager's). */
	public void hideAllTracks() {
		for (MapCircle dot : dots) {
			mapController.removeCircle(dot);
		}
		dots.clear();
		shown = false;
	}

	/** Draws every visible track. */
	private void drawTracks() {
		// Starting from hideAllTracks means each call replaces the dots rather than adding to
		// them.
		hideAllTracks();
		for (Track track : TrackManager.getVisibleTracks()) {
			for (TrackPoint p : track.getPoints()) {
				// Each point becomes one circle of 2 meters radius with stroke width 2.
				dots.add(mapController.addCircle(p.getPoint(), DOT_RADIUS_METERS, 2f, TRACK_COLOR));
			}
		}
		shown = true;
	}

	/** Redraws while recording, so the new fix's point shows. */
	@Override
	public void onLocationChanged(Location location) {
		if (shown && TrackManager.isRecording()) {
			drawTracks();
		}
	}

	private void markButton(boolean selected) {
		// An id of 0 means no record button is known, so nothing is marked.
		final View button = recordingButtonId == 0 ? null : view.findViewById(recordingButtonId);
		if (button != null) {
			button.setSelected(selected);
		}
	}
}
