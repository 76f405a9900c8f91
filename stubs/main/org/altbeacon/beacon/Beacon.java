// Stand-in for the AltBeacon library's org.altbeacon.beacon.Beacon (not served here):
// a ranged beacon with its three identifiers (UUID, major, minor) and distance in metres.
package org.altbeacon.beacon;

public class Beacon {
	private final Identifier id1, id2, id3;
	private final double distance;

	public Beacon(String uuid, int major, int minor, double distance) {
		this.id1 = Identifier.parse(uuid);
		this.id2 = Identifier.fromInt(major);
		this.id3 = Identifier.fromInt(minor);
		this.distance = distance;
	}

	public Identifier getId1() {
		return id1;
	}

	public Identifier getId2() {
		return id2;
	}

	public Identifier getId3() {
		return id3;
	}

	public double getDistance() {
		return distance;
	}

	@Override
	public String toString() {
		return "id1: " + id1 + " id2: " + id2 + " id3: " + id3;
	}
}
