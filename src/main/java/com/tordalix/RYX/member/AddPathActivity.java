/*
 * Lets a member add or edit a scheduled subscription to either a road or a video device. The
 * member picks a category, then an item in that category, then a start date, an end date and a
 * push time, and submits. Flags passed through actionStart choose road or video, add or edit, and
 * whether category and item come prefilled and locked. Two AsyncTasks, MyAsync for roads and
 * MyAsync2 for video, read the shared mType field to choose the web-service call: categories load
 * on create, items load when the item field is touched, and ADD or UPDATE runs on OK. Results fill
 * the shared cityList and roadList shown by the two MyAutoCompleteTextView fields, and cancelAsync
 * stops any running task before a new one starts.
 */
package com.tordalix.RYX.member;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.ui.AdaptiveHelper;
import com.tordalix.RYX.utils.ToastUtil;
import com.tordalix.RYX.utils.UIUtils;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebCallBackUtil;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields activity, context and sysApplication and the method backAndCloseInput are used here
 * but not declared, so they are inherited from M1Activity.
 */
public class AddPathActivity extends M1Activity {

	public final String TAG = "AddPathActivity";
	/**
	 * True when creating a new record; false when editing the record passed in through dataMap.
	 */
	private boolean isAddPath = true;// 是否为添加列表
	private boolean isRoad = true;// true 为 道路 false为  视频
	/**
	 * When true, category and item are copied from dataMap and locked, and onCreate fetches no
	 * category list.
	 */
	private boolean isReal= false;// true 为实时线路 false为  非实时线路
	/**
	 * Set only when editing or when isReal is true, which are exactly the cases in which initView
	 * and UPDATE read it; otherwise it stays null.
	 */
	private HashMap<String, String> dataMap = null;// 线路对象

	/**
	 * Request codes stored in mType; both task classes switch on them.
	 */
	public static final int GET_LIST = 0;// 获得地点
	public static final int UPDATE = 1;// 更改地点
	public static final int ADD = 2;// 增加地点
	public static final int GET_CATALOG = 3;// 获得地点类别

	/**
	 * Returned only by the list-fetch branches; the submit branches return the server's Head.State
	 * string instead.
	 */
	public static final String SUCCEED = "0";
	public static final String FAIL = "1";
	
	/**
	 * Both doInBackground and onPostExecute read this field when they run, so it must be set
	 * before execute and left alone while the task runs; submit results reset it to 0, which
	 * equals GET_LIST.
	 */
	private int mType = 0;// http请求类型

	/**
	 * cityList holds categories as maps with "Id" and "name"; roadList holds items with "RoadCode"
	 * and "name" for roads or "DeviceId" and "name" for video. The same instances are handed to
	 * the fields through setMemoryData.
	 */
	private ArrayList<HashMap<String, String>> cityList;// 类别列表
	private ArrayList<HashMap<String, String>> roadList;// 地点列表

	private TextView btn_start;// 开始日期
	private TextView btn_end;// 结束日期
	private TextView btn_push;// 日期
	private TextView text_title;// 标题头
	private MyAutoCompleteTextView auto_category;// 框
	private MyAutoCompleteTextView auto_path;// 框

	/**
	 * AsyncTask instances run only once, so every request creates a new one and cancelAsync drops
	 * the old reference.
	 */
	private MyAsync myAsync;
	private MyAsync2 myAsync2;

	private ProgressDialog dialog;

	/**
	 * Filled by the pickers only for formatting; submission reads the button text instead of these
	 * ints.
	 */
	private int startYear;
	private int startMonth;
	private int startDay;

	private int endYear;
	private int endMonth;
	private int endDay;

	private int pushHour;
	private int pushMin;

	private RelativeLayout mainlayout;// 为ListView所有的父亲

	private AdaptiveHelper adaptiveHelper;//适配

	private float widthDP ;//  宽（DP）
	private float heightDP ;// 高（DP）
	private int widthPx ; // (PX)
	private int heightPX ;
	/**
	 * Smallest screen side in dp; a value of 390 or less sets isMinScreen and selects the compact
	 * layout.
	 */
	private float swDp ; // (DP) 高宽里面小的一个
	private boolean isMinScreen = false;
	
