/*
 * End of the menu4 chain: shows the bicycle_4_3 layout and keeps a reference to mainLay, with no
 * click handler and no further screen to open.
 */
package com.tordalix.RYX.Bicycle.menu4;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;

public class Bicycle_4_3Activity extends M1Activity {
	private Context context;
	LinearLayout mainLay;
	int index=1; //1 推荐租车点  2 在线调度 3 租赁网点
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bicycle_4_3);
		context=this;
		mainLay=(LinearLayout)findViewById(R.id.mainLay);
	}
	
}
