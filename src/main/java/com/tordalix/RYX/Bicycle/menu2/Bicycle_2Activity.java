/*
 * Shows the bicycle_2 layout and, from its click handler, opens Bicycle_2_1Activity as the next
 * screen of this menu.
 */
package com.tordalix.RYX.Bicycle.menu2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.utils.Utils;

public class Bicycle_2Activity extends M1Activity {

	private Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bicycle_2);
		context=this;
	}
	/**
	 * The clicked view is ignored, so every view wired to this handler opens the same next screen
	 * through Utils.startActivity.
	 */
	public void btnClick(View view){
		Utils.startActivity(context, Bicycle_2_1Activity.class);
	}
}
