/*
 * Activity drawn as a transparent, title-less dialog. It shows a contact's name and phone number
 * taken from its launch extras and offers a call button and a close button.
 */
package com.tordalix.RYX.taxi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tordalix.RYX.R;
import com.tordalix.RYX.ui.AdaptiveHelper;
import com.tordalix.RYX.utils.Utils;

public class TaxiDialog extends Activity {

	private String phoneNum,name;
	private AdaptiveHelper adaptiveHelper;
	private TextView tv_name,tv_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.taxi_dialog);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		// Expects extras with "phoneNum" and "name". A blank or missing value leaves the layout's
		// default text in that field.
		Bundle bundle = getIntent().getExtras();
		phoneNum = bundle.getString("phoneNum");
		name = bundle.getString("name");
		
		adaptiveHelper = new AdaptiveHelper(this, 640, 360);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, adaptiveHelper.getAdaptiveSP(16, 1));
		tv_phone.setTextSize(TypedValue.COMPLEX_UNIT_PX, adaptiveHelper.getAdaptiveSP(14, 1));
		if(name!=null&&!name.trim().equals(""))
			tv_name.setText(name);
		if(phoneNum!=null&&!phoneNum.trim().equals(""))
		tv_phone.setText("电话："+phoneNum);
	}

	/**
	 * Routes clicks by view id: the call button hands the stored number to Utils.callPhone, and
	 * the cancel button closes the activity.
	 */
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_call:
			Utils.callPhone(this, phoneNum);
			break;
		case R.id.btn_cancel:
			this.finish();
			break;

		}
	}
}
