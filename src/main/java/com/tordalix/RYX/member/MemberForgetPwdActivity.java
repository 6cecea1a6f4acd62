/*
 * Asks the server to send the password for the mobile number the member registered with. menuClick
 * starts a RegistAsy task only when the phone field is not blank. The task shows progress dialog
 * 97, which this class builds itself in onCreateDialog. It then posts the XML from getRegistXml to
 * the ForgotPassword web method and reports the outcome from the reply's STATUS and REMESSAGE.
 * Pressing back while the dialog is showing closes it and cancels the running task.
 */
package com.tordalix.RYX.member;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.bean.UserBean;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.utils.XMLParser;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.HashMap;

// 忘记密码
public class MemberForgetPwdActivity extends M1Activity {

	EditText edit_phone;// 手机号码
	UserBean userBean;
	
	/**
	 * Holds only the latest task; a new accepted click cancels the previous one first.
	 */
	private RegistAsy registAsy;	
		
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_forgetpwd);
		userBean = sysApplication.getUserBean();
		((TextView) findViewById(R.id.text_title)).setText("忘记密码");
		initView();
	}

	public void initView() {		
				
		edit_phone=(EditText) findViewById(R.id.edit_phone);
	}

	public void menuClick(View v) {
		// Because of trim, a field of only spaces counts as empty and shows the prompt instead of
		// sending a request.
		if(!edit_phone.getText().toString().trim().equals("")){	
				if (registAsy != null) {
					registAsy.cancel(true);
				}
				registAsy = new RegistAsy();
				if (sysApplication.isAndroid3()) {

					registAsy.executeOnExecutor(sysApplication
							.getLIMITED_TASK_EXECUTOR(), new String[]{""});
				} else {
					registAsy.execute(new String[]{""});
				}
		}else{
			Toast.makeText(context, "请输入注册时使用的手机号码！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		
		// Id 97 matches the showDialog and removeDialog calls in RegistAsy; any other id goes to
		// the superclass.
		case 97:
			 ProgressDialog progressDialog= new ProgressDialog(this);
			dialog  =progressDialog;
			progressDialog.setMessage("正在寄送密码，请稍后...");
			progressDialog.setIndeterminate(true);
			// Not cancelable, so back does not dismiss the dialog by default; the key listener
			// below decides what back does.
			progressDialog.setCancelable(false);

			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back cancels both the dialog and the task. onKey returns true for every key,
                    // so all key events are consumed while the dialog is up.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.cancel();
                        if (registAsy != null)
                        	registAsy.cancel(true);
                    }
                    return true;
                }
            });// 设置按键监听
			break;
		default:

			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	/**
	 * 拼接找回密码请求XML
	 */

	private String getRegistXml() {
		String xml = "";
		xml += "<OLTP><HEAD></HEAD><BODY>";		
		// The trimmed phone number is escaped with htmlEncode before it is placed inside
		// MEMBER_MOBILE.
		xml += "<MEMBER_MOBILE>" + TextUtils.htmlEncode(edit_phone.getText().toString().trim())
									+ "</MEMBER_MOBILE>";		
		// The email element is always sent empty; only the mobile number is taken from the form.
		xml += "<MEMBER_EMAIL>" 
				+ "</MEMBER_EMAIL>";
		xml += "<NetType>" + Utils
				.is3GOrWifi(context) + "</NetType>";
		xml += "<PlatType>1</PlatType>";
		xml += "<IP>"
				+ Utils
						.getLocalIpAddress(true)
				+ "</IP>";
		xml += "</BODY></OLTP>";
		return xml;
	}

	public class RegistAsy extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			showDialog(97);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String methodName = "ForgotPassword";
			String resultString;
			HashMap<String, String> mapRequest = new HashMap<String, String>();
			mapRequest.put("xmlDoc", getRegistXml());
			try {
				resultString=WebServiceUtil.webServiceRequestTemplateMember(context,
						methodName, mapRequest, "注册");		
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception becomes the sentinel "error", which onPostExecute turns into the
				// fixed failure toast.
				resultString = "error";
			}
			return resultString;

		}

		@Override
		protected void onPostExecute(String result) {
            removeDialog(97);
			// A reply that is exactly "error" skips parsing; any other reply is read as XML.
			if(result.equals("error")){
				Toast.makeText(context, "寄送失败，请稍后再试。。", Toast.LENGTH_SHORT)
				.show();
			}else{
				XMLParser xmlParser=new XMLParser(result);
				String status=xmlParser.getString("STATUS");				
				// With the literal first, a missing STATUS (null) goes to the REMESSAGE branch
				// instead of throwing.
				if("0".equals(status)){
					Toast.makeText(context, "寄送密码成功", Toast.LENGTH_SHORT)
					.show();
				}else{
					String remessage=xmlParser.getString("REMESSAGE");
					Toast.makeText(context, remessage, Toast.LENGTH_SHORT)
					.show();
				}				
			}
			super.onPostExecute(result);
		}
	}
}
