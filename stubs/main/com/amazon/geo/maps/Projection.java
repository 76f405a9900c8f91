// Stand-in for Amazon Maps API v1.
package com.amazon.geo.maps;

public interface Projection {
	android.graphics.Point toPixels(GeoPoint in, android.graphics.Point out);

	GeoPoint fromPixels(int x, int y);
}
