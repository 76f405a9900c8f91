// Stand-in for part of the Google Maps Android API v2 (Play services, not on Maven Central; GAPS.md D6): only the members the app calls, kept in memory, nothing drawn.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
	private final VisibleRegion region;

	Projection(VisibleRegion region) {
		this.region = region;
	}

	public VisibleRegion getVisibleRegion() {
		return region;
	}
}
