// Stand-in for the AltBeacon library's org.altbeacon.beacon.Region (not served here): a unique id
// and up to three identifiers (text); a null identifier matches any beacon.
package org.altbeacon.beacon;

public class Region {
	private final String uniqueId;
	private final String[] ids;

	public Region(String uniqueId, String id1, String id2, String id3) {
		this.uniqueId = uniqueId;
		this.ids = new String[] { id1, id2, id3 };
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public boolean matchesBeacon(Beacon b) {
		String[] seen = { b.getId1(), b.getId2(), b.getId3() };
		for (int i = 0; i < 3; i++) {
			if (ids[i] != null && !ids[i].equalsIgnoreCase(seen[i])) {
				return false;
			}
		}
		return true;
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
