// Stand-in for AMap's map controller: no tiles; keeps the camera, markers, polylines, settings and listeners and calls them as the map does.
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public interface InfoWindowAdapter { View getInfoWindow(Marker marker); View getInfoContents(Marker marker); }
	public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
	public interface OnMapClickListener { void onMapClick(LatLng point); }
	public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
	public interface OnMapLoadedListener { void onMapLoaded(); }
	public interface OnCameraChangeListener { void onCameraChange(CameraPosition position); void onCameraChangeFinish(CameraPosition position); }

	private final SupportMapFragment fragment;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final UiSettings uiSettings = new UiSettings();
	private LatLng target = new LatLng(39.90923, 116.397428);
	private float zoom = 10;
	private boolean traffic, myLocation, active, loaded;
	private float rotateAngle;
	private LocationSource source;
	private InfoWindowAdapter adapter;
	private OnMarkerClickListener markerClick;
	private OnMapClickListener mapClick;
	private OnInfoWindowClickListener infoClick;
	private OnMapLoadedListener loadedListener;
	private OnCameraChangeListener cameraListener;
	private Marker shown;
	private View infoView;

	AMap(SupportMapFragment fragment) {
		this.fragment = fragment;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(options, markers, this::window);
		markers.add(m);
		return m;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline p = new Polyline(options, polylines);
		polylines.add(p);
		return p;
	}

	public void clear() {
		if (shown != null) shown.hideInfoWindow();
		markers.clear();
		polylines.clear();
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) target = update.target;
		if (!Float.isNaN(update.zoom)) zoom = update.zoom;
		final CameraPosition position = getCameraPosition();
		main.post(() -> {
			if (cameraListener != null) {
				cameraListener.onCameraChange(position);
				cameraListener.onCameraChangeFinish(position);
			}
		});
	}

	public CameraPosition getCameraPosition() {
		return new CameraPosition(zoom);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		View v = fragment.getView();
		return v == null ? new Projection(target, zoom, 0, 0) : new Projection(target, zoom, v.getWidth(), v.getHeight());
	}

	/** Visible markers inside the view (all visible ones while the view has no size yet). */
	public List<Marker> getMapScreenMarkers() {
		Projection p = getProjection();
		List<Marker> list = new ArrayList<Marker>();
		for (Marker m : markers) {
			if (m.getPosition() == null) continue; // not placed yet, so not on the map
			Point s = p.toScreenLocation(m.getPosition());
			if (m.isVisible() && (p.width == 0 || (s.x >= 0 && s.x <= p.width && s.y >= 0 && s.y <= p.height))) list.add(m);
		}
		return list;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) { this.adapter = adapter; }
	public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClick = l; }
	public void setOnMapClickListener(OnMapClickListener l) { mapClick = l; }
	public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { infoClick = l; }
	public void setOnMapLoadedListener(OnMapLoadedListener l) { loadedListener = l; }
	public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraListener = l; }
	/**
	 * The flag is only stored, and no traffic layer is ever drawn, whereas the SDK shows live
	 * traffic when this is on.
	 */
	public void setTrafficEnabled(boolean enabled) { traffic = enabled; }
	/** Turns the own-location arrow: degrees clockwise from north. */
	public void setMyLocationRotateAngle(float angle) { rotateAngle = angle; }

	public void setLocationSource(LocationSource source) {
		if (source != this.source) active = false;
		this.source = source;
		activate();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocation = enabled;
		if (!enabled && active) source.deactivate();
		if (!enabled) active = false;
		activate();
	}

	/** Hands the source a listener once location is on; again after each resume of the fragment. */
	void activate() {
		if (myLocation && source != null && !active) {
			active = true;
			// Fixes the source passes to this listener are dropped, so no own-location dot
			// appears, unlike the SDK, which draws one from them.
			source.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
				}
			});
		}
	}

	void paused() {
		active = false;
	}

	void loaded() {
		if (!loaded && loadedListener != null) loadedListener.onMapLoaded();
		loaded = true;
	}

	/** A tap: a marker within 48 px gets the marker click (and its info window unless handled), else a map click. */
	boolean touch(MotionEvent e) {
		if (e.getAction() != MotionEvent.ACTION_UP) return true;
		Projection p = getProjection();
		Marker hit = null;
		for (Marker m : markers) {
			if (m.getPosition() == null) continue;
			Point s = p.toScreenLocation(m.getPosition());
			if (m.isVisible() && Math.hypot(s.x - e.getX(), s.y - e.getY()) < 48) hit = m;
		}
		if (hit == null) {
			if (mapClick != null) mapClick.onMapClick(p.fromScreenLocation(new Point((int) e.getX(), (int) e.getY())));
		} else if (markerClick == null || !markerClick.onMarkerClick(hit)) {
			hit.showInfoWindow();
		}
		return true;
	}

	/** Shows the adapter's window for a marker over the map view, or takes it away. */
	private void window(final Marker m, boolean show) {
		ViewGroup frame = (ViewGroup) fragment.getView();
		if (show && shown != null && shown != m) shown.hideInfoWindow();
		if (infoView != null && frame != null) frame.removeView(infoView);
		infoView = null;
		shown = show ? m : null;
		if (!show || adapter == null) return;
		View v = adapter.getInfoWindow(m);
		if (v == null) v = adapter.getInfoContents(m);
		if (v == null || frame == null) return;
		if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
		FrameLayout box = new FrameLayout(frame.getContext());
		box.addView(v);
		box.setOnClickListener(x -> {
			if (infoClick != null) infoClick.onInfoWindowClick(m);
		});
		// The window is pinned at the top centre of the map view, whereas the SDK opens it just
		// above its marker.
		frame.addView(box, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
		infoView = box;
	}
}
