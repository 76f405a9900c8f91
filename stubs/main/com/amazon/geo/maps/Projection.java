// Stand-in for Amazon Maps API v1 (GAPS.md D6).
package com.amazon.geo.maps;

public interface Projection {
	android.graphics.Point toPixels(GeoPoint in, android.graphics.Point out);

	GeoPoint fromPixels(int x, int y);
}
