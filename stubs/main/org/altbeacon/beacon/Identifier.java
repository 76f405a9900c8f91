// Stand-in for the AltBeacon library's org.altbeacon.beacon.Identifier (not served here):
// one beacon id part (UUID, major or minor) kept as its text.
package org.altbeacon.beacon;

public class Identifier {
	private final String value;

	private Identifier(String value) {
		this.value = value;
	}

	public static Identifier parse(String value) {
		return new Identifier(value.toLowerCase());
	}

	public static Identifier fromInt(int value) {
		return new Identifier(Integer.toString(value));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Identifier && ((Identifier) o).value.equals(value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return value;
	}
}
