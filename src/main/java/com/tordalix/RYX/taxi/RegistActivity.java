/*
 * Passenger registration screen. radioClick stores the gender choice as "0" or "1" and swaps the
 * two radio images. On submit, menuClick reads the five fields and validates them in a fixed
 * order, showing a toast for the first failure. When every check passes, it builds the request map
 * and shows the progress dialog with id 0, which onCreateDialog creates. registerSucc shows a
 * summary of the entered name, mail and password, and its button closes the screen.
 */
package com.tordalix.RYX.taxi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.tordalix.RYX.R;
import com.tordalix.RYX.SysApplication;

import java.util.HashMap;

/**注册界面*/
public class RegistActivity extends TaxiM1Activity{

	Context context;
	SysApplication sysApplication;
	
	ImageView imgRadio1,imgRadio2;
	EditText txtName,txtPwd,txtCPwd,txtMail,txtPhone;
	
	/**
	 * Hold the text read at the most recent submit; every submit overwrites all five.
	 */
	String strName="",strPwd="",strCPwd="",strMail="",strPhone="";
	/**
	 * Starts at "0", matching the first radio option, until radioClick changes it.
	 */
	String strSex ="0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxi_regist);
		
		context = this;
		sysApplication=(SysApplication)getApplication();
		
		imgRadio1 = (ImageView) findViewById(R.id.img_radio1);
		imgRadio2 = (ImageView) findViewById(R.id.img_radio2);
		
		txtName = (EditText) findViewById(R.id.txtName);
		txtPwd = (EditText) findViewById(R.id.txtPwd);
		txtCPwd = (EditText) findViewById(R.id.txtCPwd);
		txtMail = (EditText) findViewById(R.id.txtMail);
		txtPhone = (EditText) findViewById(R.id.txtPhone);
	}
	
	
	public void menuClick(View view) {
		switch (view.getId()) {
		
		case R.id.btn_sure:
			//点击提交
			strName=txtName.getText().toString();
			// The fields are read before validation, so the checks always use what is on screen at
			// the moment of the click.
			strPwd=txtPwd.getText().toString();
			strCPwd=txtCPwd.getText().toString();
			strMail=txtMail.getText().toString();
			strPhone=txtPhone.getText().toString();
			
			// The checks run in this order: name, mail, password, confirmation, match, phone. Only
			// the first failing check is reported.
			if(strName.trim().equals("")){
				Toast.makeText(context, "請輸入暱稱", Toast.LENGTH_SHORT).show();
			}else if (strMail.trim().equals("")) {
				Toast.makeText(context, "請輸入郵件", Toast.LENGTH_SHORT).show();
			}else if (strPwd.trim().equals("")) {
				Toast.makeText(context, "請輸入密碼", Toast.LENGTH_SHORT).show();
			}else if (strCPwd.trim().equals("")) {
				Toast.makeText(context, "請輸入確認密碼", Toast.LENGTH_SHORT).show();
			}else if(!strPwd.trim().equals(strCPwd)){
				Toast.makeText(context, "2次密码輸入不一致", Toast.LENGTH_SHORT).show();
			}else if (strPhone.trim().equals("")) {
				Toast.makeText(context, "請輸入確認电话", Toast.LENGTH_SHORT).show();
			}else{
				// CompanyID and LoginType are fixed at "0", Source is fixed at "LRB" and IVELicNo
				// is empty; the other values come from the form and the gender choice.
				HashMap<String,String> map = new HashMap<String, String>();
				map.put("CompanyID", "0");
				map.put("Name", strName);
				map.put("EMail", strMail);
				map.put("Password", strPwd);
				map.put("TelNo", strPhone);
				map.put("Sex", strSex);
				map.put("LoginType", "0");
				map.put("Source", "LRB");
				map.put("IVELicNo", "");
				
				try {
					// The first showDialog(0) goes through onCreateDialog, and the platform reuses
					// that dialog for later calls with the same id.
					showDialog(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
	
	public void radioClick(View view) {
		switch (view.getId()) {
		case R.id.btn_radio1:
			// The selected option gets the "_d" image and the other option gets the "_u" image, so
			// exactly one appears checked.
			strSex="0";
			imgRadio1.setImageResource(R.drawable.taxi_radio1_btn_d);
			imgRadio2.setImageResource(R.drawable.taxi_radio1_btn_u);
			break;
		case R.id.btn_radio2:
			strSex="1";
			imgRadio2.setImageResource(R.drawable.taxi_radio1_btn_d);
			imgRadio1.setImageResource(R.drawable.taxi_radio1_btn_u);
			break;
		}
	}
	
	
	/**
	 * 用户注册成功
	 */
	public void registerSucc(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		String showMsg="";
		// The message reads the text fields again when it is built, so it reflects any edits made
		// after submitting.
		showMsg+=txtName.getText().toString()+" 您好\n欢迎您注册成为本应用会员\n"; 
		showMsg+="您注册的类型为:乘客\n";
		showMsg+="您的电子邮件账户为:\n"+txtMail.getText()+"\n";
		showMsg+="您的登录密码为:\n"+txtPwd.getText()+"\n请您妥善管理好您的账户信息，谢谢！！";
		dialog.setMessage(showMsg).setPositiveButton("確定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// The dialog is dismissed before finish() so it does not stay attached to the
				// activity that is closing.
				arg0.dismiss();
				finish();
			}
		}).show();
	}
	
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch(id) {
			case 0:
				ProgressDialog progressDialog=new ProgressDialog(context);
				progressDialog.setMessage("正在注册，请稍后。。。");
				progressDialog.setIndeterminate(true);
				// Because setCancelable is false, Back does nothing by default. The key listener
				// below cancels the dialog on Back explicitly.
				progressDialog.setCancelable(false);
				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						 if (keyCode == KeyEvent.KEYCODE_BACK) {
					          dialog.cancel();
					        }
					        // Returning true for every key consumes it, so the dialog never
					        // handles any key itself.
					        return true;
					}
				});
				
				dialog = progressDialog;
				
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}
	
	/**
	 * 返回
	 * @param view
	 */
	public void back(View view) {
		finish();
	}
	
}
