/*
 * Lets a member set a password by typing it twice and then sends it to the member web service. On
 * the finish button, the two fields must agree after trimming. If both fields are empty, the login
 * is saved locally and the main screen opens with no server call. Otherwise RegistAsy posts the
 * password as XML while progress dialog 97 is shown. A "0" status then saves the login, clears the
 * activity stack and opens the main screen. The edit fields are read by both the XML builder and
 * saveLoginInfo.
 */
package com.tordalix.RYX.member;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.taxi.ScreenManager;
import com.tordalix.RYX.utils.ToastUtil;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.utils.XMLParser;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.HashMap;

public class MemberPassWord extends M1Activity {

	private EditText edit_password, edit_sure;
	Button finish;
	/**
	 * Kept so the dialog's back-key handler can cancel the request that is running.
	 */
	private RegistAsy registAsy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_password);
		initUI();
	}

	private void initUI() {
		textViewTitle = (TextView) findViewById(R.id.text_title);
		textViewTitle.setText("密码设定");
		edit_password = (EditText) findViewById(R.id.edit_password);
		edit_sure = (EditText) findViewById(R.id.edit_sure);
		finish = (Button) findViewById(R.id.btn_finish);
	}

	public void menuClick(View v) {
		switch (v.getId()) {
		case R.id.btn_finish:
			// A non-empty first field that differs from the second after trimming is a mismatch,
			// e.g. "abc" against "abd".
			if (!edit_password.getText().toString().equals("") && !edit_password.getText().toString().trim().equals(edit_sure.getText().toString().trim())) {
				ToastUtil.show(context, "两次输入的密码不一致！");
			} else if (!edit_sure.getText().toString().equals("") && !edit_password.getText().toString().trim().equals(edit_sure.getText().toString().trim())) {
				ToastUtil.show(context, "两次输入的密码不一致！");
			} else {
				// Both fields empty skips the web service and goes straight to the member screen.
				if (edit_password.getText().toString().equals("") && edit_sure.getText().toString().equals("")) {
					saveLoginInfo();
					ScreenManager.getScreenManager().popAllActivity();
					Utils.startActivity(context, MemberMainActivity.class);
				} else {
					registAsy = new RegistAsy();
					// On devices where isAndroid3 holds, the task runs on the application's
					// executor instead of the default one.
					if (sysApplication.isAndroid3()) {
						registAsy.executeOnExecutor(
								sysApplication.getLIMITED_TASK_EXECUTOR(), "");
					} else {
						registAsy.execute("");
					}
				}
			}
			break;

		default:
			break;
		}
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 97:
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage("正在加载，请稍后...");
			progressDialog.setIndeterminate(true);
			// The dialog can't be cancelled the usual way, so the key listener below is the only
			// way out.
			progressDialog.setCancelable(false);
			progressDialog
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								dialog.cancel();
								if (registAsy != null) {
									registAsy.cancel(true);
								}
							}
							// Returning true consumes every key. Back also cancels the task, and a
							// cancelled AsyncTask does not reach onPostExecute.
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

	private void saveLoginInfo() {
		SharedPreferences preferences = getSharedPreferences("ZHHX", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("loginStatus", true);
		editor.putString("loginPhone", sysApplication.getUserBean().getMEMBER_NO());
		// Stores a hash of the member number and the trimmed password, not the password itself.
		editor.putString("loginPwd", Utils.passwordHash(sysApplication.getUserBean().getMEMBER_NO(), edit_password.getText().toString().trim()));
		editor.commit();
		sysApplication.setLogin(true);
	}

	private String getRegistXml() {
		String xml = "";
		xml += "<OLTP><HEAD></HEAD><BODY><MEMBER_NO>"
				+ sysApplication.getUserBean().getMEMBER_NO() + "</MEMBER_NO>";
		// The old-password element is sent empty.
		xml += "<MEMBER_OLDPSW>" + "</MEMBER_OLDPSW>";
		xml += "<MEMBER_NEWPSW>" + escapeXml(edit_password.getText().toString().trim())
				+ "</MEMBER_NEWPSW>";
		xml += "</BODY></OLTP>";
		return xml;
	}

	/**
	 * 转义XML特殊字符，避免密码内容破坏报文结构
	 */
	private static String escapeXml(String text) {
		// "&" is replaced first so the entities added after it are not escaped again: "a<b&c"
		// becomes "a&lt;b&amp;c".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public class RegistAsy extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String method = "MemberPassWordUpdate";
			String result = "";
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("xmlDoc", getRegistXml());
			try {
				result = WebServiceUtil.webServiceRequestTemplateMember(context,
						method, paramMap, "密码修改");
				Log.e("result", result);
			} catch (Exception e) {
				e.printStackTrace();
				// "error" is the marker onPostExecute checks to tell a failed connection from a
				// server reply.
				result = "error";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// removeDialog drops the cached dialog, so the next showDialog(97) builds a new one.
			removeDialog(97);
			if (result.equals("error")) {
				Toast.makeText(context, "密码设定失败，与服务器连接异常，请稍后再试。。", Toast.LENGTH_SHORT)
						.show();
			} else {
				XMLParser xmlParser = new XMLParser(result);
				// Only STATUS "0" counts as success. Any other status shows the server's REMESSAGE
				// text.
				if ("0".equals(xmlParser.getString("STATUS"))) {
					saveLoginInfo();
					ScreenManager.getScreenManager().popAllActivity();
					ToastUtil.show(context, "密码设定成功！");
					Utils.startActivity(context, MemberMainActivity.class);
				} else {
					Toast.makeText(context, xmlParser.getString("REMESSAGE"), Toast.LENGTH_SHORT)
							.show();
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			showDialog(97);
			super.onPreExecute();
		}

	}

}
