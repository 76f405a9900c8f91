// Stand-in for part of the Google Maps Android API v2 (Play services, not on Maven Central; GAPS.md D6): only the members the app calls, kept in memory, nothing drawn.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
