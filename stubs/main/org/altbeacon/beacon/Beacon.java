// Stand-in for the AltBeacon library's org.altbeacon.beacon.Beacon (not served here): a ranged
// beacon with its identifiers (UUID, major, minor, as text) and distance in metres.
package org.altbeacon.beacon;

public class Beacon {
	private final String id1, id2, id3;
	private final double distance;

	public Beacon(String uuid, int major, int minor, double distance) {
		this.id1 = uuid.toLowerCase();
		this.id2 = Integer.toString(major);
		this.id3 = Integer.toString(minor);
		this.distance = distance;
	}

	public String getId1() {
		return id1;
	}

	public String getId2() {
		return id2;
	}

	public String getId3() {
		return id3;
	}

	public double getDistance() {
		return distance;
	}
}
