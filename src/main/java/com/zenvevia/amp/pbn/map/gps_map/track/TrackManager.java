package com.zenvevia.amp.pbn.map.gps_map.track;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.track.Track;
import com.zenvevia.amp.lib.map.gps_map.track.TrackPoint;
import com.zenvevia.amp.pbn.lib.R;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.pbn.persistance.PbnDatabaseManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Recorded tracks in the PBN user database (tables Track, TrackPoint) and the recording state,
 * which lives in TrackService's statics: the current track and its group. Pausing ends the group,
 * so the first fix after resuming measures no distance from the last fix before the pause.
 */
public class TrackManager {

	private static final String TAG = "TrackManager";

	public static boolean isRecording() {
		return TrackService.isRecording;
	}

	public static Track getCurrentTrack() {
		return TrackService.currTrack;
	}

	/** Starts a new track, or resumes the current one (in the group pauseRecording began). */
	public static void startRecording() {
		if (TrackService.currTrack == null) {
			final long now = System.currentTimeMillis();
			final String name = LibraryApplication.context.getString(R.string.track_default_name,
					DateFormat.getDateTimeInstance().format(new Date(now)));
			final ContentValues v = new ContentValues();
			v.put("Name", name);
			v.put("Created", now);
			v.put("Visible", 1);
			TrackService.currTrack = new Track(insert("Track", v), name);
			TrackService.currTrackGroup = 0;
		}
		TrackService.isRecording = true;
	}

	/** Ends the current group: the next fix starts a new one. */
	public static void pauseRecording() {
		TrackService.isRecording = false;
		TrackService.currTrackGroup++;
	}

	/** Adds the point to the current track and stores it. */
	public static void updateCurrentTrack(TrackPoint p) {
		final Track track = TrackService.currTrack;
		if (track == null) {
			return;
		}
		track.addPoint(p);
		final ContentValues v = new ContentValues();
		v.put("TrackId", track.getId());
		v.put("Latitude", p.getPoint().latitude);
		v.put("Longitude", p.getPoint().longitude);
		v.put("Altitude", p.getAltitude());
		v.put("TrackGroup", p.getTrackGroup());
		v.put("Distance", p.getDistance());
		v.put("Speed", p.getSpeed());
		v.put("Accuracy", p.getAccuracy());
		v.put("Time", p.getDate().getTime());
		insert("TrackPoint", v);
	}

	/** Shows or hides every stored track (new tracks start visible). */
	public static void setTracksVisibility(boolean visible) {
		final DatabaseService db = PbnDatabaseManager.getPbnUserDatabase();
		db.lock();
		try {
			final ContentValues v = new ContentValues();
			v.put("Visible", visible ? 1 : 0);
			db.getDb().update("Track", v, null, null);
		} finally {
			db.unlock();
		}
	}

	/** The visible tracks with their points, oldest first. */
	public static List<Track> getVisibleTracks() {
		final List<Track> tracks = new ArrayList<Track>();
		final DatabaseService db = PbnDatabaseManager.getPbnUserDatabase();
		db.lock();
		try {
			final Cursor c = db.rawQuery("SELECT t._id, t.Name, p.Latitude, p.Longitude, p.Time, p.Altitude, p.TrackGroup, p.Distance, p.Speed, p.Accuracy"
					+ " FROM Track t LEFT JOIN TrackPoint p ON p.TrackId = t._id WHERE t.Visible = ? ORDER BY t._id, p._id", new String[] {"1"});
			Track track = null;
			while (c.moveToNext()) {
				if (track == null || track.getId() != c.getLong(0)) {
					track = new Track(c.getLong(0), c.getString(1));
					tracks.add(track);
				}
				if (!c.isNull(2)) {
					final TrackPoint p = new TrackPoint(new LatLngPair(c.getDouble(2), c.getDouble(3)), new Date(c.getLong(4)),
							c.getDouble(5), c.getInt(6), c.getDouble(7), c.getDouble(8));
					p.setAccuracy(c.getFloat(9));
					track.addPoint(p);
				}
			}
			c.close();
		} finally {
			db.unlock();
		}
		return tracks;
	}

	private static long insert(String table, ContentValues v) {
		final DatabaseService db = PbnDatabaseManager.getPbnUserDatabase();
		db.lock();
		try {
			final SQLiteDatabase sql = db.getDb();
			final long id = sql.insert(table, null, v);
			Log.d(TAG, table + " row " + id);
			return id;
		} finally {
			db.unlock();
		}
	}
}
