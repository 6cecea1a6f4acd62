/*
 * Lets a signed-in member change their password. menuClick checks that the new password is
 * non-blank and typed the same way twice, then starts a RegistAsy task. The task shows dialog 97
 * and builds an OLTP XML request in getRegistXml from the member number, old and new passwords,
 * network type and local IP. It sends that request as the xmlDoc parameter of the ModifiedPassword
 * web method. onPostExecute closes the dialog and shows a toast: success when STATUS is 0, the
 * server's REMESSAGE otherwise, or a fixed failure text when the call threw.
 */
package com.tordalix.RYX.member;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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

// 修改密码
public class MemberEditPwdActivity extends M1Activity {

	EditText edit_pwd_old;// 旧密码
	EditText edit_pwd;// 新密码
	EditText edit_pwd_again;// 新密码再次输入
	UserBean userBean;
	
	/**
	 * Only the most recent task is kept; each accepted click cancels the previous one before
	 * replacing this reference.
	 */
	private RegistAsy registAsy;	
		
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_editpwd);
		userBean = sysApplication.getUserBean();
		((TextView) findViewById(R.id.text_title)).setText("修改密码");
		initView();
	}

	public void initView() {		
				
		edit_pwd_old=(EditText) findViewById(R.id.edit_pwd_old);
		edit_pwd=(EditText) findViewById(R.id.edit_pwd);
		edit_pwd_again=(EditText) findViewById(R.id.edit_pwd_again);
		
	}

	public void menuClick(View v) {
		// Both new-password fields are compared after trim, so " abc " and "abc" count as equal,
		// and the trimmed value is what gets sent.
		if(edit_pwd.getText().toString().trim().equals("")){
			Toast.makeText(context, "您未填写新密码", Toast.LENGTH_SHORT).show();
		}else{
			if(!edit_pwd.getText().toString().trim().equals(edit_pwd_again.getText().toString().trim()))
				Toast.makeText(context, "2次输入密码不一致", Toast.LENGTH_SHORT).show();
			else{
				// cancel(true) asks the running task to stop, and AsyncTask then calls onCancelled
				// instead of onPostExecute, so the older task shows no result toast.
				if (registAsy != null) {
					registAsy.cancel(true);
				}
				registAsy = new RegistAsy();
				// When isAndroid3 reports true, the task runs on the application's limited
				// executor; otherwise the default execute() is used. doInBackground ignores the
				// single empty-string argument.
				if (sysApplication.isAndroid3()) {

					registAsy.executeOnExecutor(sysApplication
							.getLIMITED_TASK_EXECUTOR(), new String[]{""});
				} else {
					registAsy.execute(new String[]{""});
				}
			}				
		}
	}

	/**
	 * 拼接修改密码请求XML
	 */

	private String getRegistXml() {
		String xml = "";
		xml += "<OLTP><HEAD></HEAD><BODY>";
		xml += "<MEMBER_NO>" + sysApplication.getUserBean().getMEMBER_NO()
								+ "</MEMBER_NO>";
		// htmlEncode escapes characters such as < and &, so a password like a<b cannot break the
		// element. The member number above is inserted as is.
		xml += "<MEMBER_OLDPSW>" + TextUtils.htmlEncode(edit_pwd_old.getText().toString().trim())
				+ "</MEMBER_OLDPSW>";
		xml += "<MEMBER_NEWPSW>" + TextUtils.htmlEncode(edit_pwd.getText().toString().trim())
				+ "</MEMBER_NEWPSW>";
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
			// The same dialog id 97 is removed in onPostExecute, which runs on both the success
			// path and the failure path.
			showDialog(97);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String methodName = "ModifiedPassword";
			String resultString;
			HashMap<String, String> mapRequest = new HashMap<String, String>();
			mapRequest.put("xmlDoc", getRegistXml());
			try {
				// Any exception from the request becomes the sentinel string "error", which
				// onPostExecute checks before trying to parse the reply.
				resultString=WebServiceUtil.webServiceRequestTemplateMember(context,
						methodName, mapRequest, "密码修改");	
			} catch (Exception e) {
				e.printStackTrace();
				resultString = "error";
			}
			return resultString;

		}

		@Override
		protected void onPostExecute(String result) {
            removeDialog(97);
			// Only a reply that is exactly "error" counts as a transport failure; any other text
			// is handed to XMLParser.
			if(result.equals("error")){
				Toast.makeText(context, "修改失败，请稍后再试。。", Toast.LENGTH_SHORT)
				.show();
			}else{
				XMLParser xmlParser=new XMLParser(result);
				String status=xmlParser.getString("STATUS");
				// Putting the literal first means a missing STATUS (null) falls to the REMESSAGE
				// branch instead of throwing.
				if("0".equals(status)){
					Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT)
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