	/**
	 * Packs the three flags into a Bundle; the map is left out when null, so getIntentData then
	 * reads dataMap as null.
	 */
	public static void actionStart(Context context, boolean isAddPath, boolean isRoad, boolean isReal, HashMap<String, String> map) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isAddPath", isAddPath);
		bundle.putBoolean("isRoad", isRoad);
		bundle.putBoolean("isReal", isReal);
		if(map!=null){
			bundle.putSerializable("map", map);	
		}
		Utils.startActivity(context, bundle, AddPathActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adaptive();
		getIntentData();
		init();
		initView();
		mType = GET_CATALOG;
		// 非实时时获取类别
		if (isRoad && !isReal) {
			myAsync = new MyAsync();
			myAsync.execute();
		} else if(!isReal){
			myAsync2 = new MyAsync2();
			myAsync2.execute();
		}
	}
	/**
	 * 	适配
	 */
	private void adaptive() {
		float[] screenSizeDP = UIUtils.getScreenDP(activity);
		int[] screenSizePX = UIUtils.getScreenSize(activity);
		widthDP = screenSizeDP[0];// 宽dp
		heightDP = screenSizeDP[1];// 高（DP）
		widthPx = screenSizePX[0];
		heightPX = screenSizePX[1];
		if(widthDP>heightDP){
			swDp = heightDP;
		}else {
			swDp = widthDP;
		}
		if(swDp > 390){
			setContentView(R.layout.activity_addpath);
		}else{
			isMinScreen = true;
			setContentView(R.layout.activity_addpath_min);
		}
	}

	@SuppressWarnings("unchecked")
	private void getIntentData() {
		isAddPath = getIntent().getBooleanExtra("isAddPath", true);
		isRoad = getIntent().getBooleanExtra("isRoad", true);
		isReal = getIntent().getBooleanExtra("isReal", false);
		if (!isAddPath) {// 修改线路时 获取map
			dataMap = (HashMap<String, String>) getIntent()
					.getSerializableExtra("map");
		}else{
			if (isReal) {// 添加实时线路时 获取map
				dataMap = (HashMap<String, String>) getIntent()
						.getSerializableExtra("map");
			}
		}
	}

	private void init() {
		cityList = new ArrayList<HashMap<String, String>>();
		roadList = new ArrayList<HashMap<String, String>>();
		adaptiveHelper = new AdaptiveHelper(activity, 640, 360);

	}

