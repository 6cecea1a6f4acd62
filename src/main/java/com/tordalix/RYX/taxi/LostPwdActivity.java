/*
 * Password-recovery screen. onCreate loads the layout, sets the title and keeps the nickname and
 * phone fields. menuClick handles the confirm button by checking both fields and showing a toast
 * for the first one that is blank. onCreateDialog builds the notice for dialog id 3, whose button
 * closes the screen. The analytics agent is notified on each resume and pause.
 */
package com.tordalix.RYX.taxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalix.RYX.R;
import com.tordalix.RYX.SysApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**密码找回界面*/
public class LostPwdActivity extends Activity {

	Context context;
	SysApplication sysApplication;
	
	EditText editNickname;
	EditText editPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxi_lostpwd);
		
		context = this;
		sysApplication=(SysApplication)getApplication();
		
		TextView tv = (TextView) findViewById(R.id.title_text);
		tv.setText("忘记密码");
		
		editNickname = (EditText) findViewById(R.id.user_name);
		editPhone = (EditText) findViewById(R.id.user_phone);
	}
	
	
	@Override  
	protected void onResume() {  
		super.onResume();   
		// Paired with the MobclickAgent.onPause call below, so the analytics agent sees each
		// period the screen is in front.
		MobclickAgent.onResume(this);  
	}
	@Override  
	protected void onPause() {  
		super.onPause();   
		MobclickAgent.onPause(this);  
	}
	
	
	public void menuClick(View view) {
		switch (view.getId()) {
		case R.id.btn_sure: 
			String txtNickName=editNickname.getText().toString();
			String txtPhone = editPhone.getText().toString();
			// The nickname is checked before the phone, so when both are blank only the nickname
			// prompt appears; text that is only spaces counts as blank because it is trimmed
			// first.
			if(txtNickName != null && !txtNickName.trim().equals("")){
				if(txtPhone != null && !txtPhone.trim().equals("")){
					HashMap<String, String> map = new HashMap<String, String>();
				}else {
					Toast.makeText(context, "请输入您的手机号码", Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(context, "请输入昵称", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch(id) {
			// Id 3 builds an alert whose confirm button finishes this activity; every other id
			// falls through to the platform default.
			case 3:
				AlertDialog.Builder builder = new AlertDialog.Builder(context);  
	            builder.setTitle("提示")
	                   .setMessage("密码已发送至您的账号，请注意查收!")
	                   .setPositiveButton("确定",new DialogInterface.OnClickListener() {
	                       public void onClick(DialogInterface dialog, int whichButton) {
	                    	   finish();
	                       }  
	                   });
	            
	    		// show() both creates and displays the dialog, and that instance is what the
	    		// framework receives.
	    		dialog = builder.show();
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
