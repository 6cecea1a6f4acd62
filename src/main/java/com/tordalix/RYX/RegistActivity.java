/*
 * Runs the member sign-up screen. It checks the form fields in a fixed order, builds an XML
 * request from them and sends it to the member web service off the UI thread, then reports the
 * server's answer. A second request asks the service to send a dynamic code to the entered phone.
 * While that request runs, and while the returned validity period counts down, the get-code image
 * is unclickable and shows its disabled picture. The registAsy field holds the current
 * registration task, so a new submit or a back press on progress dialog 97 can cancel it.
 */
package com.tordalix.RYX;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalix.RYX.taxi.ScreenManager;
import com.tordalix.RYX.utils.XMLParser;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.HashMap;

/**
 * 注册
 */
public class RegistActivity extends M1Activity {
	/**
	 * Latest registration task. It is replaced on each submit and cancelled by the back key on the
	 * progress dialog, so a cancelled task never reaches onPostExecute.
	 */
	private RegistAsy registAsy;

	TextView title;
	EditText editName, editPwd, editPwdagain, editMail, editPhone, editCode,
			editNickname;
	ImageView btnGetCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);
		init();
	}

	/**
	 * 控件初始化
	 */
	private void init() {
		title = (TextView) findViewById(R.id.text_title);
		title.setText("会员注册");
		editName = (EditText) findViewById(R.id.edit_name);
		editNickname = (EditText) findViewById(R.id.edit_nickname);
		editPwd = (EditText) findViewById(R.id.edit_pwd);
		editPwdagain = (EditText) findViewById(R.id.edit_pwd_again);
		editMail = (EditText) findViewById(R.id.edit_mail);
		editPhone = (EditText) findViewById(R.id.edit_phone);
		editCode = (EditText) findViewById(R.id.edit_code);
		btnGetCode = (ImageView) findViewById(R.id.btn_getcode);

	}

	/**
	 * 控件点击事件
	 */
	public void menuClick(View v) {
		// Fields are checked after trim in the order name, password, repeat, phone, code, mail,
		// and only the first failing one is reported; the nickname is not checked.
		switch (v.getId()) {
		case R.id.btn_enter:
			if (editName.getText().toString().trim().equals("")) {
				Toast.makeText(context, "您未填写会员名称", Toast.LENGTH_SHORT).show();
			} else if (editPwd.getText().toString().trim().equals("")) {
				Toast.makeText(context, "您未填写会员密码", Toast.LENGTH_SHORT).show();
			} else if (!editPwd.getText().toString().trim()
					.equals(editPwdagain.getText().toString().trim())) {
				Toast.makeText(context, "2次输入密码不一致", Toast.LENGTH_SHORT).show();
			} else if (editPhone.getText().toString().trim().equals("")) {
				Toast.makeText(context, "您未填写手机号码", Toast.LENGTH_SHORT).show();
			} else if (editCode.getText().toString().trim().equals("")) {
				Toast.makeText(context, "您未填写动态密码", Toast.LENGTH_SHORT).show();
			} else if (editMail.getText().toString().trim().equals("")) {
				Toast.makeText(context, "您未填写会员邮箱", Toast.LENGTH_SHORT).show();
			} else {
				// Cancelling the earlier task keeps its result from reaching onPostExecute, so
				// only the newest submit shows a reply.
				if (registAsy != null) {
					registAsy.cancel(true);
				}
				registAsy = new RegistAsy();
				// Newer platforms run the task on the application's executor; older ones use plain
				// execute.
				if (sysApplication.isAndroid3()) {
					registAsy.executeOnExecutor(
							sysApplication.getLIMITED_TASK_EXECUTOR(),
							new String[] { "" });
				} else {
					registAsy.execute(new String[] { "" });
				}

			}
			break;
		case R.id.btn_getcode:
			if (editPhone.getText().toString().trim().equals("")) {
				Toast.makeText(context, "您未填写手机号码", Toast.LENGTH_SHORT).show();
			} else {
				// Only the phone is needed here. The button is disabled in onPreExecute until the
				// request fails or the countdown ends.
				new GetYdnpwd().execute("");
			}
			break;
		}

	}

	// 拼接获取动态密码所需的XML
	private String getDynXml() {
		String xml = "";
		xml += "<OLTP><HEAD></HEAD><BODY>";
		// htmlEncode escapes markup characters, so a phone typed as a<b is sent as a&lt;b and
		// cannot break the element.
		xml += "<MOBILE_TEL>" + TextUtils.htmlEncode(editPhone.getText().toString().trim())
				+ "</MOBILE_TEL>";
		xml += "</BODY></OLTP>";
		return xml;
	}

	// 拼接注册所需的XML
	private String getRegistXml() {
		String xml = "";
		xml += "<OLTP><HEAD></HEAD><BODY>";
		// The trimmed phone serves as both member number and mobile. SYSTEM_ID and TYPE_ID come
		// from string resources and are inserted without encoding.
		xml += "<MEMBER_NO>" + TextUtils.htmlEncode(editPhone.getText().toString().trim())
				+ "</MEMBER_NO>";
		xml += "<SYSTEM_ID>" + getString(R.string.SYSTEM_ID) + "</SYSTEM_ID>";
		xml += "<MEMBER_NAME>" + TextUtils.htmlEncode(editName.getText().toString().trim())
				+ "</MEMBER_NAME>";
		xml += "<MEMBER_NICKNAME>" + TextUtils.htmlEncode(editNickname.getText().toString().trim())
				+ "</MEMBER_NICKNAME>";
		xml += "<MEMBER_PSW>" + TextUtils.htmlEncode(editPwd.getText().toString().trim())
				+ "</MEMBER_PSW>";
		xml += "<MEMBER_MOBILE>" + TextUtils.htmlEncode(editPhone.getText().toString().trim())
				+ "</MEMBER_MOBILE>";
		xml += "<MEMBER_EMAIL>" + TextUtils.htmlEncode(editMail.getText().toString().trim())
				+ "</MEMBER_EMAIL>";
		// Unlike the other fields, the code is not trimmed here, so spaces around it are sent as
		// typed even though the empty check trimmed them.
		xml += "<MEMBER_DYPSW>" + TextUtils.htmlEncode(editCode.getText().toString())
				+ "</MEMBER_DYPSW>";
		xml += "<TYPE_ID>" + getString(R.string.TYPE_ID) + "</TYPE_ID>";
		xml += "</BODY></OLTP>";
		return xml;
	}

	/**
	 * 注册
	 */
	public class RegistAsy extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String method = "Register";
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("xmlDoc", getRegistXml());
			String result;
			// Any exception becomes the string "error", which onPostExecute tells apart from a
			// server reply.
			try {
				result = WebServiceUtil.webServiceRequestTemplateMember(
						context, method, paramMap, "注册");
			} catch (Exception e) {
				e.printStackTrace();
				result = "error";
			}
			return result;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			// The progress dialog is removed first so it closes on every outcome.
			removeDialog(97);
			if (result.equals("error")) {
				Toast.makeText(context, "注册失败，请稍后再试。。", Toast.LENGTH_SHORT)
						.show();
			} else {
				XMLParser parser = new XMLParser(result);
				// "0".equals stays false when STATUS is null, so such replies fall through to the
				// REMESSAGE toast.
				if ("0".equals(parser.getString("STATUS"))) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(context);
					String showMsg = "";
					showMsg += editName.getText().toString() + " 您好\n";
					showMsg += "欢迎您注册成为本应用会员\n";
					showMsg += "您的注册手机号码为:\n"
							+ editPhone.getText().toString() + "\n";
					showMsg += "您的登录密码为:\n"
							+ editPwd.getText().toString() + "\n";
					showMsg += "请您妥善管理好您的账户信息，谢谢！！";
					dialog.setMessage(showMsg).setPositiveButton("確定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
									// Closing the welcome dialog leaves this screen through
									// ScreenManager.
									ScreenManager.getScreenManager()
											.popActivity();
								}
							}).show();
				} else {
					Toast.makeText(context, parser.getString("REMESSAGE"),
							Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// showDialog makes onCreateDialog build dialog 97; removeDialog in onPostExecute
			// discards it, so each submit gets a new one.
			showDialog(97);
			super.onPreExecute();
		}
	}

	// 获取动态密码
	public class GetYdnpwd extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String method = "GetDynPassWord";
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("xmlDoc", getDynXml());
			String result;
			try {
				result = WebServiceUtil.webServiceRequestTemplateMember(
						context, method, paramMap, "获取动态密码");
			} catch (Exception e) {
				e.printStackTrace();
				result = "error";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.equals("error")) {
				Toast.makeText(context, "发送验证码失败，请稍后再试", Toast.LENGTH_SHORT)
						.show();
				// A failed request restores the button so the user can ask again.
				btnGetCode.setClickable(true);
				btnGetCode.setImageResource(R.drawable.btn_getcode);
			} else {
				XMLParser parser = new XMLParser(result);
				// On success the button stays disabled, and the countdown re-enables it.
				if ("0".equals(parser.getString("STATUS"))) {
					Toast.makeText(context, "已发送验证码到您的手机，请注意查看",
							Toast.LENGTH_SHORT).show();
					// VALID_TIME is parsed as a whole number of seconds, and post runs the first
					// tick on the UI thread.
					editCode.post(new DynRunnable(Integer.parseInt(parser
							.getString("VALID_TIME"))));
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
			btnGetCode.setClickable(false);
			btnGetCode.setImageResource(R.drawable.btn_getcode_d);
			super.onPreExecute();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 97:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage("正在注册，请稍后...");
			((ProgressDialog) dialog).setIndeterminate(true);
			dialog.setCancelable(false); // 设置是否可以按返回键取消

			// Because the dialog is not cancelable, this listener handles back: it closes the
			// dialog and cancels the task. Returning true consumes every key, so other keys do
			// nothing while the dialog shows.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						if (registAsy != null) {
							registAsy.cancel(true);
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

	/**
	 * Counts down the code's validity at one tick per second on editCode's handler. With total 60,
	 * the hint shows 60 down to 1 over 60 ticks; the 61st tick, at index 60, restores the button
	 * and asks for a new code.
	 */
	private class DynRunnable implements Runnable {
		int total = 0;
		int index = 0;

		public DynRunnable(int Total) {
			total = Total;
		}

		@Override
		public void run() {
			if (index < total) {
				editCode.setHint("有效时间:" + (total - index));
				index++;
				// Reposting the same instance keeps index across ticks.
				editCode.postDelayed(this, 1000);
			} else {
				btnGetCode.setClickable(true);
				btnGetCode.setImageResource(R.drawable.btn_getcode);
				editCode.setHint("请重新获取验证码");
				editCode.removeCallbacks(this);
			}
		}
	}
}
