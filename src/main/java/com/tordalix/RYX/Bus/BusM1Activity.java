/*
 * Base activity for the bus screens. onCreate stores the activity as context and the application
 * cast to SysApplication, so subclasses can use both after calling super.onCreate. back() closes
 * the screen, and toFavorite opens BusFavoriteMain with a title in its bundle.
 */
package com.tordalix.RYX.Bus;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tordalix.RYX.Bus.favorite.BusFavoriteMain;
import com.tordalix.RYX.Bus.utils.Utils;
import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.SysApplication;

public class BusM1Activity extends M1Activity {
	protected Context context;
	protected SysApplication sysApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		// The cast requires the app's Application class to be SysApplication; otherwise it throws
		// ClassCastException.
		sysApplication=(SysApplication)getApplication();
	}
	
	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * The title string travels under the key "title" through the bus Utils helper, not the shared
	 * RYX Utils.
	 */
	public void toFavorite(View v){
		Bundle bundle=new Bundle();
		bundle.putString("title", "我的收藏");
		Utils.startActivity(context, bundle, BusFavoriteMain.class);
	}
}
