/*
 * Collects a vehicle owner's name, ID card number, plate number and the last six characters of the
 * frame and engine numbers. It checks them, then sends them with the logged-in member's stored
 * profile as an XML request on a background task. When the reply's STATUS is "0", it copies the
 * entered values into the shared user bean and saves that bean to MemberDb. It then writes login
 * state to SharedPreferences, marks the application as logged in, clears the activity stack and
 * opens MemberMainActivity. The skip button does the same login and navigation steps but sends
 * nothing and saves no owner data.
 */
package com.tordalix.RYX.member;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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

/**
 * 车主信息录入
 */
public class MemberInfor extends M1Activity{

	/**
	 * These inputs are read in three places: by menuClick for checking, by getRegistXml for the
	 * request and by updataInfor for the local save.
	 */
	private EditText edit_name;
	private EditText edit_card;
	private EditText edit_OWNER_LICNO;
	private EditText edit_OWNER_FRAMENO;
	private EditText edit_OWNER_ENGINE;
	private Button btn_next;
	private Button btn_skip;
	/**
	 * A new task is created for each submit, because an AsyncTask instance can be executed only
	 * once.
	 */
	private Updata updata;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_infor);
		initUI();
	}
	
	/**
	 * This must run after setContentView so that findViewById can find these views; textViewTitle
	 * is declared in M1Activity.
	 */
	private void initUI() {
		textViewTitle = (TextView) findViewById(R.id.text_title);
		textViewTitle.setText("车主信息填写");
		edit_name=(EditText)findViewById(R.id.edit_name);
		edit_card=(EditText)findViewById(R.id.edit_card);
		edit_OWNER_LICNO=(EditText)findViewById(R.id.edit_OWNER_LICNO);
		edit_OWNER_FRAMENO=(EditText)findViewById(R.id.edit_OWNER_FRAMENO);
		edit_OWNER_ENGINE=(EditText)findViewById(R.id.edit_OWNER_ENGINE);
		btn_next=(Button)findViewById(R.id.btn_next);
		btn_skip=(Button)findViewById(R.id.btn_skip);
		
	}

	/**
	 * Picks the action by view id. The checks run in order and only the first failing one shows
	 * its toast, so with every field empty only the name prompt appears.
	 */
	public void menuClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next://提交
			if(edit_name.getText().toString().equals("")){
				ToastUtil.show(context, "请输入车主姓名！");
			}else if(edit_card.getText().toString().equals("")){
				ToastUtil.show(context, "请输入车主身份证号码");
			}else if(edit_OWNER_LICNO.getText().toString().equals("")){
				ToastUtil.show(context, "请输入车牌号！");
			}else if(edit_OWNER_FRAMENO.getText().toString().equals("")||edit_OWNER_FRAMENO.getText().toString().trim().length()!=6){
				ToastUtil.show(context, "请输入车架后6位！");
			}else if(edit_OWNER_ENGINE.getText().toString().equals("")||edit_OWNER_ENGINE.getText().toString().trim().length()!=6){
				ToastUtil.show(context, "请输入发动机号后6位！");
			}else{
				updata=new Updata();
				// On Android 3 and later the task runs on the application's limited executor,
				// otherwise with plain execute(). The "" argument is not read by doInBackground.
				if(sysApplication.isAndroid3()){
					updata.executeOnExecutor(sysApplication.getLIMITED_TASK_EXECUTOR(), "");
				}else{
					updata.execute("");
				}
			}
			break;
		case R.id.btn_skip://跳过
			// Skipping saves the same login state as a successful submit, but sends nothing and
			// writes nothing to MemberDb.
			SharedPreferences preferences=getSharedPreferences("ZHHX", MODE_PRIVATE);						
			SharedPreferences.Editor editor=preferences.edit();
			editor.putBoolean("loginStatus", true);
			editor.putString("loginPhone", sysApplication.getUserBean().getMEMBER_NO());
			// The stored password is Utils.passwordHash of the member number and password, not the
			// password as kept in the bean.
			editor.putString("loginPwd", Utils.passwordHash(sysApplication.getUserBean().getMEMBER_NO(), sysApplication.getUserBean().getMEMBER_PSW()));
			editor.commit();
			sysApplication.setLogin(true);	
			// The stack is cleared before the member main screen starts, so Back does not return
			// to this form.
			ScreenManager.getScreenManager().popAllActivity();
			Utils.startActivity(context,
					MemberMainActivity.class);
			break;
		}
	}
	

	/**
	 * 拼接会员资料请求XML
	 */

	private String getRegistXml() {
		// The request is built by string concatenation. Text typed by the user is escaped with
		// TextUtils.htmlEncode, so characters such as < and & do not break the XML. Values taken
		// from the user bean are inserted as they are.
		String xml = "";
		xml += "<OLTP><HEAD></HEAD><BODY>";
		xml += "<MEMBER_NO>" + sysApplication.getUserBean().getMEMBER_NO()
						+ "</MEMBER_NO>";
		xml += "<SYSTEM_ID>" + getString(R.string.SYSTEM_ID)
								+ "</SYSTEM_ID>";
		xml += "<MEMBER_NAME>"
				+ TextUtils.htmlEncode(edit_name.getText().toString().trim())
				+ "</MEMBER_NAME>";
		xml += "<MEMBER_PSW>" + sysApplication.getUserBean().getMEMBER_PSW()
				+ "</MEMBER_PSW>";
		xml += "<MEMBER_NICKNAME>"
				+ sysApplication.getUserBean().getMEMBER_NICKNAME()
				+ "</MEMBER_NICKNAME>";
		xml += "<MEMBER_MOBILE>" + sysApplication.getUserBean().getMEMBER_NO()
				+ "</MEMBER_MOBILE>";
		xml += "<MEMBER_EMAIL>"
				+ sysApplication.getUserBean().getMEMBER_EMAIL()
				+ "</MEMBER_EMAIL>";	
		// Fixed values are sent here: MEMBER_OWNERS is always "1", and the optional profile fields
		// are sent empty.
		xml += "<TYPE_ID>"+ getString(R.string.TYPE_ID) +"</TYPE_ID>";
		xml += "<MEMBER_OWNERS>"+ "1" +"</MEMBER_OWNERS>";
		xml += "<MEMBER_TEL>"+ "" +"</MEMBER_TEL>";
		xml += "<MEMBER_LICNO>"+ TextUtils.htmlEncode(edit_OWNER_LICNO.getText().toString().trim()) +"</MEMBER_LICNO>";
		xml += "<MEMBER_SEX>"+ "" +"</MEMBER_SEX>";
		xml += "<MEMBER_BIRTHDAY>"+ "" +"</MEMBER_BIRTHDAY>";
		xml += "<MEMBER_NID>"+ TextUtils.htmlEncode(edit_card.getText().toString().trim())
								+"</MEMBER_NID>";
		xml += "<MEMBER_EDU>"+ "" +"</MEMBER_EDU>";
		xml += "<MEMBER_IMG>"+ "" +"</MEMBER_IMG>";
		xml += "<MEMBER_ADDR>"+ "" +"</MEMBER_ADDR>";
		xml += "<MEMBER_CONTACT_NAME>"+ "" +"</MEMBER_CONTACT_NAME>";
		xml += "<MEMBER_CONTACT_TEL>"+ "" +"</MEMBER_CONTACT_TEL>";
		xml += "<MEMBER_REMARK>"+ "" +"</MEMBER_REMARK>";
		xml += "<MEMBER_CONTEL>"+ "" +"</MEMBER_CONTEL>";
		xml += "<MEMBER_ZIPCODE>"+ "" +"</MEMBER_ZIPCODE>";
		
		// DETAIL carries the vehicle fields. The plate number is sent both here as OWNER_LICNO and
		// above as MEMBER_LICNO.
		xml += "<DETAIL>";
		
		xml += "<OWNER_LICNO>"+ TextUtils.htmlEncode(edit_OWNER_LICNO.getText().toString().trim()) +"</OWNER_LICNO>";//车牌号
		xml += "<OWNER_ENGINE>"+ TextUtils.htmlEncode(edit_OWNER_ENGINE.getText().toString().trim()) +"</OWNER_ENGINE>";//发动机号
		xml += "<OWNER_FRAMENO>"+ TextUtils.htmlEncode(edit_OWNER_FRAMENO.getText().toString().trim()) +"</OWNER_FRAMENO>";//车架号
		
		xml += "</DETAIL>";
		
		xml += "</BODY></OLTP>";
		return xml;
	}
	
	/**
	 * 更新本地数据库用户数据
	 */
	private void updataInfor(){
		// Several setters write back the bean's own current value. The entered fields are stored
		// trimmed but not escaped, and the optional fields are reset to "" to match what was sent.
		sysApplication.getUserBean().setMEMBER_NO(sysApplication.getUserBean().getMEMBER_NO());
		sysApplication.getUserBean().setMEMBER_NAME(edit_name.getText().toString().trim());
		sysApplication.getUserBean().setMEMBER_NICKNAME(sysApplication.getUserBean().getMEMBER_NICKNAME());
		sysApplication.getUserBean().setMEMBER_MOBILE(sysApplication.getUserBean().getMEMBER_NO());
		sysApplication.getUserBean().setMEMBER_PSW(sysApplication.getUserBean().getMEMBER_PSW());
		sysApplication.getUserBean().setMEMBER_EMAIL(sysApplication.getUserBean().getMEMBER_EMAIL());
		
		sysApplication.getUserBean().setMEMBER_TEL("");
		sysApplication.getUserBean().setMEMBER_LICNO(edit_OWNER_LICNO.getText().toString().trim());		
		sysApplication.getUserBean().setMEMBER_SEX("");
		sysApplication.getUserBean().setMEMBER_BIRTHDAY("");
		sysApplication.getUserBean().setMEMBER_NID(edit_card.getText().toString().trim());
		sysApplication.getUserBean().setMEMBER_EDU("");
		sysApplication.getUserBean().setMEMBER_IMG("");
		sysApplication.getUserBean().setMEMBER_ADDR("");
		sysApplication.getUserBean().setMEMBER_CONTACT_NAME("");
		sysApplication.getUserBean().setMEMBER_CONTACT_TEL("");
		sysApplication.getUserBean().setMEMBER_REMARK("");
		sysApplication.getUserBean().setMEMBER_CONTEL("");
		sysApplication.getUserBean().setMEMBER_ZIPCODE("");
		sysApplication.getUserBean().setMEMBER_OWNERS("1");
		
		sysApplication.getUserBean().setOWNER_LICNO(edit_OWNER_LICNO.getText().toString().trim());
		sysApplication.getUserBean().setOWNER_ENGINE(edit_OWNER_ENGINE.getText().toString().trim());
		sysApplication.getUserBean().setOWNER_FRAMENO(edit_OWNER_FRAMENO.getText().toString().trim());
		
		// 存入本地数据库
		MemberDb memberDb = new MemberDb(context);
		// The whole shared bean is written to local storage only after the server has accepted the
		// change.
		memberDb.insert(sysApplication.getUserBean());
	}

	/**
	 * Shows dialog 97 on the UI thread and makes the web service call off it. When the call
	 * finishes, it removes the dialog and acts on the reply.
	 */
	class Updata extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
			showDialog(97);
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String methodName = "Modified";
			String resultString;
			HashMap<String, String> mapRequest = new HashMap<String, String>();
			// The XML is built here on the background thread from the current field values. It is
			// sent as the xmlDoc parameter of the web service method "Modified".
			mapRequest.put("xmlDoc", getRegistXml());
			try {
				resultString=WebServiceUtil.webServiceRequestTemplateMember(context,
						methodName, mapRequest, "会员资料提交");
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception becomes the marker "error", which onPostExecute checks before it
				// tries to parse the reply.
				resultString = "error";
			}
			return resultString;
		}
		@Override
		protected void onPostExecute(String result) {
			removeDialog(97);
			if(result.equals("error")){
				Toast.makeText(context, "信息提交失败，请稍后再试。。", Toast.LENGTH_SHORT).show();
			}else{
				XMLParser xmlParser=new XMLParser(result);
				String status=xmlParser.getString("STATUS");				
				// With the literal first, a missing STATUS (null) counts as failure rather than
				// throwing.
				if("0".equals(status)){
					updataInfor();//修改成功更新本地数据库用户信息
					
					SharedPreferences preferences=getSharedPreferences("ZHHX", MODE_PRIVATE);						
					SharedPreferences.Editor editor=preferences.edit();
					editor.putBoolean("loginStatus", true);
					editor.putString("loginPhone", sysApplication.getUserBean().getMEMBER_NO());
					editor.putString("loginPwd", Utils.passwordHash(sysApplication.getUserBean().getMEMBER_NO(), sysApplication.getUserBean().getMEMBER_PSW()));
					editor.commit();
					sysApplication.setLogin(true);
					
					//清除返回栈后进入会员主页
					Toast.makeText(context, "车主信息提交成功！", Toast.LENGTH_SHORT)
					.show();					
					ScreenManager.getScreenManager().popAllActivity();
					Utils.startActivity(context,
							MemberMainActivity.class);
				}else{
					// On any non-zero status the server's REMESSAGE text is shown, and the user
					// stays on the form to correct it.
					String remessage=xmlParser.getString("REMESSAGE");
					Toast.makeText(context, remessage, Toast.LENGTH_SHORT)
					.show();
				}				
			}
			super.onPostExecute(result);
		}
	}
	
}
