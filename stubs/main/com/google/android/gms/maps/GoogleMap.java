// Stand-in for Google Maps Android API v2.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.*;

import java.util.ArrayList;
import java.util.List;

/** The visible region follows Web Mercator (256-pixel tiles) from the camera and the MapView's size. */
public final class GoogleMap {
	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private OnCameraChangeListener cameraListener;
	private int mapType = 1;
	final List<Object> shapes = new ArrayList<Object>();

	GoogleMap(MapView view) {
		this.view = view;
	}

	public void moveCamera(CameraUpdate u) {
		LatLng target = u.target;
		double zoom = u.zoom;
		if (u.bounds != null) {
			LatLng sw = u.bounds.southwest;
			LatLng ne = u.bounds.northeast;
			target = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
			// A view with no size still gets a zoom here through Math.max(1, ...). The real map
			// throws IllegalStateException for a bounds update before layout.
			double zx = Math.log(Math.max(1, view.getWidth() - 2 * u.padding) * 360 / 256.0 / Math.max(1e-9, ne.longitude - sw.longitude));
			double zy = Math.log(Math.max(1, view.getHeight() - 2 * u.padding) / 256.0 / Math.max(1e-9, y(sw.latitude) - y(ne.latitude)));
			zoom = Math.min(zx, zy) / Math.log(2);
		}
		camera = new CameraPosition(target, (float) Math.max(2, Math.min(21, zoom)));
		if (cameraListener != null) {
			cameraListener.onCameraChange(camera);
		}
	}

	/** Moves at once. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Projection getProjection() {
		double w = 256 * Math.pow(2, camera.zoom);
		double cx = (camera.target.longitude + 180) / 360 * w;
		double cy = y(camera.target.latitude) * w;
		double hw = view.getWidth() / 2.0;
		double hh = view.getHeight() / 2.0;
		return new Projection(new VisibleRegion(new LatLngBounds(new LatLng(lat((cy + hh) / w), (cx - hw) / w * 360 - 180),
				new LatLng(lat((cy - hh) / w), (cx + hw) / w * 360 - 180))));
	}

	public Marker addMarker(MarkerOptions options) {
		return add(new Marker(this, options.position));
	}

	public Circle addCircle(CircleOptions options) {
		return add(new Circle(this, options.center, options.radius));
	}

	public TileOverlay addTileOverlay(TileOverlayOptions options) {
		// The options' tile provider is dropped, so getTile is never called, unlike on the real
		// map.
		return add(new TileOverlay(this));
	}

	private <T> T add(T shape) {
		shapes.add(shape);
		return shape;
	}

	/** For the model classes' remove(). */
	public void remove(Object shape) {
		shapes.remove(shape);
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	/** Nothing drags or clicks without a touch renderer. */
	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	private static double y(double latitude) {
		double s = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}

	private static double lat(double y) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
	}
}
