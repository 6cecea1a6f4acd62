/*
 * Home screen of the bicycle section. It inflates the bicycle_main layout and sends a tap on any
 * of its four buttons to a separate bicycle activity. Each activity is started through
 * Utils.startActivity with the inherited context.
 */
package com.tordalix.RYX.Bicycle;

import android.os.Bundle;
import android.view.View;

import com.tordalix.RYX.Bicycle.menu1.Bicycle_1Activity;
import com.tordalix.RYX.Bicycle.menu2.Bicycle_2Activity;
import com.tordalix.RYX.Bicycle.menu3.Bicycle_3Activity;
import com.tordalix.RYX.Bicycle.menu4.Bicycle_4_1Activity;
import com.tordalix.RYX.Bus.utils.Utils;
import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;

/**
 * 自行车首页
 * 
 */
public class Bicycle_main extends M1Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bicycle_main);
	}

	/**
	 * Dispatches on the clicked view's id. Any id other than the four button ids matches no case
	 * and does nothing.
	 */
	public void bicycle_main_oncliCked(View v) {
			switch (v.getId()) {
			case R.id.bicycle_main_appointement_btn:
				Utils.startActivity(context, Bicycle_1Activity.class);
				break;
			case R.id.bicycle_main_location_btn:
				Utils.startActivity(context, Bicycle_2Activity.class);
				break;
			case R.id.bicycle_main_parking_btn:
				Utils.startActivity(context, Bicycle_3Activity.class);
				break;
			case R.id.bicycle_main_route_plan_btn:
				Utils.startActivity(context, Bicycle_4_1Activity.class);
				break;
			}
	}

}
