/*
 * Runs a flight-search form: the user chooses one-way or round trip, picks departure and arrival
 * cities in two auto-complete fields, sets dates with a date picker, picks a cabin class from a
 * popup list, then starts AirListActivity with the search parameters in a Bundle. onCreate calls
 * initUi before initCitys because initCitys uses the fields, views and loading layout that initUi
 * looks up. Both city fields share one city list, `citys`. It is read from CitysDb or, when the
 * cache is empty, filled by the GetCitys web-service task. Shared fields carry state between
 * callbacks: airNum holds the trip mode, dateChoise holds which date a picked date updates, and
 * classMap holds the chosen class. GetAirLine and GetAirport follow the same pattern: check the
 * cache, request the service only when nothing is cached, then parse the XML reply into the
 * database.
 */
package com.tordalix.RYX.air;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalix.RYX.Login;
import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.airdb.AirlineDb;
import com.tordalix.RYX.airdb.AirportDb;
import com.tordalix.RYX.airdb.CitysDb;
import com.tordalix.RYX.ui.AdaptiveHelper;
import com.tordalix.RYX.utils.ToastUtil;
import com.tordalix.RYX.utils.UIUtils;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class AirSelectActivity extends M1Activity {
	/**
	 * Created in onCreate with the arguments 640 and 360, and used here only to size the title
	 * text.
	 */
	private AdaptiveHelper adaptiveHelper;
	String title = "航班查询";
	ImageView btnOne, btnTwo;
	MyAutoCompleteTextView editStart, editEnd;
	LinearLayout layoutEnd;
	LinearLayout layoutLoading;
	ProgressBar loadingBar;
	RelativeLayout mainLayout;
	ArrayList<HashMap<String, String>> citys;
	ArrayList<HashMap<String, String>> classList;
	ArrayList<HashMap<String, String>> startList = null;
	ArrayList<HashMap<String, String>> endList = null;
	/**
	 * Trip mode: 0 is one-way and 1 is round trip. It controls whether the return date is shown,
	 * and whether SearchType is "S" or "D".
	 */
	private Integer airNum = 0;
	TextView textStartDate, textStartWeek, textEndDate, textEndWeek, textEnd;
	/**
	 * A single params object is reused each time the class popup is added, so its margins and
	 * width are overwritten on every show.
	 */
	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	ListView classListView;
	View classView;
	TextView textFlightClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_select);
		// Kept in Utils so the popup placement can subtract the status bar from window
		// coordinates.
		Utils.StatusBarHeight = getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android"));

		adaptiveHelper = new AdaptiveHelper(activity, 640, 360);

		TextView txtTitle = (TextView) findViewById(R.id.text_title);
		txtTitle.setText(title);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				adaptiveHelper.getAdaptiveSP(19, 1));

		ImageView view = (ImageView) findViewById(R.id.btn_title_favorite);
		initUi();
		initCitys();
	}

	private void initUi() {
		btnOne = (ImageView) findViewById(R.id.btn_one);
		btnOne.setOnClickListener(clickListener);
		btnTwo = (ImageView) findViewById(R.id.btn_two);
		btnTwo.setOnClickListener(clickListener);
		layoutEnd = (LinearLayout) findViewById(R.id.layout_end);
		textEnd = (TextView) findViewById(R.id.text_end);

		// airNum starts at 0, so the first screen is one-way. These image and visibility pairs
		// match the ones clickListener sets.
		if (airNum == 0) {
			btnOne.setImageResource(R.drawable.btn_air_one_d);
			btnTwo.setImageResource(R.drawable.btn_air_two_u);
			layoutEnd.setVisibility(View.GONE);
			textEnd.setVisibility(View.INVISIBLE);
		} else {
			btnOne.setImageResource(R.drawable.btn_air_one_u);
			btnTwo.setImageResource(R.drawable.btn_air_two_d);
			layoutEnd.setVisibility(View.VISIBLE);
			textEnd.setVisibility(View.VISIBLE);
		}

		textStartDate = (TextView) findViewById(R.id.text_start_date);
		textStartWeek = (TextView) findViewById(R.id.text_start_week);
		textEndDate = (TextView) findViewById(R.id.text_end_date);
		textEndWeek = (TextView) findViewById(R.id.text_end_week);

		Calendar cal = Calendar.getInstance();

		// Calendar.MONTH is zero-based, so 1 is added; a MONTH of 2 becomes 3. The result has
		// year, month and day joined by "-", and menuClick splits the text on "-" to reopen the
		// picker, so this shape must be kept.
		String date = new StringBuilder().append(cal.get(Calendar.YEAR)).append("-").append(Utils.pad(cal.get(Calendar.MONTH) + 1)).append("-").append(Utils.pad(cal.get(Calendar.DAY_OF_MONTH))).toString();
		String week = "周日";
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives cases 0 to 6.
		// The initial value equals the case-0 label.
		switch (cal.get(Calendar.DAY_OF_WEEK) - 1) {
		case 0:
			week = "周日";
			break;
		case 1:
			week = "周一";
			break;
		case 2:
			week = "周二";
			break;
		case 3:
			week = "周三";
			break;
		case 4:
			week = "周四";
			break;
		case 5:
			week = "周五";
			break;
		case 6:
			week = "周六";
			break;
		}

		// Both dates start at today. The return date only matters in round-trip mode, where
		// menuClick sends it as GetBackDate.
		textStartDate.setText(date);
		textEndDate.setText(date);
		textStartWeek.setText(week);
		textEndWeek.setText(week);

		btnTwo = (ImageView) findViewById(R.id.btn_two);
		editStart = (MyAutoCompleteTextView) findViewById(R.id.edit_start);
		editEnd = (MyAutoCompleteTextView) findViewById(R.id.edit_end);

		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		editStart.setFatherRelativeLayouyt(mainLayout);
		editEnd.setFatherRelativeLayouyt(mainLayout);

		layoutLoading = (LinearLayout) findViewById(R.id.layout_loading);
		loadingBar = (ProgressBar) findViewById(R.id.progressBar);

		textFlightClass = (TextView) findViewById(R.id.textFlightClass);
		// Toggles the class popup: while it is shown, a tap removes it; otherwise the popup is
		// added to mainLayout.
		textFlightClass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (classView.isShown()) {
					mainLayout.removeView(classView);
				} else {
					// show the class popup right below the class text view
					int[] top = new int[2];
					textFlightClass.getLocationInWindow(top);
					// getLocationInWindow measures from the window top, so the status bar height
					// is subtracted and the text's height is added to place the popup just below
					// it. For example, y 300, status bar 50 and height 40 give a topMargin of 290.
					layoutParams.topMargin = (top[1] - Utils.StatusBarHeight)
							+ textFlightClass.getHeight();
					Log.e("", Utils.StatusBarHeight + "");

					layoutParams.leftMargin = top[0];
					layoutParams.width = textFlightClass.getWidth();
					mainLayout.addView(classView, layoutParams);
					classView.setFocusable(true);
					// Set anew on each show, replacing the previous listener. A tap on the
					// background layout closes an open popup.
					mainLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (classView.isShown()) {
								mainLayout.removeView(classView);
							}
						}
					});
				}
			}
		});
		initClassView();
	}

	HashMap<String, String> classMap;

	/**
	 * Must run after textFlightClass is found. The popup view is inflated once here and then added
	 * and removed repeatedly.
	 */
	private void initClassView() {
		classView = View.inflate(context, R.layout.popview, null);
		classListView = (ListView) classView.findViewById(R.id.pop_listview);
		classListView.setItemsCanFocus(true);
		classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes classList, which is the same list given to the adapter, so the
				// row and the map match.
				classMap = classList.get(position);
				textFlightClass.setText(classMap.get("name"));
				if (classView.isShown()) {
					mainLayout.removeView(classView);
				}
			}
		});
		// Each entry has a display "name" and a one-letter "value" code. The whole chosen map is
		// passed on as "clsMap".
		classList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map1 = new HashMap<String, String>();
		map1.put("name", "经济舱");
		map1.put("value", "Y");
		HashMap<String, String> map2 = new HashMap<String, String>();
		map2.put("name", "公务舱");
		map2.put("value", "C");
		HashMap<String, String> map3 = new HashMap<String, String>();
		map3.put("name", "头等舱");
		map3.put("value", "F");
		classList.add(map1);
		classList.add(map2);
		classList.add(map3);
		// The first entry is preselected, so classMap is never null when the search starts.
		textFlightClass.setText(classList.get(0).get("name"));
		classMap = classList.get(0);
		AutoCompleteAdapter mAdapter = new AutoCompleteAdapter(context,
				classList);
		classListView.setAdapter(mAdapter);
	}

	/**
	 * If the city cache is empty, citys becomes an empty list and the cities are downloaded; the
	 * loading view stays visible until the download hands the list to setMemoryData.
	 */
	private void initCitys() {
		layoutLoading.setVisibility(View.VISIBLE);
		// use the cities cached in the database, if any
		CitysDb citysDb = new CitysDb(context);
		// A null result is treated as "nothing cached", which sends the code down the download
		// branch.
		citys = citysDb.queryByid("");
		citysDb.close();
		if (citys == null) {
			// An empty list replaces null so the text watchers can filter while the download runs.
			// GetCitys fills this same list object, so the watchers see the cities once it
			// finishes.
			citys = new ArrayList<HashMap<String, String>>();
			new GetCitys().execute();
		} else {
			editStart.setMemoryData(citys);
			editEnd.setMemoryData(citys);
			layoutLoading.setVisibility(View.GONE);
		}

		editStart.addMyTextWatcher(new MyAutoCompleteTextView.MyTextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (startList != null) {
					startList.clear();
				}
				// When filtering leaves exactly one city, it becomes the field's choice map.
				// Typing an unambiguous name therefore counts as choosing that city, and
				// menuClick's null check passes.
				startList = editStart.getSimilarString(s.toString(), citys);
				if (startList.size() == 1) {
					editStart.setChoiseMap(startList.get(0));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		editEnd.addMyTextWatcher(new MyAutoCompleteTextView.MyTextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (endList != null) {
					endList.clear();
				}
				// Same rule as the departure field: a single match is selected automatically.
				endList = editEnd.getSimilarString(s.toString(), citys);
				if (endList.size() == 1) {
					editEnd.setChoiseMap(endList.get(0));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
	}

	/**
	 * Each button only acts when its mode is not already active, so repeated taps on the current
	 * mode change nothing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_one:
				if (airNum != 0) {
					btnOne.setImageResource(R.drawable.btn_air_one_d);
					btnTwo.setImageResource(R.drawable.btn_air_two_u);
					airNum = 0;
					layoutEnd.setVisibility(View.GONE);
					textEnd.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.btn_two:
				if (airNum != 1) {
					btnOne.setImageResource(R.drawable.btn_air_one_u);
					btnTwo.setImageResource(R.drawable.btn_air_two_d);
					airNum = 1;
					layoutEnd.setVisibility(View.VISIBLE);
					textEnd.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	/**
	 * 0 means the departure date and 1 means the return date. menuClick sets it before opening the
	 * dialog, and onDateSet reads it.
	 */
	Integer dateChoise = 0;

	/**
	 * Dispatches on the clicked view's id: the two date rows open a picker, and the search button
	 * validates and starts the result list.
	 */
	public void menuClick(View v) {
		switch (v.getId()) {
		case R.id.layout_start:
			dateChoise = 0;
			String date = textStartDate.getText().toString();
			// The text is parsed back into numbers, with 1 subtracted because DatePickerDialog
			// months are zero-based; a month part of "03" opens the picker at index 2.
			String[] strs = date.split("-");
			new DatePickerDialog(context, onDateSetListener,
					Integer.parseInt(strs[0]), Integer.parseInt(strs[1]) - 1,
					Integer.parseInt(strs[2])).show();
			break;
		case R.id.layout_end:
			dateChoise = 1;
			date = textEndDate.getText().toString();
			strs = date.split("-");
			new DatePickerDialog(context, onDateSetListener,
					Integer.parseInt(strs[0]), Integer.parseInt(strs[1]) - 1,
					Integer.parseInt(strs[2])).show();
			break;
		case R.id.btn_choise:
			// Checks run in order: departure chosen, arrival chosen, then different city codes.
			// Only when all pass are the parameters built.
			if (editStart.getChoiseMap() == null) {
				ToastUtil.show(context, "您未选择出发地！");
			} else if (editEnd.getChoiseMap() == null) {
				ToastUtil.show(context, "您未选择目的地！");
			} else if (editStart.getChoiseMap().get("code")
					.equals(editEnd.getChoiseMap().get("code"))) {
				ToastUtil.show(context, "出发地和目的地不能相同");
			} else {
				HashMap<String, String> paramMap = new HashMap<String, String>();
				// "S" is sent for one-way and "D" for round trip. In one-way mode GetBackDate is
				// an empty string rather than absent.
				paramMap.put("SearchType", airNum == 0 ? "S" : "D");
				paramMap.put("DepartCity", editStart.getChoiseMap().get("code"));
				paramMap.put("ArriveCity", editEnd.getChoiseMap().get("code"));
				paramMap.put("DepartDate", textStartDate.getText().toString());
				if (airNum != 0) {
					paramMap.put("GetBackDate", textEndDate.getText().toString());
				} else {
					paramMap.put("GetBackDate", "");
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("paramMap", paramMap);
				bundle.putString("startAddr", editStart.getChoiseMap().get(
						"name"));
				bundle.putString("endAddr", editEnd.getChoiseMap().get("name"));

				bundle.putSerializable("clsMap", classMap);

				Utils.startActivity(context, bundle, AirListActivity.class);
			}
			break;
		}

	}

	/**
	 * Swaps the two choice maps, then rewrites each field's text from its new map. A field whose
	 * new map is null is cleared.
	 */
	public void tClick(View v) {
		HashMap<String, String> map = editStart.getChoiseMap();
		editStart.setChoiseMap(editEnd.getChoiseMap());
		editEnd.setChoiseMap(map);
		editStart.setText(editStart.getChoiseMap() == null ? ""
				: editStart.getChoiseMap().get("name"));
		editEnd.setText(editEnd.getChoiseMap() == null ? ""
				: editEnd.getChoiseMap().get("name"));
	}

	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Calendar cal = Calendar.getInstance();
			// The picker's month is zero-based, matching Calendar.set. The weekday is then
			// recomputed for the picked date.
			cal.set(year, monthOfYear, dayOfMonth);

			String week = "周日";
			switch (cal.get(Calendar.DAY_OF_WEEK) - 1) {
			case 0:
				week = "周日";
				break;
			case 1:
				week = "周一";
				break;
			case 2:
				week = "周二";
				break;
			case 3:
				week = "周三";
				break;
			case 4:
				week = "周四";
				break;
			case 5:
				week = "周五";
				break;
			case 6:
				week = "周六";
				break;
			}
			// monthOfYear gets 1 added for display, so picking index 11 writes month 12.
			String date = new StringBuilder().append(year).append("-")
					.append(Utils.pad(monthOfYear + 1)).append("-")
					.append(Utils.pad(dayOfMonth)).toString();

			if (dateChoise == 0) {
				textStartDate.setText(date);
				textStartWeek.setText(week);
			} else {
				textEndDate.setText(date);
				textEndWeek.setText(week);
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Downloads the city list. doInBackground returns the raw reply, or "error" if the request
	 * throws, and onPostExecute parses it on the UI thread.
	 */
	private class GetCitys extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			// Clears the shared list before the request, so the fields filter against an empty
			// list until the parse refills it.
			citys.clear();
			String method = "GetOTA_FltGetCityInfos";
			// 处理请求参数
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("CityCode", "");
			paramMap.put("CityId", "");
			paramMap.put("CityName", "");
			try {
				result = WebServiceUtil.webServiceRequestTemplateAir(context,
						method, paramMap, "");
			} catch (Exception e) {
				result = "error";
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			// On "error" only a toast is shown. The loading view is hidden only after a reply
			// parses without an exception.
			if (result.equals("error")) {
				UIUtils.showToast(context, "与服务器连接异常，请稍后再试");
			} else {
				try {
					Document doc = DocumentHelper.parseText(result);
					Element es = doc.getRootElement();

					// Each child of the root becomes one city map. "code" is what menuClick
					// compares and sends, and "name" is what the fields display.
					for (Iterator iterator = es.elementIterator(); iterator
							.hasNext();) {
						Element elementList = (Element) iterator.next();
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("code", elementList.elementText("CityCode"));
						map.put("name", elementList.elementText("CityName"));
						map.put("eName", elementList.elementText("CityEName"));
						map.put("airport", elementList.elementText("Airport"));
						map.put("city", elementList.elementText("City"));
						citys.add(map);
					}
					// Saved to CitysDb so the next initCitys finds a cache and skips the download.
					CitysDb db = new CitysDb(context);
					db.insert(citys);
					db.close();
					layoutLoading.setVisibility(View.GONE);
					editStart.setMemoryData(citys);
					editEnd.setMemoryData(citys);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs whatever the outcome: the app database file named config.db is copied into the
			// directory from Utils.getFileDir.
			String f1 = getDatabasePath("config.db").getPath();
			String f2 = Utils.getFileDir() + File.separator + "config.db";
			Utils.copyFile(f1, f2);
			super.onPostExecute(result);
		}
	}

	/**
	 * Without a login it opens Login with request code 112. onActivityResult only calls super, so
	 * that result has no further effect here.
	 */
	public void toFavorite(View v) {
		if (!sysApplication.isLogin()) {
			ToastUtil.show(context, "您尚未登录，登录后才能查看订单列表！");
			Utils.startResultActivity(context, null, Login.class, 112);
		} else {
			Utils.startActivity(context, AirOrderListActivity.class);
		}
	}

	/**
	 * Caches airline data. queryByid("") returning null is the only case that makes a request;
	 * otherwise the result stays "".
	 */
	private class GetAirLine extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			String method = "GetOTA_FltGetAirlineInfos";

			AirlineDb db = new AirlineDb(context);
			HashMap<String, String> map = db.queryByid("");
			// 处理请求参数
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("AirLine", "");

			db.close();
			if (map == null) {
				try {
					result = WebServiceUtil.webServiceRequestTemplateAir(
							context, method, paramMap, "");
				} catch (Exception e) {
					result = "error";
					e.printStackTrace();
				}
			}

			return result;
		}

		@Override
		protected void onPreExecute() {
			layoutLoading.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			// Both "" (already cached) and "error" skip parsing. Either way, the loading view is
			// hidden afterwards.
			if (!result.equals("") && !result.equals("error")) {
				try {
					Document doc = DocumentHelper.parseText(result);
					Element es = doc.getRootElement();

					// Rows are stored only when the Header's ResultCode attribute is "Success".
					// The list is read from GetAirlineInfosResponse/AirlineInfosList.
					String resultCode = es.element("Header").attributeValue(
							"ResultCode");
					if (resultCode.equals("Success")) {
						AirlineDb db = new AirlineDb(context);
						Element GetAirportInfos = es
								.element("GetAirlineInfosResponse");
						Element ResultInfo = GetAirportInfos
								.element("AirlineInfosList");
						for (Iterator j = ResultInfo.elementIterator(); j
								.hasNext();) {
							Element elementList = (Element) j.next();
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("AirLine",
									elementList.elementText("AirLine"));
							map.put("AirLineCode",
									elementList.elementText("AirLineCode"));
							map.put("AirLineName",
									elementList.elementText("AirLineName"));
							map.put("AirLineEName",
									elementList.elementText("AirLineEName"));
							map.put("ShortName",
									elementList.elementText("ShortName"));
							map.put("GroupId",
									elementList.elementText("GroupId"));
							// Rows are inserted one at a time, one call per airline element.
							db.insert(map);
						}
						db.close();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			layoutLoading.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}

	/**
	 * Caches airport data by the same rule as GetAirLine: a request is made only when
	 * queryByid("") returns null.
	 */
	private class GetAirport extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			String method = "GetOTA_FltGetAirportInfos";

			AirportDb db = new AirportDb(context);
			HashMap<String, String> map = db.queryByid("");
			// 处理请求参数
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("AirportCode", "");

			db.close();

			if (map == null) {
				try {
					result = WebServiceUtil.webServiceRequestTemplateAir(
							context, method, paramMap, "");
				} catch (Exception e) {
					result = "error";
					e.printStackTrace();
				}
			}

			return result;
		}

		@Override
		protected void onPreExecute() {
			layoutLoading.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			if (!result.equals("") && !result.equals("error")) {
				try {
					Document doc = DocumentHelper.parseText(result);
					Element es = doc.getRootElement();

					String resultCode = es.element("Header").attributeValue(
							"ResultCode");
					// Data is read from GetAirportInfos/AirportInfosList, and each element becomes
					// one AirportDb row keyed by the same tag names.
					if (resultCode.equals("Success")) {
						AirportDb db = new AirportDb(context);
						Element GetAirportInfos = es
								.element("GetAirportInfos");
						Element ResultInfo = GetAirportInfos
								.element("AirportInfosList");
						for (Iterator j = ResultInfo.elementIterator(); j
								.hasNext();) {
							Element elementList = (Element) j.next();
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("AirPort",
									elementList.elementText("AirPort"));
							map.put("AirPortName",
									elementList.elementText("AirPortName"));
							map.put("AirPortEName",
									elementList.elementText("AirPortEName"));
							map.put("ShortName",
									elementList.elementText("ShortName"));
							map.put("CityId", elementList.elementText("CityId"));
							map.put("CityName",
									elementList.elementText("CityName"));

							db.insert(map);
						}
						db.close();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Hidden whether or not a reply was parsed, matching GetAirLine.
			layoutLoading.setVisibility(View.GONE);

			super.onPostExecute(result);
		}
	}

}
