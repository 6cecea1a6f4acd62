/*
 * Shows nearby businesses from the "GetBizs" web service, both as markers on an AMap map and as a
 * paged pull-down list, and lets the user switch between the two views and between category tabs.
 * Every load runs a GetData task that appends parsed CircumBean records to dataList and adds one
 * marker per record. Each marker's title holds that record's index in dataList, which is how the
 * info window and the detail button find their record. The category string Categories and the page
 * counter PageIndex drive every request; dataRefresh resets them and clears the map, while onMore
 * moves to the next page. On creation the activity also checks whether an offline city map is
 * fully downloaded and, if it is not, offers a download that reports its progress through a
 * status-bar notification.
 */
package com.tordalix.RYX.Circum;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.tordalix.RYX.M3Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.RealWay.DownloadDialog;
import com.tordalix.RYX.RealWay.RealWayMainActivity3;
import com.tordalix.RYX.taxi.bean.GpsBean;
import com.tordalix.RYX.ui.AdaptiveHelper;
import com.tordalix.RYX.ui.PullDownView;
import com.tordalix.RYX.utils.AMapEx;
import com.tordalix.RYX.utils.MyToast;
import com.tordalix.RYX.utils.ToastUtil;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircumMain extends M3Activity
implements PullDownView.OnPullDownListener,AMap.OnMarkerClickListener,AMap.OnMapClickListener{
    /**
     * Helper wrapped around aMap; it is built in setUpMap and its sensor rotation is switched off
     * again in onDestroy.
     */
    private AMapEx aMapEx;
    protected AMap aMap;
    public final String TAG = "CircumMain";
    /**
     * Markers in the same order as they were added, kept so onDetailClick can hide any open info
     * window; it is emptied together with the map in clear().
     */
    private List<Marker> stationList = new ArrayList<Marker>();//地图上图标列表
    private TextView text_title;                                          //标题
    private ImageView img_title;                                         //标题栏地图/列表切换图标
    private LinearLayout menuLayout;                              //悬浮菜单
    private TextView menu1,menu2,menu3,menu4;           //悬浮菜单项
    private RelativeLayout mapLayout;                          //地图
    private LinearLayout listLayout;                              //列表
    boolean isMap = true;                                                 //是否是显示地图，false为显示列表
    private LinearLayout openLayout;                           //开关
    private View temp_view;										 //使地图不展开悬浮菜单的填充layout
    private AdaptiveHelper adaptiveHelper;             //分辨率适配    
    PullDownView mPullDownView;                          //列表
    private ListView listView;                                            //上下拉刷新的listview
    MyAdapter adapter;
    /**
     * Records per request, sent as PageSize; the footer check in onPostExecute also uses it to
     * decide whether more pages may exist.
     */
    int pageSize = 10;                                             //每页个数
    /**
     * One-based page number sent with each request; onMore increments it before starting a task,
     * and dataRefresh resets it to 1 when it replaces a running task.
     */
    int PageIndex = 1;                                              //页面数
    /**
     * Records from every page loaded so far, in arrival order; list positions and marker titles
     * are indexes into this list.
     */
    List<CircumBean> dataList = new ArrayList<CircumBean>();       //数据集合
    BitmapDescriptor bitmapdes =   null;                           //地图上图标信息
    /**
     * Last fix from onLocationChanged; these two values are sent only when reading the position
     * from gpsBean throws.
     */
    Double geoLat = 0.0; 									         //纬度
    Double geoLng = 0.0; 									         //经度
    GpsBean gpsBean;
    
    /**
     * The most recent load task, kept so it can be cancelled by a new load, by the back key on the
     * progress dialog, or in onDestroy.
     */
    private GetData getData;
    /**
     * Category filter sent with each request; tabClick and mapMenuClick change it and then reload.
     */
    String Categories = "100101";
    
    //定制气泡窗口显示内容
    class CustomInfoWindowAdapter implements AMap.InfoWindowAdapter{
    	/**
    	 * One view, inflated once in the constructor, is reused for every marker's bubble and
    	 * refilled by render on each call.
    	 */
    	private View mWindow;
    	CustomInfoWindowAdapter() {
    		Log.d(TAG,"CustomInfoWindowAdapter构造");
    		mWindow = getLayoutInflater().inflate(R.layout.gas_station_marker, null);
        }
    
    	/**
    	 * Returning a full view here means the map draws this whole view as the bubble, so
    	 * getInfoContents is never needed and returns null.
    	 */
    	@Override
    	public View getInfoWindow(Marker marker) {
    		render(marker, mWindow);
            return mWindow;
    	}
    
    	@Override
    	public View getInfoContents(Marker marker) {
    		return null;
    	}

    	/**
    	 * Reads the record by parsing the marker title as an index into dataList; a title such as
    	 * "12" shows dataList.get(12). This only holds while dataList and the map markers were
    	 * built together and cleared together.
    	 */
    	private void render(Marker marker, View view) {
            String title = marker.getTitle();
            Log.d(TAG,"title---->"+title);
            Log.d(TAG,"view----->"+view);
            
            TextView textName = ((TextView) view.findViewById(R.id.text_name));
            textName.setText(dataList.get(Integer.parseInt(title)).getName());
            Log.d(TAG,"textName---->"+textName.getText());
            TextView text_addr = ((TextView) view.findViewById(R.id.text_addr));
            text_addr.setText(dataList.get(Integer.parseInt(title)).getAddr());
            // A new click listener is attached on every render, replacing the previous one, so the
            // button always opens the record of the marker just rendered.
            Button btn_detail = (Button) view.findViewById(R.id.btn_detail);
            
            //详情
            btn_detail.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					//如果详情，则跳转
					Bundle bundle = new Bundle();
					bundle.putSerializable("map", dataList.get(Integer.parseInt(title)));
					Utils.startActivity(context, bundle, CircumGasDetail.class);
				}
			});
        }
    }
    
    /**
     * Loads one page in the background; showDialog(0) in onPreExecute and removeDialog(0) in
     * onPostExecute bracket the request with the progress dialog from onCreateDialog.
     */
    class GetData extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute(); 
			showDialog(0);
		}

		/**
		 * Builds the request parameters from pageSize, PageIndex and Categories, plus network
		 * type, local IP and member number, and returns the raw response text, or null if the call
		 * throws.
		 */
		@Override
		protected String doInBackground(String... params)
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("Name", "");
			map.put("PageSize", pageSize + "");
			map.put("Page", PageIndex + "");
			
			// If reading from gpsBean throws, for example a NullPointerException when it is null,
			// the last position from onLocationChanged is sent instead; before any fix that
			// position is 0.0, 0.0.
			try
            {
				map.put("Lat", Double.toString(gpsBean.getLat()));
                map.put("Lng", Double.toString(gpsBean.getLng()));
            }
            catch(Exception e)
            {
            	map.put("Lat", geoLat+"");
    			map.put("Lng", geoLng+"");
            }
			
			map.put("Categories", Categories);
			String addrCode = "1001";
			map.put("AddrCode", addrCode);
			map.put("Radius", "-1");
			map.put("OrderType", "1");
			map.put("NetType", Utils.is3GOrWifi(context) + "");
			map.put("PlatType", "1");
			map.put("IP", Utils.getLocalIpAddress(true));
			map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());
			String result = null;
			try
			{
				// Any exception from the call is only printed, so result stays null and
				// onPostExecute shows the connection-error toast.
				result = WebServiceUtil.webServiceRequestTemplate(context, sysApplication, "GetBizs", map);
				Log.e("result",result+"");
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			removeDialog(0);
			
			// A null result and the literal "anyType{}" are both treated as a failed call, and
			// nothing is added.
			if(result==null||result.equals("anyType{}"))
			{
				ToastUtil.show(context, "与服务器连接异常，请稍后再试！" );
			}
			else
			{
				try
				{
					// Expects Body.Records as an array; a missing key or a wrong type throws
					// JSONException and ends the loop, but records added before the error stay in
					// dataList and on the map.
					JSONObject temp_obj = new JSONObject(result.toString());												// json字符串
					JSONArray temp_arr = temp_obj.getJSONObject("Body").getJSONArray("Records");						// 记录数组
					int num = temp_arr.length();																		// 数组长度
					if(num>0)																			// 有数据
					{
						for(int i=0;i<num;i++)		
						{
							JSONObject row_obj = temp_arr.getJSONObject(i);						    // 该行json
							
							CircumBean circumBean = new CircumBean();
							circumBean.setID(row_obj.getString("Id"));
							circumBean.setName(row_obj.getString("Name"));
							circumBean.setCategories(row_obj.getString("Categories"));
							circumBean.setAddrCode(row_obj.getString("AddrCode"));
							circumBean.setAddr(row_obj.getString("Addr"));
							circumBean.setBizTel(row_obj.getString("BizTel"));
							circumBean.setImage(row_obj.getString("Image"));
							circumBean.setLatitude(row_obj.getString("Latitude"));
							circumBean.setLongitude(row_obj.getString("Longitude"));
							circumBean.setCommentNum(row_obj.getString("CommentNum"));
							circumBean.setHasVedio(row_obj.getString("HasVedio"));
							circumBean.setHits(row_obj.getString("Hits"));
							circumBean.setGrade(row_obj.getString("Grade"));
							circumBean.setDistance(row_obj.getString("Distance"));
							
							// Every record must carry Attrs.Attr as an array; each entry becomes a
							// map with the keys code, name and value, kept on the bean for the
							// detail screen.
							JSONArray attr_arr = row_obj.getJSONObject("Attrs").getJSONArray("Attr");
							ArrayList<HashMap<String,String>> gasList = new ArrayList<HashMap<String,String>>();
							if(attr_arr.length()>0){
								for(int t=0;t<attr_arr.length();t++){
									JSONObject attr_obj = attr_arr.getJSONObject(t);
									HashMap<String,String> tempMap = new HashMap<String,String>();
									tempMap.put("code",attr_obj.getString("Code"));
									tempMap.put("name",attr_obj.getString("Name"));
									tempMap.put("value",attr_obj.getString("Value"));
									gasList.add(tempMap);
								}
							}
							
							
							circumBean.setArrayList(gasList);
							
							// The bean is appended before its marker is added, so addMarkerToMap
							// can use dataList.size()-1 as the new record's index.
							dataList.add(circumBean);
							addMarkerToMap(i,circumBean);			//添加点到地图上
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				// The adapter is refreshed even after a parse error, so the list shows whatever
				// was added.
				adapter.notifyDataSetChanged();

				if (dataList.size() > 0) 
				{
					mPullDownView.enableAutoFetchMore(true, 1);
					mPullDownView.setShowFooter();
					mPullDownView.setHideHeader();
					// The footer is hidden when the last page came back short. With pageSize 10 on
					// page 2, 17 records give 17 % 10 = 7, so it is hidden; 20 records give 0, and
					// 20 < 2 * 10 is false, so the footer stays and another page can be fetched.
					if (dataList.size() % pageSize > 0 || dataList.size() < PageIndex * pageSize) 
					{
						mPullDownView.setHideFooter();
					}
					mPullDownView.notifyDidMore();
				} 
				else 
				{
					MyToast.getInstance(context).showTextToast("查无资料");
				}
			}
		}
	}
    
	//往地图上添加点
	private void addMarkerToMap(int index,CircumBean circumBean){
		// Coordinates arrive as strings and are parsed here; the icon depends only on the record's
		// own category string, not on the selected tab.
		LatLng p = new LatLng(Double.parseDouble(circumBean.getLatitude()), Double.parseDouble(circumBean.getLongitude()));
		String categories = circumBean.getCategories();
		// Two fixed groups of category codes get the two custom drawables; any other code gets the
		// map's default marker.
		if(categories.equals("200100")||categories.equals("200101")||categories.equals("200")){
			bitmapdes =  BitmapDescriptorFactory.fromResource(R.drawable.circum_map_icon_jyz);
		}else if(categories.equals("100101")||categories.equals("100100")){
			bitmapdes =  BitmapDescriptorFactory.fromResource(R.drawable.circum_map_icon_tcc);
		}else{
			bitmapdes =  BitmapDescriptorFactory.defaultMarker();
		}
        // The title is the record's index in dataList, not the loop index: the first record of
        // page 2 after ten earlier records gets the title "10".
        Marker marker = aMap.addMarker(new MarkerOptions().position(p).title((dataList.size()-1)+"").icon(bitmapdes));
        stationList.add(marker);    //保存图标，以便隐藏其气泡窗口
        // index is the position within the current response, so the camera moves to the first
        // record of every page that is loaded, at zoom 15.
        if(index==0){
          	aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(p,15));
        }
        
	}
	
	//刷新数据
	private void dataRefresh(GetData sgds)
	{
		// Only when a previous task exists is it cancelled and the old data, markers and page
		// counter reset; the new task then fetches page 1 with the current Categories.
		if(sgds!=null)
		{
			sgds.cancel(true);
			clear();
			PageIndex=1;
		}
		getData = new GetData();
		getData.execute("");
	}
	
	//clear清除
	private void clear(){
		// Clearing dataList, stationList and the map together keeps marker titles valid as indexes
		// into dataList.
		dataList.clear();
		stationList.clear();
		aMap.clear();
	}
	
    /**
     * Adapter over dataList; getItem returns the position rather than the bean, so click handlers
     * read dataList directly.
     */
    class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataList.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyWrapper myWrapper;
			// The row views are found once per inflated row and cached in a MyWrapper tag, so
			// recycled rows skip findViewById.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.circum_main_list_item,parent, false);
				myWrapper = new MyWrapper();
				myWrapper.text_name = (TextView)convertView.findViewById(R.id.text_name);
				myWrapper.text_owner = (TextView)convertView.findViewById(R.id.text_owner);
				myWrapper.text_1 = (TextView)convertView.findViewById(R.id.text_1);
				myWrapper.text_2 = (TextView)convertView.findViewById(R.id.text_2);
				convertView.setTag(myWrapper);
			}else{
				myWrapper = (MyWrapper)convertView.getTag();
			}
			// Guards against binding when dataList has been emptied while the list still asks for
			// a row; text_owner is always blanked.
			if(dataList.size()>0){
				myWrapper.text_name.setText(dataList.get(position).getName());
				myWrapper.text_owner.setText("");
				myWrapper.text_1.setText("地址 : "+dataList.get(position).getAddr());
				myWrapper.text_2.setText("联系电话："+dataList.get(position).getBizTel());
				
			}
			
			return convertView;
		}
	}
	
	//列表项视图缓存
	public class MyWrapper
	{
		/**
		 * Per-row cache of child views, stored as the row view's tag by MyAdapter.getView.
		 */
		TextView text_name = null;
		TextView text_owner = null;
		TextView text_1 = null;
		TextView text_2 = null;
		ImageView img_marker = null;
		LinearLayout telLayout = null;
	}

	/**
	 * initUI must run before the first GetData starts, because onPostExecute uses aMap, adapter
	 * and mPullDownView, which are all set there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circum_main);

		adaptiveHelper=new AdaptiveHelper(this, 640, 360);
		initUI();
		cheakOffMaps();
		getData = new GetData();
		getData.execute("");
	}
	
    /**
     * Each return to the screen closes the floating menu and restores the filler view that keeps
     * the map from opening it.
     */
    @Override
    protected void onResume() 
    {
       super.onResume();
       temp_view.setVisibility(View.VISIBLE);
       menuLayout.setVisibility(View.GONE);
    }

	/**
	 * Finds the title, map, list and menu views, starts on the map view with the list hidden, and
	 * wires up the map and the pull-down list.
	 */
	private void initUI()
	{
		text_title = (TextView) findViewById(R.id.text_title); 				//标题
		text_title.setText("周边信息");
		text_title.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, adaptiveHelper.getAdaptiveSP(19, 1));
		
		img_title = (ImageView) findViewById(R.id.btn_title_favorite);		//标题栏切换图标
		
		mapLayout = (RelativeLayout) findViewById(R.id.mapLayout);   // 地图
		listLayout = (LinearLayout) findViewById(R.id.listLayout);    // 列表
		listLayout.setVisibility(View.GONE);			// 初始显示地图
		
		menuLayout = (LinearLayout) findViewById(R.id.menuLayout); 		  // 悬浮菜单
		openLayout = (LinearLayout) findViewById(R.id.openLayout);		  // 开关
		temp_view = (View) findViewById(R.id.temp_view);
		//开关菜单项
		menu1 = (TextView) findViewById(R.id.menu1);
		menu2 = (TextView) findViewById(R.id.menu2);
		menu3 = (TextView) findViewById(R.id.menu3);
		menu4 = (TextView) findViewById(R.id.menu4);
		
		//地图
		if(aMap == null)
		{
			// The null check means the map listeners and the info-window adapter are installed
			// only once per aMap instance.
			aMap = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
			
			setUpMap();
			aMap.setOnMapClickListener(this);									// 地图点击
	    	aMap.setOnMarkerClickListener(this);								// 点击标志
	    	aMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());			// 气泡信息定制
		}
		
		//列表
		mPullDownView = (PullDownView) findViewById(R.id.listView);    	 	// 上下拉
		// The ListView comes from inside the PullDownView; the adapter and the item click handler
		// are attached to it, not to the wrapper.
		listView = mPullDownView.getListView();           				// 上下拉listview
		//去除下划线
		listView.setDivider(null);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		
		//列表项点击
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				//将数据放到Bundle内部，以方便跳转
				Bundle bundle = new Bundle();
				// The clicked row's bean is passed as a Serializable under "map", the same key the
				// info-window detail button uses.
				bundle.putSerializable("map", dataList.get(position));
				Utils.startActivity(context, bundle, CircumGasDetail.class);
			}
		});
		
		//刷新,上拉控件
		mPullDownView.setOnPullDownListener(this);
	}
	
	/*
	 * 地图
	 */
	private void setUpMap() {
		// The activity itself serves as the location source, so fixes arrive in onLocationChanged;
		// the built-in locate button is hidden while the zoom controls are shown.
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(true);
		
		// 开启缩放控制器
		aMap.getUiSettings().setZoomControlsEnabled(true);
		// 不显示自带的定位按钮
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		
		aMapEx = new AMapEx(this,aMap);
		aMapEx.setRotateWithSensor(true);
	}
	
	/*
	 * 地图与列表切换
	 */
	@Override
	public void toFavorite(View v){
		if(isMap){		//切换为列表
			isMap = false;
			mapLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
			img_title.setBackgroundResource(R.drawable.circum_icon_map);
			refreshListLayout();
		}else{			//切换为地图
			isMap = true;
			mapLayout.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.GONE);
			img_title.setBackgroundResource(R.drawable.circum_icon_list);
		}
	}
	
	/*
	 * 列表分类标签的显示
	 */
	private void refreshListLayout(){
		// Highlights the tab that matches Categories: white text on the "b" banner for the active
		// tab, blue text on the "w" banner for the rest.
		if(Categories.equals("200100")){
			menu1.setTextColor(Color.parseColor("#FFFFFF"));
			menu1.setBackgroundResource(R.drawable.car_img_banner_b);
			
			menu2.setTextColor(Color.parseColor("#1C86EE"));
			menu2.setBackgroundResource(R.drawable.car_img_banner_w);
			menu3.setTextColor(Color.parseColor("#1C86EE"));
			menu3.setBackgroundResource(R.drawable.car_img_banner_w);
			menu4.setTextColor(Color.parseColor("#1C86EE"));
			menu4.setBackgroundResource(R.drawable.car_img_banner_w);
		}else if(Categories.equals("100")){
			menu1.setTextColor(Color.parseColor("#1C86EE"));
			menu1.setBackgroundResource(R.drawable.car_img_banner_w);
			menu2.setTextColor(Color.parseColor("#1C86EE"));
			menu2.setBackgroundResource(R.drawable.car_img_banner_w);
			
			menu3.setTextColor(Color.parseColor("#FFFFFF"));
			menu3.setBackgroundResource(R.drawable.car_img_banner_b);
			menu4.setTextColor(Color.parseColor("#1C86EE"));
			menu4.setBackgroundResource(R.drawable.car_img_banner_w);
		}else{
			// For any other category, including the starting value "100101", the list falls back
			// to "200100" and reloads, so the first switch to the list always fetches again.
			Categories = "200100";
			bitmapdes = BitmapDescriptorFactory.fromResource(R.drawable.circum_map_icon_jyz);
			// 数据更新
			dataRefresh(getData);
		}
	}
	
	//地图下菜单项点击事件
	public void mapMenuClick(View v)
	{
		// Click handler for the views under the map; an id not listed here does nothing.
		switch(v.getId())
		{
			case R.id.img_open:
				// The menu and temp_view are always shown in turn, so only one of them is visible
				// at a time.
				if(menuLayout.isShown()){
					menuLayout.setVisibility(View.GONE);
					temp_view.setVisibility(View.VISIBLE);
				}else{
					temp_view.setVisibility(View.GONE);
					menuLayout.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.btn_real:			//实时公交
				Utils.startActivity(context, RealWayMainActivity3.class);
				// The activity finishes after starting the other screen, so this one is not kept
				// on the back stack.
				finish();
				break;
			case R.id.img_xqtcc:		//新区停车场
				temp_view.setVisibility(View.VISIBLE);
				menuLayout.setVisibility(View.GONE);
				Categories = "100";
				// 数据更新
				dataRefresh(getData);
				break;
			case R.id.btn_hsh:			//和生活
				temp_view.setVisibility(View.VISIBLE);
				menuLayout.setVisibility(View.GONE);
				// 打开指定包名类名的Android应用
				try 
				{
					// 如果应用存在则打开应用
					Utils.openApp(context, "com.whty.wicity.china", "com.whty.activity.LoadActivity");
				} catch (Exception e) 
				{
					// Any exception from opening the external app leads to DownloadDialog, with
					// the file name, download address and title passed in the bundle.
					e.printStackTrace();
					// 如果应用不存在跳转至Dialog提示是否下载和生活App
					Bundle bundle = new Bundle();
					bundle.putString("fileName", "HSH.apk");
					bundle.putString("downloadUrl", "http://203.0.113.10/CDHX/Download/HSH.apk");
					bundle.putString("titleStr", "蓉易通，和生活");
					Utils.startActivity(context, bundle, DownloadDialog.class);
				}
				break;
		}
	}
	
	
	/**
	 * 列表点击事件
	 * 
	 * @param view
	 */
	public void tabClick(View view) 
	{
		// Each tab sets Categories and the icon, highlights itself and dims the other three, then
		// reloads through dataRefresh, which replaces the running task and starts again from page
		// 1.
		switch (view.getId()) 
		{
		case R.id.menu1:
			Categories = "200100";
			bitmapdes = BitmapDescriptorFactory.fromResource(R.drawable.circum_map_icon_jyz);
			menu1.setTextColor(Color.parseColor("#FFFFFF"));
			menu1.setBackgroundResource(R.drawable.car_img_banner_b);
			menu2.setTextColor(Color.parseColor("#1C86EE"));
			menu2.setBackgroundResource(R.drawable.car_img_banner_w);
			menu3.setTextColor(Color.parseColor("#1C86EE"));
			menu3.setBackgroundResource(R.drawable.car_img_banner_w);
			menu4.setTextColor(Color.parseColor("#1C86EE"));
			menu4.setBackgroundResource(R.drawable.car_img_banner_w);
			// 数据更新
			dataRefresh(getData);
			break;
		case R.id.menu2:
			Categories = "200101";
			bitmapdes = BitmapDescriptorFactory.fromResource(R.drawable.circum_map_icon_jyz);
			menu1.setTextColor(Color.parseColor("#1C86EE"));
			menu1.setBackgroundResource(R.drawable.car_img_banner_w);
			menu2.setTextColor(Color.parseColor("#FFFFFF"));
			menu2.setBackgroundResource(R.drawable.car_img_banner_b);
			menu3.setTextColor(Color.parseColor("#1C86EE"));
			menu3.setBackgroundResource(R.drawable.car_img_banner_w);
			menu4.setTextColor(Color.parseColor("#1C86EE"));
			menu4.setBackgroundResource(R.drawable.car_img_banner_w);
			// 数据更新
			dataRefresh(getData);
			break;
		case R.id.menu3:
			Categories = "100";
			bitmapdes = BitmapDescriptorFactory.fromResource(R.drawable.circum_map_icon_tcc);
			menu1.setTextColor(Color.parseColor("#1C86EE"));
			menu1.setBackgroundResource(R.drawable.car_img_banner_w);
			menu2.setTextColor(Color.parseColor("#1C86EE"));
			menu2.setBackgroundResource(R.drawable.car_img_banner_w);
			menu3.setTextColor(Color.parseColor("#FFFFFF"));
			menu3.setBackgroundResource(R.drawable.car_img_banner_b);
			menu4.setTextColor(Color.parseColor("#1C86EE"));
			menu4.setBackgroundResource(R.drawable.car_img_banner_w);
			// 数据更新
			dataRefresh(getData);
			break;
		case R.id.menu4:
			Categories = "100101";
			menu1.setTextColor(Color.parseColor("#1C86EE"));
			bitmapdes = BitmapDescriptorFactory.fromResource(R.drawable.circum_map_icon_tcc);
			menu1.setBackgroundResource(R.drawable.car_img_banner_w);
			menu2.setTextColor(Color.parseColor("#1C86EE"));
			menu2.setBackgroundResource(R.drawable.car_img_banner_w);
			menu3.setTextColor(Color.parseColor("#1C86EE"));
			menu3.setBackgroundResource(R.drawable.car_img_banner_w);
			menu4.setTextColor(Color.parseColor("#FFFFFF"));
			menu4.setBackgroundResource(R.drawable.car_img_banner_b);
			// 数据更新
			dataRefresh(getData);
			break;
		default:
			break;
		}

	}
	
	//定位
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Stores the fix for use as a fallback request position before handing it on to the base
		// class.
		geoLat = aLocation.getLatitude();
		geoLng = aLocation.getLongitude();
		
		super.onLocationChanged(aLocation);
	}
	
	/*
	 * 点击地图以及标记点
	 */
	@Override
	public void onMapClick(LatLng latLng) {
	}
	/**
	 * A click hides the marker's bubble if it is open; returning false leaves the map's default
	 * handling of the click in place.
	 */
	@Override
	public boolean onMarkerClick(Marker m) {
		if(m.isInfoWindowShown()){
			m.hideInfoWindow();
		}
		return false;
	}
	
	/**
	 * Closes every open bubble on the markers in stationList before the base class handles the
	 * detail click.
	 */
	@Override
	protected void onDetailClick(LatLng latLng) {
		for(Marker m : stationList){
			if(m.isInfoWindowShown()){
				m.hideInfoWindow();
			}
		}
		super.onDetailClick(latLng);
	}
	
	
	/*
	 * 下拉刷新接口
	 */
	@Override
	public void onRefresh() 
	{
		
	}
	/**
	 * The next page is appended to dataList rather than replacing it, because the existing data is
	 * not cleared here.
	 */
	@Override
	public void onMore() 
	{
		// The page number goes up before any running task is cancelled, so the new task always
		// asks for the following page.
		PageIndex++;
		if(getData!=null)
		{
			getData.cancel(true);
		}
		getData = new GetData();
		getData.execute("");
	}
	
	/**
	 * Dialog id 0 is the loading dialog shown and removed by GetData; other ids go to the base
	 * class.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog;
		if(id == 0)
		{
	        ProgressDialog progressDialog = new ProgressDialog(this);
	        dialog = progressDialog;
	        String message =  getString(R.string.log_progress);
	        progressDialog.setMessage(message);
	        progressDialog.setIndeterminate(true);
	        // Touches outside cannot cancel the dialog; only the back key handled below does.
	        progressDialog.setCancelable(false);
	        
	        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
	        {
	        	@Override
	        	public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event)
	        	{
	        		// Back closes the dialog and cancels the running GetData; a cancelled task
	        		// does not reach onPostExecute, so no data is added.
	        		if(keyCode == KeyEvent.KEYCODE_BACK)
	        		{
	        			dialog.cancel();
	        			if(getData!=null)
	        			{
	        				getData.cancel(true);
	        			}
	        		}
	        		// Returning true consumes every key press, so no key other than back has any
	        		// effect while the dialog is open.
	        		return true;
	        	}
	        });
	        
		}else
		{
        	dialog = super.onCreateDialog(id);
		}
        return dialog;
	}
	
	/**
	 * The load task is cancelled and sensor rotation switched off before the activity is torn
	 * down.
	 */
	@Override
	protected void onDestroy()
	{
		if(getData!=null)
		{
			getData.cancel(true);
		}
		aMapEx.setRotateWithSensor(false);
		super.onDestroy();
	}
	
	
	//  ---------------------------下载offmap -----------------------------
	private NotificationManager updateNotificationManager = null;		//通知管理者
	private Notification updateNotification = null;        //下载进度通知
	private Intent updateIntent = null; 									// 通知点击时使用的Intent
	private PendingIntent updatePendingIntent = null;					// 当用户点击通知时需要处理的事务
	/**
	 * Set to 1 once the user has agreed to download, whether or not the download actually started.
	 */
	private Integer downmapStatus = 0;
	/**
	 * Last progress percentage reported by the download listener; reset to 0 when a new download
	 * is confirmed.
	 */
	int downLoad = 0;
	private ClearBackupData clearasy;
	private OfflineMapManager offlineMapManager;
	
	
	/**
	 * Turns each download status into text on the single notification; the id is always 0, so each
	 * update replaces the previous one.
	 */
	private class OffMapsDownload implements OfflineMapManager.OfflineMapDownloadListener
	{
		@Override
		public void onDownload(int status, int completeCode, String downName)
		{
			switch (status) {
			case 2:						// 等待
				Utils.setLatestEventInfo(updateNotification, context, "蓉易通-离线地图", "正在等待",updatePendingIntent);
				// The notification objects are created in cheakOffMaps before the manager can
				// report anything, so they exist when this listener runs.
				updateNotificationManager.notify(0, updateNotification);
				break;
			case 1:										// 解压
				Utils.setLatestEventInfo(updateNotification, context, "蓉易通-离线地图", "正在解压",updatePendingIntent);
				updateNotificationManager.notify(0, updateNotification);
				break;
			case 0:				// 更新下载进度
				Utils.setLatestEventInfo(updateNotification, context, "蓉易通-离线地图", completeCode + "%",updatePendingIntent);
				updateNotificationManager.notify(0, updateNotification);
				downLoad = completeCode;
				break;
			case 4:				// 下载完成
				DecimalFormat df = new DecimalFormat("#.##");
				// The finished status only updates the notification and shows the toast when
				// completeCode is exactly 100.
				if(completeCode==100)
				{
					Utils.setLatestEventInfo(updateNotification, context, "蓉易通-离线地图", "下载完成",updatePendingIntent);
					updateNotificationManager.notify(0, updateNotification);
					Toast.makeText(context, "成都市离线地图下载完成", Toast.LENGTH_SHORT).show();
				}
				break;
			case -1:									// 下载出错
				Utils.setLatestEventInfo(updateNotification, context, "蓉易通-离线地图", "下载出错",updatePendingIntent);
				updateNotificationManager.notify(0, updateNotification);
				break;
			case 3:									// 暂停
				Utils.setLatestEventInfo(updateNotification, context, "蓉易通-离线地图", "暂停下载",updatePendingIntent);
				updateNotificationManager.notify(0, updateNotification);
				break;
			case 5:									// 停止
				// The stop status removes every notification this app has posted, not only the
				// download one.
				updateNotificationManager.cancelAll();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 询问是否下载最新离线地图
	 */
	public class ClearBackupData extends AsyncTask<String, String, String>
	{

		/**
		 * The background step does no work; the task exists only so that onPostExecute shows the
		 * question on the UI thread.
		 */
		@Override
		protected String doInBackground(String... arg0) 
		{
			return null;
		}
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		
		/**
		 * Asks whether to download the offline map; "No" just closes the dialog, while "Yes"
		 * starts the download and posts its first notification.
		 */
		@Override
		protected void onPostExecute(String result)
		{
			//弹出式dialog 询问是否下载
			new AlertDialog.Builder(context)
            .setTitle("下载提示")
            .setMessage("为了节省您的流量，是否下载最新离线地图？")
			.setPositiveButton("是", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					downLoad = 0;
					// The PendingIntent wraps the empty Intent created in cheakOffMaps, so the
					// notification carries no target of its own.
					updatePendingIntent = PendingIntent.getActivity(context, 0, updateIntent, 0);
					updateNotification.icon = android.R.drawable.arrow_down_float;
					
					//下载Map
					boolean is_down = false;
					try {
						// A false return or an AMapException both count as a failed start, and the
						// failure text is shown in both the toast and the notification.
						is_down =  offlineMapManager.downloadByCityName("成都");
					} catch (AMapException e) {
						e.printStackTrace();
					}
					
					if(!is_down)
					{
						Toast.makeText(context, "开启下载失败，请检查网络是否开启！", Toast.LENGTH_SHORT).show();
						Utils.setLatestEventInfo(updateNotification, context, "蓉易通-离线地图", "下载失败",updatePendingIntent);
					}else
					{
						Utils.setLatestEventInfo(updateNotification, context, "蓉易通-离线地图", "准备下载",updatePendingIntent);
					}
					updateNotificationManager.notify(0, updateNotification);

					// The status is set after posting the notification in both the success and the
					// failure case.
					downmapStatus = 1;
				}
			}).setNegativeButton("否", null).show();
		}
	}
	
	//检测离线地图下载
	private void cheakOffMaps(){
		
        // The listener and the notification objects are created before the completeness check, so
        // a download started from the dialog can report its progress.
        offlineMapManager = new OfflineMapManager(this, new OffMapsDownload());
		// 取得系统中的通知服务
        updateNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        updateNotification = new Notification();
		updateIntent = new Intent();
		try 
		{
			// Anything other than 100 percent complete removes the partial city data and asks
			// again through ClearBackupData. Any exception here, including a null item, is only
			// printed, and no question is shown.
			if (offlineMapManager.getItemByCityName("成都").getcompleteCode()!=100) 
			{
				offlineMapManager.remove("成都");
				//未下载完整时询问是否重新下载
				if(clearasy!=null)
				{
					clearasy.cancel(true);
				}
				clearasy = new ClearBackupData();
				clearasy.execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
}
