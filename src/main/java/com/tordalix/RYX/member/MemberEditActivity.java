/*
 * Lets a logged-in member edit their profile and saves it through a web service. onCreate reads
 * which tab to open and takes the member record from the application object, then initView fills
 * the form from it. menuClick checks the required fields and starts RegistAsy. RegistAsy builds
 * the request XML with getRegistXml off the UI thread and posts it. On a STATUS of "0" it copies
 * the form back into the shared member record and stores it through MemberDb. Member and owner
 * state flows through the fields sex, isOwner and tabClickType, which menuClick sets before the
 * task reads them.
 */
package com.tordalix.RYX.member;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.bean.UserBean;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.utils.XMLParser;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.HashMap;

/**
 * 
 * 类名称：会员资料修改类
 * 类描述：会员个人资料维护功能类
 *
 */
public class MemberEditActivity extends M1Activity {
	/**
	 * The three tab buttons each pair with one panel below (tab1 with mainLine1, and so on).
	 * tabClick highlights one button and shows only its panel.
	 */
	Button tab1;
	Button tab2;
	Button tab3;
	LinearLayout mainLine1;
	LinearLayout mainLine2;
	LinearLayout mainLine3;
	
	EditText editName;
	EditText editNickname;
	EditText editMail;
	EditText editPhone;
	EditText edit_OWNER_LICNO;
	EditText edit_OWNER_FRAMENO;
	EditText edit_OWNER_ENGINE;
	EditText edit_MEMBER_NID;
	EditText edit_MEMBER_BIRTHDAY;
	RadioButton isMan,isWomen;
	EditText edit_MEMBER_EDU;
	TextView edit_MEMBER_REGDATE;
	EditText edit_MEMBER_REMARK;
	EditText edit_MEMBER_TEL;
	EditText edit_MEMBER_CONTEL;
	EditText edit_MEMBER_ADDR;
	EditText edit_MEMBER_ZIPCODE;
	EditText edit_MEMBER_CONTACT_NAME;
	EditText edit_MEMBER_CONTACT_TEL;
	
	/**
	 * Rows for the vehicle plate, frame and engine numbers. They are shown only while yesOwner is
	 * checked.
	 */
	LinearLayout lineOwner1;
	LinearLayout lineOwner2;
	LinearLayout lineOwner3;
	RadioGroup rgOwner;
	RadioButton yesOwner;
	RadioButton noOwner;
	
	/**
	 * Member record read once in onCreate. It supplies the initial form values and the image value
	 * that is sent back unchanged.
	 */
	UserBean userBean;
	/**
	 * Selected tab as "1", "2" or "3". It is only compared as a string, so any other value,
	 * including null, behaves like tab 1 in initView.
	 */
	String tabClickType = "1";
	/**
	 * Sex code sent to the server. It is overwritten from the radio buttons on every menuClick, so
	 * the default only matters before the first submit.
	 */
	String sex = "F";
	/**
	 * Owner flag "1" or "0". menuClick sets it and both getRegistXml and onPostExecute read it, so
	 * those must run after menuClick.
	 */
	String isOwner = "0";

