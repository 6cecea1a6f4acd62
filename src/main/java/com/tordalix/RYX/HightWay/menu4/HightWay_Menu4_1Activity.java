/*
 * Shows a paged list of highway service areas, filtered by two drop-downs: a region, then a road
 * in that region. onCreate starts MyAsyc, which loads the roads for areaId into typeList. When it
 * finishes, it installs the drop-down click handler, labels both buttons and calls initGetShop for
 * the first road. GetShopList fetches one page of service areas for roadCode at pageIndex and
 * merges it into dataList, which MyListAdapter draws through setViewByWrapper; onMore advances
 * pageIndex for the next page. showDialog(98) and removeDialog(98) bracket road loading, and
 * dialog 0 brackets page loading.
 */
package com.tordalix.RYX.HightWay.menu4;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.cache.FileService;
import com.tordalix.RYX.ui.PullDownView;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务区信息查询
 * 获取服务区列表
 */
public class HightWay_Menu4_1Activity extends M1Activity implements PullDownView.OnPullDownListener,AbsListView.OnScrollListener{

	/**
	 * Every service-area row loaded so far for the current road, one map per row keyed by the
	 * server's field names. It is read by the list adapter, the idle-scroll refill and the row
	 * click handler, and is set to null in onDestroy.
	 */
	private List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();//retData
	private MyListAdapter adapter;
	
