/*
 * Shows a map with a list of the user's saved roads, and lays a grid of server-rendered image
 * tiles over the map. Saved roads are read from MyRoadDs. Tapping one, or the one chosen by the
 * launching intent once both list and map are ready, places a destination marker and draws a route
 * through RouteOverlay; a road whose Models value is "2" can also start guided driving through
 * AMapNavi. Each camera move blanks the tiles and raises the isLast generation counter. When the
 * camera settles, MapMyAsync projects each tile's corners and asks the GetMapImageUrl web service
 * for an image path, and imgMapHandler and GetImageByUrl download and show the image only while
 * that generation is still current. A side menu opens district road screens, and a keyword panel
 * filters road titles from RoadInfoDS.
 */
package com.tordalix.RYX.RealWay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.route.Route;
import com.tordalix.RYX.Bus.line.RouteOverlay;
import com.tordalix.RYX.M2Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.RealWay.db.MyRoadDs;
import com.tordalix.RYX.RealWay.db.RoadInfoDS;
import com.tordalix.RYX.RealWay.menu1.RealWay_menu1_1;
import com.tordalix.RYX.RealWay.menu1.RealWay_menu1_1_1;
import com.tordalix.RYX.RealWay.menu2.RealWay_menu2;
import com.tordalix.RYX.RealWay.naviutil.TTSController;
import com.tordalix.RYX.RealWay.naviutil.ToastUtil;
import com.tordalix.RYX.utils.AMapUtil;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Acts as the map's load and camera listener, so tile refreshes follow every pan and zoom; fields
 * such as context, mListener and sysApplication and the location callbacks come from M2Activity.
 */
