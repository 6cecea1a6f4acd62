/*
 * Draws one transit route on an AMap map and lets the user step through its points. onCreate
 * obtains the map, reads the route at the "position" extra (default 0) from the shared route list,
 * and builds a RouteOverlay that adds the markers and lines. The previous and next buttons ask the
 * overlay to show the previous or next info window and switch to the disabled drawable when it
 * reports no further step. Tapping the map hides the info window of the overlay's current marker.
 */
package com.tordalix.RYX.Bus.line;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.search.route.Route;
import com.tordalix.RYX.M2Activity;
import com.tordalix.RYX.R;

/**
 * 路线的详细规划图解界面，路线其实也是以覆盖物的形式添加到地图上
 */
public class BusLinePlanDetail1 extends M2Activity implements
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener {
	private AMap mMap;
	private LinearLayout routeNav;
	private RouteOverlay routeOverlay;
	private ImageButton routePre, routeNext;
	private Route route;

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bus_lineplan_detail_map);
		((ImageView) findViewById(R.id.btn_title_favorite))
				.setVisibility(View.INVISIBLE);

		islocation = false;
		initMap = false;
		// Runs before the overlay is built, because RouteOverlay is given mMap.
		setUpMapIfNeeded();
		int position = getIntent().getIntExtra("position", 0);
		// Index sent by BusLinePlanDetail, pointing into the unmerged route list.
		route = sysApplication.getRouteList().get(position);
		
		routeNav = (LinearLayout) findViewById(R.id.LinearLayoutLayout_index_bottom);
		routePre = (ImageButton) findViewById(R.id.pre_index);
		routeNext = (ImageButton) findViewById(R.id.next_index);
		routePre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (routeOverlay != null) {
					// A false result means no earlier step, so the previous button alone takes the
					// disabled look.
					boolean enablePre = routeOverlay.showPrePopInfo();
					if (!enablePre) {
						routePre.setBackgroundResource(R.drawable.prev_disable);
						routeNext.setBackgroundResource(R.drawable.btn_route_next);
					}else  {
						routePre.setBackgroundResource(R.drawable.btn_route_pre);
						routeNext.setBackgroundResource(R.drawable.btn_route_next);
					}

				}
			}
		});

		routeNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (routeOverlay != null) {
					// The same rule applies in reverse: false disables only the next button's
					// look.
					boolean enableNext = routeOverlay.showNextPopInfo();
						if (!enableNext) {
							routePre.setBackgroundResource(R.drawable.btn_route_pre);
							routeNext.setBackgroundResource(R.drawable.next_disable);
						}else {
							routePre.setBackgroundResource(R.drawable.btn_route_pre);
							routeNext.setBackgroundResource(R.drawable.btn_route_next);
						}					
				}
			}
		});

		if (route != null) {
			routeOverlay = new RouteOverlay(context, mMap, route);
			routeOverlay.removeFormMap();
			routeOverlay.addMarkerLine();
			routeNav.setVisibility(View.VISIBLE);
			// Previous starts with the disabled look and next with the enabled one.
			routePre.setBackgroundResource(R.drawable.prev_disable);
			routeNext.setBackgroundResource(R.drawable.btn_route_next);
		}
	}

	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapView)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				// Listeners are attached only when the fragment returned a map.
				setUpMap();
				mMap.setOnMarkerClickListener(this);
				mMap.setOnInfoWindowClickListener(this);
				mMap.setOnMapClickListener(this);
			}
		}
	}

	/**
	 * Enables the zoom controls of the map.
	 * <p>
	 * This should only be called when we are sure that {@link #mMap}
	 * is not null.
	 */
	private void setUpMap() {
		mMap.getUiSettings().setZoomControlsEnabled(true);
	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
		// Returning false keeps the map's default marker click handling, such as showing the info
		// window.
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
	}

	@Override
	public void onMapClick(LatLng arg0) {
		// Requires routeOverlay to exist and to have a marker for its current index; the window is
		// hidden only if it is open.
		Marker marker = (Marker) routeOverlay.getMarkerMap().get(
				routeOverlay.getCurrentIndex());
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		}
	}
}
