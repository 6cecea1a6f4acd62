/*
 * Shows the bicycle_2_1 layout, keeps a reference to mainLay, and records which of three main
 * entries was tapped in index.
 */
package com.tordalix.RYX.Bicycle.menu2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;

public class Bicycle_2_1Activity extends M1Activity {
	private Context context;
	LinearLayout mainLay;
	int index=1; //1 推荐租车点  2 在线调度 3 租赁网点
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bicycle_2_1);
		context=this;
		mainLay=(LinearLayout)findViewById(R.id.mainLay);
	}
	
	public void btnClick(View view){
	}
	/**
	 * Maps the view id to index: main1 gives 1, main2 gives 2, main3 gives 3. Any other id leaves
	 * index unchanged, so it stays 1 until one of the three is tapped.
	 */
	public void mainClick(View view){
		switch (view.getId()) {
		case R.id.main1:
			index=1;
			break;
		case R.id.main2:
			index=2;
			break;
		case R.id.main3:
			index=3;
			break;

		default:
			break;
		}
	}
}
