/*
 * Shows the member hall: every time the screen starts, a user who is not logged in is sent to the
 * login screen, and a logged-in user's member name is put into txt1. Taps on the menu rows open
 * editing, the air order list or MenberRoadActivity. MenberRoadActivity is only for logged-in
 * senior members; other members get an upgrade dialog. Accepting the upgrade runs
 * MemberLevelAysnc, which shows the shared progress dialog, calls MemberLevelAlter off the main
 * thread, then dismisses the dialog and on success updates the cached user's level id.
 */
package com.tordalix.RYX.member;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalix.RYX.Login;
import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.air.AirOrderListActivity;
import com.tordalix.RYX.ui.AdaptiveHelper;
import com.tordalix.RYX.utils.ToastUtil;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.HashMap;

/**
 * 会员大厅
 */
public class MemberMainActivity extends M1Activity {
	LinearLayout line1,line2,line3,line5,line6,line7,line8;
	TextView txt1,txt3;
	/**
	 * Holds the single running upgrade task, so a new upgrade or onDestroy can cancel it.
	 */
	private MemberLevelAysnc memberLevelAysnc;
	
	/**
	 * Created lazily and reused by every later showProgressDialog call.
	 */
	private ProgressDialog progDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_main);
		TextView textTitle = (TextView)findViewById(R.id.text_title);
		textTitle.setText("会员大厅");
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the value from AdaptiveHelper is applied as raw
		// pixels.
		textTitle.setTextSize(0,
				new AdaptiveHelper(activity, 640, 360).getAdaptiveSP(19, 1));
		initView();
	}

	@Override
	protected void onStart() {
		// onStart runs again after the login or edit screen closes, so login state and the shown
		// name are rechecked each time.
		if (!sysApplication.isLogin()) {
			Utils.startResultActivity(context,null,Login.class,0);
		}else{
			txt1.setText(sysApplication.getUserBean().getMEMBER_NAME());
		}
		super.onStart();
	}

	/**
	 * 实例化控件
	 */
	public void initView() {
		// Must run after setContentView, because the views are looked up in the inflated layout.
		line1 = (LinearLayout) findViewById(R.id.line1);
		line6 = (LinearLayout) findViewById(R.id.line6);
		line7 = (LinearLayout) findViewById(R.id.line7);
		txt1 = (TextView) findViewById(R.id.txt1);
		txt3 = (TextView) findViewById(R.id.txt3);
	}

	/**
	 * 控制跳转Activity
	 * @param view
	 */
	public void menuClick(View view) {
		// Dispatches on the tapped view's id; any id other than these three does nothing.
		if (view.getId() == R.id.line1) {
			Utils.startActivity(context, MemberEditActivity.class);
		} else if (view.getId() == R.id.line6) {
			if (!sysApplication.isLogin()) {
				ToastUtil.show(context, "此功能需要先登录");
				Utils.startResultActivity(context, null, Login.class, 10008);
			} else {
				if (Utils.isSeniorMember(sysApplication)) {
					Utils.startActivity(context, MenberRoadActivity.class);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage(this.getString(R.string.menuber_dialog_text));
					builder.setTitle("温馨提示：");
					builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Cancels an upgrade that is still running before starting another, so
							// only one request's result reaches the user bean.
							if (memberLevelAysnc != null) {
								memberLevelAysnc.cancel(true);
            					memberLevelAysnc=null;
							}
							memberLevelAysnc = new MemberLevelAysnc();
							memberLevelAysnc.execute();
						}
					});
					// The negative button only closes the dialog.
					builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.create().show();
				}
			}
		} else if (view.getId() == R.id.line7) {
			Utils.startActivity(context, AirOrderListActivity.class);
		}

	}
	/**
	 * 显示进度框
	 */
	private void showProgressDialog() {
		if (progDialog == null) {
			progDialog = new ProgressDialog(activity);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		// Back dismisses only the dialog; the task keeps running and dismisses it again in
		// onPostExecute.
		progDialog.setCancelable(true);
		progDialog.setCanceledOnTouchOutside(false);
		progDialog.setMessage("正在加载中..");
		progDialog.show();
	}

	/**
	 * 关闭进度框
	 */
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so a late
		// reply cannot touch the dialog or the user.
		if (memberLevelAysnc!=null) {
			memberLevelAysnc.cancel(true);
			memberLevelAysnc=null;
		}
	}
	
	/**
	 * 会员升级请求
	 */
	private class MemberLevelAysnc extends AsyncTask<String, String, String> {
		private static final String SUCESS="sucess";
		private static final String FAIL="fail";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}
		@Override
		protected String doInBackground(String... params) {
			// Starts as FAIL, so any path that does not see "0" reports failure.
			String result=FAIL;
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("NetType", Utils.is3GOrWifi(context)+"");
			map.put("PlatType", "1");
			map.put("IP", Utils.getLocalIpAddress(true));
			map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());
			map.put("LeveId", sysApplication.getUserBean().getLEVEL_ID());
			try {
				String xml=WebServiceUtil.webServiceRequestTemplate(activity, sysApplication, "MemberLevelAlter", map);
				// Only the exact reply "0" counts as success; other replies and exceptions both
				// end as FAIL.
				if (xml.equals("0")) {
					result=SUCESS;
				}else{
					result=FAIL;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result=FAIL;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dissmissProgressDialog();
			if (result.equals(SUCESS)) {
				// Only the in-memory user bean is changed, and it is set to the fixed level id
				// "T002".
				sysApplication.getUserBean().setLEVEL_ID("T002");
				sysApplication.showToast("升级成功！");
			}else{
				// A refused upgrade and a failed call show the same message.
				sysApplication.showToast("网络不畅，请稍后重试");
			}
		}
	}
}
