package com.zenvevia.amp.lib.map.gps_map.track;

import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;

import java.util.Date;

/**
 * One recorded fix of a track: altitude in feet, distance (meters) and speed (m/s, -1 when the
 * fix had none) since the previous point of the same track group.
 */
public class TrackPoint {

	private final LatLngPair point;
	private final Date date;
	private final double altitude;
	private final int trackGroup;
	private final double distance;
	private final double speed;
	private float accuracy;

	public TrackPoint(LatLngPair point, Date date, double altitude, int trackGroup, double distance, double speed) {
		this.point = point;
		this.date = date;
		this.altitude = altitude;
		this.trackGroup = trackGroup;
		this.distance = distance;
		this.speed = speed;
	}

	public LatLngPair getPoint() {
		return point;
	}

	public Date getDate() {
		return date;
	}

	public double getAltitude() {
		return altitude;
	}

	public int getTrackGroup() {
		return trackGroup;
	}

	public double getDistance() {
		return distance;
	}

	public double getSpeed() {
		return speed;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	@Override
	public String toString() {
		return point + " group " + trackGroup + " dist " + distance + " speed " + speed + " acc " + accuracy;
	}
}
