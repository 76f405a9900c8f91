package com.zenvevia.amp.lib.map.gps_map.track;

import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A recorded track: its points in order.
 */
public class Track {

	/** Track group of an empty track's end point; no recorded group equals it. */
	private static final int NO_GROUP = Integer.MIN_VALUE;

	private final long id;
	private final String name;
	private final List<TrackPoint> points = new ArrayList<TrackPoint>();

	public Track(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<TrackPoint> getPoints() {
		return points;
	}

	public void addPoint(TrackPoint point) {
		points.add(point);
	}

	/** The last point; for an empty track a point in group NO_GROUP, so it is never null. */
	public TrackPoint getEndPoint() {
		if (points.isEmpty()) {
			return new TrackPoint(new LatLngPair(0, 0), new Date(0), 0, NO_GROUP, 0, 0);
		}
		return points.get(points.size() - 1);
	}
}
