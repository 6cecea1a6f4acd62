/*
 * Shows one traffic record passed in as a HashMap, taking its name and time from that map and
 * loading its full description from a web service. onCreate reads the extras, sets the header and
 * picks the request type, then starts GetData with the record's id. GetData shows the spinner,
 * queries GetNews or GetAnnouncement depending on type, and renders the returned Comment as HTML.
 * The back key during loading and onStop cancel the task, and onCancelled removes the spinner.
 */
package com.tordalix.RYX.traffic;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.ui.AdaptiveHelper;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class TrafficItemDetail extends M1Activity {
	String title="";
	String id="";
	private TextView textName, textTime, textDesc;
	private AdaptiveHelper adaptiveHelper;
	GetData getData;
	/**
	 * Selects the detail endpoint, 1 for GetNews and 2 for GetAnnouncement; it defaults to 1 and
	 * may be overwritten first by the "type" extra and then by the record's InfoType.
	 */
	int type=1;
	private HashMap<String, String> map;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_item_detail);
		
		adaptiveHelper=new AdaptiveHelper(activity, 640, 360);
		textViewTitle = (TextView) findViewById(R.id.text_title);
		// Unit 0 is pixels, so the header size is AdaptiveHelper's scaled value used directly.
		textViewTitle.setTextSize(0, adaptiveHelper.getAdaptiveSP(19, 1));
		textName = (TextView) findViewById(R.id.text_name);
		textDesc = (TextView) findViewById(R.id.text_desc);
		textTime = (TextView) findViewById(R.id.text_time);

		try {
			title=getIntent().getExtras().getString("title");
			type=getIntent().getExtras().getInt("type",1);
			map=(HashMap<String, String>) getIntent().getSerializableExtra("map");
		} catch (Exception e) {
			e.printStackTrace();
		}
		id=map.get("id");
		textViewTitle.setText(title);
		
		if (title.equals("交通新闻")) {
			textName.setText(map.get("TITLE"));
			textTime.setVisibility(View.GONE);
			try {
				// For news records InfoType decides both the endpoint and the header; a
				// non-numeric InfoType is caught and leaves type as read from the extras.
				type=Integer.valueOf(map.get("InfoType"));
				if(type==1)
					textViewTitle.setText("交管措施");
				else if(type==2)
					textViewTitle.setText("交管通告");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
				
		} else if (title.equals("路况信息")) {
			textName.setText(map.get("Type"));
			textTime.setText(map.get("Utc"));
		} else {
			textName.setText(map.get("TITLE"));
			textTime.setText(map.get("Utc"));
		}
		// Any earlier task is cancelled before a new one starts, so only one request drives the
		// spinner.
		if (getData != null) {
			getData.cancel(true);
			getData = null;
		}
		getData = new GetData();
		getData.execute(id);

	}

	private class GetData extends AsyncTask<String, String, String> {
 
		@Override
		protected void onCancelled() {
			removeDialog(0);
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(0);
		}

		@Override
		protected String doInBackground(String... params) {
			String ID = (String) params[0];
			String nameSpace = "";
			// A type other than 1 or 2 leaves the method name empty.
			if (type==1) {
				nameSpace = "GetNews";
			} else if (type==2) {
				nameSpace = "GetAnnouncement";
			}
			String result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("Id", ID);
			map.put("Version", "-1");
			map.put("NetType", Utils.is3GOrWifi(context) + "");
			map.put("PlatType", "1");
			map.put("IP", Utils.getLocalIpAddress(true));
			map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());
			try {
				result = WebServiceUtil.webServiceRequestTemplate(context,sysApplication,nameSpace, map);
				Log.d("TrafficItemDeatail", nameSpace+"--------->"+result);
			} catch (Exception e) {
				e.printStackTrace();
				// Failure yields null, which makes the JSON parse in onPostExecute throw and
				// leaves the description blank.
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			String dataStr = "";
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject obj=jsonObject.getJSONObject("Body");
				dataStr = obj.getString("Comment");
				// Comment holds HTML, so it is converted to styled text before display.
				textDesc.setText(Html.fromHtml(dataStr));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The spinner is removed after parsing, whether or not parsing succeeded.
			removeDialog(0);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 0) {
			final ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage("正在加载，请稍后。。。");
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						if (getData != null) {
							getData.cancel(true);
						}
					}
					return true;
				}
			});
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling here means onPostExecute is skipped and onCancelled removes the spinner
		// instead.
		if (getData != null) {
			getData.cancel(true);
			getData = null;
		}
	}
}