public class RealWayMainActivity extends M2Activity  implements
	AMap.OnMapLoadedListener,AMap.OnCameraChangeListener {

	private AMap aMap;
	private MapView mapView;
	LinearLayout line1,line2,lineKey;
	LinearLayout mapLayout;
	RelativeLayout mapRelative;
	EditText editKey;
	ListView listView;
	/**
	 * Rebuilt by MapMyAsync on each run, with one entry per tile holding its row, column and pixel
	 * size.
	 */
	List<HashMap<String,String>> mapList=new ArrayList<HashMap<String,String>>();
	ImageView userCenter=null;
	int  count=60;
	TextView text_title;
	/**
	 * Measured pixel size of mapRelative, taken in initMapImg; MapMyAsync uses the remainders
	 * against defult_length to size the last row and column.
	 */
	private int MAP_WIDTH;
	private int MAP_HEIGHT;
	/**
	 * Base address that tile image paths from the web service are appended to, joined with
	 * File.separator.
	 */
	String serverUrl="";
	/**
	 * Side of a square tile in pixels. It stays 0 until onCreate sets 256, and initMapImg divides
	 * by it, so it must be set before the first pre-draw pass.
	 */
	private int defult_length=0;
	LinearLayout line_more;
	/**
	 * "1" shows the saved-road list (line1); any other value shows the keyword panel and district
	 * list (lineKey, line2).
	 */
	String showType="1";
	public LatLonPoint myLatLonPoint;
	public double geoLat = 0.0;
	public double geoLng = 0.0;
	/**
	 * Index into dataList of a saved road chosen by the launching intent, or -1 for none. When it
	 * is set, location updates don't move the camera, and that road's route is drawn once both the
	 * data and the map are ready.
	 */
	int choise=-1;
	/**
	 * Set by onMapLoaded; list clicks check it because they add markers and move the camera on
	 * aMap.
	 */
	boolean isMapFinish=false;
	TimerTask task;
	Timer timer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realway_main);
		// A preselected road turns isFirst off, so the first location update won't pull the camera
		// away from that road.
		choise=getIntent().getIntExtra("choise", -1);
		if(choise!=-1){
			isFirst=false;
		}
		serverUrl = getString(R.string.serverUrl);
		// init must run before anything touches aMap; it takes the map from the
		// SupportMapFragment.
		init();
		initMap=true;
		islocation=true;
		defult_length =256;
		text_title=(TextView) findViewById(R.id.text_title);
		mapLayout=(LinearLayout) findViewById(R.id.mapLayout);
		line1=(LinearLayout) findViewById(R.id.line1);
		line2=(LinearLayout) findViewById(R.id.line2);
		lineKey=(LinearLayout) findViewById(R.id.lineKey);
		editKey=(EditText) findViewById(R.id.txtKey);
		line_more=(LinearLayout) findViewById(R.id.line_more);
		line_more.setVisibility(View.GONE);
		line_more.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				line_more.setVisibility(View.GONE);
			}
		});
		mapRelative=(RelativeLayout) findViewById(R.id.mapRelative);
		
		// Measured sizes are still 0 during onCreate, so the tile grid is built in the first
		// pre-draw pass, after layout. The listener removes itself so this runs once; later
		// rebuilds come from onCameraChangeFinish.
		final ViewTreeObserver vto = mapRelative.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {  
				initMapImg();
				mapRelative.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
		
		routeNav = (LinearLayout)findViewById(R.id.LinearLayoutLayout_index_bottom);

		routePre = (ImageButton)findViewById(R.id.pre_index);
		routeNext = (ImageButton)findViewById(R.id.next_index);
		// showPrePopInfo reports whether an earlier route step is left; when it returns false the
		// back button shows its disabled image. The forward button is shown enabled in both
		// branches.
		routePre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (routeOverlay != null) {
					boolean enablePre = routeOverlay.showPrePopInfo();
					if (enablePre == false) {
						routePre.setBackgroundResource(R.drawable.prev_disable);
						routeNext.setBackgroundResource(R.drawable.btn_route_next);
					} else {
						routePre.setBackgroundResource(R.drawable.btn_route_pre);
						routeNext.setBackgroundResource(R.drawable.btn_route_next);
					}
				}
			}
		});
		// Mirrors the back button: when showNextPopInfo returns false the forward button shows its
		// disabled image, and the back button is shown enabled in both branches.
		routeNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (routeOverlay != null) {
					boolean enableNext = routeOverlay.showNextPopInfo();
					if (enableNext == false) {
						routePre.setBackgroundResource(R.drawable.btn_route_pre);
						routeNext.setBackgroundResource(R.drawable.next_disable);
					} else {
						routePre.setBackgroundResource(R.drawable.btn_route_pre);
						routeNext.setBackgroundResource(R.drawable.btn_route_next);
					}
				}
			}
		});
		// Redraws a route already held in the route field: removeFormMap clears the overlay's
		// drawing before addMarkerLine adds it, and the pager starts on the first step with back
		// disabled.
		if (route != null) {
			routeOverlay = new RouteOverlay(context, aMap, route);
			routeOverlay.removeFormMap();
			routeOverlay.addMarkerLine();
			routeNav.setVisibility(View.VISIBLE);
			routePre.setBackgroundResource(R.drawable.prev_disable);
			routeNext.setBackgroundResource(R.drawable.btn_route_next);
		}
		
		// showType starts as "1", so a fresh screen loads the saved-road list.
		if(showType.trim().equals("1")){
			loadMyRoad();
		}
		else{
			lineKey.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			line1.setVisibility(View.GONE);
		}
		
		listView=(ListView) findViewById(R.id.listView);
		// Sets up speech and the navigation instance before deleteTTScontroller stops and destroys
		// the controller returned by getInstance and clears TTSController.ttsManager.
		initMapAndNavi();
		deleteTTScontroller();
	}
	
	
	// Splits the map area into a grid of image tiles, each defult_length pixels square
	private void initMapImg(){
		// Removes all child views first, so each call starts an empty grid; onCameraChangeFinish
		// calls this again each time the camera settles.
		mapRelative.removeAllViews();
		// Example: a 720×1000 area with 256-pixel tiles gives 3 columns (720 = 2×256 + 208) and 4
		// rows (1000 = 3×256 + 232); the last column is 208 wide and the last row 232 high.
		MAP_WIDTH=mapRelative.getMeasuredWidth();
		MAP_HEIGHT=mapRelative.getMeasuredHeight();
		
		if(MAP_WIDTH%defult_length==0){
			mapColumns=MAP_WIDTH/defult_length;
		}
		else{
			mapColumns=MAP_WIDTH/defult_length+1;
		}
		
		if(MAP_HEIGHT%defult_length==0){
			mapRows=MAP_HEIGHT/defult_length;
		}
		else{
			mapRows=MAP_HEIGHT/defult_length+1;
		}
		int[] is={mapColumns,mapRows};
		// Indexed [column][row]; it holds each tile's view id so a later tile can be placed BELOW
		// the tile above it and RIGHT_OF the tile to its left.
		imgViews = (int[][]) Array.newInstance(int.class, is);
		for(int i=0;i<mapRows;i++){
			for(int j=0;j<mapColumns;j++){
				int width=defult_length;
				int height=defult_length;
				if(i==mapRows-1&&MAP_HEIGHT%defult_length!=0){
					height=MAP_HEIGHT%defult_length;
				}
				if(j==mapColumns-1&&MAP_WIDTH%defult_length!=0){
					width=MAP_WIDTH%defult_length;
				}
				ImageView imgView=new ImageView(context);
				// The id is i*10+j+10, e.g. row 1, column 2 gives 22; the same value goes into
				// imgViews for the layout rules.
				imgView.setId(i*10+j+10);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
				if(i!=0){
					params.addRule(RelativeLayout.BELOW, imgViews[j][i-1]);
				}
				
				if(j!=0){
					params.addRule(RelativeLayout.RIGHT_OF, imgViews[j-1][i]);
				}
				imgViews[j][i] =i*10+j+10;
				imgView.setLayoutParams(params);
				mapRelative.addView(imgView);
				// The key is the row and column joined as a string, e.g. "12" for row 1, column 2;
				// imgMapHandler finds tiles by this key.
				imgMap.put(i+""+j, imgView);
			}
		}
	}
	

	ImageView imgView;
	int[][] imgViews;
	
	@Override
	protected void onResume() {
		// When imgView is set, a running tile task is cancelled and a new one starts with the
		// current isLast, so tiles are fetched again for the current view.
		if(imgView!=null){
			if(mapMyAsync!=null){
				mapMyAsync.cancel(true);
			}
			imgView.setImageResource(R.drawable.btn_nil);
			mapMyAsync = new MapMyAsync();
			mapMyAsync.execute(isLast);
		}
		// Rereads MyRoadDs on every resume, so roads added or changed in RealWayAddMyRoadActivity
		// show up in the list.
		loadMyRoad1();
		// setUpMap runs only when AMapUtil.checkReady accepts aMap; it also wires the map-loaded
		// and camera listeners that drive the tile refresh.
		if(AMapUtil.checkReady(this, aMap)){
    		setUpMap();
    	}
		super.onResume();
		// getAMapNaviListener caches its object, so onPause removes the same instance that is set
		// here.
		AMapNavi.getInstance(this).setAMapNaviListener(getAMapNaviListener());
		mAmapNavi.startGPS();
	}
	
	MyRoadListAdapter myRoadListAdapter;
	/**
	 * Saved-road rows from MyRoadDs, one map per row keyed by column name; list positions, choise
	 * and onMapLoaded all index into it.
	 */
	List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	/**
	 * Reloads saved roads into the list as loadMyRoad does, but its item click also prepares
	 * navigation for a Models value of "2". It doesn't replay the choise road.
	 */
	public void loadMyRoad1(){
		
		dataList.clear();
		text_title.setText("我的路况");
		line1.setVisibility(View.VISIBLE);
		line2.setVisibility(View.GONE);
		MyRoadDs ds = new MyRoadDs(context);
		Cursor cursor = ds.queryMyRoad();
		// Each cursor row is copied into a HashMap of column name to string value; the cursor and
		// data source are closed right after, so the list holds only these copies.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				HashMap<String, String> tempMap = new HashMap<String, String>();
				tempMap.put("_ID", cursor.getString(cursor.getColumnIndex("_ID")));
				tempMap.put("Name", cursor.getString(cursor
						.getColumnIndex("Name")));
				tempMap.put("FromAddressName", cursor.getString(cursor
						.getColumnIndex("FromAddressName")));
				tempMap.put("FromLat", cursor.getString(cursor
						.getColumnIndex("FromLat")));
				tempMap.put("FromLng", cursor.getString(cursor
						.getColumnIndex("FromLng")));
				tempMap.put("ToAddressName", cursor.getString(cursor
						.getColumnIndex("ToAddressName")));
				tempMap.put("ToLat", cursor.getString(cursor
						.getColumnIndex("ToLat")));
				tempMap.put("ToLng", cursor.getString(cursor
						.getColumnIndex("ToLng")));
				tempMap.put("StartTimes", cursor.getString(cursor
						.getColumnIndex("StartTimes")));
				tempMap.put("EndTimes", cursor.getString(cursor
						.getColumnIndex("EndTimes")));
				tempMap.put("Models", cursor.getString(cursor
						.getColumnIndex("Models")));
				cursor.moveToNext();
				dataList.add(tempMap);
			}
		}
		cursor.close();
		ds.close();
		listView=(ListView) findViewById(R.id.listView1);
		// A new adapter is built on each call and given choise as its current index.
		myRoadListAdapter = new MyRoadListAdapter(context, dataList);
		myRoadListAdapter.setCurrentIndex(choise);
		listView.setAdapter(myRoadListAdapter);
		// A long press opens RealWayAddMyRoadActivity with the row map under "dataMap"; returning
		// false leaves the long press unconsumed.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("dataMap", dataList.get(arg2));
				Utils.startActivity(context, bundle,
						RealWayAddMyRoadActivity.class);
				return false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Until onMapLoaded has run, a click only shows a loading toast.
				if(isMapFinish){
					myRoadListAdapter.setCurrentIndex(arg2);
					myRoadListAdapter.notifyDataSetChanged();
					String ToLat=dataList.get(arg2).get("ToLat");
    				String ToLng=dataList.get(arg2).get("ToLng");
    				String Models=dataList.get(arg2).get("Models");
    				// Models picks the mode passed to Route.calculateRoute: "1" gives 0, "2" gives
    				// 10, "3" gives 23, and any other value keeps the previous mode. Models and
    				// the coordinate strings must be non-null and numeric, since trim and
    				// parseDouble are applied directly.
    				if(Models.trim().equals("1")){
    					mode=0;
    				}
    				if(Models.trim().equals("2")){
    					mode=10;
    				}
    				if(Models.trim().equals("3")){
    					mode=23;
    				}
    				LatLonPoint endPoint = new LatLonPoint(Double.parseDouble(ToLat), Double.parseDouble(ToLng));
    				LatLng latng = new LatLng(Double.parseDouble(ToLat),Double.parseDouble(ToLng));
    				// Marks the destination with the icon anchored at its bottom centre, and
    				// centres the camera on it at zoom 14 while the route search runs on its own
    				// thread.
    				aMap.addMarker(new MarkerOptions().anchor(0.5f, 1)
    						.icon(BitmapDescriptorFactory.fromResource(R.drawable.end)).position(latng).title(" "));
    				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latng, 14));
    				String FromLat=dataList.get(arg2).get("FromLat");
    				String FromLng=dataList.get(arg2).get("FromLng");
    				LatLonPoint startPoint = new LatLonPoint(Double.parseDouble(FromLat),Double.parseDouble(FromLng));
    				searchRouteResult(startPoint,endPoint);
    				// Only mode 10 sets up navigation: the same coordinates become NaviLatLng
    				// points for calculateRoute, and the NEED_START_NAVI dialog asks whether to
    				// start.
    				if(mode==10){
						startNaviLatLng = new NaviLatLng(Double
    		    				.parseDouble(FromLat), Double
    		    				.parseDouble(FromLng));
						endNaviLatLng = new NaviLatLng(Double
    		    				.parseDouble(ToLat), Double
    		    				.parseDouble(ToLng));
						showDialog(NEED_START_NAVI);
					}
				}
				else{
					Toast.makeText(context, "地图正在加载中,请稍后...", Toast.LENGTH_SHORT).show();		
				}
			}
		});
	}
	
	/**
	 * Loads saved roads and shows the list view; its item click draws the route but doesn't offer
	 * navigation. It is called from onCreate, the menu, loadNextActivity and the back key.
	 */
	public void loadMyRoad() {
		
		dataList.clear();
		text_title.setText("我的路况");
		line1.setVisibility(View.VISIBLE);
		line2.setVisibility(View.GONE);
		MyRoadDs ds = new MyRoadDs(context);
		Cursor cursor = ds.queryMyRoad();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				HashMap<String, String> tempMap = new HashMap<String, String>();
				tempMap.put("_ID", cursor.getString(cursor.getColumnIndex("_ID")));
				tempMap.put("Name", cursor.getString(cursor
						.getColumnIndex("Name")));
				tempMap.put("FromAddressName", cursor.getString(cursor
						.getColumnIndex("FromAddressName")));
				tempMap.put("FromLat", cursor.getString(cursor
						.getColumnIndex("FromLat")));
				tempMap.put("FromLng", cursor.getString(cursor
						.getColumnIndex("FromLng")));
				tempMap.put("ToAddressName", cursor.getString(cursor
						.getColumnIndex("ToAddressName")));
				tempMap.put("ToLat", cursor.getString(cursor
						.getColumnIndex("ToLat")));
				tempMap.put("ToLng", cursor.getString(cursor
						.getColumnIndex("ToLng")));
				tempMap.put("StartTimes", cursor.getString(cursor
						.getColumnIndex("StartTimes")));
				tempMap.put("EndTimes", cursor.getString(cursor
						.getColumnIndex("EndTimes")));
				tempMap.put("Models", cursor.getString(cursor
						.getColumnIndex("Models")));
				cursor.moveToNext();
				dataList.add(tempMap);
			}
		}
		cursor.close();
		ds.close();
		listView=(ListView) findViewById(R.id.listView1);
		myRoadListAdapter = new MyRoadListAdapter(context, dataList);
		myRoadListAdapter.setCurrentIndex(choise);
		listView.setAdapter(myRoadListAdapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("dataMap", dataList.get(arg2));
				Utils.startActivity(context, bundle,
						RealWayAddMyRoadActivity.class);
				return false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if(isMapFinish){
					myRoadListAdapter.setCurrentIndex(arg2);
					myRoadListAdapter.notifyDataSetChanged();
					String ToLat=dataList.get(arg2).get("ToLat");
    				String ToLng=dataList.get(arg2).get("ToLng");
    				String Models=dataList.get(arg2).get("Models");
    				if(Models.trim().equals("1")){
    					mode=0;
    				}
    				if(Models.trim().equals("2")){
    					mode=10;
    				}
    				if(Models.trim().equals("3")){
    					mode=23;
    				}
    				LatLonPoint endPoint = new LatLonPoint(Double.parseDouble(ToLat), Double.parseDouble(ToLng));
    				LatLng latng = new LatLng(Double.parseDouble(ToLat),Double.parseDouble(ToLng));
    				aMap.addMarker(new MarkerOptions().anchor(0.5f, 1)
    						.icon(BitmapDescriptorFactory.fromResource(R.drawable.end)).position(latng).title(" "));
    				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latng, 14));
    				String FromLat=dataList.get(arg2).get("FromLat");
    				String FromLng=dataList.get(arg2).get("FromLng");
    				LatLonPoint startPoint = new LatLonPoint(Double.parseDouble(FromLat),Double.parseDouble(FromLng));
    				searchRouteResult(startPoint,endPoint);
				}
				else{
					Toast.makeText(context, "地图正在加载中,请稍后...", Toast.LENGTH_SHORT).show();			
				}
			}
		});
		// If the map isn't loaded yet, onMapLoaded does this same replay once it is, so whichever
		// of the two runs last draws the chosen road.
		if(isMapFinish&&dataList.size()>0&&choise!=-1){
			String ToLat=dataList.get(choise).get("ToLat");
			String ToLng=dataList.get(choise).get("ToLng");
			String Models=dataList.get(choise).get("Models");
			if(Models.trim().equals("1")){
				mode=0;
			}
			if(Models.trim().equals("2")){
				mode=10;
			}
			if(Models.trim().equals("3")){
				mode=23;
			}
			LatLonPoint endPoint = new LatLonPoint(Double.parseDouble(ToLat), Double.parseDouble(ToLng));
			LatLng latng = new LatLng(Double.parseDouble(ToLat),Double.parseDouble(ToLng));
			aMap.addMarker(new MarkerOptions().anchor(0.5f, 1)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.end)).position(latng).title(" "));
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latng, 14));
			String FromLat=dataList.get(choise).get("FromLat");
			String FromLng=dataList.get(choise).get("FromLng");
			LatLonPoint startPoint = new LatLonPoint(Double.parseDouble(FromLat),Double.parseDouble(FromLng));
			searchRouteResult(startPoint,endPoint);
		}
	}
	
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Neither progress dialog can be dismissed by touch; the back key cancels the dialog and
		// any running tile task. The key listener returns true for every key, so no key reaches
		// the activity while the dialog shows.
		case INIT_LOADING:
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.log_progress));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						if (mapMyAsync != null)
							mapMyAsync.cancel(true);
					}
					return true;
				}
			});
			return dialog;
		case REAL_GPS:
			ProgressDialog dialog_gps = new ProgressDialog(this);
			dialog_gps.setMessage(getString(R.string.log_Gps));
			dialog_gps.setIndeterminate(true);
			dialog_gps.setCancelable(false);
			dialog_gps.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						if (mapMyAsync != null)
							mapMyAsync.cancel(true);
					}
					return true;
				}
			});
			return dialog_gps;
		// Builds and shows the confirm dialog directly; choosing yes starts route calculation
		// through startNavi.
		case NEED_START_NAVI:
			AlertDialog.Builder dialog_needstart = new AlertDialog.Builder(this);
			dialog_needstart.setTitle("实时导航");
			dialog_needstart.setMessage("是否需要开启导航？");
			dialog_needstart.setPositiveButton("是",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startNavi();
						}
					});
			dialog_needstart.setNegativeButton("否", null).show();
		default:
			return super.onCreateDialog(id);
		}
	}

	
	
	/**
	 * Dialog ids for showDialog and removeDialog; REAL_GPS is shown while a navigation route is
	 * being calculated.
	 */
	private static final int NEED_START_NAVI = 99;
	private static final int REAL_GPS = 97;
	private static final int INIT_LOADING = 98;
	
	
	
	
	/**
	 * Handles the side menu: it hides the menu and the route pager first, then returns to the
	 * saved-road list or opens another screen. Each district entry stores a title and a district
	 * code in putMap and passes it as "putMap" to RealWay_menu1_1; the nearby entry uses an empty
	 * code.
	 */
	public void mainMoreClick(View view) {
		Bundle bundle = new Bundle();
		line_more.setVisibility(View.GONE);
		routeNav.setVisibility(View.GONE);
		String area = "";
		switch (view.getId()) {
		case R.id.main_more_myRoad:
			// isFirst lets the next location update recentre the camera when no road is
			// preselected, and the weights give the map 60% and the list 40% again.
			isFirst=true;
			showType="1";
			LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) mapLayout.getLayoutParams();
			lp.weight=0.6f;
			mapLayout.setLayoutParams(lp);
			LinearLayout.LayoutParams lp1=(LinearLayout.LayoutParams) line1.getLayoutParams();
			lp1.weight=0.4f;
			line1.setLayoutParams(lp1);
			loadMyRoad();
			break;
		case R.id.main_more_near:
			area = "";
			putMap = new HashMap<String, String>();
			putMap.put("title", "附近路况");
			putMap.put("District", area);
			bundle.putSerializable("putMap", putMap);
			Utils.startActivity(context, bundle, RealWay_menu1_1.class);
			break;
		case R.id.main_more_wh:
			area = "whq";
			putMap = new HashMap<String, String>();
			putMap.put("title", "武侯区路况");
			putMap.put("District", area);
			bundle.putSerializable("putMap", putMap);
			Utils.startActivity(context, bundle, RealWay_menu1_1.class);
			break;
		case R.id.main_more_jj:
			area = "jjq";
			putMap = new HashMap<String, String>();
			putMap.put("title", "锦江区路况");
			putMap.put("District", area);
			bundle.putSerializable("putMap", putMap);
			Utils.startActivity(context, bundle, RealWay_menu1_1.class);
			break;
		case R.id.main_more_qy:
			area = "qyq";
			putMap = new HashMap<String, String>();
			putMap.put("title", "青羊区路况");
			putMap.put("District", area);
			bundle.putSerializable("putMap", putMap);
			Utils.startActivity(context, bundle, RealWay_menu1_1.class);
			break;
		case R.id.main_more_ch:
			area = "chq";
			putMap = new HashMap<String, String>();
			putMap.put("title", "成华区路况");
			putMap.put("District", area);
			bundle.putSerializable("putMap", putMap);
			Utils.startActivity(context, bundle, RealWay_menu1_1.class);
			break;
		case R.id.main_more_jn:
			area = "jnq";
			putMap = new HashMap<String, String>();
			putMap.put("title", "金牛区路况");
			putMap.put("District", area);
			bundle.putSerializable("putMap", putMap);
			Utils.startActivity(context, bundle, RealWay_menu1_1.class);
			break;
		case R.id.main_more_gx:
			area = "gxq";
			putMap = new HashMap<String, String>();
			putMap.put("title", "高新区路况");
			putMap.put("District", area);
			bundle.putSerializable("putMap", putMap);
			Utils.startActivity(context, bundle, RealWay_menu1_1.class);
			break;
		case R.id.main_more_roadVoide:
			Utils.startActivity(context, RealWay_menu2.class);
			break;
		}
	}
	
	public void addMyRoadClick(View view) {
		Utils.startActivity(context, RealWayAddMyRoadActivity.class);
	}

	/**
	 * Reapplies the panel for the current showType; for "1" this reloads the saved roads.
	 */
	public void loadNextActivity(HashMap<String, String> putMap) {
		if(showType.trim().equals("1")){
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
			loadMyRoad();
		}
		else{
			lineKey.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			line1.setVisibility(View.GONE);
		}
	}
	
	/**
	 * District selection set by mainMoreClick; getList reads its "District" code, so a district
	 * must be chosen from the menu before searching.
	 */
	HashMap<String, String> putMap;
	/**
	 * Hides the keyword panel while results show; getList brings it back when nothing matches.
	 */
	public void searchClick(View v) {
		lineKey.setVisibility(View.GONE);
		getList();
	}
	
	List<String> titleList = new ArrayList<String>();
	/**
	 * Lists the road titles of the putMap district that match the keyword in editKey, and shows
	 * them in listView2.
	 */
	private void getList() {
		titleList.clear();
		listView=(ListView) findViewById(R.id.listView2);
		RoadInfoDS ds = new RoadInfoDS(this.context);
		Cursor cursor = ds.queryRoadByArea(putMap.get("District"));
		String txtKey = editKey.getText().toString();
		if (cursor.getCount() > 0) {
			System.out.println(cursor.getCount());
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String title = cursor.getString(0);
				// Matching is a case-insensitive substring test of the trimmed key against the
				// title after Utils.SBCchange; e.g. key " Ab " matches a converted title
				// containing "ab" or "AB". An empty key keeps every title.
				if (txtKey != null && !txtKey.trim().equals("")) {
					String banj = Utils.SBCchange(title);
					if (banj.trim().toLowerCase()
							.indexOf(txtKey.trim().toLowerCase()) != -1) {
						titleList.add(title);
					}
				} else {
					titleList.add(title);
				}
				cursor.moveToNext();
			}
		}
		ds.close(cursor);
		cursor.close();
		if (titleList.size() > 0) {
			String districtName = "";
			String District = putMap.get("District");
			// Only the codes xz, dm and jw give the adapter a district name; other codes pass an
			// empty name.
			if (District.trim().equals("xz")) {
				districtName = "香洲区";
			} else if (District.trim().equals("dm")) {
				districtName = "斗门区";
			} else if (District.trim().equals("jw")) {
				districtName = "金湾区";
			}
			AreaListAdapter areaListAdapter = new AreaListAdapter(context,
					titleList, districtName);
			listView.setAdapter(areaListAdapter);
			// The list rotates in from 180 to 360 degrees over 500 ms as it appears.
			Animation anim = new RotateAnimation(180, 360);
			anim.setInterpolator(new AccelerateDecelerateInterpolator());
			anim.setDuration(500);
			listView.setAnimation(anim);
			listView.setVisibility(View.VISIBLE);
			// A tap opens RealWay_menu1_1_1 with the chosen title and the district code.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Bundle bundle = new Bundle();
					bundle.putString("title", titleList.get(arg2));
					bundle.putString("code", putMap.get("District"));
					Utils.startActivity(context, bundle,
							RealWay_menu1_1_1.class);
				}
			});

		}
		else{
			// With no matches the keyword panel comes back so another key can be tried.
			lineKey.setVisibility(View.VISIBLE);
			Toast.makeText(context, "暂时没有资料", Toast.LENGTH_SHORT).show();		
		}
	}
	
	
	/**
	 * Each shortcut button puts one fixed character in the search box; the search itself still
	 * needs searchClick.
	 */
	public void quickClick(View v) {
		switch (v.getId()) {
		case R.id.btn_zhou:
			editKey.setText("洲");
			break;
		case R.id.btn_jing:
			editKey.setText("景");
			break;
		case R.id.btn_bing:
			editKey.setText("宾");
			break;
		case R.id.btn_min:
			editKey.setText("民");
			break;
		case R.id.btn_qing:
			editKey.setText("情");
			break;
		case R.id.btn_zhu:
			editKey.setText("珠");
			break;
		case R.id.btn_mei:
			editKey.setText("梅");
			break;
		case R.id.btn_hai:
			editKey.setText("海");
			break;
		case R.id.btn_shi:
			editKey.setText("石");
			break;
		case R.id.btn_jin:
			editKey.setText("金");
			break;
		case R.id.btn_hua:
			editKey.setText("花");
			break;
		case R.id.btn_xing:
			editKey.setText("兴");
			break;
		case R.id.btn_wan:
			editKey.setText("湾");
			break;
		case R.id.btn_huan:
			editKey.setText("环");
			break;
		case R.id.btn_da:
			editKey.setText("大");
			break;
		case R.id.btn_nan:
			editKey.setText("南");
			break;
		}
	}

	
	/**
	 * Toggles the side menu between shown and hidden.
	 */
	public void toList(View view){
		if(line_more.getVisibility()==View.GONE){
			line_more.setVisibility(View.VISIBLE);
		}
		else{
			line_more.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps out of one state per press: it first restores the keyword panel, then closes
		// the menu, then returns from the search view to the saved roads. Each of these returns
		// false without calling super.onKeyDown; only when none applies does the default handling
		// run.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(lineKey.getVisibility()==View.GONE){
				lineKey.setVisibility(View.VISIBLE);
				return false;
			}
			if(line_more.getVisibility()==View.VISIBLE){
				line_more.setVisibility(View.GONE);
				return false;
			}
			if(!showType.trim().equals("1")){
				showType="1";
				LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) mapLayout.getLayoutParams();
				lp.weight=0.6f;
				mapLayout.setLayoutParams(lp);
				LinearLayout.LayoutParams lp1=(LinearLayout.LayoutParams) line1.getLayoutParams();
				lp1.weight=0.4f;
				line1.setLayoutParams(lp1);
				loadMyRoad();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void init() {
		// Takes the AMap from the fragment once; later calls keep the existing instance.
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapView)).getMap();
		}
	}
	
	

	private void setUpMap() {
		// Registers this activity as location source with the built-in my-location layer off, and
		// as map-loaded and camera listener; rotate and tilt gestures and the traffic layer are
		// turned off.
		mAMapLocationManager=LocationManagerProxy.getInstance(this);
		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(false);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnCameraChangeListener(this);
		UiSettings mUiSettings = aMap.getUiSettings();
		mUiSettings.setRotateGesturesEnabled(false);
		mUiSettings.setTiltGesturesEnabled(false);
		aMap.setTrafficEnabled(false);
	}


	/**
	 * Downloads one tile image and sets it on its ImageView, tagged with the generation (isLast)
	 * it was requested for. The constructor starts the download only if that generation is still
	 * current, and the handler checks again before showing the bitmap, so an image that arrives
	 * after the camera moved is dropped.
	 */
	public class GetImageByUrl {
		String Imgurl = "";
		Bitmap bmp;
		ImageView image;
		int last;

		GetImageByUrl(ImageView img, String u,int last) {
			image = img;
			Imgurl = u;
			this.last=last;
			if(last==isLast){
				getAddress();
			}
		}

		/**
		 * Built when the object is constructed, which imgMapHandler does on the main thread, so
		 * handleMessage sets the drawable on the UI thread.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				BitmapDrawable bd = new BitmapDrawable(bmp);
				if(last==isLast){
					image.setImageDrawable(bd);
				}
			}
		};

		public void getAddress() {
			// Runs on its own thread with a 5 s connect and 10 s read timeout; any exception is
			// only printed, and the tile stays blank.
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						URL url = new URL(Imgurl);
						URLConnection connection = url.openConnection();
						connection.setConnectTimeout(5000);
						connection.setReadTimeout(10000);
						InputStream in = connection.getInputStream();
						bmp = BitmapFactory.decodeStream(in);
						Message msg = new Message();
						handler.sendMessage(Message.obtain(handler, 1));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			t.start();
		}

	}
	
	float zoom=0;
	/**
	 * Generation counter raised on every camera change; tile tasks, messages and downloads carry
	 * the value they started with and drop their work when it no longer matches.
	 */
	Integer isLast=0;
	/**
	 * True until a location update has recentred the camera.
	 */
	boolean isFirst=true;
	@Override
	public void onCameraChange(CameraPosition arg0) {
		for (int i = 0; i < mapRelative.getChildCount(); i++) {
			ImageView imgView = (ImageView) mapRelative.getChildAt(i);
			imgView.setImageResource(R.drawable.btn_nil);
    	}
		isLast++;
		if(mapMyAsync!=null){
			mapMyAsync.cancel(true);
		}
	}

	
	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
		if(mapMyAsync!=null){
			mapMyAsync.cancel(true);
		}
		initMapImg();
		if(aMap.getCameraPosition().zoom>16.5){
			aMap.moveCamera(CameraUpdateFactory.zoomTo(16.5f));
		}
		mapMyAsync = new MapMyAsync();
		mapMyAsync.execute(isLast);
	}
	
	/**
	 * mapColumns and mapRows are set by initMapImg and read by MapMyAsync.
	 */
	MapMyAsync mapMyAsync;int mapColumns=0;int mapRows=0;
	HashMap<String, ImageView> imgMap=new HashMap<String, ImageView>();
	/**
	 * Works out each tile's map rectangle and asks the web service for its image path, one request
	 * per tile, and posts each result to imgMapHandler.
	 */
	private  class MapMyAsync  extends AsyncTask<Integer, String,String >{
		@Override
		protected String doInBackground(Integer... arg0) {
			mapList.clear();
			int last=arg0[0];
			// Skips all work when the generation changed between execute and the start of the run.
			if (aMap != null&&last==isLast) {
				Point cpoint = new Point(defult_length, defult_length);
				aMap.getProjection().fromScreenLocation(cpoint);
				for (int i = 0; i < mapRows; i++) {
					for (int j = 0; j < mapColumns; j++) {
						// Corner 1 is the tile's bottom-left pixel (j*L, i*L+L), corner 2 its
						// top-right pixel shifted by one (j*L+L+1, i*L+1). With L = 256, row 0,
						// column 1 gives (256, 256) and (513, 1); on a 1000-pixel-high map the
						// last row, i = 3, uses py1 = 768 + 232 = 1000.
						int px1 = j * defult_length;
						int py1 = i * defult_length+defult_length;
						int width=defult_length;
						int height=defult_length;
						if(i==mapRows-1&&MAP_HEIGHT%defult_length!=0){
							py1 = i * defult_length+MAP_HEIGHT%defult_length;
							height=MAP_HEIGHT%defult_length;
						}
						Point cpoint1 = new Point(px1, py1);
						int px2=j * defult_length+defult_length+1;
						if(j==mapColumns-1&&MAP_WIDTH%defult_length!=0){
							px2=j * defult_length+MAP_WIDTH%defult_length;
							width=MAP_WIDTH%defult_length;
						}
						int py2 = i*defult_length+1;
						Point cpoint2 = new Point(px2, py2);
						LatLng latLng1 = aMap.getProjection().fromScreenLocation(cpoint1);
						
						// Both corners pass through Utils.getRealGpsData before being sent; the
						// request carries x as longitude and y as latitude, plus the tile's pixel
						// size.
						double[] d = Utils.getRealGpsData(context, latLng1.latitude,latLng1.longitude, false);
						LatLng latLng11 = new LatLng(d[0], d[1]);
						
						LatLng latLng2 = aMap.getProjection().fromScreenLocation(cpoint2);

						double[] d1 = Utils.getRealGpsData(context, latLng2.latitude,latLng2.longitude, false);
						LatLng latLng21 = new LatLng(d1[0], d1[1]);
						
						// The XML is built by string concatenation and holds one Item per request.
						String xml = "<Root>";
						xml += "<Item><x1>" + latLng11.longitude + "</x1><y1>"+ latLng11.latitude + "</y1><x2>" + latLng21.longitude
								+ "</x2><y2>" + latLng21.latitude + "</y2><width>" +width + "</width><height>" +height + "</height></Item>";
						HashMap<String, String> tempMap=new HashMap<String, String>();
						tempMap.put("i", i+"");
						tempMap.put("j", j+"");
						tempMap.put("width", width+"");
						tempMap.put("height", height+"");
						mapList.add(tempMap);
						xml += "</Root>";
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("xml", xml);
						Document doc = null;
						try {
							doc = DocumentHelper.parseText(WebServiceUtil
									.webServiceRequestTemplate(context,
											sysApplication, "GetMapImageUrl",
											map));
							Element rootElement = doc.getRootElement();
							// If the reply has several Item elements the last ImageUrl wins; with
							// none, imgUrl stays unset and imgMapHandler skips the tile.
							Iterator<Element> elementIterator = rootElement
									.elementIterator("Item");
							int index=0;
							while (elementIterator.hasNext()) {
								Element recordEless = elementIterator.next();
								String ImageUrl = recordEless.elementText("ImageUrl");
								tempMap.put("imgUrl", ImageUrl);
								index++;
							}
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putSerializable("imgMap", tempMap);
							bundle.putInt("isLast", last);
							msg.setData(bundle);
							// A result for an old generation isn't posted; break leaves the column
							// loop for this row.
							if(last!=isLast){
								break;
							}
							imgMapHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				return "1";
			}
			return "1";
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}
	
	/**
	 * Runs on the main thread: finds the tile view by its row-column key and starts GetImageByUrl
	 * with serverUrl, File.separator and the returned path, only when a path came back and the
	 * generation still matches.
	 */
	private Handler imgMapHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int last=Integer.valueOf(bundle.getInt("isLast"));
			HashMap<String, String> tempMap=(HashMap<String, String>) bundle.getSerializable("imgMap");
			int i=Integer.parseInt(tempMap.get("i"));
			int j=Integer.parseInt(tempMap.get("j"));
			String strImgUrl=tempMap.get("imgUrl");
			ImageView imgView=(ImageView)imgMap.get(i+""+j);
			if(strImgUrl!=null&&last==isLast){
				new GetImageByUrl(imgView, serverUrl + File.separator + strImgUrl,last);
			}
			super.handleMessage(msg);
		}
	};
	

	@Override
	protected void onPause() {
		if (mapMyAsync != null)
			mapMyAsync.cancel(true);
		super.onPause();
        AMapNavi.getInstance(this).removeAMapNaviListener(getAMapNaviListener());
	}
	
	
	@Override
	protected void onDestroy() {
		if(timer!=null){
			timer.cancel();
	    	timer = null;
	    	task.cancel();
	    	task = null;
    	}
		super.onDestroy();
		AMapNavi.getInstance(this).destroy();
		TTSController.getInstance(this).stopSpeaking();
		TTSController.getInstance(this).destroy();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	    
	    if(timer!=null){
			timer.cancel();
	    	timer = null;
	    	task.cancel();
	    	task = null;
    	}
	    super.onStatusChanged(provider, status, extras);
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		 if (location != null) {
			 if(choise==-1){
		        mListener.onLocationChanged(location);
			 }
				
	        if (isFirst&&choise==-1) {
	        	aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),location.getLongitude()),Utils.MAP_FLOAT[0]));
	    		isFirst=false;
	        }
	        geoLat=location.getLatitude();
			geoLng=location.getLongitude();
			myLatLonPoint = new LatLonPoint(geoLat, geoLng);
	     }
		super.onLocationChanged(location);
	}
	
	/**
	 * Calculates a route between the two points with the current mode on a background thread; a
	 * non-empty result is stored in routeResult, and message 2002 makes routeHandler draw it on
	 * the main thread. Errors are printed and nothing is drawn.
	 */
	public void searchRouteResult(LatLonPoint startPoint,LatLonPoint endPoint) {
		final Route.FromAndTo fromAndTo = new Route.FromAndTo(
				startPoint, endPoint);
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
		            if (fromAndTo != null) {
		            	routeResult = Route.calculateRoute(RealWayMainActivity.this,
	            				fromAndTo, mode);
		            	if (routeResult != null && routeResult.size() > 0) {
		            		routeHandler.sendMessage(Message.obtain(
		            				routeHandler, 2002));
		                }
		            }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}

	private RouteOverlay routeOverlay;
	private List<Route> routeResult;
	private Route route;
	private ImageButton routePre;
	private ImageButton routeNext;
	private LinearLayout routeNav;
	/**
	 * Route mode for Route.calculateRoute, set from a road's Models value; it keeps its last value
	 * between roads.
	 */
	private int mode;
	/**
	 * Draws only the first calculated route; the pager starts on the first step with back
	 * disabled.
	 */
	private Handler routeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2002) {
				if (routeResult != null && routeResult.size() > 0) {
					route = routeResult.get(0);
					if (route != null) {
						routeOverlay = new RouteOverlay(RealWayMainActivity.this,
								aMap, route);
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
	 * Road clicks are accepted only after this sets isMapFinish, whether or not saved roads exist.
	 * choise is used directly as an index into dataList, so it must be less than the number of
	 * saved roads.
	 */
	@Override
	public void onMapLoaded() {
		
		isMapFinish=true;
		// The replay here matches the end of loadMyRoad, so the chosen road is drawn whichever of
		// the two runs last.
		if(dataList.size()>0){
			initMap=false;
			if(choise>=0){
				myRoadListAdapter.setCurrentIndex(choise);
				myRoadListAdapter.notifyDataSetChanged();
				String ToLat=dataList.get(choise).get("ToLat");
				String ToLng=dataList.get(choise).get("ToLng");
				String Models=dataList.get(choise).get("Models");
				if(Models.trim().equals("1")){
					mode=0;
				}
				if(Models.trim().equals("2")){
					mode=10;
				}
				if(Models.trim().equals("3")){
					mode=23;
				}
				LatLonPoint endPoint = new LatLonPoint(Double.parseDouble(ToLat), Double.parseDouble(ToLng));
				LatLng latng = new LatLng(Double.parseDouble(ToLat),Double.parseDouble(ToLng));
				aMap.addMarker(new MarkerOptions().anchor(0.5f, 1)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.end)).position(latng).title(" "));
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latng, 14));
				String FromLat=dataList.get(choise).get("FromLat");
				String FromLng=dataList.get(choise).get("FromLng");
				LatLonPoint startPoint = new LatLonPoint(Double.parseDouble(FromLat),Double.parseDouble(FromLng));
				searchRouteResult(startPoint,endPoint);
				
			}
		}
		
	}
	
	private void deleteTTScontroller() {
		TTSController.getInstance(this).stopSpeaking();
		TTSController.getInstance(this).destroy();
		TTSController.ttsManager = null; 
	}
	
	private void initMapAndNavi() {
    	// Makes the volume keys adjust the music stream while this screen is in front, then sets
    	// the initialised TTS controller as the AMapNavi listener.
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	TTSController ttsManager = TTSController.getInstance(this);
    	ttsManager.init();
        mAmapNavi = AMapNavi.getInstance(this);
        mAmapNavi.setAMapNaviListener(ttsManager);
    }

	/**
	 * Shows the REAL_GPS progress dialog before route calculation; calculateRoute removes it on
	 * missing points, and the navigation listener removes it on success or failure.
	 */
	private void startNavi() {
		showDialog(REAL_GPS);
		calculateRoute();
	}

	 private List<NaviLatLng>              mStartPoints            = new ArrayList<NaviLatLng>();
	    private List<NaviLatLng>              mEndPoints              = new ArrayList<NaviLatLng>();
	    private List<NaviLatLng>              mWayPoints              = new ArrayList<NaviLatLng>();
	    private AMapNavi                      mAmapNavi;
	    private AMapNaviListener              mAmapNaviListener;
	    /**
	     * Needs startNaviLatLng and endNaviLatLng, which are set only by a click on a mode-10 road
	     * in loadMyRoad1's list. Start and end lists are cleared and refilled with one point each,
	     * no way points are added, and the driving route uses AMapNavi.DrivingDefault; the outcome
	     * arrives through the listener from getAMapNaviListener.
	     */
	    private void calculateRoute() {
			NaviLatLng mStartPoint = startNaviLatLng;
			NaviLatLng mEndPoint = endNaviLatLng;
			if (mStartPoint != null && mEndPoint != null) {
				mStartPoints.clear();
				mEndPoints.clear();
				mStartPoints.add(mStartPoint);
				mEndPoints.add(mEndPoint);
				mAmapNavi.calculateDriveRoute(mStartPoints, mEndPoints,
						mWayPoints, AMapNavi.DrivingDefault);
			} else {
				removeDialog(REAL_GPS);
				ToastUtil.show(this, "请检查输入参数");
			}
		}
	    private  NaviLatLng startNaviLatLng = null;
		private  NaviLatLng endNaviLatLng = null;
	    /**
	     * Created once and cached, so onResume and onPause set and remove the same object. Only
	     * the route-calculation callbacks act: failure removes the progress dialog, and success
	     * also stops speech and opens NaviCustomActivity, bringing an existing instance to the
	     * front; the other callbacks are empty.
	     */
	    private AMapNaviListener getAMapNaviListener() {
	        if (mAmapNaviListener == null) {
	        	mAmapNaviListener = new AMapNaviListener() {
	    	        @Override
	    	        public void onInitNaviFailure() {
	    	        }
	    	        
	    	        @Override
	    	        public void onGetNavigationText(int arg0, String arg1) {
	    	        	
	    	        }
	    	        
	    	        @Override
	    	        public void onInitNaviSuccess() {
	    	        }
	    	        
	    	        @Override
	    	        public void onEndEmulatorNavi() {
	    	        }
	    	        
	    	        @Override
	    	        public void onArriveDestination() {
	    	        }
	    	        

	    	        @Override
	    	        public void onGpsOpenStatus(boolean enabled) {
	    	        	
	    	        }

	    	        @Override
	    	        public void onCalculateRouteFailure(int errorInfo) {
	    	        	removeDialog(REAL_GPS);
	    	        }

	    	        @Override
	    	        public void onLocationChange(AMapNaviLocation location) {
	    	        	
	    	        }

	    	        @Override
	    	        public void onReCalculateRouteForYaw() {
	    	        }

	    	        @Override
	    	        public void onReCalculateRouteForTrafficJam() {
	    	        	
	    	        }

	    	        @Override
	    	        public void onArrivedWayPoint(int wayID) {
	    	        	
	    	        }

					@Override
					public void onCalculateRouteSuccess() {
						removeDialog(REAL_GPS);
						TTSController.getInstance(context).stopSpeaking();
						Intent intent = new Intent(RealWayMainActivity.this, NaviCustomActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);  
						startActivity(intent);

					}
					
					@Override
					public void onStartNavi(int arg0) {
						
					}
					
					@Override
					public void onTrafficStatusUpdate() {
						
					}
	    	    };
	        }
	        return mAmapNaviListener;
	    }

}
