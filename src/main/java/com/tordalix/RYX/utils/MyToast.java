/*
 * Keeps one shared instance that holds the last Toast, and each new message cancels that toast
 * before showing the next. Every getInstance call refreshes the stored application context.
 */
package com.tordalix.RYX.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast for the whole app: a new text replaces the one on screen instead of queueing.
 */
public class MyToast {
	private static MyToast instance;
	private Context context;
	private Toast toast;

	public static MyToast getInstance(Context context) {
		if (instance == null) {
			instance = new MyToast();
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	public void showTextToast(String msg) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.show();
	}
}
