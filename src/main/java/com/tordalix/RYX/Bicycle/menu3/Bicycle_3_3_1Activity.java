/*
 * Shows the bicycle_3_3_1 layout; its click handler closes the screen with finish(), returning to
 * whichever activity started it.
 */
package com.tordalix.RYX.Bicycle.menu3;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;

public class Bicycle_3_3_1Activity extends M1Activity {

	private Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bicycle_3_3_1);
		context=this;
	}
	
	public void btnClick(View view){
		finish();
	}
	
}
