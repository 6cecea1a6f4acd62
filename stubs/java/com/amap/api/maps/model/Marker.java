// Stand-in for AMap's Marker: a point on the map with a title (kept verbatim), an object and an info window.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

public class Marker {
	private final LatLng position;
	private final String title;
	private final BitmapDescriptor icon;
	private final List<Marker> owner;
	private final BiConsumer<Marker, Boolean> window;
	private boolean visible, shown;
	private Object object;

	/** owner: the map's marker list; window: shows (true) or takes away (false) this marker's info window. */
	public Marker(MarkerOptions options, List<Marker> owner, BiConsumer<Marker, Boolean> window) {
		position = options.position;
		title = options.title;
		icon = options.icon;
		visible = options.visible;
		this.owner = owner;
		this.window = window;
	}

	public String getTitle() { return title; }
	public LatLng getPosition() { return position; }
	/** The image set with MarkerOptions.icon (none for the default pin). */
	public ArrayList<BitmapDescriptor> getIcons() { return icon == null ? new ArrayList<BitmapDescriptor>() : new ArrayList<BitmapDescriptor>(Arrays.asList(icon)); }
	public Object getObject() { return object; }
	public void setObject(Object object) { this.object = object; }
	public boolean isVisible() { return visible; }
	public void setVisible(boolean visible) { this.visible = visible; }
	public boolean isInfoWindowShown() { return shown; }

	public void showInfoWindow() {
		shown = true;
		window.accept(this, true);
	}

	public void hideInfoWindow() {
		if (shown) {
			shown = false;
			window.accept(this, false);
		}
	}

	public void setToTop() {
		if (owner.remove(this)) owner.add(this);
	}

	public void remove() {
		hideInfoWindow();
		owner.remove(this);
	}

	public void destroy() {
		remove();
	}
}
