/*
 * Plots the stations passed in by the detail screen as markers and centres the camera on the
 * tapped station. Each marker's title is its list index; the info window adapter uses it to find
 * the station's name and coordinates and to start a reverse geocode for its address. A separate
 * path computes a route between two points on a worker thread and draws the first result through
 * routeHandler. A flag set by marker and info-window taps lets the next map tap close any open
 * windows.
 */
package com.tordalix.RYX.Bus.select;

import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.geocoder.Geocoder;
import com.amap.api.search.route.Route;
import com.tordalix.RYX.Bus.BusStationsBean;
import com.tordalix.RYX.Bus.favorite.BusFavoriteMain;
import com.tordalix.RYX.M2Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.taxi.utils.Utils;
import com.tordalix.RYX.utils.AMapUtil;

import java.util.ArrayList;
import java.util.List;

public class BusSelectMap extends M2Activity implements AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener {
	private AMap aMap;
	private Route route;
	private List<Route> routeResult;
	private LatLonPoint startPoint;
	private LatLonPoint endPoint;
	LatLng[] latLngs;
	List<BusStationsBean> stationsBeanList;
	List<Marker> markerList = new ArrayList<Marker>();
	LatLng centerPoint;
	ImageView btn_title_favorite;
	RouteOverlay1 routeOverlay;
	int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_select_map);
		initMap = false; // 不让 M2Activity.onStart 把镜头移回默认位置
		position = getIntent().getExtras().getInt("position");
		stationsBeanList = (List<BusStationsBean>) getIntent().getExtras().getSerializable("stations");
		btn_title_favorite = (ImageView) findViewById(R.id.btn_title_favorite);
		// Coordinates arrive as strings, with latitude in LATY and longitude in LNGX; position
		// must be a valid index into the list.
		centerPoint = new LatLng(Double.parseDouble(stationsBeanList.get(position).getLATY()), Double.parseDouble(stationsBeanList.get(position).getLNGX()));
		init();
	}

	@Override
	public void toFavorite(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("title", "我的收藏");
		Utils.startActivity(context, bundle, BusFavoriteMain.class);
	}

	public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		final Route.FromAndTo fromAndTo = new Route.FromAndTo(startPoint, endPoint);
		// The route query blocks, so it runs on its own thread. Results reach the UI thread
		// through routeHandler: what 1 when at least one route came back, what 2 carrying the
		// error text. An empty result sends no message.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					routeResult = Route.calculateRoute(BusSelectMap.this, fromAndTo, 0);
					if (routeResult != null && routeResult.size() > 0) {
						routeHandler.sendMessage(Message.obtain(routeHandler, 1));
					}
				} catch (AMapException e) {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = e.getErrorMessage();
					routeHandler.sendMessage(msg);
				}
			}
		});
		t.start();
	}

	/**
	 * The handler is created with the activity on the UI thread, so its messages run there. what 1
	 * draws the first route through a new overlay; what 0 and 2 change nothing.
	 */
	private Handler routeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (routeResult != null && routeResult.size() > 0) {
					route = routeResult.get(0);
					if (route != null) {
						routeOverlay = new RouteOverlay1(BusSelectMap.this, aMap, route);
						routeOverlay.removeFormMap();
						routeOverlay.addMarkerLine();
					}
				}
			} else {
				switch (msg.what) {
				case 0:
					break;
				case 2:// 路线失败
					break;
				}
			}
		};
	};

	private void init() {
		// The map is fetched only once, and if AMapUtil.checkReady rejects it, no markers or
		// listeners are set.
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
			if (AMapUtil.checkReady(this, aMap)) {
				setUpMap();
			}
		}
	}

	private void setUpMap() {
		addMarkersToMap();
		aMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
		aMap.setOnMapClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setOnMarkerClickListener(this);
	}

	private void addMarkersToMap() {
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerPoint, 10));
		latLngs = new LatLng[stationsBeanList.size()];
		for (int i = 0; i < stationsBeanList.size(); i++) {
			LatLng latLng = new LatLng(Double.parseDouble(stationsBeanList.get(i).getLATY()), Double.parseDouble(stationsBeanList.get(i).getLNGX()));
			// The title is the index as text, e.g. "2" for the third station. latLngs keeps the
			// same order, so render can use the title as an index into both.
			Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).title(i + "").icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_point)));
			markerList.add(marker);
			latLngs[i] = latLng;
		}
	}

	/**
	 * Set to true by a marker or info-window tap; the next map tap hides open windows only in that
	 * case, then resets the flag.
	 */
	boolean btnMarker = false;

	@Override
	public void onMapClick(LatLng latlng) {
		if (btnMarker) {
			for (Marker m : markerList) {
				if (m.isInfoWindowShown()) {
					m.hideInfoWindow();
				}
			}
		}
		btnMarker = false;
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		btnMarker = true;
		// Returning false keeps the map's default reaction, which includes showing the info
		// window.
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
		btnMarker = true;
	}

	class CustomInfoWindowAdapter implements AMap.InfoWindowAdapter {
		/**
		 * One view is inflated once and reused for every marker. textAddress and addressName also
		 * follow the last rendered marker, so a late address result lands in the shared window.
		 */
		private final View mWindow = getLayoutInflater().inflate(R.layout.bus_select_map_item, null);
		TextView textAddress;
		String addressName;

		@Override
		public View getInfoWindow(Marker marker) {
			render(marker, mWindow);
			return mWindow;
		}

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}

		private void render(Marker marker, View view) {

			String title = marker.getTitle();
			TextView textName = ((TextView) view.findViewById(R.id.txt1));
			textAddress = ((TextView) view.findViewById(R.id.txt2));
			textName.setText(stationsBeanList.get(Integer.parseInt(title)).getName());
			getAddress(latLngs[Integer.parseInt(title)].latitude, latLngs[Integer.parseInt(title)].longitude);

			ImageView tn_view_route = ((ImageView) view.findViewById(R.id.tn_view_route));
			tn_view_route.setTag(title);
			tn_view_route.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

		public void getAddress(final double mlat, final double mLon) {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// 解析返回地理编码结果
						Geocoder coder = new Geocoder(context);
						// A blocking lookup of up to 3 addresses for the point; only the first
						// result is used.
						List<Address> address = coder.getFromLocation(mlat, mLon, 3);// 最多返回3条数据
						if (address != null && address.size() > 0) {
							Address addres = address.get(0);
							// Address parts that are null are left out.
							addressName = AMapUtil.placeName(addres);// 获取地址信息
							handler.sendMessage(Message.obtain(handler, 1));
						}
					} catch (AMapException e) {
						handler.sendMessage(Message.obtain(handler, 2));
					}

				}
			});
			t.start();
		}

		private Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// The text is set whatever msg.what is, so after a failure (what 2) it shows the
				// address stored by the last successful lookup.
				textAddress.setText("地址:" + addressName);
			}
		};
	}

}