	PullDownView mPullDownView;
	private ListView listView;
	private LinearLayout lin_spinner1,lin_spinner2;
	private TextView text_spinner1,text_spinner2;
	private LinearLayout linear_spinner;
	/**
	 * Fixed region entries added by getserviceAreaList, each with "name" and "areaId".
	 */
	private List<HashMap<String, String>> serviceAreaList = new ArrayList<HashMap<String, String>>();//区域list
	private MySpinnerAdapter spinAdapter;//typeAdapter
	/**
	 * Roads of the current region, rebuilt by MyAsyc, each with "roadCode" and "name".
	 */
	private List<HashMap<String, String>> typeList = new ArrayList<HashMap<String, String>>();//高速公路list
	/**
	 * Indexes of the chosen road and region, used to label the two buttons after roads load;
	 * choosing a region resets typePosition to 0.
	 */
	private int typePosition=0,portPosition=0;
	private ListView spinnerListView;//区域、高速公路下拉listView
	/**
	 * btnChoise is which drop-down is open: 0 none, 1 region, 2 road. pageIndex is the 1-based
	 * page that the next GetShopList request asks for.
	 */
	private Integer btnChoise=0,pageIndex =1;
	private Bitmap defBitmap;
	/**
	 * Rows per page, sent to the server and used to judge whether another page may exist.
	 */
	private static Integer PageSize = 10;
	/**
	 * areaId starts as "4", the id of the first region added by getserviceAreaList, so the first
	 * road query matches the region label at index 0. roadCode is reused by onMore to fetch
	 * further pages.
	 */
	private String areaId="4",roadCode="";
	LinearLayout.LayoutParams searchParams;
	MyAsyc asyc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hightway_menu4_1);
		TextView title = (TextView) findViewById(R.id.text_title);
		title.setText("服务区");
		// Stops any earlier road task before starting a new one.
		if(asyc!=null)asyc.cancel(true);
		asyc = new MyAsyc();
		// onPostExecute runs later on the main thread, after onCreate returns, so the views and
		// serviceAreaList set below are ready when it uses them.
		asyc.execute("");
		
		getserviceAreaList();
		
		lin_spinner1 = (LinearLayout)findViewById(R.id.spinner_1);
		lin_spinner2 = (LinearLayout)findViewById(R.id.spinner_2);
		text_spinner1 = (TextView)findViewById(R.id.text_1);
		text_spinner2 = (TextView)findViewById(R.id.text_2);
		linear_spinner = (LinearLayout)findViewById(R.id.linear_spinner);
		// Tapping the open drop-down area closes it and restores both buttons to their unpressed
		// look and down arrows.
		linear_spinner.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				lin_spinner1.setBackgroundResource(R.drawable.port_spinner_bg1_u);
				lin_spinner2.setBackgroundResource(R.drawable.port_spinner_bg2_u);
				text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_down, 0);
				text_spinner2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_down, 0);
				linear_spinner.setVisibility(View.GONE);
				btnChoise=0;
			}
		});
		
		spinnerListView = (ListView)findViewById(R.id.list_spinner);
		// Placeholder image passed to FileService.getBitmap for each row; the cast requires the
		// resource to be a bitmap drawable.
		Drawable drawable = getResources().getDrawable(R.drawable.port_default);
		BitmapDrawable bitDrawable = (BitmapDrawable) drawable;
		defBitmap = bitDrawable.getBitmap();
		mPullDownView = (PullDownView) findViewById(R.id.listView);
		listView = mPullDownView.getListView();
		listView.setDivider(null);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Bundle extras = new Bundle();
				// The tapped row's whole map goes to the detail screen under "roadMap"; HashMap is
				// Serializable, so the cast holds.
				extras.putSerializable("roadMap", (Serializable) dataList.get(arg2));
				Utils.startActivity(context, extras, HightWay_Menu4_4Activity.class);
			}
		});
		mPullDownView.setOnPullDownListener(this);
		if(dataList==null){dataList=new ArrayList<HashMap<String, String>>();}else if(dataList.size()>0){
			adapter = new MyListAdapter(context);
			 listView.setAdapter(adapter);
			 mPullDownView.enableAutoFetchMore(true, 1);
			 mPullDownView.setShowFooter();
			 mPullDownView.setHideHeader();
			 if(dataList.size()%PageSize>0){mPullDownView.setHideFooter();}
			 listView.setSelection((pageIndex-1)*PageSize);
			 mPullDownView.notifyDidMore(); 
		}
	}

	/**
	 * Restarts listing from page 1 for a new road: clears rows, resets pageIndex and stores
	 * roadCode for onMore. It stops whichever page task is still running before starting a new
	 * one.
	 */
	void initGetShop(String value){
		dataList.clear();
		pageIndex=1;
		roadCode=value;
		com.tordalix.RYX.taxi.utils.Utils.canelAsy(getShopList);
		getShopList = new GetShopList();
		getShopList.execute(value);
	}
	
	/**
	 * Order here is the order of the region drop-down, and index 0 must match the initial areaId.
	 * It appends, so each call adds four more entries.
	 */
	private void getserviceAreaList(){
		HashMap<String, String> areaMap=new HashMap<String, String>();
		areaMap.put("name", "粤北");
		areaMap.put("areaId", "4");
		serviceAreaList.add(areaMap);
		HashMap<String, String> areaMap2=new HashMap<String, String>();
		areaMap2.put("name", "粤东");
		areaMap2.put("areaId", "2");
		serviceAreaList.add(areaMap2);
		HashMap<String, String> areaMap3=new HashMap<String, String>();
		areaMap3.put("name", "珠三角");
		areaMap3.put("areaId", "1");
		serviceAreaList.add(areaMap3);
		HashMap<String, String> areaMap4=new HashMap<String, String>();
		areaMap4.put("name", "粤西");
		areaMap4.put("areaId", "3");
		serviceAreaList.add(areaMap4);
	}
	 
	/**
	 * Pressing the button whose list is already open closes it. Pressing the other button swaps
	 * the backgrounds and arrows, then shows its list through a new MySpinnerAdapter: type 1 for
	 * regions, aligned left, or type 2 for roads, aligned right. The click handler installed by
	 * MyAsyc reads that type to know which choice was made.
	 */
	public void menuClick(View v){ 
		switch (v.getId()) {
		case R.id.spinner_1:
			if(btnChoise!=1){
				lin_spinner1.setBackgroundResource(R.drawable.port_spinner_bg1_d);
				lin_spinner2.setBackgroundResource(R.drawable.port_spinner_bg2_u);
				text_spinner2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_down, 0);
				text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_up, 0);
				spinAdapter = new MySpinnerAdapter(context,serviceAreaList,1);
				linear_spinner.setVisibility(View.VISIBLE);
				linear_spinner.setGravity(Gravity.LEFT);
				spinnerListView.setAdapter(spinAdapter);
				btnChoise=1;
			}else{
				lin_spinner1.setBackgroundResource(R.drawable.port_spinner_bg1_u);
				linear_spinner.setVisibility(View.GONE);
				text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_down, 0);
				btnChoise=0;
			}		
			break;
		case R.id.spinner_2:
			if(btnChoise!=2){
				lin_spinner1.setBackgroundResource(R.drawable.port_spinner_bg1_u);
				lin_spinner2.setBackgroundResource(R.drawable.port_spinner_bg2_d);
				spinAdapter = new MySpinnerAdapter(context,typeList,2);
				linear_spinner.setVisibility(View.VISIBLE);
				linear_spinner.setGravity(Gravity.RIGHT);
				text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_down, 0);
				text_spinner2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_up, 0);
				spinnerListView.setAdapter(spinAdapter);
				btnChoise=2;
			}else{
				lin_spinner2.setBackgroundResource(R.drawable.port_spinner_bg2_u);
				text_spinner2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_down, 0);
				linear_spinner.setVisibility(View.GONE);
				btnChoise=0;
			}		
			break;
		default:
			break;
		}
	}
	
	/**
	 * Loads the roads of areaId with web method findSpeedRoadByRegion.
	 */
	public  class MyAsyc extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Rebuilt from empty each run, so a failed request leaves no roads and onPostExecute
			// shows the no-data toast.
			typeList.clear();
			String strResult = null;
			HashMap<String, String> map = Utils.getPublicMap(sysApplication);
			String method = "findSpeedRoadByRegion";
			map.put("regionId", areaId);
			map.put("eventFlag", "0");
			map.put("Specified1", "true");
			map.put("Specified2", "true");
			try {
				strResult=WebServiceUtil.webServiceRequestTemplate(context, sysApplication, method, map);
				JSONObject jsonObjs = new JSONObject(strResult);
				// The response must be a JSON object whose "resultListField" array holds
				// roadCodeField and roadNameField. Any network or parse exception is logged and
				// ends the loop, keeping roads added before it.
				org.json.JSONArray  array=jsonObjs.getJSONArray("resultListField");
				for(int i=0;i<array.length();i++){
					JSONObject jsonObj=array.getJSONObject(i);
					HashMap<String, String> areaMap=new HashMap<String, String>();
					areaMap.put("roadCode", jsonObj.getString("roadCodeField"));
					areaMap.put("name", jsonObj.getString("roadNameField"));
					typeList.add(areaMap);
				}
			} catch(Exception e) { 
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			removeDialog(98);
			if(typeList.size()>0){
				// Installed only when roads loaded, and replaced after each successful load.
				spinnerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
						// A region choice stores its areaId, resets the road index to 0 and reruns
						// MyAsyc, whose completion loads the first road of the new region.
						if(spinAdapter.getType()==1){
							portPosition=arg2;
							lin_spinner1.setBackgroundResource(R.drawable.port_spinner_bg1_u);
							text_spinner1.setText(serviceAreaList.get(arg2).get("name"));
							areaId =serviceAreaList.get(arg2).get("areaId");
							text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_down, 0);
							typePosition=0;
							if(asyc!=null) asyc.cancel(true);
							asyc = new MyAsyc();
							asyc.execute("");
						}else if(spinAdapter.getType()==2){
							// A road choice stores its roadCode, which initGetShop below uses to
							// reload page 1.
							typePosition=arg2;
							lin_spinner2.setBackgroundResource(R.drawable.port_spinner_bg2_u);
							text_spinner2.setText(typeList.get(arg2).get("name"));
							roadCode = typeList.get(arg2).get("roadCode");
							text_spinner2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_down, 0);
						}
						linear_spinner.setVisibility(View.GONE);
						initGetShop(roadCode);
						btnChoise=0;
					}
				}); 
				// typePosition is 0 on first load and after any region choice, so the road label
				// matches the road that initGetShop loads.
				text_spinner1.setText(serviceAreaList.get(portPosition).get("name"));
				text_spinner2.setText(typeList.get(typePosition).get("name"));
				initGetShop(typeList.get(0).get("roadCode"));
			}else{
				Toast.makeText(context, "暂无资料", Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			showDialog(98);
			super.onPreExecute();
		}

	}

	// =================================== ListView ================================//
	private GetShopList getShopList;
	/**
	 * Fetches one page of service areas with web method getServiceAreaList, sending the road code,
	 * pageIndex, PageSize and a blank serviceAreaID.
	 */
	private class GetShopList extends AsyncTask<String, String, String> {
		/**
		 * Rows of this task's page only, merged into dataList on the main thread.
		 */
		private List<HashMap<String, String>> pageList = new ArrayList<HashMap<String, String>>();

		@Override
		protected String doInBackground(String... params) {
			String strResult = null;
			HashMap<String, String> map = Utils.getPublicMap(sysApplication);
			String method = "getServiceAreaList";
			// params[0] is the road code; pageIndex is read when the request is built, after
			// onMore or initGetShop has set it.
			map.put("roadCode", params[0]);
			map.put("serviceAreaID", "");
			map.put("pageIndex", pageIndex+"");
			map.put("pageSize", PageSize+"");
			try {
				strResult=WebServiceUtil.webServiceRequestTemplate(context, sysApplication, method, map);
				JSONObject jsonObjs = new JSONObject(strResult);
				org.json.JSONArray  array=jsonObjs.getJSONArray("resultListField");
				// Every field is copied as a string. getString throws on a missing field, which
				// ends the loop and keeps this page's earlier rows.
				for(int i=0;i<array.length();i++){
					JSONObject jsonObj=array.getJSONObject(i);
					HashMap<String, String> rtnMap=new HashMap<String, String>();
					rtnMap.put("addTimeField", jsonObj.getString("addTimeField"));
					rtnMap.put("addressField", jsonObj.getString("addressField"));
					rtnMap.put("detailField", jsonObj.getString("detailField"));
					rtnMap.put("endNodeIdField", jsonObj.getString("endNodeIdField"));
					rtnMap.put("idField", jsonObj.getString("idField"));
					rtnMap.put("latField", jsonObj.getString("latField"));
					rtnMap.put("lonField", jsonObj.getString("lonField"));
					rtnMap.put("mobileInfoField", jsonObj.getString("mobileInfoField"));
					rtnMap.put("nameField", jsonObj.getString("nameField"));
					rtnMap.put("picField", jsonObj.getString("picField"));
					rtnMap.put("roadAreaField", jsonObj.getString("roadAreaField"));
					rtnMap.put("roadCodeField", jsonObj.getString("roadCodeField"));
					rtnMap.put("roadNameField", jsonObj.getString("roadNameField"));
					rtnMap.put("serviceInfoField", jsonObj.getString("serviceInfoField"));
					rtnMap.put("serviceStatusField", jsonObj.getString("serviceStatusField"));
					rtnMap.put("startNodeIdField", jsonObj.getString("startNodeIdField"));
					rtnMap.put("telphoneField", jsonObj.getString("telphoneField"));
					rtnMap.put("typeIdField", jsonObj.getString("typeIdField"));
					pageList.add(rtnMap);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPreExecute() {
			showDialog(0);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			removeDialog(0);
			if ("error".equals(result)) {
				new AlertDialog.Builder(context).setTitle("系统消息").setMessage("网络异常，请稍后再试").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
			}
			// The first page replaces the list; a later page is appended to it.
			if(pageIndex==1)dataList.clear();
			dataList.addAll(pageList);
			// The adapter is rebuilt on every page, and the footer that fetches more is shown by
			// default.
			if(dataList.size()>0){
				 adapter = new MyListAdapter(context);
				 listView.setAdapter(adapter);
				 mPullDownView.enableAutoFetchMore(true, 1);
				 mPullDownView.setShowFooter();
				 mPullDownView.setHideHeader();
				 // With PageSize 10: after page 2, 20 rows give 20%10=0 and 20<20 is false, so the
				 // footer stays. If page 3 adds 4 rows, 24%10=4 hides it. If page 3 adds none,
				 // 20<30 hides it.
				 if(dataList.size()%PageSize>0 || dataList.size()<pageIndex*PageSize){mPullDownView.setHideFooter();}
				 // Scrolls to the first row of the newly loaded page, e.g. position 20 for page 3.
				 listView.setSelection((pageIndex-1)*PageSize);
				 mPullDownView.notifyDidMore(); 
			}
			super.onPostExecute(result);
		}

		private void getDateSection() {

		}

		private void getDateService() {

		}

	}

	/**
	 * 上下滑动监听
	 */
	boolean mBusy = false;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// On idle, each visible child is refilled from dataList at firstVisiblePosition plus its
		// child index. Any exception stops the loop without notice.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 空闲状态
			try {
				mBusy = false;
				int first = view.getFirstVisiblePosition();
				int count = view.getChildCount();
				for (int i = 0; i < count; i++) {
					View t = view.getChildAt(i);
					MyWrapper wrapper = (MyWrapper) t.getTag();
					HashMap<String, String> usRouteBean = dataList.get(first + i);
					setViewByWrapper(usRouteBean, wrapper);
				}
			} catch (Exception e) {
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			mBusy = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mBusy = true;
			break;
		}
	}

	/**
	 * Reads dataList directly, so rows follow whatever that list holds. getItem returns the
	 * position, not the row map.
	 */
	private class MyListAdapter extends BaseAdapter {
		private Context mContext;
		int currentIndex = -1;

		public MyListAdapter(Context context) {
			mContext = context;
		}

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

		public void setCurrentIndex(int index) {
			currentIndex = index;
		}

		public int getCurrentIndex() {
			return currentIndex;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			MyWrapper wrapper = null;
			// A new row gets a MyWrapper in its tag; a recycled row reuses it.
			if (row == null) {
				LayoutInflater inflater = ((Activity) mContext) .getLayoutInflater();
				row = inflater.inflate(R.layout.hightway_menu4_3_item1, parent, false);
				wrapper = new MyWrapper(row);
				row.setTag(wrapper);
			} else {
				wrapper = (MyWrapper) row.getTag();
			}
			// While scrolling, a recycled row keeps its old content until the idle refill in
			// onScrollStateChanged.
			if (dataList.size() > 0 && !mBusy) {
				HashMap<String, String> busRouteBean = dataList.get(position);
				setViewByWrapper(busRouteBean, wrapper);
			}
			return row;
		}
	}

	/**
	 * 把一条服务区数据填到列表项上，按服务代码显示对应图标
	 * @param usRouteBean
	 * @param wrapper
	 */
	public void setViewByWrapper(HashMap<String, String> usRouteBean, MyWrapper wrapper) {
		// Fills name, road name and picture, then shows or hides five service icons.
		wrapper.getTxt1().setText(usRouteBean.get("nameField"));
		wrapper.getTxt2().setText(usRouteBean.get("roadNameField"));
		FileService.getBitmap(usRouteBean.get("picField"), wrapper.getImg1(), defBitmap, 0);
		// serviceInfoField holds semicolon-separated codes. For "1000;1001;1003;1004", hs0001,
		// hs0002, hs0004 and hs0005 show and hs0003 hides. Unknown codes are ignored, and a null
		// or blank value hides all five.
		String serviceInfo = usRouteBean.get("serviceInfoField");//1000;1001;1003;1004
		boolean hs0001 = false, hs0002 = false, hs0003 = false, hs0004 = false, hs0005 = false;
		if (serviceInfo != null && !serviceInfo.trim().equals("") ) {
			String[] temps = serviceInfo.split(";");
			for (int i = 0; i < temps.length; i++) {
				// indexOf(...)==0 tests the prefix, so a piece such as "10005" also counts as
				// 1000.
				if (temps[i].indexOf("1000") == 0) {
					hs0001 = true;
				} else if (temps[i].indexOf("1001") == 0) {
					hs0002 = true;
				} else if (temps[i].indexOf("1002") == 0) {
					hs0003 = true;
				} else if (temps[i].indexOf("1003") == 0) {
					hs0004 = true;
				} else if (temps[i].indexOf("1004") == 0) {
					hs0005 = true;
				}
			}
		}
		// Each icon's visibility is set both ways because rows are recycled and may hold a
		// previous row's state.
		if (hs0001)
			wrapper.getHS0001().setVisibility(View.VISIBLE);
		else
			wrapper.getHS0001().setVisibility(View.GONE);
		if (hs0002)
			wrapper.getHS0002().setVisibility(View.VISIBLE);
		else
			wrapper.getHS0002().setVisibility(View.GONE);
		if (hs0003)
			wrapper.getHS0003().setVisibility(View.VISIBLE);
		else
			wrapper.getHS0003().setVisibility(View.GONE);
		if (hs0004)
			wrapper.getHS0004().setVisibility(View.VISIBLE);
		else
			wrapper.getHS0004().setVisibility(View.GONE);
		if (hs0005)
			wrapper.getHS0005().setVisibility(View.VISIBLE);
		else
			wrapper.getHS0005().setVisibility(View.GONE);

	}

	/**
	 * Holds one row view and looks up a child view on every getter call, not once.
	 */
	private class MyWrapper {
		View row = null;

		public MyWrapper(View row) {
			this.row = row;
		}

		public View getRow() {
			return row;
		}

		public LinearLayout getLinearTop() {
			return (LinearLayout) row.findViewById(R.id.linear_top);
		}

		public TextView getTxt1() {
			return (TextView) row.findViewById(R.id.txt1);
		}

		public TextView getTxt2() {
			return (TextView) row.findViewById(R.id.txt2);
		}

		public ImageView getImg1() {
			return (ImageView) row.findViewById(R.id.img1);
		}

		public ImageView getHS0001() {
			return (ImageView) row.findViewById(R.id.hs0001);
		}

		public ImageView getHS0002() {
			return (ImageView) row.findViewById(R.id.hs0002);
		}

		public ImageView getHS0003() {
			return (ImageView) row.findViewById(R.id.hs0003);
		}

		public ImageView getHS0004() {
			return (ImageView) row.findViewById(R.id.hs0004);
		}

		public ImageView getHS0005() {
			return (ImageView) row.findViewById(R.id.hs0005);
		}
	}

	@Override
	public void onRefresh() {

	}

	/**
	 * Called by PullDownView to auto-fetch the next page. pageIndex is raised before the task
	 * starts, and the task reuses the stored roadCode.
	 */
	@Override
	public void onMore() {
		pageIndex++;
		com.tordalix.RYX.taxi.utils.Utils.canelAsy(getShopList);
		getShopList = new GetShopList();
		getShopList.execute(roadCode);
	}

	/**
	 * Stops the page task before leaving the screen.
	 */
	public void back(View v){
		com.tordalix.RYX.taxi.utils.Utils.canelAsy(getShopList);
		super.back(v);
	}
	
	/**
	 * Dialog 0 is a progress dialog that can't be cancelled by default. Its key listener cancels
	 * the page task and the dialog on back and consumes every key. Other ids, including 98, go to
	 * the superclass.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
	   case 0:{
			ProgressDialog loadingDialog = new ProgressDialog(context);
			dialog = loadingDialog;
			loadingDialog.setMessage("正在加载请稍后。。。");
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(false); //disable back button
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int i, KeyEvent event) {
					if (i == KeyEvent.KEYCODE_BACK) {//enable back button
						com.tordalix.RYX.taxi.utils.Utils.canelAsy(getShopList);
						dialog.cancel();
					}
					return true;
				}
			});
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog also cancels the page task.
					if(getShopList!=null)getShopList.cancel(true);
				}
			});
		}
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Back cancels the page task and calls back(null), then still passes the key to the
	 * superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(getShopList!=null)getShopList.cancel(true);
			back(null);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onDestroy() {
		// Cancels both tasks and releases the three lists.
		if(asyc!=null)asyc.cancel(true);
		com.tordalix.RYX.taxi.utils.Utils.canelAsy(getShopList);
		serviceAreaList=null;
		dataList=null;
		typeList=null;
		super.onDestroy();
	}

	/**
	 * Shows each map's "name". type (1 region, 2 road) tells the click handler which list is
	 * shown, and the list is held by reference.
	 */
	private class MySpinnerAdapter extends BaseAdapter {
		private Context mContext;
		private List<HashMap<String, String>> spinnerList;
		private int type=0;
		
		public MySpinnerAdapter(Context context,List<HashMap<String, String>> spinnerList,int type) {
			this.mContext = context;
			this.spinnerList = spinnerList;
			this.type=type;
		}
		public int getType(){return type;}
		@Override
		public int getCount() {
			return spinnerList.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		public void setCurrentIndex(int index) {
		}
		@Override
		public View getView(int position, View convertView,ViewGroup parent) {
			View row = convertView;
			SpinnerAdapter wrapper = null;
			if (row == null) {
				LayoutInflater inflater = ((Activity) mContext) .getLayoutInflater();
				row = inflater.inflate(R.layout.port_spinner_item, parent, false);
				wrapper = new SpinnerAdapter();
				wrapper.txt1 = (TextView) row.findViewById(R.id.tv1);
				// 绑定row
				row.setTag(wrapper);// 作为wrapper的缓存
			} else {
				wrapper = (SpinnerAdapter) row.getTag();
			}
			if (spinnerList.size() > 0) {
				HashMap<String, String> busRouteBean = spinnerList.get(position);
				wrapper.txt1.setText(busRouteBean.get("name"));
			}
			return row;
		}
	}
	/**
	 * Row holder for the one TextView that MySpinnerAdapter.getView sets.
	 */
	private class SpinnerAdapter {
		TextView txt1;
	}
}
