/*
 * First of three chained screens in menu4: shows the bicycle_4_1 layout, looks up mainLay, and
 * forwards button clicks to Bicycle_4_2Activity.
 */
package com.tordalix.RYX.Bicycle.menu4;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.utils.Utils;

public class Bicycle_4_1Activity extends M1Activity {
	private Context context;
	LinearLayout mainLay;
	int index=1; //1 推荐租车点  2 在线调度 3 租赁网点
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bicycle_4_1);
		context=this;
		mainLay=(LinearLayout)findViewById(R.id.mainLay);
	}
	
	/**
	 * Neither the clicked view nor index is consulted; every click here opens Bicycle_4_2Activity.
	 */
	public void btnClick(View view){
		Utils.startActivity(context, Bicycle_4_2Activity.class);
	}
}
