/*
 * Shows details for one place passed in as a CircumBean under the extra key "map". Header fields
 * come straight from the bean, and the GetData task calls the "GetBiz" web service for a
 * description and Name/Value attributes. onCreate reads the bean, leaving the screen if that
 * fails, then starts GetData and runs initUI. The task shows dialog 0, fetches the JSON, and then
 * fills dataList and text_desc. MyAdapter renders dataList with a unit chosen by the category
 * prefix, and the nav button hands name, address and coordinates to RouteActivity.
 */
package com.tordalix.RYX.Circum;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.route.RouteActivity;
import com.tordalix.RYX.taxi.ScreenManager;
import com.tordalix.RYX.ui.AdaptiveHelper;
import com.tordalix.RYX.utils.ToastUtil;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircumGasDetail extends M1Activity implements View.OnClickListener{
	
	private TextView text_1,text_name,text_owner,text_addr,text_desc;
	private ListView listView;
	private Button btn_fav,btn_nav;
	private MyAdapter adapter;
	GetData getData;
	CircumBean bean;
	/**
	 * Replaced by the bean's own list in onCreate and only logged afterwards.
	 */
	ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
	String desc="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circum_gas_detail);
		// Missing extras, a wrong type or a null bean all land in the catch; the return skips both
		// the task and initUI.
		try {
			bean = (CircumBean) getIntent().getExtras()
					.getSerializable("map");
			arrayList=bean.getArrayList();
		} catch (Exception e) {
			ToastUtil.show(context, "暂无资料！");
			ScreenManager.getScreenManager().popActivity();	
			return;
		}
		Log.e("arrayList", arrayList+"");
		// Starting the task before initUI still works: onPostExecute is posted to the main thread,
		// which is busy in onCreate, so listView and text_desc exist before it runs.
		getData= new GetData();
		getData.execute("");
		initUI();
	}
	
	 /**
	  * Rows with the keys Name and Value, filled in GetData.onPostExecute and read by MyAdapter.
	  */
	 ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

	
	private void initUI() {
		textViewTitle = (TextView) findViewById(R.id.text_title);
		AdaptiveHelper adaptiveHelper = new AdaptiveHelper(
				activity, 640, 360);
		textViewTitle.setTextSize(0, adaptiveHelper.getAdaptiveSP(19, 1));
		textViewTitle.setText(bean.getName());
		
		text_name = (TextView) findViewById(R.id.text_name);
		text_name.setText(bean.getName());
		text_owner =  (TextView) findViewById(R.id.text_owner);
		text_owner.setText(bean.getBizTel());
		text_addr =  (TextView) findViewById(R.id.text_addr);
		text_addr.setText(bean.getAddr());
		text_desc =  (TextView) findViewById(R.id.text_desc);
		
		text_1 =  (TextView) findViewById(R.id.text_1);
		// The category prefix picks the label: "200105" takes the first branch, "100…" takes the
		// second, and any other value keeps the layout's own text.
		if (bean.getCategories().startsWith("200")) {
			text_1.setText("油价信息 : ");
		}else if (bean.getCategories().startsWith("100")) {
			text_1.setText("停车位信息 : ");
		}
		
		listView = (ListView) findViewById(R.id.listView);
		
		btn_nav = (Button) findViewById(R.id.btn_nav);	
		btn_nav.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_nav) {
			// The route screen receives the keys Name, Addr, Latitude and Longitude in a HashMap
			// under the bundle key "map".
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("Name", bean.getName());
			map.put("Addr", bean.getAddr());
			map.put("Latitude", bean.getLatitude());
			map.put("Longitude", bean.getLongitude());
			Bundle bundle = new Bundle();
			bundle.putSerializable("map", map);
			Utils.startActivity(context, bundle, RouteActivity.class);
		}
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {			
		case 0:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(getString(R.string.log_progress));
			((ProgressDialog) dialog).setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.setOnKeyListener(new Dialog.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Every key is consumed; only Back closes the dialog and cancels the task.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						if (getData != null) {
							getData.cancel(true);
						}
					}
					return true;
				}
			});
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
			
		}
		return dialog;
	}
	
	class GetData extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();	
			// ID 0 must match case 0 in onCreateDialog and removeDialog(0) in onPostExecute.
			showDialog(0);
		}

		@Override
		protected String doInBackground(String... params) {
			
			HashMap<String, String> map=new HashMap<String, String>();
			// Only Id, NetType, IP and Mobile vary per call; Version "-1" and PlatType "1" are
			// sent as fixed values.
			map.put("Id", bean.getID());
			map.put("Version", "-1");
			map.put("NetType", Utils.is3GOrWifi(context)+"");
			map.put("PlatType", "1");
			map.put("IP", Utils.getLocalIpAddress(true));
			map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());
			String result = null;
			try {
				result = WebServiceUtil.webServiceRequestTemplate(
						CircumGasDetail.this, sysApplication, "GetBiz", map);
				Log.e("GetBiz", result);
			} catch (Exception e) {
				// Any request failure becomes a null result, which onPostExecute reports with a
				// toast.
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			removeDialog(0);
			if (result==null) {
				ToastUtil.show(context, "暂无详情资料！");
				ScreenManager.getScreenManager().popActivity();
			}
			try {
				JSONObject object=new JSONObject(result);
				JSONObject object2 = object.getJSONObject("Body");
				// An empty Desc gets a placeholder; if the key is missing, getString throws, the
				// catch is reached and desc keeps its previous value.
				if (object2.getString("Desc")==null || object2.getString("Desc").equals("")) {
					desc="   暂无简介";
				}else {
					desc=object2.getString("Desc");
				}
				JSONObject object3 = object2.getJSONObject("Attrs");
				// The response is expected as Body → Attrs → Attr, an array of objects with Name
				// and Value; rows added before a parse error stay in dataList.
				JSONArray array = object3.getJSONArray("Attr");
				int length = array.length();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						HashMap<String, String> tempmap = new HashMap<String, String>();
						tempmap.put("Name", jsonObject.getString("Name"));
						tempmap.put("Value", jsonObject.getString("Value"));
						dataList.add(tempmap);
					}
				}
			} catch (Exception e) {
			}
			if (dataList.size() > 0) {
				adapter = new MyAdapter();
				listView.setAdapter(adapter);
				text_desc.setText(desc);
			} else {
				// With no parsed rows, one placeholder row with an empty Value is added so the
				// list is never empty; for a "200…" category its value shows as " 元/升".
				HashMap<String, String> tempmap = new HashMap<String, String>();
				tempmap.put("Name", "暂无资料");
				tempmap.put("Value", "");
				dataList.add(tempmap);			
				adapter = new MyAdapter();
				listView.setAdapter(adapter);
				text_desc.setText(desc);
			}
			
		}
		
	}
	
	class MyAdapter extends BaseAdapter{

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
		public View getView(final int position, View conView, ViewGroup arg2) {
			Wrapper myWrapper;			
			// Recycled rows reuse the Wrapper stored in the tag, so findViewById runs only when a
			// row is first inflated.
			if (conView == null) {
				conView = getLayoutInflater().inflate(R.layout.circum_gas_detail_item, arg2, false);
				myWrapper = new Wrapper();
				myWrapper.text_name = (TextView) conView.findViewById(R.id.text_name);
				myWrapper.text_value = (TextView) conView.findViewById(R.id.text_value);
				
				conView.setTag(myWrapper);
			} else {
				myWrapper = (Wrapper) conView.getTag();
			}
			
			if (dataList.size()>0) {
				// Values get "元/升" for categories "200…" and "个" for "100…". Other categories set
				// no text.
				if (bean.getCategories().startsWith("200")) {
					// For example, Name "A" and Value "7.5" show as "A : " and "7.5 元/升".
					myWrapper.text_name.setText(dataList.get(position).get("Name")+" : ");
					myWrapper.text_value.setText(dataList.get(position).get("Value")+" 元/升");
				}else if (bean.getCategories().startsWith("100")) {
					myWrapper.text_name.setText(dataList.get(position).get("Name")+" : ");
					myWrapper.text_value.setText(dataList.get(position).get("Value")+" 个");
				}
			
			}
			
			return conView;
		}
		
	}

	/**
	 * View holder for the two row TextViews, kept as the row view's tag.
	 */
	public class Wrapper{
		TextView text_name = null;
		TextView text_value = null;
	}
	
}
