/*
 * Converts between miles, meters and feet by multiplying or dividing by fixed factors.
 */
package com.zenvevia.amp.lib;

public class DistanceConverter {
	/**
	 * The international mile, in meters.
	 */
	private static final double METERS_PER_MILE = 1609.344;
	private static final double FEET_PER_METER = 3.28084;

	public static double toMeters(double miles) {
		return miles * METERS_PER_MILE;
	}

	public static double toMiles(double meters) {
		return meters / METERS_PER_MILE;
	}

	public static double toFeet(double meters) {
		return meters * FEET_PER_METER;
	}
}
