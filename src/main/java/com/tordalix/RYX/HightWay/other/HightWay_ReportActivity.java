/*
 * Lets the user report a road event on a highway section. onCreate reads the two endpoint names
 * and a road map from the launching intent and labels the two direction buttons with them. It also
 * wires all seven radio buttons to one listener, which keeps the direction in dType and the event
 * kind in carType. clickQuery rejects blank text and otherwise runs MyAsyc3, which shows progress
 * dialog 98 and calls the addUserRoadInfo web-service method off the main thread. It then closes
 * the dialog and either confirms and finishes on a reply of "0" or shows a failure toast.
 */
package com.tordalix.RYX.HightWay.other;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.HashMap;

/**
 * 上报事件
 * 
 */
public class HightWay_ReportActivity extends M1Activity{
	RadioButton rb1,rb2,rb3,rb4,rb5,rb_d1,rb_d2;
	EditText et1;
	int clickType =1;
	/**
	 * Index of the chosen event button, 0 for rb1 up to 4 for rb5; it is sent to the server plus
	 * one.
	 */
	int carType =0;
	/**
	 * 1 means the startName direction and 2 the endName direction; any value other than 1 is built
	 * like 2.
	 */
	int dType = 1;
	String startName="",endName="";
	Button tab1,tab2;
	/**
	 * Road record supplied by the caller; only its roadCodeField entry is read, as the roadId of
	 * the report.
	 */
	HashMap<String, String> roadMap;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hightway_other_report);
		
		TextView text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("我要爆料");

		Bundle bundle = new Bundle();
		// The new Bundle is replaced at once by the intent extras, so the launching screen must
		// supply startName, endName and roadMap.
		bundle = this.getIntent().getExtras();
		startName = bundle.getString("startName");
		endName = bundle.getString("endName");
		roadMap = (HashMap<String, String>) bundle.getSerializable("roadMap");
		
		et1 = (EditText) findViewById(R.id.et1);
		rb_d1 =(RadioButton) findViewById(R.id.rb_d1);
		rb_d2 =(RadioButton) findViewById(R.id.rb_d2);
		// Each direction button names the endpoint the traffic heads to, e.g. startName "X" is
		// shown as "X方向".
		rb_d1.setText(startName+"方向");
		rb_d2.setText(endName+"方向");
		rb_d1.setOnClickListener(listener);
		rb_d2.setOnClickListener(listener);
		
		rb1 =(RadioButton) findViewById(R.id.rb1);
		rb2 =(RadioButton) findViewById(R.id.rb2);
		rb3 =(RadioButton) findViewById(R.id.rb3);
		rb4 =(RadioButton) findViewById(R.id.rb4);
		rb5 =(RadioButton) findViewById(R.id.rb5);
		rb1.setOnClickListener(listener);
		rb2.setOnClickListener(listener);
		rb3.setOnClickListener(listener);
		rb4.setOnClickListener(listener);
		rb5.setOnClickListener(listener);
	} 
	/**
	 * Each case sets its field and explicitly unchecks the other buttons of its group, so the
	 * visible check always matches dType or carType.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.rb_d1:
				dType = 1;
				rb_d1.setChecked(true);
				rb_d2.setChecked(false);
				break;
			case R.id.rb_d2:
				dType = 2;
				rb_d2.setChecked(true);
				rb_d1.setChecked(false);
				break;
			case R.id.rb1:
				carType = 0;
				rb1.setChecked(true);
				rb2.setChecked(false);
				rb3.setChecked(false);
				rb4.setChecked(false);
				rb5.setChecked(false);
				break;
			case R.id.rb2:
				carType = 1;
				rb2.setChecked(true);
				rb1.setChecked(false);
				rb3.setChecked(false);
				rb4.setChecked(false);
				rb5.setChecked(false);
				break;
			case R.id.rb3:
				carType = 2;
				rb3.setChecked(true);
				rb2.setChecked(false);
				rb1.setChecked(false);
				rb4.setChecked(false);
				rb5.setChecked(false);
				break;
			case R.id.rb4:
				carType = 3;
				rb4.setChecked(true);
				rb2.setChecked(false);
				rb3.setChecked(false);
				rb1.setChecked(false);
				rb5.setChecked(false);
				break;
			case R.id.rb5:
				carType = 4;
				rb5.setChecked(true);
				rb2.setChecked(false);
				rb3.setChecked(false);
				rb4.setChecked(false);
				rb1.setChecked(false);
				break;
			}
		}
	};
	/**
	 * Whitespace-only text counts as empty and sends nothing; each accepted tap starts a new task.
	 */
	public void clickQuery(View v){
		String msg = et1.getText().toString();
		if(msg.trim().equals("")){
			Toast.makeText(context, "请输入事件信息", Toast.LENGTH_SHORT).show();
		}else{
			MyAsyc3 geAsyc3 = new MyAsyc3();
			geAsyc3.execute(msg);
		}
	}
	public class MyAsyc3 extends AsyncTask<String, String, String> {
		String charge = "";
		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = Utils.getPublicMap(sysApplication);
			String methodName = "addUserRoadInfo";

			String angers = "";
			
			// The direction text joins the first character of each endpoint name, "高速-", and the
			// chosen endpoint plus "方向", e.g. start "广州", end "深圳", dType 1 gives "广深高速-广州方向".
			if(dType == 1){
				angers = startName.substring(0, 1)+endName.substring(0, 1)+"高速-"+startName+"方向";
			}else{
				angers = startName.substring(0, 1)+endName.substring(0, 1)+"高速-"+endName+"方向";
			}
			map.put("areaId", "0");
			map.put("roadId", roadMap.get("roadCodeField"));

			// Event types are one-based on the wire: rb1 (carType 0) is sent as "1", rb5 as "5".
			map.put("eventType", (carType + 1)+"");
			map.put("eventMsg", params[0]);
			map.put("person", "");
			map.put("roadDirection", angers);//高速路线-方向

			// An exception from the call is printed and leaves result null, which onPostExecute
			// treats as a failure.
			String result = null;
			try {
				result = WebServiceUtil.webServiceRequestTemplate(context, sysApplication, methodName, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Closes the progress dialog opened in onPreExecute before either outcome is shown.
			removeDialog(98);

			// Only a reply that trims to exactly "0" counts as success; the activity finishes once
			// the user confirms the message.
			if(result!=null && result.trim().equals("0")){
				new AlertDialog.Builder(context).setTitle("系统消息").setMessage("爆料成功，感谢您的爆料").
				setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				}).show();
			}else{
				Toast.makeText(context, "爆料失败，请您重试一次", Toast.LENGTH_SHORT).show();
			}
			
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			showDialog(98);
			super.onPreExecute();
		}

	}

	@Override
	protected Dialog onCreateDialog(int dialogId) {
		Dialog dialog = null;
		switch (dialogId) {
		case 97:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(this.getString(R.string.log_Gps));
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setCancelable(false);
			((ProgressDialog) dialog).setOnKeyListener(new DialogInterface.OnKeyListener() {
                // Back cancels the dialog, but returning true for every key keeps all key events
                // from the default handling.
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
					}
					return true;
				}
			});
			break;
		case 98:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(this.getString(R.string.log_progress));
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setCancelable(false);
			((ProgressDialog) dialog).setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();

					}
					return true;
				}
			});
			break;
		default:
			dialog = super.onCreateDialog(dialogId);

		}
		return dialog;

	}
}
