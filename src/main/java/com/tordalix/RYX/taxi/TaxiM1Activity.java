/*
 * Base activity for taxi screens. It registers itself on the ScreenManager stack when created and
 * removes itself when back is pressed. It keeps the application object and itself as a Context for
 * subclasses. A private helper builds task-notice dialogs keyed by an integer id, shows them at
 * once, and reads plate and delay text from a string map.
 */
package com.tordalix.RYX.taxi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.SysApplication;
import com.tordalix.RYX.taxi.utils.SoundPoolUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class TaxiM1Activity extends M1Activity {
	protected SysApplication sysApplication;
	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 添加 Activity 到堆栈 管理 */
		ScreenManager.getScreenManager().pushActivity(this);
		// getApplication() is cast directly, so the manifest's application class must be
		// SysApplication or onCreate throws ClassCastException.
		sysApplication = (SysApplication) getApplication();
		context = this;
	}

	@Override
	public void back(View v) {
		// Pairs with the push made in onCreate, and replaces the base class back handling instead
		// of calling super.
		ScreenManager.getScreenManager().popActivity(); // 弹出 当前 Activity
	}

	/**
	 * Picks a notice by id. Id 1 inflates a custom layout with two buttons, ids 2 to 7 show a
	 * one-button message built from map entries, and any other id shows nothing and returns null.
	 * Each shown case plays a sound first. The returned dialog is already visible because show()
	 * both builds and displays it.
	 */
	private Dialog createMyDialog(int id, HashMap<String, String> map) {
		AlertDialog alertDialog = null;
		switch (id) {
		case 1:
			// Case 1 plays the sound through soundPool, while cases 3 to 7 use mediaPlay, all with
			// the same raw resource.
			SoundPoolUtil.soundPool(context, R.raw.color);
			LayoutInflater factory = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent because AlertDialog.Builder.setView attaches the view to
			// the dialog.
			final View v = factory.inflate(R.layout.taxi_task_inform_dialog,
					null);
			((TextView) v.findViewById(R.id.IVELicNo)).setText(map
					.get("IVELicNo"));// 车牌号
			Date d = new Date();
			// The pattern puts spaced dashes between the date parts and two spaces before a
			// 24-hour time.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy - MM - dd  HH:mm");
			((TextView) v.findViewById(R.id.IVELicNo)).setText(sdf.format(d));// 时间
			AlertDialog.Builder ab = new AlertDialog.Builder(context);
			ab.setTitle("任务信息")
					.setView(v)
					.setPositiveButton("确定上车",
							new DialogInterface.OnClickListener() {
								// Empty listener, so pressing either button only dismisses the
								// dialog, as AlertDialog does by default.
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							})
					.setNegativeButton("司机未现",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							});
			alertDialog = ab.show();
			break;

		case 2:

			SoundPoolUtil.soundPool(context, R.raw.color);
			// map.get returns null for a missing key, and string concatenation then puts the text
			// "null" into the message.
			alertDialog = new AlertDialog.Builder(context)
					.setTitle("任务信息")
					.setMessage(
							"车牌号码为:" + map.get("IVELicNo") + "以抵达，请您尽快到约定地点乘车!")
					.setPositiveButton("我知道了",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();
			break;

		case 3:
			SoundPoolUtil.mediaPlay(context, R.raw.color);
			alertDialog = new AlertDialog.Builder(context)
					.setTitle("任务信息")
					.setMessage(
							"车牌号码为:" + map.get("IVELicNo") + "预计会提前到达约定地点，请做好准备！")
					.setPositiveButton("我知道了",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();
			break;

		case 4:
			SoundPoolUtil.mediaPlay(context, R.raw.color);
			alertDialog = new AlertDialog.Builder(context)
					.setTitle("任务信息")
					.setMessage(
							"车牌号码为:" + map.get("IVELicNo") + "提示您输入的上车地址有误，请联系司机确认")
					.setPositiveButton("我知道了",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();
			break;

		case 5:
			SoundPoolUtil.mediaPlay(context, R.raw.color);
			// Needs both IVELicNo and Delay. With Delay set to "5", the text reads 预计会延迟5分钟到达.
			alertDialog = new AlertDialog.Builder(context)
					.setTitle("任务信息")
					.setMessage(
							"车牌号码为:" + map.get("IVELicNo") + "预计会延迟"
									+ map.get("Delay") + "分钟到达 ")
					.setPositiveButton("我知道了",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();
			break;

		case 6:
			SoundPoolUtil.mediaPlay(context, R.raw.color);
			alertDialog = new AlertDialog.Builder(context)
					.setTitle("任务信息")
					.setMessage(
							"车牌号码为:" + map.get("IVELicNo") + "提示您已下车,任务结束")
					.setPositiveButton("我知道了",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();
			break;

		case 7:
			SoundPoolUtil.mediaPlay(context, R.raw.color);
			alertDialog = new AlertDialog.Builder(context)
					.setTitle("任务信息")
					.setMessage(
							"由于你未在约定时间内到达约定地点，车牌号码为:"
									+ map.get("IVELicNo") + "已取消任务")
					.setPositiveButton("我知道了",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();
			break;

		default:
			break;
		}
		// Stays null for any id outside 1 to 7.
		return alertDialog;
	}
}
