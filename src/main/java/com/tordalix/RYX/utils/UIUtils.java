/*
 * Static Android UI helpers that show a long toast, hide the soft keyboard for an edit field, and
 * read the screen size in pixels or in density-independent units. getMinDP builds on getScreenDP.
 * getScreenSize tries the real display size first and falls back to the app-usable area.
 */
package com.tordalix.RYX.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;

public class UIUtils {
	/** 创建Toast信息 */
	public static void showToast(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		View v = toast.getView();
		boolean isTextView = v instanceof TextView;
		toast.show();
	}
	
	/**
	 * 收起键盘
	 */
	public static void closeInputMethod(Context con, EditText v) {
       // A null context or field makes this a silent no-op.
       if(con==null || v==null) return;
       InputMethodManager imm = (InputMethodManager)con.getSystemService(Context.INPUT_METHOD_SERVICE);
       imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
	
	/**
	 * 获取屏幕分辨率
	 */
	public static int[] getScreenSize(Activity con) {
		Display display = con.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		int [] screenArr = new int[2];
		try {
		    @SuppressWarnings("rawtypes")
			Class c = Class.forName("android.view.Display");
		    @SuppressWarnings("unchecked")
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
		    method.invoke(display, dm);
		    screenArr[0]=dm.widthPixels;
		    screenArr[1]=dm.heightPixels;
		} catch(Exception e) {
		    e.printStackTrace();
		    DisplayMetrics dm2 = new DisplayMetrics();
			Display display2 = con.getWindowManager().getDefaultDisplay();
			display2.getMetrics(dm2);
			screenArr[0]=dm2.widthPixels;
			screenArr[1]=dm2.heightPixels;
		}
		// The log shows height*width, but the returned array is ordered [width, height].
		Log.d("ScreenSize", screenArr[1]+"*"+screenArr[0]);
		return screenArr;
	}
	
	/**
	 * 获取屏幕dp
	 */
	public static float[] getScreenDP(Activity con) { 
		float [] screenArr = new float[2];
		DisplayMetrics dm = new DisplayMetrics();
		Display display = con.getWindowManager().getDefaultDisplay(); 
		display.getMetrics(dm); 
		final float scale = con.getResources().getDisplayMetrics().density; //获取当前手机的像素密度（1个dp对应几个px）
		// Example: 1080 px at density 3.0 gives 360 + 0.5 = 360.5. The 0.5 is added, but the float
		// is never truncated, so no rounding takes place.
		float widthDp = (dm.widthPixels / scale + 0.5f);
		float heightDp = (dm.heightPixels / scale + 0.5f);
		screenArr[0]=(float)widthDp;
		screenArr[1]=(float)heightDp;
		return screenArr;
	}
	
	/**
	 * 获取屏幕dp 最小宽和高
	 */
	public static float getMinDP(Activity con) {
		float [] screenArr=getScreenDP(con);
		// Returns the smaller of the two dp values whatever the orientation. For example, 360.5
		// and 640.5 give 360.5.
		return screenArr[0]>screenArr[1]?screenArr[1]:screenArr[0];
	}
}
