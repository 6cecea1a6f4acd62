/*
 * Lets the user create or edit a saved daily route with a name, a start and a destination, a
 * travel mode and a time window, and stores it through MyRoadDs. Start and destination come from a
 * text POI search, a tap on the map that is turned into an address, or, for a new route, the first
 * location fix. Geocoding, POI search and route calculation each run on their own thread and post
 * results to a Handler on the UI thread. The shared field mapClickType decides whether a result
 * fills the start fields ("1") or the destination fields. When a dataMap extra is passed in, the
 * fields are prefilled and the stored route is drawn once the map has loaded.
 */
package com.tordalix.RYX.RealWay;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.geocoder.Geocoder;
import com.amap.api.search.poisearch.PoiItem;
import com.amap.api.search.poisearch.PoiPagedResult;
import com.amap.api.search.poisearch.PoiSearch;
import com.amap.api.search.route.Route;
import com.tordalix.RYX.Bus.line.RouteOverlay;
import com.tordalix.RYX.M2Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.RealWay.db.MyRoadDs;
import com.tordalix.RYX.utils.AMapUtil;
import com.tordalix.RYX.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class RealWayAddMyRoadActivity extends M2Activity implements
		AMap.InfoWindowAdapter,LocationSource,AMapLocationListener, AMap.OnInfoWindowClickListener,
		AMap.OnMarkerClickListener,AMap.OnMapClickListener,AMap.OnMapLoadedListener {
	/**
	 * Stays null until onResume calls setUpMapIfNeeded, which fetches it from the map fragment, so
	 * map calls before the first resume would fail.
	 */
	protected AMap aMap;
	/**
	 * Used only on the background thread in getStartAddress to turn a coordinate into an address.
	 */
	Geocoder coder;
	InputMethodManager imm;
	Button btn_delete;
	Button btn_time1;
	Button btn_time2;
	/**
	 * Record passed in by the caller when editing. Null means a new route. Its keys match the
	 * columns written by saveClick (_ID, Name, FromAddressName, ToAddressName, Models,
	 * FromLng/FromLat, ToLng/ToLat, StartTimes, EndTimes).
	 */
	HashMap<String, String> dataMap;
	EditText txt1;
	EditText txt2;
	EditText txtQidian;
	/**
	 * Destination coordinates kept as strings. An empty longitude means no destination was picked,
	 * and saveClick refuses to save.
	 */
	String xZDlng = "",yZDlat = "";
	/**
	 * Start coordinates in the same string form. Every setter writes longitude and latitude
	 * together.
	 */
	String xQidianlng = "",yQidianlat = "";
	
	/**
	 * Message codes that the search threads send to routeHandler and routeHandler1.
	 */
	public static final int ROUTE_START_SEARCH = 2000;
	public static final int ROUTE_END_SEARCH = 2001;
	public static final int ROUTE_SEARCH_RESULT = 2002;
	public static final int ROUTE_SEARCH_ERROR = 2004;
	private PoiPagedResult startSearchResult;
	private PoiPagedResult endSearchResult;
	private ProgressDialog progDialog; // 搜索时进度条
	/**
	 * Marker for a tapped map point. Its info window must be tapped to confirm the choice.
	 */
	private Marker startMk;
	/**
	 * Last chosen point. handler2 reads it when the geocoded name arrives, so the stored
	 * coordinates are whatever it holds at that moment.
	 */
	private LatLonPoint startPoint = null;
	ImageView rb1,rb2;
	/**
	 * Travel mode "1", "2" or "3". It is saved as-is and mapped to a route mode number in
	 * onMapLoaded.
	 */
	String Models = "1";
	/**
	 * When true, a successful save also opens RealWayMainActivity before this screen finishes.
	 */
	boolean isMain = false;
	/**
	 * Tells the single shared time picker which button to update: "1" is the start time and
	 * anything else is the end time.
	 */
	String timeClickType = "1";
	String mapClickType = "1";
	/**
	 * Set only for new routes. It makes onLocationChanged prefill the start from the first fix,
	 * then it is cleared.
	 */
	boolean isFirst = true;
	
	/**
	 * Receives an address name from getStartAddress on the UI thread. It drops everything up to
	 * and including the first occurrence of the searched character; if that character is absent,
	 * indexOf gives -1, so substring starts at 0 and the whole name is kept.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String strs = (String) msg.obj;
			if (strs != null) {
				strs = strs.substring(strs.indexOf("省")+1,strs.length());
				if(mapClickType.trim().equals("1")){
					xQidianlng = startPoint.getLongitude()+"";
					yQidianlat = startPoint.getLatitude()+"";
					txtQidian.setText(strs);
				}else{
					xZDlng = startPoint.getLongitude()+"";
					yZDlat = startPoint.getLatitude()+"";
					txt2.setText(strs);
				}
			}
		};
	};
	
	/**
	 * Stores the picked time, then updateDisplay writes it into the button selected by
	 * timeClickType.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updateDisplay();
		}
	};

	/**
	 * Builds the form in new-route mode, switches to edit mode if a dataMap extra is present, and
	 * wires the route step buttons.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realway_add_myroad);
		isFirst = true;
		isMain = getIntent().getBooleanExtra("isMain", false);
		coder = new Geocoder(this);
		TextView txt = (TextView) findViewById(R.id.text_title);
		txt.setText("我的路况");

		// Both time buttons start at the current time, for example 9:05 shows as "09:05".
		Calendar c = Calendar.getInstance();
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_delete.setVisibility(View.GONE);
		txt1 = (EditText) findViewById(R.id.txt1);
		txt2 = (EditText) findViewById(R.id.txt2);
		txtQidian = (EditText) findViewById(R.id.txtQidian);
		btn_time1 = (Button) findViewById(R.id.btn_time1);
		btn_time2 = (Button) findViewById(R.id.btn_time2);
		

		btn_time1.setText(pad(mHour) + ":" + pad(mMinute));
		btn_time2.setText(pad(mHour) + ":" + pad(mMinute));

		// Both buttons open the same dialog id, so timeClickType must be set before showDialog to
		// route the result.
		btn_time1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				timeClickType = "1";
				showDialog(TIME_DIALOG_ID);
			}
		});
		btn_time2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				timeClickType = "2";
				showDialog(TIME_DIALOG_ID);
			}
		});

		rb1 = (ImageView) findViewById(R.id.rb1);
		rb2 = (ImageView) findViewById(R.id.rb2);

		// A missing extras bundle or a failed cast is swallowed, which leaves dataMap null and the
		// screen in new-route mode.
		try {
			dataMap = (HashMap<String, String>) getIntent().getExtras()
					.getSerializable("dataMap");
		} catch (Exception e) {
		}
		if (dataMap != null) {
			isFirst = false;
			// Only a record with a non-blank Name fills the form. Otherwise the fields stay empty,
			// but isFirst is still cleared.
			if (dataMap.get("Name") != null
					&& !dataMap.get("Name").trim().equals("")) {
				System.out.println(dataMap.get("_ID"));
				// The record with _ID "1" never gets a delete button.
				if (dataMap.get("_ID").equals("1")) {
					btn_delete.setVisibility(View.GONE);
				} else {
					btn_delete.setVisibility(View.VISIBLE);
				}
				txt1.setText(dataMap.get("Name"));
				txtQidian.setText(dataMap.get("FromAddressName"));
				txt2.setText(dataMap.get("ToAddressName"));
				// A null Models becomes "", which matches no branch, so both images keep their
				// layout defaults.
				Models = dataMap.get("Models")==null?"":dataMap.get("Models");
				if(Models.trim().equals("1")){
					rb1.setImageResource(R.drawable.realway_btn_bus_down);
					rb2.setImageResource(R.drawable.realway_btn_bus_bycar_up);
				}else if(Models.trim().equals("2")){
					rb1.setImageResource(R.drawable.realway_btn_bus_up);
					rb2.setImageResource(R.drawable.realway_btn_bus_bycar_down);
				}else if(Models.trim().equals("3")){
					rb1.setImageResource(R.drawable.realway_btn_bus_up);
					rb2.setImageResource(R.drawable.realway_btn_bus_bycar_up);
				}
				xQidianlng = dataMap.get("FromLng");
				yQidianlat = dataMap.get("FromLat");
				xZDlng = dataMap.get("ToLng");
				yZDlat = dataMap.get("ToLat");
				// Times are stored as four-digit HHmm strings, for example "0830" shows as
				// "08:30", so each value needs at least four characters.
				btn_time1.setText(dataMap.get("StartTimes").substring(0, 2)
						+ ":" + dataMap.get("StartTimes").substring(2, 4));
				btn_time2.setText(dataMap.get("EndTimes").substring(0, 2) + ":"
						+ dataMap.get("EndTimes").substring(2, 4));
			}
		}
		
		routeNav = (LinearLayout) findViewById(R.id.LinearLayoutLayout_index_bottom);
		routePre = (ImageButton) findViewById(R.id.pre_index);
		routeNext = (ImageButton) findViewById(R.id.next_index);
		// Steps backward through the route's segments. A false result means the first segment is
		// showing, so the previous image is shown as disabled.
		routePre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (routeOverlay != null) {
					boolean enablePre = routeOverlay
							.showPrePopInfo();
					if (!enablePre) {
						routePre.setBackgroundResource(R.drawable.prev_disable);
						routeNext.setBackgroundResource(R.drawable.btn_route_next);
					} else {
						routePre.setBackgroundResource(R.drawable.btn_route_pre);
						routeNext.setBackgroundResource(R.drawable.btn_route_next);
					}
				}
			}
		});
		// Mirror of the previous button. A false result means the last segment is reached.
		routeNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (routeOverlay != null) {
					boolean enableNext = routeOverlay
							.showNextPopInfo();
					if (!enableNext) {
						routePre.setBackgroundResource(R.drawable.btn_route_pre);
						routeNext.setBackgroundResource(R.drawable.next_disable);
					} else {
						routePre.setBackgroundResource(R.drawable.btn_route_pre);
						routeNext.setBackgroundResource(R.drawable.btn_route_next);
					}
				}
			}
		});
		// route is assigned only by routeHandler1 after a route search. When it is held, the
		// overlay is redrawn and the navigator starts at the first step.
		if(route!=null){
			routeOverlay = new RouteOverlay(context, aMap,route);
			routeOverlay.removeFormMap();
			routeOverlay.addMarkerLine();
			routeNav.setVisibility(View.VISIBLE);
			routePre.setBackgroundResource(R.drawable.prev_disable);
			routeNext.setBackgroundResource(R.drawable.btn_route_next);
		}
	}

	/**
	 * Click handler named in the layout. Mode "3" shows both rb1 and rb2 unpressed, since rb3 has
	 * no image of its own here.
	 */
	public void changCheckClick(View view) {
		if(view.getId()==R.id.rb1){
			Models = "1";
			rb1.setImageResource(R.drawable.realway_btn_bus_down);
			rb2.setImageResource(R.drawable.realway_btn_bus_bycar_up);
		}else if(view.getId()==R.id.rb2){
			Models = "2";
			rb1.setImageResource(R.drawable.realway_btn_bus_up);
			rb2.setImageResource(R.drawable.realway_btn_bus_bycar_down);
		}else if(view.getId()==R.id.rb3){
			Models = "3";
			rb1.setImageResource(R.drawable.realway_btn_bus_up);
			rb2.setImageResource(R.drawable.realway_btn_bus_bycar_up);
		}
	}

	/**
	 * Checks each rule in order. The first rule that fails shows a toast and nothing is saved.
	 */
	public void saveClick(View view) {
		String Name = txt1.getText().toString();
		String FromAddressName = txtQidian.getText().toString();
		String ToAddressName = txt2.getText().toString();
		// The colon is removed so the times compare as integers, for example "08:30" becomes
		// "0830", which parses to 830.
		String StartTimes = btn_time1.getText().toString().replaceAll(":", "");
		String EndTimes = btn_time2.getText().toString().replaceAll(":", "");
		
		if(Name.trim().equals("")){
			Toast.makeText(context, "路线名称不能为空", Toast.LENGTH_SHORT).show();
		}else if(FromAddressName.trim().equals("")){
			Toast.makeText(context, "起点不能为空", Toast.LENGTH_SHORT).show();
		}else if(ToAddressName.trim().equals("")){
			Toast.makeText(context, "目的地不能为空", Toast.LENGTH_SHORT).show();
		}else if(xQidianlng.equals("")){
			Toast.makeText(context, "没有指定起点位置", Toast.LENGTH_SHORT).show();
		}else if(xZDlng.equals("")){
			Toast.makeText(context, "没有指定终点位置", Toast.LENGTH_SHORT).show();
		}else if(StartTimes.trim().equals("")){
			Toast.makeText(context, "开始时间不能为空", Toast.LENGTH_SHORT).show();
		}else if(EndTimes.trim().equals("")){
			Toast.makeText(context, "结束时间不能为空", Toast.LENGTH_SHORT).show();
		}else if(Integer.parseInt(StartTimes)-Integer.parseInt(EndTimes)>=0){
			Toast.makeText(context, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
		}else{
			MyRoadDs ds = new MyRoadDs(context);
			
			// Each stored route is checked for a time overlap with the new window.
			Cursor cursor = ds.queryMyRoad();
			System.out.println(cursor.getCount());
			
			if(cursor.getCount()>0){
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					try {
						if (dataMap != null) {
							// When editing, the row with the same _ID is skipped so a route never
							// clashes with itself.
							if (!cursor.getString(cursor.getColumnIndex("_ID"))
									.trim().equals(dataMap.get("_ID"))) {
								String tempStartTime = cursor
										.getString(cursor
												.getColumnIndex("StartTimes"));
								String tempEndTimes = cursor.getString(cursor
										.getColumnIndex("EndTimes"));
								System.out.println(StartTimes + "," + EndTimes);
								System.out.println(tempStartTime + ","
										+ tempEndTimes);
								// Two windows overlap when the new start is before the stored end
								// and the new end is after the stored start. For example, 800–900
								// against 830–1000 clashes, but 900–1000 against 800–900 does not,
								// because 900 < 900 is false.
								if (Integer.parseInt(StartTimes) < Integer
										.parseInt(tempEndTimes)
										&& Integer.parseInt(EndTimes) > Integer
												.parseInt(tempStartTime)) {
									Toast.makeText(context, "该时间段内已有设定，请您重新选择时间",
											Toast.LENGTH_SHORT).show();
									cursor.close();
									return;
								}
							}
						} else {

							String tempStartTime = cursor.getString(cursor
									.getColumnIndex("StartTimes"));
							String tempEndTimes = cursor.getString(cursor
									.getColumnIndex("EndTimes"));
							System.out.println(StartTimes + "," + EndTimes);
							System.out.println(tempStartTime + ","
									+ tempEndTimes);
							if (Integer.parseInt(StartTimes) < Integer
									.parseInt(tempEndTimes)
									&& Integer.parseInt(EndTimes) > Integer
											.parseInt(tempStartTime)) {
								Toast.makeText(context, "该时间段内已有设定，请您重新选择时间",
										Toast.LENGTH_SHORT).show();
								cursor.close();
								return;
							}
						}
					} catch (Exception e) {

					}

					cursor.moveToNext();
				}
			}
		
			 // A non-blank _ID updates that row; otherwise a new row is inserted. Latitude is
			 // passed before longitude.
			 if (dataMap != null
				&& dataMap.get("_ID") != null
				&& !dataMap.get("_ID").trim().equals("")) {
			ds.updateMyRoad(dataMap.get("_ID"), Name, FromAddressName,
					yQidianlat, xQidianlng, ToAddressName, yZDlat, xZDlng,
					StartTimes, EndTimes,Models);
			}else {
			ds.insertMyRoad(Name, FromAddressName, yQidianlat, xQidianlng,
					ToAddressName, yZDlat, xZDlng, StartTimes, EndTimes,Models);
			}
			cursor.close();
			ds.close();
			Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
			if(isMain)
				Utils.startActivity(context, RealWayMainActivity.class);
			finish();
		}
	}
	
	/**
	 * Deletes only when dataMap has a non-blank _ID. The success toast and finish happen in every
	 * case.
	 */
	public void deleteClick(View view){
		MyRoadDs ds = new MyRoadDs(context);
		if(dataMap!=null&&dataMap.get("_ID")!=null&&!dataMap.get("_ID").trim().equals(""))
		ds.deleteMyRoad(dataMap.get("_ID"));
		ds.close();
		Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
		finish();
	}

	/**
	 * Clears the map and hides the route navigator. btn_map1 targets the start, btn_map2 the
	 * destination, and any other id keeps the previous target.
	 */
	public void mapClick(View view) {
		aMap.clear();
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
		aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
		routeNav.setVisibility(View.GONE);
		imm.hideStatusIcon(null);
		switch (view.getId()) {
		case R.id.btn_map1:
			mapClickType = "1";
			break;
		case R.id.btn_map2:
			mapClickType = "2";
			break;
		}
		if(mapClickType.equals("1")){
			String start = txtQidian.getText().toString().trim();
			// Blank text, or text ending with the literal suffix, enters tap-to-pick mode. Any
			// other text is run as a POI search.
			if (start.equals("") || start.endsWith("附近")) {
				registerListener();
				Toast.makeText(context, "在地图上选择您所需要的位置", Toast.LENGTH_LONG).show();
			} else {
				endSearchResult();
			}
		}else{
			String start = txt2.getText().toString().trim();
			if (start.equals("") || start.endsWith("附近")) {
				registerListener();
				Toast.makeText(context, "在地图上选择您所需要的位置", Toast.LENGTH_LONG).show();
			} else {
				endSearchResult();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
	}

	/**
	 * The location layer is turned on only for new routes, so location fixes, and the prefill in
	 * onLocationChanged, happen only then.
	 */
	private void setUpMap() {
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		aMap.setLocationSource(this);// 设置定位资源
		aMap.setOnMapLoadedListener(this);
		if (dataMap != null)
			aMap.setMyLocationEnabled(false);// 定位点
		else
			aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);

		UiSettings s = aMap.getUiSettings();
		s.setZoomControlsEnabled(true);// 缩放比例(加减号)
	}

	/**
	 * The map is fetched lazily and set up only once. A null map leaves aMap null, and the next
	 * resume tries again.
	 */
	private void setUpMapIfNeeded() {
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapView)).getMap();
			if (aMap != null) {
				setUpMap();
			}
		}
	}

	/**
	 * Map taps are handled only after this call, that is, only in pick mode.
	 */
	private void registerListener() {
		aMap.setOnMapClickListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
	}
	/**
	 * Removes all markers and stops handling taps, which ends pick mode.
	 */
	private void releaseListener() {
		aMap.clear();
		aMap.setOnMapClickListener(null);
	}

	/**
	 * A tapped-point marker, titled by onMapClick, needs reverse geocoding. A POI marker already
	 * carries its name as its title and is used directly.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		startPoint = AMapUtil.convertToLatLonPoint(marker.getPosition());
		if (marker.getTitle().equals("点击选择")) {
			getStartAddress();
		} else {
			if(mapClickType.trim().equals("1")){
				xQidianlng = startPoint.getLongitude()+"";
				yQidianlat = startPoint.getLatitude()+"";
				txtQidian.setText(marker.getTitle());
			}else{
				xZDlng = startPoint.getLongitude()+"";
				yZDlat = startPoint.getLatitude()+"";
				txt2.setText(marker.getTitle());
			}
		}
		releaseListener();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public void onMapClick(LatLng latng) {
		aMap.clear();
		startMk = aMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 1)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.taxi_point))
				.position(latng).title("点击选择"));
		startMk.showInfoWindow();
	}

	/**
	 * Asks for up to 3 addresses on a new thread and uses the first. An AMapException or an empty
	 * result sends nothing, so the text field stays unchanged.
	 */
	public void getStartAddress() {
		if (this.startPoint != null) {
			Thread t = new Thread(new Runnable() {
				public void run() {

					try {
						List<Address> address = coder.getFromLocation(
								startPoint.getLatitude(),
								startPoint.getLongitude(), 3);
						if (address != null && address.size() > 0) {
							Address addres = address.get(0);
							String addressName = AMapUtil.placeName(addres);
							Message msg = new Message();
							msg.obj = addressName;
							if (handler2 != null) {
								handler2.sendMessage(msg);
							}
						}

					} catch (AMapException e) {
					}
				}
			});
			t.start();
		}
	}

	/**
	 * Returning null from both adapter methods keeps the map's default info window.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	static final int TIME_DIALOG_ID = 0;
	private int mHour;
	private int mMinute;

	/**
	 * Managed dialog. The final false asks TimePickerDialog for the AM/PM view rather than the
	 * 24-hour view.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case TIME_DIALOG_ID:
			return new TimePickerDialog(this, mTimeSetListener, mHour, mMinute,
					false);
		}
		return null;
	}

	/**
	 * The managed dialog is reused, so it is reset to the latest mHour and mMinute each time it
	 * opens.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case TIME_DIALOG_ID:
			((TimePickerDialog) dialog).updateTime(mHour, mMinute);
			break;
		}
	}

	private void updateDisplay() {
		if(timeClickType.trim().equals("1")){
			btn_time1.setText(new StringBuilder().append(pad(mHour)).append(":")
					.append(pad(mMinute)));
		}else{
			btn_time2.setText(new StringBuilder().append(pad(mHour)).append(":")
					.append(pad(mMinute)));
		}
	}

	/**
	 * Pads to two digits, for example 7 becomes "07" and 12 stays "12".
	 */
	private static String pad(int c) {
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}

	/**
	 * Swaps the start and destination names and coordinates. All four coordinates are copied into
	 * locals first, so the swap does not read values it has already overwritten.
	 */
	public void diaozhuanClick(View v) {
		String start = txtQidian.getText().toString();
		String end = txt2.getText().toString();
		String startX = xQidianlng;
		String startY = yQidianlat;
		String endX = xZDlng;
		String endY = yZDlat;	
		System.out.println(start + "," +end );

		txtQidian.setText(end);
		txt2.setText(start);
		yQidianlat = endY;
		xQidianlng = endX;
		yZDlat = startY;
		xZDlng = startX;
	}
	/**
	 * Acts only on the first fix of a new route: it sets the start point and geocodes it into the
	 * start field.
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		super.onLocationChanged(aLocation);
		if (isFirst) {
			mapClickType = "1";
			// 设置当前地理坐标
			startPoint = new LatLonPoint(aLocation.getLatitude(), aLocation
					.getLongitude());
			getStartAddress();
			isFirst =false;
		}
	}
	
	/**
	 * Runs a POI search on the text of the field chosen by mapClickType. The progress dialog
	 * cannot be cancelled, and it is dismissed by routeHandler.
	 */
	public void endSearchResult() {
		String strEnd = "";
		if(mapClickType.equals("1")){
			strEnd = txtQidian.getText().toString().trim();
		}else{
			strEnd = txt2.getText().toString().trim();
		}
		final PoiSearch.Query endQuery = new PoiSearch.Query(strEnd, "","0756");
		progDialog = ProgressDialog.show(context,
				null,
				"正在搜索您所需信息...",
				true,false);
		Thread t = new Thread(new Runnable() {
			public void run() {
				PoiSearch poiSearch = new PoiSearch(context, endQuery);
				try {
					endSearchResult = poiSearch.searchPOI();// 执行搜索，返回结果
					// Results are posted only while the dialog is still showing. The result itself
					// travels through the endSearchResult field, not the message.
					if (progDialog.isShowing()) {
						routeHandler.sendMessage(Message.obtain(routeHandler,
								ROUTE_END_SEARCH));
					}
				} catch (AMapException e) {
					// The error text travels in msg.obj, and the handler shows it as a toast.
					Message msg = new Message();
					msg.what = ROUTE_SEARCH_ERROR;
					msg.obj = e.getErrorMessage();
					routeHandler.sendMessage(msg);
				}
			}

		});
		t.start();
	}

	/**
	 * 显示搜索的结果
	 */
	private Handler routeHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// This branch reads startSearchResult, which nothing in this class assigns, so it
			// falls through to the no-result toast.
			if (msg.what == ROUTE_START_SEARCH) {// 显示所有的起点
				progDialog.dismiss();
				try {
					if (startSearchResult != null) {
						// Only the first page of results is put on the map.
						List<PoiItem> poiItems = startSearchResult.getPage(1);
						if (poiItems != null && poiItems.size() > 0) {

							for (PoiItem item : poiItems) {
								aMap.addMarker(new MarkerOptions()
										.anchor(0.5f, 1)
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.taxi_point))
										.position(
												new LatLng(item.getPoint()
														.getLatitude(), item
														.getPoint()
														.getLongitude()))
										.title(item.getTitle()));
							}
						} else {
							showToast("无搜索结果,建议重新设定...");
						}
					} else {
						showToast("无搜索结果,建议重新设定...");
					}
				} catch (AMapException e) {
					e.printStackTrace();
				}

			} else if (msg.what == ROUTE_END_SEARCH) {// 显示所有的终点
				progDialog.dismiss();
				try {
					if (endSearchResult != null) {
						List<PoiItem> poiItems = endSearchResult.getPage(1);
						if (poiItems != null && poiItems.size() > 0) {
							// The camera centres on the first result only, keeping the current
							// zoom.
							Boolean ff = true;
							for (PoiItem item : poiItems) {
								aMap.addMarker(new MarkerOptions()
										.anchor(0.5f, 1)
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.taxi_point))
										.position(
												new LatLng(item.getPoint()
														.getLatitude(), item
														.getPoint()
														.getLongitude()))
										.title(item.getTitle()));
								if (ff) {
									aMap.moveCamera(CameraUpdateFactory
											.newLatLngZoom(
													new LatLng(item.getPoint()
															.getLatitude(),
															item.getPoint()
																	.getLongitude()),
													aMap.getCameraPosition().zoom));
									ff = false;
								}
							}
						} else {
							showToast("无搜索结果,建议重新设定...");
						}

					} else {
						showToast("无搜索结果,建议重新设定...");
					}
				} catch (AMapException e) {
					e.printStackTrace();
				}
			} else if (msg.what == ROUTE_SEARCH_RESULT) {

			} else if (msg.what == ROUTE_SEARCH_ERROR) {
				progDialog.dismiss();
				String errorInfor = (String) msg.obj;
				showToast(errorInfor);
			}
		};
	};

	/**
	 * Uses the application context, so the toast does not depend on this activity's window.
	 */
	public void showToast(String showString) {
		Toast toast = Toast.makeText(getApplicationContext(), showString,
				Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Toggles the soft keyboard with HIDE_NOT_ALWAYS before the parent's back handling runs.
	 */
	@Override
	public void back(View view) {
		imm.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
		super.back(view);
	}
	
	
	/**
	 * Route mode passed to Route.calculateRoute. onMapLoaded sets it from the stored Models value,
	 * and it stays 0 otherwise.
	 */
	private int mode = 0;
	private List<Route> routeResult;
	private Route route;
    private RouteOverlay routeOverlay;
	private ImageButton routePre;
	private LinearLayout routeNav;
	private ImageButton routeNext;

	/**
	 * Draws only the first calculated route, resets the navigator to the first step and shows it.
	 */
	private Handler routeHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ROUTE_SEARCH_RESULT) {
				if (routeResult != null && routeResult.size() > 0) {
					route = routeResult.get(0);
					if (route != null) {
						routeOverlay = new RouteOverlay(RealWayAddMyRoadActivity.this, aMap, route);
						routeOverlay.removeFormMap();
						routeOverlay.addMarkerLine();
						routeNav.setVisibility(View.VISIBLE);
						routePre.setBackgroundResource(R.drawable.prev_disable);
						routeNext.setBackgroundResource(R.drawable.btn_route_next);
					}
				}
			}
		}
	};
	
	/**
	 * Edit mode only. Marks the stored destination, zooms to it and starts a route search from the
	 * stored start. The local Models and startPoint shadow the fields of the same name.
	 */
	@Override
	public void onMapLoaded() {
		if (dataMap != null) {

			String ToLat = dataMap.get("ToLat");
			String ToLng = dataMap.get("ToLng");
			String Models = dataMap.get("Models");
			if(Models.trim().equals("1")){
				mode = 0; 
			}
			if(Models.trim().equals("2")){
				mode = 10; 
			}
			if(Models.trim().equals("3")){
				mode = 23; 
			}
			// LatLonPoint and LatLng both take latitude first, then longitude.
			LatLonPoint endPoint = new LatLonPoint(Double.parseDouble(ToLat),
					Double.parseDouble(ToLng));
			LatLng latng = new LatLng(Double.parseDouble(ToLat),
					Double.parseDouble(ToLng));
			aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 1)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.end))
					.position(latng).title(" "));
			// Zoom level 14 is fixed here, unlike the search results, which keep the current zoom.
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latng, 14));

			String FromLat = dataMap.get("FromLat");
			String FromLng = dataMap.get("FromLng");
			LatLonPoint startPoint = new LatLonPoint(
					Double.parseDouble(FromLat), Double.parseDouble(FromLng));
			searchRouteResult(startPoint, endPoint);
		}
	}
	
	/**
	 * 路线查询
	 * 
	 * @param startPoint
	 * @param endPoint
	 */
	public void searchRouteResult(LatLonPoint startPoint,
			LatLonPoint endPoint) {
		
		// Route calculation runs on its own thread. The list is kept in routeResult, and
		// routeHandler1 draws it on the UI thread.
		final Route.FromAndTo fromAndTo = new Route.FromAndTo(startPoint, endPoint);
		 
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					if (fromAndTo != null) {
						routeResult = Route.calculateRoute(RealWayAddMyRoadActivity.this,
								fromAndTo, mode);
						// Only a non-empty result is posted. Failures are printed, and the map is
						// left unchanged.
						if (routeResult != null && routeResult.size()>0) {
							routeHandler1.sendMessage(Message.obtain(routeHandler,
									ROUTE_SEARCH_RESULT));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}
}