	private void initView() {

		btn_start = (TextView) findViewById(R.id.btn_start);
		btn_end = (TextView) findViewById(R.id.btn_end);
		btn_push = (TextView) findViewById(R.id.btn_push);
		// Edit mode shows the stored dates and push time; every other mode starts with today's
		// date from WebCallBackUtil.getNowDate and leaves end and push empty.
		if (!isAddPath && !isReal) {// 修改线路时 将内容写入
			btn_start.setText(dataMap.get("Start"));
			btn_end.setText(dataMap.get("End"));
			btn_push.setText(dataMap.get("Utc"));
		}else{
			btn_start.setText(WebCallBackUtil.getNowDate());
		}

		text_title = (TextView) findViewById(R.id.text_title);
		if (isRoad) {
			text_title.setText("路线定制");
		} else {
			text_title.setText("视频定制");
		}
		// Size is given in raw pixels as computed by adaptiveHelper, so the system does not scale
		// it again.
		text_title.setTextSize(TypedValue.COMPLEX_UNIT_PX ,adaptiveHelper.getAdaptiveSP(19, 1));
		// The regular layout splits the item label across two TextViews, the compact one uses a
		// single TextView, so the video label is written differently per layout.
		if(!isMinScreen ){
			if( !isRoad ){
				((TextView)findViewById(R.id.tv_path_1)).setText("视");
				((TextView)findViewById(R.id.tv_path_2)).setText("频");
			}
		} else{
			if( !isRoad) {
				((TextView)findViewById(R.id.tv_path)).setText("视        频:");
			}
		}
		if(isMinScreen){// 适配
			// Narrows the content to a 433:741 width-to-height ratio; multiplying first keeps
			// precision, e.g. heightPX 1184 gives 512672 / 741 = 691, and since 691 < 720 on a 720
			// px wide screen the width becomes 691.
			int adaptiveWidth = heightPX * 433 / 741;
			if(adaptiveWidth < widthPx ){
				LinearLayout content_layout = (LinearLayout) findViewById(R.id.content_layout);
				ViewGroup.LayoutParams layoutParams = content_layout.getLayoutParams();
				layoutParams.width = adaptiveWidth;
				content_layout.setLayoutParams(layoutParams);
			}
		}
		mainlayout = (RelativeLayout) findViewById(R.id.mainlayout);
		auto_category = (MyAutoCompleteTextView) findViewById(R.id.auto_area);
		// Both fields attach their dropdowns to mainlayout, which is why the same parent is passed
		// to each.
		auto_category.setFatherRelativeLayouyt(mainlayout);
		auto_category.setMemoryData(cityList);
		// Holds the selected category; OK refuses to submit while it is empty. In edit mode it
		// carries name and Id, in real-time mode only the name.
		HashMap<String, String> choiseMap2 = new HashMap<String, String>();
		if (!isAddPath && !isReal) {// 修改线路时 将内容写入
			auto_category.setText(dataMap.get("CatalogName"));
			choiseMap2.put("CatalogName", dataMap.get("CatalogName"));
			choiseMap2.put("Id", dataMap.get("CatalogId"));
		}
		if (isReal) {// 添加实时线路时 将内容写入并禁止修改
			auto_category.setText(dataMap.get("CatalogName"));
			auto_category.setClickable(false);
			auto_category.setEnabled(false);
			choiseMap2.put("CatalogName", dataMap.get("CatalogName"));
		}
		auto_category.setChoiseMap(choiseMap2);

		// Changing the category invalidates the chosen item, so the item text, its selection and
		// the shared roadList are cleared before the category watcher is fired with empty text.
		auto_category.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * 
				 * 清空auto_path
				 * 
				 */
				auto_path.setText("");
				auto_path.setChoiseMap(null);
				if (roadList != null) {
					roadList.clear();
				}
				auto_path.removeTheShowView();
				auto_category.watcher.onTextChanged("", 0, 0, 0);
			}
		});
		// Repeats the click reset on focus gain so reaching the field by focus resets the item the
		// same way.
		auto_category.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					/**
					 * 
					 * 清空auto_path
					 * 
					 */
					auto_path.setText("");
					auto_path.setChoiseMap(null);
					if (roadList != null) {
						roadList.clear();
					}
					auto_path.removeTheShowView();
					auto_category.watcher.onTextChanged("", 0, 0, 0);
				}
			}
		});
		auto_path = (MyAutoCompleteTextView) findViewById(R.id.auto_path);
		auto_path.setFatherRelativeLayouyt(mainlayout);
		auto_path.setMemoryData(roadList);
		// The selection keys set here, RoadCode for roads and DeviceId for video, are the ones ADD
		// and UPDATE read; in non-real add mode the map stays empty until an item is chosen.
		HashMap<String, String> choiseMap = new HashMap<String, String>();
		if (isRoad && !isAddPath && !isReal) {
			auto_path.setText(dataMap.get("name"));
			choiseMap.put("RoadCode", dataMap.get("RoadCode"));
			choiseMap.put("name", dataMap.get("name"));
		} else if (!isRoad && !isAddPath && !isReal) {// 修改
			auto_path.setText(dataMap.get("Title"));
			choiseMap.put("DeviceId", dataMap.get("DeviceId"));
			choiseMap.put("name", dataMap.get("Title"));
		} else if (isReal) {// 添加实时线路时
			auto_path.setText(dataMap.get("Title"));
			auto_path.setClickable(false);
			auto_path.setEnabled(false);
			choiseMap.put("DeviceId", dataMap.get("DeviceId"));
			choiseMap.put("name", dataMap.get("Title"));
		}
		auto_path.setChoiseMap(choiseMap);

		// Item lists depend on the category, so a blank category text only shows a toast;
		// otherwise any running task is cancelled and a list fetch for the category's "Id" starts.
		auto_path.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * 
				 * 若类别为空则下拉提示先选类别
				 * 
				 */

				auto_category.removeTheShowView();
				auto_category.setMemoryData(cityList);
				if (auto_category.getText().toString().trim().equals("")) {
					ToastUtil.show(activity, "请先选择所属类别");
				} else {
					cancelAsync();
					mType = GET_LIST;
					if (isRoad) {
						myAsync = new MyAsync();
						myAsync.execute();
					} else {
						myAsync2 = new MyAsync2();
						myAsync2.execute();
					}
				}

			}
		});
		// Same check and fetch on focus gain, so focusing the field also loads the items.
		auto_path.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					/**
					 * 
					 * 若类别为空则下拉提示先选类别
					 * 
					 */

					auto_category.removeTheShowView();
					auto_category.setMemoryData(cityList);
					if (auto_category.getText().toString().trim().equals("")) {
						ToastUtil.show(activity, "请先选择所属类别");
					} else {
						cancelAsync();
						mType = GET_LIST;
						if (isRoad) {
							myAsync = new MyAsync();
							myAsync.execute();
						} else {
							myAsync2 = new MyAsync2();
							myAsync2.execute();
						}
					}
				}
			}
		});

		// TYPE_NULL blocks keyboard entry, so values can only come from the dropdown selections.
		auto_category.setInputType(InputType.TYPE_NULL);
		auto_path.setInputType(InputType.TYPE_NULL);
	}

	public void viewClick(View v) {
		switch (v.getId()) {
		// Both date pickers open on today; DatePicker months start at zero, so picking March
		// yields monthOfYear 2, stored as 3.
		case R.id.btn_start:
			Calendar calendar = Calendar.getInstance();
			new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					startYear = year;
					startMonth = monthOfYear + 1;
					startDay = dayOfMonth;
					String time = WebCallBackUtil.setDateFormat(activity,
							startYear, startMonth, startDay);
					btn_start.setText(time);
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH)).show();

			break;
		case R.id.btn_end:// 结束时间
			Calendar calendar2 = Calendar.getInstance();
			new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					endYear = year;
					endMonth = monthOfYear + 1;
					endDay = dayOfMonth;
					String time = WebCallBackUtil.setDateFormat(activity,
							endYear, endMonth, endDay);
					btn_end.setText(time);

				}
			}, calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH),
					calendar2.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.btn_push:// 提醒时间
			Calendar calendar3 = Calendar.getInstance();
			// Opens a 24-hour picker at the current time; seconds are always passed as 0 to
			// setTimeFormat.
			new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view,
						int hourOfDay, int minute) {
					pushHour = hourOfDay;
					pushMin = minute;
					String time = WebCallBackUtil.setTimeFormat(pushHour,
							pushMin, 0);
					btn_push.setText(time);

				}

			}, calendar3.get(Calendar.HOUR_OF_DAY),
					calendar3.get(Calendar.MINUTE), true).show();
			break;
		case R.id.btn_ok:
			// Checks category, item, start, end and push time in that order and toasts only the
			// first missing one; when all are present, isAddPath selects ADD or UPDATE and isRoad
			// selects the task class.
			if (auto_category.getChoiseMap() == null || auto_category.getChoiseMap().isEmpty()) {
				ToastUtil.show(context, "您未选择类别！");
			} else if (auto_path.getChoiseMap() == null || auto_path.getChoiseMap().isEmpty()) {
				ToastUtil.show(context, "您未选择定制信息！");
			} else if (btn_start.getText() == null
					|| btn_start.getText().toString().equals("")) {
				ToastUtil.show(context, "您未选开始日期！");
			} else if (btn_end.getText() == null
					|| btn_end.getText().toString().equals("")) {
				ToastUtil.show(context, "您未选结束日期！");
			} else if (btn_push.getText() == null
					|| btn_push.getText().toString().equals("")) {
				ToastUtil.show(context, "您未选推送日期！");
			} else {
				cancelAsync();
				if (isAddPath) {
					mType = ADD;
				} else {
					mType = UPDATE;
				}
				if (isRoad) {
					myAsync = new MyAsync();
					myAsync.execute();
				} else {
					myAsync2 = new MyAsync2();
					myAsync2.execute();
				}
			}
			break;
		case R.id.btn_back:
			super.backAndCloseInput(null);
			break;
		}
	}

	/**
	 * The dialog is created once and reused. Back-press cancellation stops the tasks and closes
	 * the screen, while touches outside are ignored.
	 */
	private void showProgressDialog() {
		if (dialog == null) {
			dialog = new ProgressDialog(context);
			dialog.setMessage(getString(R.string.log_progress));
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelAsync();
					finish();
				}
			});
		}
		dialog.show();
	}

	/**
	 * Does nothing when the dialog was never created or is already hidden.
	 */
	private void dissmProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Road requests. doInBackground builds the common NetType, PlatType, IP and Mobile fields per
	 * case, calls the named service and parses JSON. Any exception turns a list fetch into FAIL
	 * and a submission into null.
	 */
	private class MyAsync extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			String strResult;
			switch (mType) {
			case GET_LIST:
				map.put("NetType", Utils.is3GOrWifi(context) + "");// 网络状态（3g/wifi）
				map.put("PlatType", "1");// 平台类型（android/iphone）
				map.put("IP", Utils.getLocalIpAddress(true));// 注册IP
				map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());// 手机号
				map.put("AddrCode", getResources().getString(R.string.AddrCode));// 地区编码
				map.put("Catalog",
						(String) auto_category.getChoiseMap().get("Id"));// 地点类别
				try {
					strResult = WebServiceUtil
							.webServiceRequestTemplate(activity,
									sysApplication, "GetRoadInfo", map);
					Log.d(TAG, "GetRoadInfo返回内容---------->" + strResult);
					JSONObject dataObj = new JSONObject(strResult);
					// Records are expected under Body.Records; a missing key throws and leads to
					// FAIL.
					JSONArray recArr = dataObj.getJSONObject("Body")
							.getJSONArray("Records");
					// Clearing before refilling keeps repeated fetches from stacking duplicate
					// entries.
					roadList.clear();
					for (int i = 0; i < recArr.length(); i++) {
						JSONObject jsonObj = recArr.getJSONObject(i);
						HashMap<String, String> map2 = new HashMap<String, String>();
						map2.put("RoadCode", jsonObj.getString("RoadCode"));// 道路编码
						map2.put("name", jsonObj.getString("RoadName"));// 道路名称
						roadList.add(map2);
					}
					auto_path.setMemoryData(roadList);
					return SUCCEED;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return FAIL;
			case GET_CATALOG:
				map.put("NetType", Utils.is3GOrWifi(context) + "");// 网络状态（3g/wifi）
				map.put("PlatType", "1");// 平台类型（android/iphone）
				map.put("IP", Utils.getLocalIpAddress(true));// 注册IP
				map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());// 手机号
				map.put("AddrCode", getResources().getString(R.string.AddrCode));// 地区编码
				try {
					strResult = WebServiceUtil
							.webServiceRequestTemplate(activity,
									sysApplication, "GetRoadCatalog", map);
					Log.d(TAG, "GetRoadCatalog返回内容---------->" + strResult);
					JSONObject dataObj = new JSONObject(strResult);
					JSONArray recArr = dataObj.getJSONObject("Body")
							.getJSONArray("Records");
					roadList.clear();
					for (int i = 0; i < recArr.length(); i++) {
						JSONObject jsonObj = recArr.getJSONObject(i);
						HashMap<String, String> map2 = new HashMap<String, String>();
						// Each record's Id and Title become the category's "Id" and "name", and
						// "Id" is later sent as Catalog in GET_LIST.
						map2.put("Id", jsonObj.getString("Id"));// 类别ID
						map2.put("name", jsonObj.getString("Title"));// 类别名称
						cityList.add(map2);
					}
					auto_category.setMemoryData(cityList);
					return SUCCEED;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return FAIL;
			case UPDATE:// 修改线路
				map.put("NetType", Utils.is3GOrWifi(context) + "");// 网络状态（3g/wifi）
				map.put("PlatType", "1");// 平台类型（android/iphone）
				map.put("IP", Utils.getLocalIpAddress(true));// 注册IP
				map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());// 手机号
				// Values are sent exactly as displayed, in the formats produced by the pickers or
				// by dataMap.
				map.put("Utc", btn_push.getText().toString());// 推送时间
				map.put("RoadCode", (String) auto_path.getChoiseMap().get("RoadCode"));// 道路自动编码
				map.put("Start", btn_start.getText().toString());// 开始时间
				map.put("End", btn_end.getText().toString());// 结束时间
				// Identifies the record being edited; UPDATE only runs when isAddPath is false,
				// when dataMap was read.
				map.put("Id", dataMap.get("Id"));// 线路ID
				try {
					strResult = WebServiceUtil
							.webServiceRequestTemplate(activity,
									sysApplication, "ModifiedRoadInfo", map);
					Log.d(TAG, "ModifiedRoadInfo返回内容---------->" + strResult);
					String state;
					JSONObject jsonObj = new JSONObject(strResult);
					JSONObject headObj = jsonObj.getJSONObject("Head");
					// The raw State string is returned; onPostExecute treats "0000" as success.
					state = headObj.getString("State");// 返回状态
					return state;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An exception here leaves the switch, so the method returns null.
				break;
			case ADD:// 添加线路
				map.put("NetType", Utils.is3GOrWifi(context) + "");// 网络状态（3g/wifi）
				map.put("PlatType", "1");// 平台类型（android/iphone）
				map.put("IP", Utils.getLocalIpAddress(true));// 注册IP
				map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());// 手机号
				map.put("Utc", btn_push.getText().toString());// 推送时间
				map.put("RoadCode", (String) auto_path.getChoiseMap().get("RoadCode"));// 道路自动编码
				map.put("Start", btn_start.getText().toString());// 开始时间
				map.put("End", btn_end.getText().toString());// 结束时间
				try {
					strResult = WebServiceUtil
							.webServiceRequestTemplate(activity,
									sysApplication, "SetRoadInfo", map);
					Log.d(TAG, "SetRoadInfo返回内容---------->" + strResult);
					String state;
					JSONObject jsonObj = new JSONObject(strResult);
					JSONObject headObj = jsonObj.getJSONObject("Head");
					state = headObj.getString("State");// 返回状态
					return state;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dissmProgressDialog();
			switch (mType) {
			case GET_LIST:
				if (result == null || !result.equals(SUCCEED)) {
					sysApplication.showToast("暂无定制信息");
				} else {
					auto_path.watcher.onTextChanged("", 0, 0, 0);
				}
				break;
			case GET_CATALOG:
				if (result == null || !result.equals(SUCCEED)) {
					sysApplication.showToast("暂无类别信息");
				}
				break;
			case UPDATE:// 修改线路
				mType = 0;
				if (result != null && result.equals("0000")) {
					sysApplication.showToast("修改成功");
					backAndCloseInput(null);
				}
				break;
			case ADD:// 添加线路
				mType = 0;
				if (result != null && result.equals("0000")) {
					sysApplication.showToast("添加成功");
					backAndCloseInput(null);
				}
				break;
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			dissmProgressDialog();
		}
	}

	/**
	 * Video device requests, with the same flow and mType handling as MyAsync but different
	 * services and a DeviceId key for items.
	 */
	private class MyAsync2 extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			String strResult;
			switch (mType) {
			case GET_LIST:
				// Requests only the first page of up to 200 records, with fixed location and
				// radius values.
				map.put("PageSize", 200 + "");// 每页显示的记录数
				map.put("Page", "1");// 当前页码
				// Unlike the other requests, the area code here is a literal rather than the
				// AddrCode string resource.
				map.put("AddrCode", "1001");// 地区编码
				map.put("Lat", "0");// gps纬度
				map.put("Lng", "0");// gps 经度
				map.put("Radius", "-1");// 半径范围
				map.put("NetType", Utils.is3GOrWifi(context) + "");// 网络状态（3g/wifi）
				map.put("PlatType", "1");// 平台类型（android/iphone）
				map.put("IP", Utils.getLocalIpAddress(true));// 注册IP
				map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());// 手机号
				map.put("Catalog",
						(String) auto_category.getChoiseMap().get("Id"));// 地点类别
				try {
					strResult = WebServiceUtil
							.webServiceRequestTemplate(activity,
									sysApplication, "GetVedioList", map);
					Log.d(TAG, "GetVedioList返回内容---------->" + strResult);
					JSONObject dataObj = new JSONObject(strResult);
					JSONArray recArr = dataObj.getJSONObject("Body")
							.getJSONArray("Records");
					roadList.clear();
					for (int i = 0; i < recArr.length(); i++) {
						JSONObject jsonObj = recArr.getJSONObject(i);
						HashMap<String, String> map2 = new HashMap<String, String>();
						// The device's Id is stored as "DeviceId", the key ADD and UPDATE read
						// from the item selection.
						map2.put("DeviceId", jsonObj.getString("Id"));// 设备ID
						map2.put("name", jsonObj.getString("Title"));// 设备名称
						roadList.add(map2);
					}
					auto_path.setMemoryData(roadList);
					return SUCCEED;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return FAIL;
			case GET_CATALOG:
				map.put("NetType", Utils.is3GOrWifi(context) + "");// 网络状态（3g/wifi）
				map.put("PlatType", "1");// 平台类型（android/iphone）
				map.put("IP", Utils.getLocalIpAddress(true));// 注册IP
				map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());// 手机号
				map.put("AddrCode", getResources().getString(R.string.AddrCode));// 地区编码
				try {
					strResult = WebServiceUtil
							.webServiceRequestTemplate(activity,
									sysApplication, "GetDeviceCatalog", map);
					Log.d(TAG, "GetDeviceCatalog返回内容---------->" + strResult);
					JSONObject dataObj = new JSONObject(strResult);
					JSONArray recArr = dataObj.getJSONObject("Body")
							.getJSONArray("Records");
					roadList.clear();
					for (int i = 0; i < recArr.length(); i++) {
						JSONObject jsonObj = recArr.getJSONObject(i);
						HashMap<String, String> map2 = new HashMap<String, String>();
						map2.put("Id", jsonObj.getString("Id"));// 类别ID
						map2.put("name", jsonObj.getString("Title"));// 类别名称
						cityList.add(map2);
					}
					auto_category.setMemoryData(cityList);
					return SUCCEED;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return FAIL;
			case UPDATE:// 修改线路
				map.put("NetType", Utils.is3GOrWifi(context) + "");// 网络状态（3g/wifi）
				map.put("PlatType", "1");// 平台类型（android/iphone）
				map.put("IP", Utils.getLocalIpAddress(true));// 注册IP
				map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());// 手机号
				map.put("Utc", btn_push.getText().toString());// 推送时间
				map.put("DeviceId", (String) auto_path.getChoiseMap().get("DeviceId"));// 设备ID
				map.put("Start", btn_start.getText().toString());// 开始时间
				map.put("End", btn_end.getText().toString());// 结束时间
				map.put("Id", dataMap.get("Id"));// 线路ID
				Log.d(TAG, "添加区域map---->" + map);
				try {
					strResult = WebServiceUtil
							.webServiceRequestTemplate(activity,
									sysApplication, "ModifiedDeviceSettings",
									map);
					Log.d(TAG, "ModifiedDeviceSettings返回内容---------->"
							+ strResult);
					String state;
					JSONObject jsonObj = new JSONObject(strResult);
					JSONObject headObj = jsonObj.getJSONObject("Head");
					state = headObj.getString("State");// 返回状态
					return state;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ADD:// 添加线路
				map.put("NetType", Utils.is3GOrWifi(context) + "");// 网络状态（3g/wifi）
				map.put("PlatType", "1");// 平台类型（android/iphone）
				map.put("IP", Utils.getLocalIpAddress(true));// 注册IP
				map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());// 手机号
				map.put("Utc", btn_push.getText().toString());// 推送时间
				map.put("DeviceId", (String) auto_path.getChoiseMap().get("DeviceId"));// 设备ID
				map.put("Start", btn_start.getText().toString());// 开始时间
				map.put("End", btn_end.getText().toString());// 结束时间
				try {
					strResult = WebServiceUtil
							.webServiceRequestTemplate(activity,
									sysApplication, "SetDeviceSettings", map);
					Log.d(TAG, "SetDeviceSettings返回内容---------->" + strResult);
					String state;
					JSONObject jsonObj = new JSONObject(strResult);
					JSONObject headObj = jsonObj.getJSONObject("Head");
					state = headObj.getString("State");// 返回状态
					return state;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dissmProgressDialog();
			switch (mType) {
			case GET_LIST:
				if (result == null || !result.equals(SUCCEED)) {
					sysApplication.showToast("暂无定制信息");
				} else {
					auto_path.watcher.onTextChanged("", 0, 0, 0);
				}
				break;
			case GET_CATALOG:
				if (result == null || !result.equals(SUCCEED)) {
					sysApplication.showToast("暂无类别信息");
				}
				break;
			case UPDATE:// 修改线路
				mType = 0;
				if (result != null && result.equals("0000")) {
					sysApplication.showToast("修改成功");
					backAndCloseInput(null);
				}
				break;
			case ADD:// 添加线路
				mType = 0;
				if (result != null && result.equals("0000")) {
					sysApplication.showToast("添加成功");
					backAndCloseInput(null);
				}
				break;
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			dissmProgressDialog();
		}
	}

	/**
	 * Cancels with interruption and clears both references, so the next request starts from a
	 * fresh task.
	 */
	private void cancelAsync() {
		if (myAsync != null) {
			myAsync.cancel(true);
			myAsync = null;
		}
		if (myAsync2 != null) {
			myAsync2.cancel(true);
			myAsync2 = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelAsync();
	}

}
