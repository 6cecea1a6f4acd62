/*
 * Bicycle menu-one screen. onCreate inflates the bicycle_1 layout and then stores the activity
 * itself in its own context field.
 */
package com.tordalix.RYX.Bicycle.menu1;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;

public class Bicycle_1Activity extends M1Activity {

	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bicycle_1);
		context = this;
	}

	public void btnClick(View view) {
	}

}
