/*
 * Runs a taxi-call screen with two tab layouts: an introduction filled from the "GetContent" web
 * service, and a paged list of businesses filled from "GetBizList". GetData1 loads the
 * introduction as soon as the activity is created. GetData loads list page PageIndex the first
 * time the list tab is chosen, and onMore then raises PageIndex and starts a fresh GetData for
 * each further page. Both tasks write shared fields (contentBean, each task's rows, dataList
 * through onPostExecute) and share progress dialog 0. Dialog 3 offers a phone call to a fixed
 * number.
 */
package com.tordalix.RYX.taxi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.tordalix.RYX.Bus.GpsBean;
import com.tordalix.RYX.M3Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.taxi.bean.ContentBean;
import com.tordalix.RYX.taxi.ui.TaxiDialog;
import com.tordalix.RYX.ui.AdaptiveHelper;
import com.tordalix.RYX.ui.PullDownView;
import com.tordalix.RYX.utils.MyToast;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as the PullDownView listener: onMore drives paging and onRefresh does nothing.
 */
public class TaxiMain extends M3Activity implements View.OnClickListener,
		PullDownView.OnPullDownListener {

	private ImageView btn_server;
	private ImageView btn_list;
	private LinearLayout tab_layout1;
	private LinearLayout tab_layout2;
	PullDownView mPullDownView;
	private TextView text_title; // 标题
	/**
	 * An AsyncTask can run only once, so onMore replaces this with a new instance for every page,
	 * while onClick runs the instance created in init.
	 */
	private GetData getData;
	private GetData1 getData1;
	MyListAdapter adapter;
	private AdaptiveHelper adaptiveHelper;
	/**
	 * Rows from every loaded page, in load order; each map holds the record fields GetData copies,
	 * and the adapter reads its Name, Addr and Tel keys.
	 */
	List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	GpsBean gpsBean;
	private ListView listView;
	int currentItem;

	String lat = "";
	String lng = "";
	String Code = "";
	String Result = "";

	String phoneNum = "";

	/**
	 * One-based page number; onMore raises it before a fetch and GetData lowers it again when that
	 * fetch fails, so it names the last page requested successfully.
	 */
	int PageIndex = 1;
	int PageSize = 10;
	int pageCount = 0;

	private TextView txt; // 资料内容

	private ImageView img; // 车队照片
	ContentBean contentBean; // 车队资料
	String Categories; // 查询类型

	public boolean isConn = true;
	/**
	 * True until the list tab is first selected; it keeps the single GetData built in init from
	 * being executed twice.
	 */
	boolean isExecute = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxi_main2);
		ScreenManager.getScreenManager().pushActivity(this);

		// 取参数
		Categories = this.getIntent().getExtras().getString("Categories");
		// Must be created before init, which uses it to size the title text.
		adaptiveHelper = new AdaptiveHelper(TaxiMain.this, 640f, 360f);
		init();
		
	}

	private void init() {
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("电召服务");
		text_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, adaptiveHelper
				.getAdaptiveSP(19, 1));
		btn_server = (ImageView) findViewById(R.id.btn_server);
		btn_server.setOnClickListener(this);
		btn_list = (ImageView) findViewById(R.id.btn_list);
		btn_list.setOnClickListener(this);
		tab_layout1 = (LinearLayout) findViewById(R.id.tab_layout1);
		tab_layout2 = (LinearLayout) findViewById(R.id.tab_layout2);
		txt = (TextView) findViewById(R.id.txt);
		img = (ImageView) findViewById(R.id.img);
		mPullDownView = (PullDownView) findViewById(R.id.lv_taxi);
		listView = mPullDownView.getListView();
		listView.setDivider(null);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stops a page load that may still be running; cancel on a task that has already
				// finished has no effect.
				getData.cancel(true);
				// 修改current位置
				adapter.setCurrentIndex(position);
				adapter.notifyDataSetChanged();

				// "Tel" was filled from the record's BizTel field; a missing key gives null, which
				// takes the toast branch just like an empty string.
				phoneNum = dataList.get(position).get("Tel");

				if (phoneNum != null && !"".equals(phoneNum)) {
					Bundle bundle = new Bundle();
					bundle.putString("phoneNum", phoneNum);

					String nameStr = dataList.get(position).get("Name");
					bundle.putString("name", nameStr);

					Utils.startActivity(context, bundle, TaxiDialog.class);
				} else {
					Toast.makeText(context, "号码为空", Toast.LENGTH_LONG).show();
				}

			}
		});

		// Only the introduction loads on start; getData is created here but is executed only when
		// the list tab is first selected.
		getData1 = new GetData1();
		getData1.execute("");

		mPullDownView.setOnPullDownListener(this);
		getData = new GetData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_server:
			// The service tab hides tab_layout1 and shows tab_layout2; the list case below does
			// the reverse.
			btn_server.setImageResource(R.drawable.taxi_tab_002);
			btn_list.setImageResource(R.drawable.taxi_tab_003);
			tab_layout1.setVisibility(View.GONE);
			tab_layout2.setVisibility(View.VISIBLE);
			break;

		case R.id.btn_list:
			// 终止getData1
			getData1.cancel(true);
			btn_list.setImageResource(R.drawable.taxi_tab_004);
			btn_server.setImageResource(R.drawable.taxi_tab_001);
			
			// 只在第一次切换到列表时加载数据
			if (isExecute) {
				getData.execute("");
				isExecute = false;
			}
			tab_layout1.setVisibility(View.VISIBLE);
			tab_layout2.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	public void phone(View v) {
		showDialog(3);
	}

	@Override
	public void back(View view) {
		// Cancelling both tasks first means their onPostExecute will not run against a finished
		// activity.
		getData.cancel(true);
		getData1.cancel(true);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is still passed to super, which handles the back press itself after the tasks
		// are cancelled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getData.cancel(true);
			getData1.cancel(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		switch (id) {
		case 0:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.log_progress));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			// Cancelling the progress dialog stops only getData1 and closes the whole screen, even
			// when GetData is the task that showed it.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					getData1.cancel(true);
					finish();
				}
			});
			result = progressDialog;
			break;

		case 3:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("温馨提示").setMessage("是否拨打962999");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					Utils.callPhone(context, "962999");
				}
			}).setNegativeButton("取消", null);
			result = builder.create();
			break;
		default:
			result = super.onCreateDialog(id);
			break;
		}
		return result;
	}

	// 获取首页面专车简介资料
	private class GetData1 extends AsyncTask<String, String, String> {

		@Override
		protected void onPostExecute(String result) {
			removeDialog(0);
			// doInBackground always returns "true" or "false", never null; "true" means the state
			// check passed and Body and Pics parsed, and any other outcome falls through to the
			// call dialog.
			if (result.equals("true")) {
				if (contentBean != null) {
					// The content is read as HTML and prefixed with two full-width spaces.
					txt.setText(Html.fromHtml("　　" + contentBean.getContent()));// 设置文章内容
				}

				// 设置图片点击监听器
				if (contentBean != null && contentBean.getPics() != null
						&& contentBean.getPics().size() > 0) {
					// A listener is attached only when there is at least one picture; the click
					// checks again and sends the list under "urls" to TaxiImage.
					img.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (contentBean != null
									&& contentBean.getPics() != null
									&& contentBean.getPics().size() > 0) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("urls",
										(Serializable) contentBean.getPics());

								Utils.startActivity(TaxiMain.this, bundle,
										TaxiImage.class);
							}
						}
					});
				}
			} else {
				showDialog(3);
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// Dialog 0 is the same progress dialog that GetData uses.
			showDialog(0);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("NetType",
					String.valueOf(Utils
							.is3GOrWifi(TaxiMain.this.context)));
			map.put("PlatType", "1");
			map.put("IP", Utils.getLocalIpAddress(true));
			map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());
			map.put("MetaKey", "CDDZ");
			String result = "";
			try {
				String strResult = WebServiceUtil.webServiceRequestTemplate(
						context, sysApplication, "GetContent", map);
				Log.d("TaxiMain", "GetContent---->" + strResult);

				// The reply must carry Head.State equal to "0000" after trimming; missing keys
				// make getJSONObject or getString throw, and the catch turns that into "false".
				JSONObject resultJSONObject = new JSONObject(strResult);
				String stateStr = resultJSONObject.getJSONObject(
						"Head").getString("State");

				if (stateStr != null && stateStr.trim().equals("0000")) {
					// 请求成功！
					JSONObject bodyJSONObject = resultJSONObject
							.getJSONObject("Body");
					if (bodyJSONObject != null
							&& !bodyJSONObject.toString().trim().equals("")) {
						// The bean is assigned before its fields are parsed, so a failure partway
						// leaves a partly filled bean, but onPostExecute reads it only on "true".
						contentBean = new ContentBean();
						contentBean.setMetaKey(bodyJSONObject
								.getString("MetaKey"));
						contentBean.setTitle(bodyJSONObject.getString("Title"));
						contentBean.setContent(bodyJSONObject
								.getString("Content"));
						contentBean.setCreatedUtc(bodyJSONObject
								.getString("CreatedUtc"));
						JSONArray picsJSONArray = bodyJSONObject
								.getJSONArray("Pics");
						List<String> pics = new ArrayList<String>();
						if (picsJSONArray != null
								&& !picsJSONArray.toString().trim().equals("")) {
							for (int i = 0; i < picsJSONArray.length(); i++) {
								pics.add(picsJSONArray.getString(i));
							}
						} else {
							return "false";
						}
						contentBean.setPics(pics);
					} else {
						return "false";
					}

					result = "true";
				} else {
					result = "false";
				}

			} catch (Exception e) {
				e.printStackTrace();
				result = "false";
			}

			return result;
		}
	}

	/**
	 * Fetches page PageIndex into its own pageList and appends it to dataList on the UI thread
	 * only when the fetch did not fail.
	 */
	private class GetData extends AsyncTask<String, String, String> {
		private List<HashMap<String, String>> pageList = new ArrayList<HashMap<String, String>>();

		@Override
		protected void onPostExecute(String result) {
			removeDialog(0);
			// A null result means an exception; undoing onMore's increment makes the next onMore
			// ask for the same page again, e.g. a failed page 3 sets PageIndex back to 2. An empty
			// page returns non-null, adds nothing and keeps the increment.
			if (result != null) {
				dataList.addAll(pageList);
			} else if (PageIndex > 1) {
				PageIndex--;
			}
			try {
				if (dataList.size() > 0) {
					// A new adapter is set after every load, so the list is rebuilt from dataList
					// rather than appended to.
					adapter = new MyListAdapter();
					listView.setAdapter(adapter);
					mPullDownView.enableAutoFetchMore(true, 1);
					mPullDownView.setShowFooter();
					mPullDownView.setHideHeader();
					// A short page means the server has no more rows, so the footer is hidden. For
					// example, 23 rows gives 23 % 10 = 3, so it is hidden. If the last page holds
					// exactly PageSize rows, the footer stays until a later page comes back empty
					// and the rows fall short of PageIndex full pages.
					if (dataList.size() % PageSize > 0 || dataList.size() < PageIndex * PageSize) {
						mPullDownView.setHideFooter();
					}
					// Scrolls to the first row of the newest page: for PageIndex 3 and PageSize 10
					// that is position 20.
					listView.setSelection((PageIndex - 1) * PageSize);
					mPullDownView.notifyDidMore();

				} else {
					// Shown only when no rows have been loaded at all.
					MyToast.getInstance(context).showTextToast("查无资料");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			showDialog(0);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			HashMap<String, String> map = new HashMap<String, String>();
			// Page size and number come from the shared fields; the other values are fixed apart
			// from network type, IP, member number and Categories.
			map.put("PageSize", String.valueOf(PageSize));
			map.put("Page", String.valueOf(PageIndex));
			map.put("Lat", "0");
			map.put("Lng", "0");

			String addrCode = "1001";
			map.put(
					"NetType",
					String.valueOf(Utils
							.is3GOrWifi(TaxiMain.this.context)));
			map.put("PlatType", "1");
			map.put("IP", Utils.getLocalIpAddress(true));
			map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());
			map.put("Categories", Categories);
			map.put("AddrCode", addrCode);
			map.put("Radius", "-1");
			map.put("OrderType", "1");
			System.out.println("GetBizs传进去的map---------------->" + map);
			String strResult = "";
			try {
				strResult = WebServiceUtil.webServiceRequestTemplate(
						TaxiMain.this, sysApplication, "GetBizList", map);

				Log.d("TaxiMain", "strResult---->" + strResult);

				// Each record must carry every key read below, or getString throws and the whole
				// page is dropped: result becomes null and rows already put into pageList are not
				// appended.
				JSONArray jsonArray = new JSONObject(strResult)
						.getJSONObject("Body").getJSONArray("Records");
				int length = jsonArray.length();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						HashMap<String, String> tempmap = new HashMap<String, String>();
						tempmap.put("Id", jsonObject.getString("Id"));
						tempmap.put("Name", jsonObject.getString("Name"));
						tempmap.put("Categories",
								jsonObject.getString("Categories"));
						tempmap.put("AddrCode",
								jsonObject.getString("AddrCode"));
						tempmap.put("Addr", jsonObject.getString("Addr"));
						// Stored under "Tel", the key that onItemClick and getView read.
						tempmap.put("Tel", jsonObject.getString("BizTel"));
						tempmap.put("Latitude",
								jsonObject.getString("Latitude"));
						tempmap.put("Longitude",
								jsonObject.getString("Longitude"));
						tempmap.put("CommentNum",
								jsonObject.getString("CommentNum"));
						tempmap.put("Hits", jsonObject.getString("Hits"));
						tempmap.put("Grade", jsonObject.getString("Grade"));
						tempmap.put("Distance",
								jsonObject.getString("Distance"));
						tempmap.put("HasVedio",
								jsonObject.getString("HasVedio"));
						pageList.add(tempmap);
						Log.d("TaxiMain",
								"Grade---->" + jsonObject.getString("Grade"));
					}

					// Both branches return the raw reply; being non-null is what onPostExecute
					// treats as success.
					return strResult;
				} else {

					return strResult;
				}
			} catch (Exception e) {
				e.printStackTrace();
				strResult = null;
			}
			return strResult;
		}

	}

	@Override
	public void onLocationChanged(AMapLocation location) {

		// A null fix skips building gpsBean, yet super is still called with it.
		if (location != null) {
			mListener.onLocationChanged(location);

			gpsBean = new GpsBean();
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			String cityCode = "";
			String desc = "";
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				// Bundle.getString returns null for a missing key, so cityCode and desc stay ""
				// only when there are no extras at all.
				cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
			}
			gpsBean.setLocation(location);
			gpsBean.setLat(geoLat);
			gpsBean.setLng(geoLng);
			gpsBean.setCityCode(cityCode);
			gpsBean.setDesc(desc);
			gpsBean.setAccuracy(location.getAccuracy()); // 设置精度
		}
		super.onLocationChanged(location);

	}

	/**
	 * Pulling down to refresh does nothing; only onMore loads data.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onMore() {
		// Raised before the fetch so the request asks for the next page; GetData lowers it again
		// if the fetch fails.
		PageIndex++;
		if (getData != null) {
			// A cancelled task skips onPostExecute, so its page is never appended and its
			// PageIndex change is never undone.
			getData.cancel(true);
		}
		getData = new GetData();
		getData.execute("");
	}

	/**
	 * Reads the activity's dataList directly; getItem returns null and getItemId returns 0, so
	 * callers work from the position.
	 */
	public class MyListAdapter extends BaseAdapter {

		/**
		 * Holds -1 until onItemClick sets the tapped position.
		 */
		int currentIndex = -1;

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setCurrentIndex(int index) {
			currentIndex = index;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their MyWrapper in the view tag, so the three text views are
			// looked up only when a row is first inflated.
			MyWrapper wrapper = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.bizlist_item, parent, false);
				wrapper = new MyWrapper();
				wrapper.txt1 = (TextView) convertView.findViewById(R.id.txt1);
				wrapper.txt2 = (TextView) convertView.findViewById(R.id.txt2);
				wrapper.txt3 = (TextView) convertView.findViewById(R.id.txt3);
				convertView.setTag(wrapper);
			} else {
				wrapper = (MyWrapper) convertView.getTag();
			}
			if (dataList.size() > 0) {
				wrapper.txt1.setText(dataList.get(position).get("Name"));
				wrapper.txt2.setText("地址:" + dataList.get(position).get("Addr"));
				wrapper.txt3.setText("电话:" + dataList.get(position).get("Tel"));
			}

			return convertView;
		}
	}

	/**
	 * Holds the three text views of one list row: name, address and phone.
	 */
	public class MyWrapper {
		TextView txt1 = null;
		TextView txt2 = null;
		TextView txt3 = null;
	}
}