	/**
	 * The last submit task, kept so a repeated submit can cancel it before starting another.
	 */
	private RegistAsy registAsy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menber_editinfo);
		
		try {
			// If the intent has no extras, getExtras() returns null and the exception falls back
			// to "1". If extras exist but lack the key, getString returns null, which initView
			// treats as tab 1.
			tabClickType = this.getIntent().getExtras().getString("tabClickType");
		} catch (Exception e) {
			tabClickType = "1";
		}

		userBean = sysApplication.getUserBean();
		
		TextView text_title = (TextView)this.findViewById(R.id.text_title);
		text_title.setText("个人资料维护");
		
		initView();
	}
	
	/**
	 * Binds every view, selects the starting panel and sets up owner visibility. It then copies
	 * each userBean field into the form. It needs userBean to be set first, which onCreate does
	 * before calling it.
	 */
	public void initView(){
		tab1 = (Button) this.findViewById(R.id.tab1);
		tab2 = (Button) this.findViewById(R.id.tab2);
		tab3 = (Button) this.findViewById(R.id.tab3);
		
		mainLine1 = (LinearLayout) this.findViewById(R.id.mainLine1);
		mainLine2 = (LinearLayout) this.findViewById(R.id.mainLine2);
		mainLine3 = (LinearLayout) this.findViewById(R.id.mainLine3);
		
		// Only tab 3 gets an explicit highlight here. Every other value opens panel 1 and leaves
		// the button colours as the layout defines them.
		if("3".equals(tabClickType)){
			tab3.setBackgroundColor(Color.parseColor("#EEEC8F26"));
			tab2.setBackgroundColor(Color.parseColor("#00000000"));
			tab1.setBackgroundColor(Color.parseColor("#00000000"));
			mainLine1.setVisibility(View.GONE);
			mainLine2.setVisibility(View.GONE);
			mainLine3.setVisibility(View.VISIBLE);
		}else{
			mainLine1.setVisibility(View.VISIBLE);
			mainLine2.setVisibility(View.GONE);
			mainLine3.setVisibility(View.GONE);
		}
		
		editName = (EditText) this.findViewById(R.id.edit_name);
		editNickname = (EditText) this.findViewById(R.id.edit_nickname);
		editMail = (EditText) this.findViewById(R.id.edit_mail);
		editPhone= (EditText) this.findViewById(R.id.edit_phone);
		edit_OWNER_LICNO = (EditText) this.findViewById(R.id.edit_OWNER_LICNO);
		edit_OWNER_FRAMENO = (EditText) this.findViewById(R.id.edit_OWNER_FRAMENO);
		edit_OWNER_ENGINE = (EditText) this.findViewById(R.id.edit_OWNER_ENGINE);
		edit_MEMBER_NID = (EditText) this.findViewById(R.id.edit_MEMBER_NID);
		edit_MEMBER_BIRTHDAY = (EditText) this.findViewById(R.id.edit_MEMBER_BIRTHDAY);
		isMan= (RadioButton) this.findViewById(R.id.isMan);
		isWomen= (RadioButton) this.findViewById(R.id.isWomen);
		edit_MEMBER_EDU= (EditText) this.findViewById(R.id.edit_MEMBER_EDU);
		edit_MEMBER_REGDATE = (TextView) this.findViewById(R.id.edit_MEMBER_REGDATE);
		edit_MEMBER_REMARK = (EditText) this.findViewById(R.id.edit_MEMBER_REMARK);
		edit_MEMBER_TEL = (EditText) this.findViewById(R.id.edit_MEMBER_TEL);
		edit_MEMBER_CONTEL = (EditText) this.findViewById(R.id.edit_MEMBER_CONTEL);
		edit_MEMBER_ADDR = (EditText) this.findViewById(R.id.edit_MEMBER_ADDR);
		edit_MEMBER_ZIPCODE = (EditText) this.findViewById(R.id.edit_MEMBER_ZIPCODE);
		edit_MEMBER_CONTACT_NAME = (EditText) this.findViewById(R.id.edit_MEMBER_CONTACT_NAME);
		edit_MEMBER_CONTACT_TEL = (EditText) this.findViewById(R.id.edit_MEMBER_CONTACT_TEL);

		lineOwner1 = (LinearLayout) this.findViewById(R.id.lineOwner1);
		lineOwner2 = (LinearLayout) this.findViewById(R.id.lineOwner2);
		lineOwner3 = (LinearLayout) this.findViewById(R.id.lineOwner3);
		rgOwner = (RadioGroup) this.findViewById(R.id.rgOwner);
		yesOwner = (RadioButton) this.findViewById(R.id.yesOwner);
		noOwner = (RadioButton) this.findViewById(R.id.noOwner);
		// Toggling the owner choice shows or hides the vehicle rows. INVISIBLE keeps their space
		// in the layout, so the form does not shift.
		rgOwner.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override  
            public void onCheckedChanged(RadioGroup group, int checkedId) {  
                if (checkedId == R.id.yesOwner) {
                	lineOwner1.setVisibility(View.VISIBLE);
            		lineOwner2.setVisibility(View.VISIBLE);
            		lineOwner3.setVisibility(View.VISIBLE);
                } else {
                	lineOwner1.setVisibility(View.INVISIBLE);
            		lineOwner2.setVisibility(View.INVISIBLE);
            		lineOwner3.setVisibility(View.INVISIBLE);
                }
            }  
      });  
		// Sets the initial owner state from the stored flag. Only the exact trimmed value "1"
		// counts as an owner. The rows are set here too, because checking a button may not fire
		// the listener if it is already checked.
		if(userBean.getMEMBER_OWNERS().trim().equals("1")){
			yesOwner.setChecked(true);
			noOwner.setChecked(false);
			lineOwner1.setVisibility(View.VISIBLE);
    		lineOwner2.setVisibility(View.VISIBLE);
    		lineOwner3.setVisibility(View.VISIBLE);
		}else{
			yesOwner.setChecked(false);
			noOwner.setChecked(true);
			lineOwner1.setVisibility(View.INVISIBLE);
    		lineOwner2.setVisibility(View.INVISIBLE);
    		lineOwner3.setVisibility(View.INVISIBLE);
		}
		
		editName.setText(userBean.getMEMBER_NAME());
		editNickname.setText(userBean.getMEMBER_NICKNAME());
		editMail.setText(userBean.getMEMBER_EMAIL());
		editPhone.setText(userBean.getMEMBER_MOBILE());
		// A stored "f" in any case and with spaces checks isMan, and any other value or null
		// checks isWomen. menuClick sends "F" for isMan and "M" otherwise, so an unchanged form
		// sends back the same letter.
		if(userBean.getMEMBER_SEX()!=null){
			if(userBean.getMEMBER_SEX().trim().toLowerCase().equals("f")){
				isMan.setChecked(true);
			}else{
				isWomen.setChecked(true);
			}
		}else{
			isWomen.setChecked(true);
		}
		edit_OWNER_LICNO.setText(userBean.getOWNER_LICNO());
		edit_OWNER_FRAMENO.setText(userBean.getOWNER_FRAMENO());
		edit_OWNER_ENGINE.setText(userBean.getOWNER_ENGINE());
		edit_MEMBER_NID.setText(userBean.getMEMBER_NID());
		edit_MEMBER_BIRTHDAY.setText(userBean.getMEMBER_BIRTHDAY());
		edit_MEMBER_EDU.setText(userBean.getMEMBER_EDU());
		edit_MEMBER_REGDATE.setText(userBean.getMEMBER_REGDATE());
		edit_MEMBER_REMARK.setText(userBean.getMEMBER_REMARK());
		edit_MEMBER_TEL.setText(userBean.getMEMBER_TEL());
		edit_MEMBER_CONTEL.setText(userBean.getMEMBER_CONTEL());
		edit_MEMBER_ADDR.setText(userBean.getMEMBER_ADDR());
		edit_MEMBER_ZIPCODE.setText(userBean.getMEMBER_ZIPCODE());
		edit_MEMBER_CONTACT_NAME.setText(userBean.getMEMBER_CONTACT_NAME());
		edit_MEMBER_CONTACT_TEL.setText(userBean.getMEMBER_CONTACT_TEL());
		
	}
	
	//tab标签
	public void tabClick(View view){
		if(view.getId()==R.id.tab1){
			tabClickType = "1";
			tab1.setBackgroundColor(Color.parseColor("#EEEC8F26"));
			tab2.setBackgroundColor(Color.parseColor("#00000000"));
			tab3.setBackgroundColor(Color.parseColor("#00000000"));
			mainLine1.setVisibility(View.VISIBLE);
			mainLine2.setVisibility(View.GONE);
			mainLine3.setVisibility(View.GONE);
		}else if(view.getId()==R.id.tab2){
			tabClickType = "2";
			tab2.setBackgroundColor(Color.parseColor("#EEEC8F26"));
			tab1.setBackgroundColor(Color.parseColor("#00000000"));
			tab3.setBackgroundColor(Color.parseColor("#00000000"));
			mainLine2.setVisibility(View.VISIBLE);
			mainLine1.setVisibility(View.GONE);
			mainLine3.setVisibility(View.GONE);
		}else if(view.getId()==R.id.tab3){
			tabClickType = "3";
			tab3.setBackgroundColor(Color.parseColor("#EEEC8F26"));
			tab2.setBackgroundColor(Color.parseColor("#00000000"));
			tab1.setBackgroundColor(Color.parseColor("#00000000"));
			mainLine3.setVisibility(View.VISIBLE);
			mainLine2.setVisibility(View.GONE);
			mainLine1.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Submit handler. It first turns the radio buttons into sex and isOwner, then checks the
	 * required fields in order and shows a toast for the first blank one. Name, plate, frame and
	 * engine are required only for owners, and the phone is required for everyone. For example, a
	 * non-owner with an empty name but a phone passes.
	 */
	public void menuClick(View view){
		if(isMan.isChecked())
			sex = "F";
		else
			sex = "M";
		
		if (yesOwner.isChecked())
			isOwner = "1";
		else
			isOwner = "0";
		
		if((!isOwner.trim().equals("0")) && editName.getText().toString().trim().equals("")){
			Toast.makeText(context, "您未填写姓名", Toast.LENGTH_SHORT).show();
		}else if(editPhone.getText().toString().trim().equals("")){
			Toast.makeText(context, "您未填写手机号", Toast.LENGTH_SHORT).show();
		}else if (isOwner.trim().equals("1") && edit_OWNER_LICNO.getText().toString().trim().equals("")){
			Toast.makeText(context, "您未填写车牌号码", Toast.LENGTH_SHORT).show();
		}else if (isOwner.trim().equals("1") && edit_OWNER_FRAMENO.getText().toString().trim().equals("")){
			Toast.makeText(context, "您未填写车架号后6位", Toast.LENGTH_SHORT).show();
		}else if (isOwner.trim().equals("1") && edit_OWNER_ENGINE.getText().toString().trim().equals("")){
			Toast.makeText(context, "您未填写发动机号后6位", Toast.LENGTH_SHORT).show();
		}else{
			// Cancels any earlier task so two submits do not race to update the shared record.
			if (registAsy != null) {
				registAsy.cancel(true);
			}
			registAsy = new RegistAsy();

			// When the application reports Android 3 or later, the task runs on its limited
			// executor. Otherwise it uses plain execute. The single empty parameter is not read by
			// doInBackground.
			if (sysApplication.isAndroid3()) {
				registAsy.executeOnExecutor(sysApplication.getLIMITED_TASK_EXECUTOR(),
						new String[] { "" });
			} else {
				registAsy.execute(new String[] { ""});
			}
		}
	}
	
	/**
	 * Escapes markup characters so user text cannot break the XML, for example "A&B<" becomes
	 * "A&amp;B&lt;". String.valueOf turns a null into the text "null" before encoding.
	 */
	private static String xmlText(String value){
		return TextUtils.htmlEncode(String.valueOf(value));
	}
	
	/**
	 * Builds the request body by string concatenation in a fixed tag order. The phone is used as
	 * both MEMBER_NO and MEMBER_MOBILE. SYSTEM_ID and TYPE_ID come from string resources, and the
	 * network type and IP come from Utils. It reads the views directly while running on the
	 * background thread, and it needs sex and isOwner already set by menuClick.
	 */
	private String getRegistXml(){
		String xml="";
		xml += "<OLTP><HEAD></HEAD><BODY><MEMBER_NO>"+xmlText(editPhone.getText().toString().trim())+"</MEMBER_NO>";
		xml += "<SYSTEM_ID>"+getString(R.string.SYSTEM_ID)+"</SYSTEM_ID>";
		xml += "<MEMBER_NAME>"+xmlText(editName.getText().toString().trim())+"</MEMBER_NAME>";
		xml += "<MEMBER_PSW></MEMBER_PSW>";
		xml += "<MEMBER_NICKNAME>"+xmlText(editNickname.getText().toString().trim())+"</MEMBER_NICKNAME>";
		xml += "<MEMBER_MOBILE>"+xmlText(editPhone.getText().toString().trim())+"</MEMBER_MOBILE>";
		xml += "<MEMBER_EMAIL>"+xmlText(editMail.getText().toString().trim())+"</MEMBER_EMAIL>";
		xml += "<TYPE_ID>"+getString(R.string.TYPE_ID)+"</TYPE_ID>";
		xml += "<MEMBER_OWNERS>"+isOwner+"</MEMBER_OWNERS>";  //车主标志（0：否 1：是）
		xml += "<MEMBER_TEL>"+xmlText(edit_MEMBER_TEL.getText().toString().trim())+"</MEMBER_TEL>";
		xml += "<MEMBER_LICNO>"+xmlText(edit_OWNER_LICNO.getText().toString().trim())+"</MEMBER_LICNO>";
		xml += "<MEMBER_SEX>"+sex+"</MEMBER_SEX>";
		xml += "<MEMBER_BIRTHDAY>"+xmlText(edit_MEMBER_BIRTHDAY.getText().toString().trim())+"</MEMBER_BIRTHDAY>";
		xml += "<MEMBER_NID>"+xmlText(edit_MEMBER_NID.getText().toString().trim())+"</MEMBER_NID>";
		xml += "<MEMBER_EDU>"+xmlText(edit_MEMBER_EDU.getText().toString().trim())+"</MEMBER_EDU>";
		xml += "<MEMBER_IMG>"+xmlText(userBean.getMEMBER_IMG())+"</MEMBER_IMG>"; //用户图片
		xml += "<MEMBER_ADDR>"+xmlText(edit_MEMBER_ADDR.getText().toString().trim())+"</MEMBER_ADDR>";
		xml += "<MEMBER_CONTACT_NAME>"+xmlText(edit_MEMBER_CONTACT_NAME.getText().toString().trim())+"</MEMBER_CONTACT_NAME>";
		xml += "<MEMBER_CONTACT_TEL>"+xmlText(edit_MEMBER_CONTACT_TEL.getText().toString().trim())+"</MEMBER_CONTACT_TEL>";
		xml += "<MEMBER_REMARK>"+xmlText(edit_MEMBER_REMARK.getText().toString().trim())+"</MEMBER_REMARK>"; //备注
		xml += "<MEMBER_CONTEL>"+xmlText(edit_MEMBER_CONTEL.getText().toString().trim())+"</MEMBER_CONTEL>";
		xml += "<MEMBER_ZIPCODE>"+xmlText(edit_MEMBER_ZIPCODE.getText().toString().trim())+"</MEMBER_ZIPCODE>";
		
		xml += "<NetType>"+Utils.is3GOrWifi(context)+"</NetType>";
		xml += "<PlatType>1</PlatType>";
		xml += "<IP>"+Utils.getLocalIpAddress(true)+"</IP>";

		// The DETAIL block is always present. Its three owner tags are filled only for owners and
		// are otherwise sent empty.
		if(isOwner.trim().equals("1")){
			xml += "<DETAIL>";
			xml += "<OWNER_LICNO>"+xmlText(edit_OWNER_LICNO.getText().toString().trim())+"</OWNER_LICNO>"; //车牌号码
			xml += "<OWNER_ENGINE>"+xmlText(edit_OWNER_ENGINE.getText().toString().trim())+"</OWNER_ENGINE>"; //发动机号后6位
			xml += "<OWNER_FRAMENO>"+xmlText(edit_OWNER_FRAMENO.getText().toString().trim())+"</OWNER_FRAMENO>"; //车架号后6位
			xml += "</DETAIL>";
		}else{
			xml += "<DETAIL>";
			xml += "<OWNER_LICNO></OWNER_LICNO>"; //车牌号码
			xml += "<OWNER_ENGINE></OWNER_ENGINE>"; //发动机号后6位
			xml += "<OWNER_FRAMENO></OWNER_FRAMENO>"; //车架号后6位
			xml += "</DETAIL>";
		}
		
		xml += "</BODY></OLTP>";
		return xml;
	}
	
	/**
	 * Runs the "Modified" web-service call in the background and applies the result on the UI
	 * thread, with dialog 97 shown for the duration.
	 */
	public class RegistAsy extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String method = "Modified";
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("xmlDoc", getRegistXml());

			String result = "";
			try {
				// Any exception becomes the string "error", which onPostExecute checks for before
				// it tries to parse the reply.
				result = WebServiceUtil.webServiceRequestTemplateMember(
						context, method, paramMap, "会员资料修改");
			} catch (Exception e) {
				e.printStackTrace();
				result = "error";
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Closes the progress dialog opened in onPreExecute, whatever the outcome.
			removeDialog(97);
			if (result.equals("error")) {
				Toast.makeText(context, "修改失败，请稍后再试。。", Toast.LENGTH_SHORT).show();
			} else {
				XMLParser parser = new XMLParser(result);
				String CHECK_STATUS = parser.getString("STATUS");
				// "0" in STATUS is the only success value. Any other value, including a missing
				// tag, shows the server's REMESSAGE text instead.
				if ("0".equals(CHECK_STATUS)) {
					
					// Copies the submitted form values into the application's shared member
					// record, so other screens see the change without reloading. The values are
					// read again from the views, which still hold what was sent.
					sysApplication.getUserBean().setMEMBER_NAME(editName.getText().toString().trim());
					sysApplication.getUserBean().setMEMBER_NICKNAME(editNickname.getText().toString().trim());
					sysApplication.getUserBean().setMEMBER_MOBILE(editPhone.getText().toString().trim());
					sysApplication.getUserBean().setMEMBER_EMAIL(editMail.getText().toString().trim());
					sysApplication.getUserBean().setMEMBER_TEL(edit_MEMBER_TEL.getText().toString().trim());
					sysApplication.getUserBean().setMEMBER_LICNO(edit_OWNER_LICNO.getText().toString().trim());
					
					sysApplication.getUserBean().setMEMBER_SEX(sex);
					sysApplication.getUserBean().setMEMBER_BIRTHDAY(edit_MEMBER_BIRTHDAY.getText().toString().trim());
					sysApplication.getUserBean().setMEMBER_NID(edit_MEMBER_NID.getText().toString().trim());
					sysApplication.getUserBean().setMEMBER_EDU(edit_MEMBER_EDU.getText().toString().trim());
					sysApplication.getUserBean().setMEMBER_IMG(userBean.getMEMBER_IMG());
					sysApplication.getUserBean().setMEMBER_ADDR(edit_MEMBER_ADDR.getText().toString().trim());
					sysApplication.getUserBean().setMEMBER_CONTACT_NAME(edit_MEMBER_CONTACT_NAME.getText().toString().trim());
					sysApplication.getUserBean().setMEMBER_CONTACT_TEL(edit_MEMBER_CONTACT_TEL.getText().toString().trim());
					sysApplication.getUserBean().setMEMBER_REMARK(edit_MEMBER_REMARK.getText().toString().trim());
					sysApplication.getUserBean().setMEMBER_CONTEL(edit_MEMBER_CONTEL.getText().toString().trim());
					sysApplication.getUserBean().setMEMBER_ZIPCODE(edit_MEMBER_ZIPCODE.getText().toString().trim());
					sysApplication.getUserBean().setMEMBER_OWNERS(isOwner);
					// Non-owners have their vehicle fields cleared to empty strings, matching the
					// empty DETAIL tags that were sent.
					if (isOwner.trim().equals("1")){
						sysApplication.getUserBean().setOWNER_LICNO(edit_OWNER_LICNO.getText().toString().trim());
						sysApplication.getUserBean().setOWNER_ENGINE(edit_OWNER_ENGINE.getText().toString().trim());
						sysApplication.getUserBean().setOWNER_FRAMENO(edit_OWNER_FRAMENO.getText().toString().trim());
					}else{
						sysApplication.getUserBean().setOWNER_LICNO("");
						sysApplication.getUserBean().setOWNER_ENGINE("");
						sysApplication.getUserBean().setOWNER_FRAMENO("");
					}
					
					//保存用户数据
					MemberDb memberDb = new MemberDb(context);
					// Saves the record through MemberDb after the in-memory update, so what is
					// stored matches what the server accepted.
					memberDb.insert(userBean);
					
					Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
					
				}else{
					Toast.makeText(context, parser.getString("REMESSAGE"), Toast.LENGTH_SHORT).show();
				}
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// The dialog is shown before doInBackground starts, and onPostExecute removes it by
			// the same id.
			showDialog(97);
			super.onPreExecute();
		}
	}
}
