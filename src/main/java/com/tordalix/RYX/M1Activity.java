/*
 * Base activity for the simple screens. Subclasses must call super.onCreate before they use
 * context, activity or sysApplication, because these are assigned there. Title-bar back buttons
 * call back or backAndCloseInput. The loading dialogs are shown with showDialog(97) or
 * showDialog(98).
 */
package com.tordalix.RYX;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.tordalix.RYX.taxi.ScreenManager;

/**
 * Base for the app's plain screens: context, activity and sysApplication are set before the
 * subclass's own onCreate code runs, and the screen is kept on the ScreenManager stack while it
 * lives.
 */
public class M1Activity extends Activity {
	protected Context context;
	protected Activity activity;
	protected SysApplication sysApplication;
	protected TextView textViewTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		sysApplication = (SysApplication) getApplication();
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		ScreenManager.getScreenManager().removeActivity(this);
		super.onDestroy();
	}

	/** 标题栏返回 */
	public void back(View v) {
		finish();
	}

	/** 收起键盘后返回 */
	public void backAndCloseInput(View v) {
		// The keyboard is hidden through the focused view's window token; with no focused view
		// there is no keyboard to hide, and the method goes straight to back.
		View focus = getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
		// Calls back(v) rather than finish, so a subclass override, such as one that cancels a
		// running task first, still runs.
		back(v);
	}

	/** 97、98：加载中的进度框 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 97 || id == 98) {
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(id == 97 ? "正在加载，请稍后..." : getString(R.string.log_progress));
			progressDialog.setIndeterminate(true);
			// The dialog cannot be cancelled, so it stays up until the screen calls removeDialog
			// with the same id.
			progressDialog.setCancelable(false);
			return progressDialog;
		}
		return super.onCreateDialog(id);
	}
}
