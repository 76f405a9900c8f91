// Stand-in for the AltBeacon library's org.altbeacon.beacon.Region (not served here):
// a unique id and up to three identifiers; a null identifier matches any beacon.
package org.altbeacon.beacon;

public class Region {
	private final String uniqueId;
	private final Identifier id1, id2, id3;

	public Region(String uniqueId, Identifier id1, Identifier id2, Identifier id3) {
		this.uniqueId = uniqueId;
		this.id1 = id1;
		this.id2 = id2;
		this.id3 = id3;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public boolean matchesBeacon(Beacon b) {
		return (id1 == null || id1.equals(b.getId1())) && (id2 == null || id2.equals(b.getId2()))
				&& (id3 == null || id3.equals(b.getId3()));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Region && ((Region) o).uniqueId.equals(uniqueId);
	}

	@Override
	public int hashCode() {
		return uniqueId.hashCode();
	}
}
