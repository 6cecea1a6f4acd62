/*
 * Runs a member registration screen: it checks the entered phone, password, confirmation, nickname
 * and email, then sends a registration request to a member web service in the background.
 * menuClick starts either RegistAsy or GetYdnpwd. Each builds an XML body from the current field
 * values, calls WebServiceUtil off the UI thread, and reads the reply's STATUS on the UI thread.
 * On success, registration fills the shared user bean from the form, stores it through MemberDb
 * and opens MemberInfor. Dialog 97 is shown before the registration request and removed after it,
 * and pressing back on it cancels the task.
 */
package com.tordalix.RYX.member;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.utils.ToastUtil;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.utils.XMLParser;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.HashMap;

public class MemberRegist extends M1Activity {

	private EditText editPhone;
	private EditText edit_nickname;
	private EditText edit_pwd;
	private EditText edit_sure;
	private EditText edit_mail;
	
	private ImageView btnGetCode;

	/**
	 * Keeps the latest registration task so that a new submit, or the back key on the progress
	 * dialog, can cancel it.
	 */
	private RegistAsy registAsy;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_regist);
		initUI();

	}

	/**
	 * Must run after setContentView, because findViewById searches the inflated member_regist
	 * layout; textViewTitle is inherited from M1Activity.
	 */
	private void initUI() {

		textViewTitle = (TextView) findViewById(R.id.text_title);
		textViewTitle.setText("会员注册");

		editPhone = (EditText) findViewById(R.id.edit_phone);
		edit_nickname = (EditText) findViewById(R.id.edit_nickname);
		edit_pwd = (EditText) findViewById(R.id.edit_password);
		edit_sure = (EditText) findViewById(R.id.edit_sure);
		edit_mail = (EditText) findViewById(R.id.edit_mail);
		btnGetCode = (ImageView) findViewById(R.id.btn_getcode);
	}

	public void menuClick(View view) {
		switch (view.getId()) {

		case R.id.btn_enter:
			// The checks run in order and only the first failure is reported. Values are trimmed,
			// so a field holding only spaces counts as empty. Nickname and email are never
			// checked, so they may be blank.
			if(editPhone.getText().toString().trim().equals("")){
				Toast.makeText(context, "您未填写手机号", Toast.LENGTH_SHORT).show();
			}else if (edit_pwd.getText().toString().trim().equals("")) {
				ToastUtil.show(context, "您未设置密码");
			} else if (edit_sure.getText().toString().trim().equals("")) {
				ToastUtil.show(context, "您未填写确认密码");
			} else if (!edit_pwd.getText().toString().trim()
					.equals(edit_sure.getText().toString().trim())) {
				ToastUtil.show(context, "两次输入的密码不一致");
			} else {

				// Asks any earlier registration task to stop, possibly interrupting its thread,
				// before a new task replaces it in the field.
				if (registAsy != null)
					registAsy.cancel(true);
				registAsy = new RegistAsy();
				// When isAndroid3 is true the task runs on the application's limited executor,
				// otherwise plain execute is used; doInBackground ignores the empty-string
				// argument.
				if (sysApplication.isAndroid3()) {
					registAsy.executeOnExecutor(
							sysApplication.getLIMITED_TASK_EXECUTOR(), "");

				} else {
					registAsy.execute("");
				}
			}
			break;

		case R.id.btn_getcode:

			if(editPhone.getText().toString().trim().equals("")){
				Toast.makeText(context, "您未填写手机号码", Toast.LENGTH_SHORT).show();
			}else{
				// This task is not kept in a field, so nothing cancels it; its onPreExecute
				// disables the button to block repeat taps until a failure re-enables it.
				new GetYdnpwd().execute("");
			}
			break;

		default:
			break;
		}
	}

	// User input is escaped so it cannot alter the XML structure
	private String getDynXml() {
		// Builds the GetDynPassWordZH body from the trimmed phone alone; for example, input " 12&3
		// " becomes <MOBILE_TEL>12&amp;3</MOBILE_TEL>.
		String xml = "";
		xml += "<OLTP><HEAD></HEAD><BODY><MOBILE_TEL>"
				+ TextUtils.htmlEncode(editPhone.getText().toString().trim()) + "</MOBILE_TEL></BODY></OLTP>";
		return xml;
	}

	/**
	 * Called from RegistAsy.doInBackground, so it reads the fields at the moment the request is
	 * sent. The phone number fills MEMBER_NO, MEMBER_NAME and MEMBER_MOBILE, while SYSTEM_ID and
	 * TYPE_ID come from string resources.
	 */
	private String getRegistXml() {
		String xml = "";
		xml += "<OLTP><HEAD></HEAD><BODY><MEMBER_NO>"
				+ TextUtils.htmlEncode(editPhone.getText().toString().trim()) + "</MEMBER_NO>";
		xml += "<SYSTEM_ID>" + this.getString(R.string.SYSTEM_ID)
				+ "</SYSTEM_ID>";
		xml += "<MEMBER_NAME>" + TextUtils.htmlEncode(editPhone.getText().toString().trim())
				+ "</MEMBER_NAME>"; // 姓名
		// An empty nickname still produces an empty element rather than leaving it out, so the
		// element is always present; email is handled the same way.
		if(edit_nickname.getText().toString().trim().equals("")){
			xml += "<MEMBER_NICKNAME>"+""+"</MEMBER_NICKNAME>";
		}else{
		xml += "<MEMBER_NICKNAME>"
				+ TextUtils.htmlEncode(edit_nickname.getText().toString().trim())
				+ "</MEMBER_NICKNAME>"; // 昵称
		}
		xml += "<MEMBER_PSW>" + TextUtils.htmlEncode(edit_pwd.getText().toString().trim())
				+ "</MEMBER_PSW>";
		xml += "<MEMBER_MOBILE>" + TextUtils.htmlEncode(editPhone.getText().toString().trim())
				+ "</MEMBER_MOBILE>"; 
		if(edit_mail.getText().toString().trim().equals("")){
            xml += "<MEMBER_EMAIL>"+""+"</MEMBER_EMAIL>";
       }else{
       xml += "<MEMBER_EMAIL>"
               + TextUtils.htmlEncode(edit_mail.getText().toString().trim())
               + "</MEMBER_EMAIL>"; // 邮箱
       }
		// The dynamic password, owner count and vehicle DETAIL fields are always sent as fixed
		// values: empty strings, or "0" for MEMBER_OWNERS.
		xml += "<MEMBER_DYPSW>" + "" + "</MEMBER_DYPSW>";

		xml += "<TYPE_ID>" + this.getString(R.string.TYPE_ID) + "</TYPE_ID>";

		// Token, network type and IP come from the application object and Utils at the moment the
		// body is built.
		xml += "<TOKEN>" + this.sysApplication.getToken() + "</TOKEN>";
		xml += "<MEMBER_OWNERS>" + "0" + "</MEMBER_OWNERS>";

		xml += "<NetType>"
				+ Utils.is3GOrWifi(this.context) + "</NetType>";
	xml += "<PlatType>" + "1" + "</PlatType>";
		xml += "<IP>"
				+ Utils.getLocalIpAddress(true)
				+ "</IP>";
		xml += "<DETAIL>";
	
			xml += "<OWNER_LICNO>" + "" + "</OWNER_LICNO>";
			xml += "<OWNER_ENGINE>" + ""
					+ "</OWNER_ENGINE>"; // 发动机号
			xml += "<OWNER_FRAMENO>" + "" + "</OWNER_FRAMENO>"; // 车架号
	
		xml += "</DETAIL>";
		xml += "</BODY></OLTP>";
		return xml;
	}

	/**
	 * showDialog(97) in RegistAsy.onPreExecute triggers this. removeDialog(97) in onPostExecute
	 * discards the dialog, so the next submit builds a fresh one.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {

		case 97:
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage("正在注册，请稍后...");
			progressDialog.setIndeterminate(true);
			// With cancelable off, back does not close the dialog by itself; the key listener
			// below does it instead and also cancels the task.
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						if (registAsy != null) {
							registAsy.cancel(true);

						}
					}
					// Returning true consumes every key event, not only back, while the dialog is
					// showing.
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

	public class RegistAsy extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Sends the XML under parameter name xmlDoc. Any exception is turned into the sentinel
			// "error", which onPostExecute checks before it tries to parse.
			String methodName = "Registration";
			HashMap<String, String> property = new HashMap<String, String>();
			property.put("xmlDoc", getRegistXml());

			String result = "";

			try {

				result = WebServiceUtil.webServiceRequestTemplateMember(
						context, methodName, property, "注册");

			} catch (Exception e) {
				result = "error";
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Removing the dialog first covers both the failure and success paths; after a cancel,
			// AsyncTask skips onPostExecute, and the back-key handler has already closed the
			// dialog.
			removeDialog(97);

			if (result.equals("error")) {
				Toast.makeText(context, "注册失败，与服务器连接异常，请稍后再试。。",
						Toast.LENGTH_SHORT).show();
			} else {

				XMLParser parser = new XMLParser(result);

				// Only a STATUS of "0" counts as success; any other value shows the reply's
				// REMESSAGE text.
				if ("0".equals(parser.getString("STATUS"))) {

					// Fills the bean from the trimmed form values, resets every other profile
					// field to empty and MEMBER_OWNERS to "0", and takes LEVEL_ID from the reply,
					// so nothing from an earlier user remains in it.
					sysApplication.getUserBean().setMEMBER_NO(
							editPhone.getText().toString().trim());
					sysApplication.getUserBean().setMEMBER_NAME(
							editPhone.getText().toString().trim());
					sysApplication.getUserBean().setMEMBER_NICKNAME(
							edit_nickname.getText().toString().trim());
					sysApplication.getUserBean().setMEMBER_MOBILE(
							editPhone.getText().toString().trim());
					sysApplication.getUserBean().setMEMBER_EMAIL(
							edit_mail.getText().toString().trim());
					sysApplication.getUserBean().setMEMBER_PSW(
							edit_pwd.getText().toString().trim());
					sysApplication.getUserBean().setMEMBER_TEL("");
					sysApplication.getUserBean().setMEMBER_LICNO("");
					sysApplication.getUserBean().setMEMBER_SEX("");
					sysApplication.getUserBean().setMEMBER_BIRTHDAY("");
					sysApplication.getUserBean().setMEMBER_NID("");
					sysApplication.getUserBean().setMEMBER_EDU("");
					sysApplication.getUserBean().setMEMBER_IMG("");
					sysApplication.getUserBean().setMEMBER_ADDR("");
					sysApplication.getUserBean().setMEMBER_CONTACT_NAME("");
					sysApplication.getUserBean().setMEMBER_CONTACT_TEL("");
					sysApplication.getUserBean().setMEMBER_REMARK("");
					sysApplication.getUserBean().setMEMBER_CONTEL("");
					sysApplication.getUserBean().setMEMBER_ZIPCODE("");
					sysApplication.getUserBean().setMEMBER_OWNERS("0");
					sysApplication.getUserBean().setOWNER_LICNO("");
					sysApplication.getUserBean().setOWNER_ENGINE("");
					sysApplication.getUserBean().setOWNER_FRAMENO("");
					sysApplication.getUserBean().setLEVEL_ID(parser.getString("LEVEL_ID"));

					// The insert runs only after all setters, so the stored row matches the fully
					// reset bean.
					MemberDb memberDb = new MemberDb(context);
					memberDb.insert(sysApplication.getUserBean());
					Utils.startActivity(context, MemberInfor.class);
				}else
					Toast.makeText(context, parser.getString("REMESSAGE"), Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			showDialog(97);
			super.onPreExecute();
		}

	}

	public class GetYdnpwd extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Errors become "error" as in RegistAsy; Log.e prints the raw reply on success.
			String methodName = "GetDynPassWordZH";
			HashMap<String, String> property = new HashMap<String, String>();
			property.put("xmlDoc", getDynXml());
			String result;
			try {
				result = WebServiceUtil.webServiceRequestTemplateMember(context,
						methodName, property, "获取动态密码");
				Log.e("result", result);

			} catch (Exception e) {
				result = "error";
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Both failure paths restore the button's clickable state and normal image. After a
			// successful send the button stays disabled with the btn_getcode_d image.
			if (result.equals("error")) {
				Toast.makeText(context, "发送验证码失败，请稍后再试", Toast.LENGTH_SHORT)
						.show();
				btnGetCode.setClickable(true);
				btnGetCode.setImageResource(R.drawable.btn_getcode);
			} else {
				XMLParser parser = new XMLParser(result);
				String status = parser.getString("STATUS");
				if ("0".equals(status)) {
					Toast.makeText(context, "已发送验证码到您的手机，请注意查看",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "发送验证码失败，请稍后再试", Toast.LENGTH_SHORT)
							.show();
					btnGetCode.setClickable(true);
					btnGetCode.setImageResource(R.drawable.btn_getcode);
				}

			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// Disables the button before the request starts, so it cannot be tapped again until
			// onPostExecute re-enables it after a failure.
			btnGetCode.setClickable(false);
			btnGetCode.setImageResource(R.drawable.btn_getcode_d);
			super.onPreExecute();
		}

	}

	/**
	 * Counts calls to run: while index < total each call increments index, and any later call
	 * re-enables the get-code button. With total 3, calls one to three raise index to 3 and call
	 * four restores the button. It touches views, so it must run on the UI thread.
	 */
	private class DynRunnable implements Runnable {
		int total = 0;
		int index = 0;

		public DynRunnable(int total) {
			super();
			this.total = total;
		}

		@Override
		public void run() {
			if (index < total) {
				index++;
			} else {
				btnGetCode.setClickable(true);
				btnGetCode.setImageResource(R.drawable.btn_getcode);

			}
		}

	}

}
