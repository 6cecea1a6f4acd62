/*
 * Shows an AMap map with the user's location and, on request, runs a web-service search for nearby
 * taxis. Each taxi found appears as a map marker and as a row in a list, and tabs switch between
 * the two views. GetTaxiList clears the shared taxiList in onPreExecute, fetches JSON in the
 * background, and in onPostExecute parses each record into a map, corrects its coordinates and
 * adds a marker whose title is that record's index in taxiList. The list adapter and the marker
 * info window both read taxiList by that index, so rows, markers and titles must be built in the
 * same order. Tapping a row or an info window opens a dialog that logs the chosen call type to a
 * local table and then places a phone call.
 */
package com.tordalix.RYX.taxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.geocoder.Geocoder;
import com.tordalix.RYX.R;
import com.tordalix.RYX.taxi.bean.InstantOrderBean;
import com.tordalix.RYX.taxi.db.InstantOrderTB;
import com.tordalix.RYX.taxi.db.TaxiCallHistoryTb;
import com.tordalix.RYX.taxi.passenger.history.PassengerHistoryListActivity;
import com.tordalix.RYX.taxi.passenger.instant.PassengerInstantForInput;
import com.tordalix.RYX.taxi.passenger.instant.PassengerInstantSuccessActivity;
import com.tordalix.RYX.taxi.ui.MyProgressDialog;
import com.tordalix.RYX.taxi.utils.AMapUtil;
import com.tordalix.RYX.taxi.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends TaxiM2Activity {
	/**
	 * One map per taxi from the last search, keyed carId, gpstime, carPhone, direction, x
	 * (longitude), y (latitude) and spaceToMe. A taxi's position here is both its list row and its
	 * marker title.
	 */
	private List<HashMap<String, String>> taxiList = new ArrayList<HashMap<String, String>>();
	LinearLayout line1;
	LinearLayout lineMap;
	LinearLayout lineList;
	LinearLayout tabLine;
	ListView listView;
	ImageView btnJob;
	MyListAdapter adapter;
	ImageView btnClose;
	MyProgressDialog myProgressDialog;
	AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.4f, 1.0f);
	BitmapDescriptor bitMark ;
	/**
	 * Markers added by the current search. menuClick removes them and clears this list before a
	 * new search, and onDetailClick hides their info windows.
	 */
	private List<Marker> markerList = new ArrayList<Marker>();
	/**
	 * Stays true until myhandler handles its first message, so the GPS address lookup runs once
	 * per activity instance.
	 */
	boolean firstPoistion = true;
	private HashMap<String, String> instantOrderMap;
	/**
	 * When non-null, onResume sends its IVEID with DispatchMethod "1"; when null, IVEID is empty
	 * and DispatchMethod is "2".
	 */
	private HashMap<String, String> choiseTaxi;//选择车辆

	// 首次收到消息时根据当前位置解析地址
	Handler myhandler = new Handler() {
		private int i = 0;

		@Override
		public void handleMessage(Message msg) {
			// The flag is cleared before the lookup starts, so later messages do nothing.
			if (firstPoistion) {
				firstPoistion = false;
				new GetAddressByGps(sysApplication.getGpsBean().getLat(),
						sysApplication.getGpsBean().getLng());
			}
		}
	};

	/**
	 * Calls the "GetTaxiList" web method with the map passed to execute. Any exception turns the
	 * result into "0"; any other result is parsed as JSON on the UI thread.
	 */
	private class GetTaxiList extends
			AsyncTask<HashMap<String, String>, String, String> {
		private String webMethod = "GetTaxiList";

		@Override
		protected String doInBackground(HashMap<String, String>... params) {
			// The shared list was cleared on the UI thread in onPreExecute, so the list and map
			// markers are rebuilt from scratch on each search.
			String strResult; // 返回值
			HashMap<String, String> map = params[0];
			try {
				strResult = WebServiceUtil.webServiceRequestTemplate(context,
						sysApplication, webMethod, map);
			} catch (Exception e) {
				e.printStackTrace();
				// "0" is the value onPostExecute checks to show the connection-error toast instead
				// of parsing.
				strResult = "0";
			}
			return strResult;
		}
		
		@Override
		protected void onPreExecute() {
			// Dialog id 4 is the "searching" progress dialog built in onCreateDialog;
			// onPostExecute removes it.
			showDialog(4);
			taxiList.clear();
			if (adapter != null) {
				// Notifying right after the clear stops the ListView from asking for rows that no
				// longer exist in taxiList.
				adapter.notifyDataSetChanged();
			}
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Removed first so the dialog goes away on every path, including the error and
			// empty-result ones.
			removeDialog(4);
			if("0".equals(result)){
				Toast.makeText(context, "与服务器连接异常", Toast.LENGTH_SHORT).show();;
			} else {
				try {
					Log.e("result", result);
					String msg = "";
					JSONObject jsonResultObject = new JSONObject(result);
					msg = jsonResultObject.getJSONObject("Head").getString("Msg");
					// Success is judged only by Head.Msg matching the success text; any other
					// message shows the top-level "desc" field.
					if("执行成功".equals(msg)){
						Toast.makeText(context,"搜寻到"+jsonResultObject.getJSONObject("Body").getString("TotalRecords").trim()+"辆taxi", Toast.LENGTH_SHORT).show();
						// A count of zero returns here, so no rows or markers are added and the
						// adapter is not replaced.
						if(Integer.parseInt(jsonResultObject.getJSONObject("Body").getString("TotalRecords").trim())==0){
							return;
						}else{
							// Records is read as an array first. When the server sends a single
							// record as a plain object, getJSONArray throws and the catch block
							// parses that one object instead. Example: Records {…} gives one map
							// at index 0 with marker title "0".
							try{
								JSONArray array = jsonResultObject.getJSONObject("Body").getJSONArray("Records");
								for(int i=0;i<array.length();i++){
									JSONObject object = (JSONObject) array.get(i);
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("carId", object.getString("Target"));
									map.put("gpstime", object.getString("GpsTime"));
									map.put("carPhone", object.getString("Phone"));
									map.put("direction", "");
									//纠偏后重新设置经纬度
									double[] dble = com.tordalix.RYX.utils.Utils
									.getRealGpsData(
											context,
											Double.parseDouble(object.getString("Lat")),
											Double.parseDouble(object.getString("Lng")),
											true);
									// The corrected pair is stored as strings, index 1 as x and
									// index 0 as y, and is read back below as LatLng(y, x).
									map.put("x", dble[1]+"");
									map.put("y", dble[0]+"");
									map.put("spaceToMe", object.getString("Distance"));
									taxiList.add(map);
									
									LatLng p = new LatLng(Double.parseDouble(map.get("y")),
											Double.parseDouble(map.get("x")));
									// The marker title is the loop index i. Because taxiList was
									// empty before this loop, i equals the map's position in
									// taxiList, and render parses the title back to find the row.
									Marker marker = aMap
											.addMarker(new MarkerOptions().position(p).title(i+"")
													.icon(bitMark));
									markerList.add(marker);
									// The camera centres on the first taxi at zoom 15.
									if(i==0){
										aMap.moveCamera(CameraUpdateFactory
												.newLatLngZoom(p, 15));
									}
								}
							}catch(Exception e){
								// Single-record form: the same fields are read from one object,
								// titled "0" because it is the only entry in taxiList.
								JSONObject object = (JSONObject) jsonResultObject.getJSONObject("Body").getJSONObject("Records");
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("carId", object.getString("Target"));
								map.put("gpstime", object.getString("GpsTime"));
								map.put("carPhone", object.getString("Phone"));
								map.put("direction", "");
								//纠偏后重新设置经纬度
								double[] dble = com.tordalix.RYX.utils.Utils
								.getRealGpsData(
										context,
										Double.parseDouble(object.getString("Lat")),
										Double.parseDouble(object.getString("Lng")),
										true);
								map.put("x", dble[1]+"");
								map.put("y", dble[0]+"");
								map.put("spaceToMe", object.getString("Distance"));
								taxiList.add(map);
								
								LatLng p = new LatLng(Double.parseDouble(map.get("y")),
										Double.parseDouble(map.get("x")));
								Marker marker = aMap
										.addMarker(new MarkerOptions().position(p).title("0")
												.icon(bitMark));
								markerList.add(marker);
								aMap.moveCamera(CameraUpdateFactory
										.newLatLngZoom(p, 15));
							}
							
							// The tab bar is shown and a fresh adapter set only when at least one
							// taxi was added.
							if(taxiList.size()>0){
								tabLine.setVisibility(View.VISIBLE);
								adapter = new MyListAdapter(context);
								listView.setAdapter(adapter);
							}
						}
						
					}else{
						Toast.makeText(context, jsonResultObject.getString("desc"), Toast.LENGTH_SHORT).show();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onPostExecute(result);
			}
			
		}

	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxi_activity_main);
		// Assigned before any listener, dialog or task uses context.
		context = this;
		((TextView) this.findViewById(R.id.text_title)).setText("电召好行");
		ImageView imageTitle = (ImageView) findViewById(R.id.btn_title_favorite);
		imageTitle.setVisibility(View.GONE);
		line1 = (LinearLayout) findViewById(R.id.line1);
		lineMap = (LinearLayout) findViewById(R.id.lineMap);
		lineList = (LinearLayout) findViewById(R.id.lineList);
		// The list and the tab bar start hidden; onPostExecute shows tabLine once a search finds
		// taxis.
		lineList.setVisibility(View.GONE);
		tabLine = (LinearLayout) findViewById(R.id.tabLine);
		tabLine.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Holds the selected choice: 0 for the first item, 1 for the second.
			private int i = 0;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				// The same listener serves every row tap, and the dialog preselects item 0.
				// Without this reset, confirming without touching an item would reuse the previous
				// tap's choice.
				i = 0;
				new AlertDialog.Builder(context).setTitle("请选择")
				.setSingleChoiceItems(new String[]{"客服电召","司机电召"}, 0, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						i = which;
					}
				})
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The call is logged before dialing. Choice 1 stores the tapped taxi's id
						// and phone from taxiList; choice 0 stores only the fixed number.
						TaxiCallHistoryTb db = new TaxiCallHistoryTb(context);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("callChoise", Integer.toString(i)); 
						map.put("orderTime", System.currentTimeMillis()+"");
						if(i == 1){
							map.put("carId", taxiList.get(position).get("carId"));
							map.put("carPhone", taxiList.get(position).get("carPhone"));
						}else{
							map.put("carPhone", "12581258");
						}
						db.insert(map);
						db.close();
						// android.intent.action.CALL places the call directly without a dialer
						// confirmation, and it needs the CALL_PHONE permission.
						switch (i) {
						//客服电召
						case 0:
							Intent phoneIntent = new Intent(
									"android.intent.action.CALL", Uri.parse("tel:12581258"));
							startActivity(phoneIntent);
							break;

						case 1:
							phoneIntent = new Intent(
									"android.intent.action.CALL", Uri.parse("tel:" + taxiList.get(position).get("carPhone")));
							startActivity(phoneIntent);
							break;
						default:
							break;
						}
					}
				}).setNegativeButton("取消", null).show();
			}
		});
		btnJob = (ImageView) findViewById(R.id.btn_Job);
		btnJob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the order-input screen when no instant order bean exists; otherwise it
				// shows the order-success screen.
				if(sysApplication.getInstantOrderBean() == null){
					Utils.startActivity(context,
							PassengerInstantForInput.class);
				}else{
					toPassengerInstantSuccess();
				}
			}
		});
		//初始化地图控制器对象
		init();
		// The "locating" dialog cannot be cancelled by touch. onLocationChanged removes it on the
		// first location update.
		showDialog(0);
	}

	
	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The null check sets the map up once. Listeners and the info-window adapter are attached
		// only when AMapUtil.checkReady accepts the map.
		if (aMap == null) { 
			aMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapView)).getMap(); 
			if (AMapUtil.checkReady(this, aMap)) { 
				setUpMap();
				aMap.setOnMapClickListener(this);
				aMap.setOnInfoWindowClickListener(this); 
				aMap.setOnMarkerClickListener(this); 
				aMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
			}
		}
	}

	/**
	 * 设置一些amap的属性 
	 */
	private void setUpMap() {
		// The location manager is obtained here. setMyLocationEnabled(true) then lets the map
		// request fixes through the activity, which is registered as its LocationSource.
		mAMapLocationManager = LocationManagerProxy.getInstance(this); 
		aMap.setLocationSource(this);// 设置定位监听 
		aMap.setMyLocationEnabled(true);// 是否可触发定位并显示定位层
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示 
	}

	/**
	 * taxi接口:安装即用
	 */
	public void install(View v) {
		// Only shows the settings string as a toast.
		Toast.makeText(context, R.string.app_setting, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * 菜单响应
	 */
	public void menuClick(View v) {
		switch (v.getId()) {
		case R.id.btn_member:
			Toast.makeText(context, R.string.app_setting, Toast.LENGTH_SHORT)
					.show();
			break;
		case R.id.btn_instant: 
			Toast.makeText(context, R.string.app_setting, Toast.LENGTH_SHORT)
					.show();
			break;
		case R.id.btn_air:
			// Old markers are removed before the search. Otherwise they would stay on the map with
			// titles pointing into the rebuilt taxiList.
			if (markerList.size() > 0) {
				for (Marker m : markerList) {
					m.hideInfoWindow();
			    m.remove();
				}
			}
			markerList.clear();
			HashMap<String, String> map = new HashMap<String, String>();
			//纠偏后重新设置经纬度
			double[] dble = com.tordalix.RYX.utils.Utils.getRealGpsData(context,
					sysApplication.getTaxiGpsBean().getLat(), sysApplication
							.getTaxiGpsBean().getLng(), false);
			map.put("x", dble[1] + "");
			map.put("y", dble[0] + "");
			System.out.println(map.get("x") + "," + map.get("y"));
			map.put("count", "100");
			// executeOnExecutor exists only from API 11, so older versions fall back to plain
			// execute.
			if (sysApplication.isAndroid3()) {
				new GetTaxiList().executeOnExecutor(sysApplication
						.getLIMITED_TASK_EXECUTOR(), map);
			} else {
				new GetTaxiList().execute(map);
			}
			break;
		case R.id.history:
			 Utils.startActivity(context, PassengerHistoryListActivity.class);
			break;
		case R.id.btn_logout:
			// Dialog id 3 asks the user to confirm logout.
			showDialog(3);
			break;
		}
	}

	private void toPassengerInstantSuccess() {
		Utils.startActivity(context, PassengerInstantSuccessActivity.class);
	}

	/**
	 * Ids 0 and 4 are progress dialogs, 1 prompts for login, and 3 confirms logout; other ids go
	 * to the superclass. Ids 1 and 3 are shown by builder.show() inside this method.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog resultDialog = null;
		switch (id) {
		case 0:
			ProgressDialog prgdlgLogin1 = new ProgressDialog(context);
			resultDialog = prgdlgLogin1;
			prgdlgLogin1.setMessage("正在定位，请稍后。。。");
			prgdlgLogin1.setIndeterminate(true);
			prgdlgLogin1.setCancelable(false);
			// Because setCancelable(false) blocks the default Back cancel, this listener cancels
			// on Back itself. It returns true for every key, so no key reaches the dialog.
			prgdlgLogin1.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
					}
					return true;
				}
			});
			break;
		case 1:
			AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
			builder1
					.setTitle("提示")
					.setMessage("您尚未登录，是否登陆？")
					.setPositiveButton("去登陆",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(context,
											LoginActivity.class);
									startActivityForResult(intent, 0);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ScreenManager.getScreenManager()
											.popActivity();
								}
							});
			// Back pops this activity through ScreenManager. Returning false still lets the dialog
			// handle the key.
			builder1.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						ScreenManager.getScreenManager().popActivity();
					}
					return false;
				}
			});
			resultDialog = builder1.show();
			break;

		case 3:
			AlertDialog.Builder builder3 = new AlertDialog.Builder(context);
			builder3.setTitle("提示").setMessage("确定注销登陆？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Logout clears the login flag, opens the login screen, then pops this
							// activity.
							sysApplication.setLogin(false);
							Utils.startActivity(context, LoginActivity.class);
							ScreenManager.getScreenManager().popActivity();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			resultDialog = builder3.show();
			break;
		

		case 4:
			ProgressDialog prgdlgLogin = new ProgressDialog(context);
			resultDialog = prgdlgLogin;
			prgdlgLogin.setMessage("正在搜寻，请稍后。。。");
			prgdlgLogin.setIndeterminate(true);
			prgdlgLogin.setCancelable(false);
			prgdlgLogin.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
					}
					return true;
				}
			});
			break;
		default:
			resultDialog = super.onCreateDialog(id);
			break;
		}
		return resultDialog;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (myProgressDialog != null && myProgressDialog.isShowing()) {
		}
	}

	@Override
	protected void onResume() {
		// The icon is loaded here, before any search, because onPostExecute uses bitMark for every
		// marker.
		bitMark = BitmapDescriptorFactory
				.fromResource(R.drawable.taxi_point);
		InstantOrderTB tb = new InstantOrderTB(context);
		// queryById("") is used to read stored orders. Only the first row fills the bean, and the
		// cursor and table are closed whether or not a row exists.
		Cursor cursor = tb.queryById("");
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			InstantOrderBean bean = new InstantOrderBean();
			bean.setID(cursor.getString(cursor.getColumnIndex("Id")));
			bean.setIVEID(cursor.getString(cursor.getColumnIndex("IVEID")));
			bean.setIVELicNo(cursor.getString(cursor.getColumnIndex("IVELicNo")));
			bean.setIVEScore(cursor.getString(cursor.getColumnIndex("IVEScore")));
			bean.setOrderNo(cursor.getString(cursor.getColumnIndex("OrderNo")));
			bean.setIncrease(cursor.getString(cursor.getColumnIndex("Increase")));
			bean.setOrderTime(cursor.getString(cursor.getColumnIndex("OrderTime")));
			bean.setWillingTowait(cursor.getString(cursor.getColumnIndex("WillingTowait")));
		}
		cursor.close();
		tb.close();	
		// Refreshes the order button each time the screen returns.
		hasIntentOrder();
		// When the application flag is set, this builds the instant-order request from
		// getInstantMap. A missing drop-off address becomes "", a missing pick-up address gets a
		// fixed default, and Y/X take latitude/longitude from the GPS bean.
		if(sysApplication.isInstantSend()){
			HashMap<String, String> data = sysApplication.getInstantMap();
			myProgressDialog = MyProgressDialog.createDialog(context);
			myProgressDialog.show();
			// 即时吧请求
			instantOrderMap = new HashMap<String, String>();
			instantOrderMap.put("CompanyID", "0");
			instantOrderMap.put("OrderTime", data.get("orderTime"));
			instantOrderMap.put("WillingTowait", data.get("willingTowait"));
			instantOrderMap.put("Destination", data.get("strAddrOff") == null ? "" : data.get("strAddrOff"));
			instantOrderMap.put("NumOfPass", "1");
			instantOrderMap.put("Level", "0");
			instantOrderMap.put("Remark", "备注");
			instantOrderMap.put("Address", data.get("strAddrOn") == null ? "上海徐家汇区徐家汇" : data.get("strAddrOn"));
			if(choiseTaxi != null){
				instantOrderMap.put("IVEID", choiseTaxi.get("IVEID"));
				instantOrderMap.put("Increase", data.get("Increase"));
				instantOrderMap.put("DispatchMethod", "1");
			}else{
				instantOrderMap.put("IVEID", "");
				instantOrderMap.put("Increase", data.get("Increase"));
				instantOrderMap.put("DispatchMethod", "2");
			}
			instantOrderMap.put("Y", sysApplication.getGpsBean().getLat()+"");
			instantOrderMap.put("X", sysApplication.getGpsBean().getLng()+"");
			instantOrderMap.put("LatLontType", "0");
			instantOrderMap.put("TofP", "0");
			instantOrderMap.put("Source", "LRB");	
			try {
				// Clearing the flag means the request map is built once per time the flag is set.
				sysApplication.setInstantSend(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onResume();
	}
	
	
	/*
	 * 是否有、可接的订单显示
	 * */
	private void hasIntentOrder() {
		// With a pending order bean, the button is shown and pulses between alpha 0.4 and 1.0 over
		// 2 seconds. A repeat count of -1 means it repeats forever, and REVERSE plays each repeat
		// backwards. With no bean, the animation is cancelled and the button hidden; INVISIBLE
		// keeps its layout space.
		if (sysApplication.getInstantOrderBean() != null) {
			btnJob.setVisibility(View.VISIBLE);
			alphaAnimation1.setDuration(2000);// 设置动画持续时间
			alphaAnimation1.setRepeatCount(-1);
			alphaAnimation1.setRepeatMode(Animation.REVERSE);
			btnJob.setAnimation(alphaAnimation1);
			alphaAnimation1.start();
			alphaAnimation1.setRepeatCount(-1);
			alphaAnimation1.setRepeatMode(Animation.REVERSE);
		} else {
			alphaAnimation1.cancel();
			btnJob.setAnimation(null);
			btnJob.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public boolean onMarkerClick(final Marker arg0) {
    return super.onMarkerClick(arg0);
	}

	@Override
	protected void onDetailClick(LatLng latLng) {
		// Hides any open taxi info window before the superclass handles the detail click.
		for (Marker m : markerList) {
      if (m.isInfoWindowShown()) {
      	m.hideInfoWindow();
      }
    }
		super.onDetailClick(latLng);
	}
	
	
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Removes the "locating" dialog on each location update; after the first update there is
		// nothing left to remove.
		removeDialog(0);
		super.onLocationChanged(aLocation);
	}
	
	/**
	 * listview适配器
	 */
	private class MyListAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * -1 means no row is selected; only the setter and getter touch it.
		 */
		int currentIndex = -1;
		public MyListAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return taxiList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the row map; callers index taxiList themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		public void setCurrentIndex(int index){
			this.currentIndex = index;
		}
		
		public int getCurrentIndex(){
			return this.currentIndex;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.air_taxi_list_item, parent, false);
			// 如果返回结果里面有车辆信息，将车牌号进行展示
			if (taxiList.size() > 0) {
				TextView textName = (TextView) view.findViewById(R.id.text_name);
				TextView textAssess = (TextView) view.findViewById(R.id.assess);
				TextView textTime = (TextView) view.findViewById(R.id.taxi_time);
				textName.setText(taxiList.get(position).get("carId"));
				textAssess.setText("距离:"+taxiList.get(position).get("spaceToMe")+"米");
				textTime.setText(taxiList.get(position).get("gpstime"));
				// Starts a reverse-geocode thread for this row's taxi, and parse errors are
				// ignored.
				try {
					new GetAddressByGps(Double.parseDouble(taxiList.get(
							position).get("y")), Double.parseDouble(taxiList.get(position).get("x")));
				} catch (Exception e) {
				}
			}
			return view;
		}
	}
	
	/**
	 * Switches between the map and list containers by the tapped tab's id.
	 */
	public void tabClick(View view){
		switch (view.getId()) {
		case R.id.mapType:
			lineMap.setVisibility(View.VISIBLE);
			lineList.setVisibility(View.GONE);
			break;

		case R.id.listType:
			lineMap.setVisibility(View.GONE);
			lineList.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 自定义amap地图marker的InfoWindow，点击后弹出电召选择
	 */
	class CustomInfoWindowAdapter implements AMap.InfoWindowAdapter{
		private final View mWindow = getLayoutInflater().inflate(R.layout.taxi_air_taxi_marker, null);
		@Override
		public View getInfoWindow(Marker marker) {
			render(marker, mWindow);
			return mWindow;
		}

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}
		
		private void render(Marker marker, View view){
			final String title = marker.getTitle();
			TextView textName = (TextView) view.findViewById(R.id.text_name);
			TextView textAssess = (TextView) view.findViewById(R.id.assess);
			TextView textTime = (TextView) view.findViewById(R.id.taxi_time);
			
			// The marker title is the taxi's index in taxiList, as set in onPostExecute.
			textName.setText(taxiList.get(Integer.parseInt(title)).get("carId"));
			textAssess.setText(taxiList.get(Integer.parseInt(title)).get("spaceToMe")+"米");
			textTime.setText(taxiList.get(Integer.parseInt(title)).get("gpstime"));
			// 通过经纬度获得地理位置
			try {
				new GetAddressByGps(Double.parseDouble(taxiList.get(
						Integer.parseInt(title)).get("y")), Double.parseDouble(taxiList.get(Integer.parseInt(title)).get("x")));
			} catch (Exception e) {
			}
			// Each render replaces the window's click listener, so a click acts on the marker
			// rendered last.
			mWindow.setOnClickListener(new View.OnClickListener() {
				private int i = 0;
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context).setTitle("请选择")
					.setSingleChoiceItems(new String[]{"客服电召","司机电召"}, 0, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							i = which;
						}
					})
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Same logging and dialing as the list dialog, except the taxi is
							// found through the marker title instead of the row position.
							TaxiCallHistoryTb db = new TaxiCallHistoryTb(context);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("callChoise", Integer.toString(i)); 
							map.put("orderTime", System.currentTimeMillis()+"");
							if(i == 1){
								map.put("carId", taxiList.get(Integer.parseInt(title)).get("carId"));
								map.put("carPhone", taxiList.get(Integer.parseInt(title)).get("carPhone"));
							}else{
								map.put("carPhone", "12581258");
							}
							db.insert(map);
							db.close();
							switch (i) {
							//客服电召
							case 0:
								Intent phoneIntent = new Intent(
										"android.intent.action.CALL", Uri.parse("tel:12581258"));
								startActivity(phoneIntent);
								break;

							case 1:
								phoneIntent = new Intent(
										"android.intent.action.CALL", Uri.parse("tel:" + taxiList.get(Integer.parseInt(title)).get("carPhone")));
								startActivity(phoneIntent);
								break;
							default:
								break;
							}
						}
					}).setNegativeButton("取消", null).show();
				}
			});
			
		}
		
	}
	
	
	/**
	 * The constructor starts a background thread that asks the AMap Geocoder for up to three
	 * addresses. It stores the first address's place name in addressName and posts what=1 to
	 * handler, or posts what=2 on AMapException.
	 */
	public class GetAddressByGps{
		String addressName = "";
		
		/**
		 * The handler binds to the Looper of the constructing thread, so instances must be created
		 * on a thread that has one, such as the UI thread used here.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					break;
				case 2:
					break;
				}
			}
		};
		
		GetAddressByGps(double mlat,double mLon){
			getAddress(mlat, mLon);
		}
		
		public void getAddress(final double mlat,final double mLon) {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Geocoder coder = new Geocoder(context);
						List<Address> address = coder.getFromLocation(mlat, mLon, 3);
						// A null or empty result sends no message and leaves addressName as "".
						if (null != address && address.size() > 0) {
							Address addres = address.get(0);
							addressName = AMapUtil.placeName(addres);
							Message msg = new Message();
						// Sent only after addressName is set, so a what=1 message means the name
						// is ready.
						handler.sendMessage(Message.obtain(handler, 1));
						}
					} catch (AMapException e) {
						handler.sendMessage(Message.obtain(handler, 2));
					}
				}
			});
			t.start();
		}
	}

}
