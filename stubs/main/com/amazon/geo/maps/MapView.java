// Stand-in for Amazon Maps API v1.
package com.amazon.geo.maps;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Centre, zoom (1..21) and overlays in memory; pixels follow Web Mercator with 256-pixel tiles; touches go to the overlays, topmost first. */
public class MapView extends View {
	private double lat;
	private double lon;
	private int zoom = 1;
	private boolean satellite;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context) {
		super(context);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6));
	}

	public int getZoomLevel() {
		return zoom;
	}

	public void setSatellite(boolean on) {
		satellite = on;
	}

	void setCenter(GeoPoint p) {
		lat = p.getLatitudeE6() / 1e6;
		lon = p.getLongitudeE6() / 1e6;
	}

	int setZoom(int level) {
		return zoom = Math.max(1, Math.min(21, level));
	}

	/** The largest zoom at which the spans around the centre fit the view. */
	void zoomToSpan(double latSpan, double lonSpan) {
		int z = 21;
		while (z > 1 && (lonSpan / 360 * world(z) > getWidth() || Math.abs(y(lat - latSpan / 2) - y(lat + latSpan / 2)) * world(z) > getHeight())) {
			z--;
		}
		zoom = z;
	}

	public Projection getProjection() {
		final double w = world(zoom);
		final double cx = (lon + 180) / 360 * w - getWidth() / 2.0;
		final double cy = y(lat) * w - getHeight() / 2.0;
		return new Projection() {
			public Point toPixels(GeoPoint in, Point out) {
				Point p = out != null ? out : new Point();
				p.set((int) Math.round((in.getLongitudeE6() / 1e6 + 180) / 360 * w - cx), (int) Math.round(y(in.getLatitudeE6() / 1e6) * w - cy));
				return p;
			}

			public GeoPoint fromPixels(int x, int py) {
				double la = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (cy + py) / w))));
				return new GeoPoint((int) Math.round(la * 1e6), (int) Math.round(((cx + x) / w * 360 - 180) * 1e6));
			}
		};
	}

	private static double world(int z) {
		return 256.0 * (1 << z);
	}

	/** Mercator y: 0 at the north edge of the world, 1 at the south edge. */
	private static double y(double latitude) {
		double s = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTouchEvent(event, this)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
