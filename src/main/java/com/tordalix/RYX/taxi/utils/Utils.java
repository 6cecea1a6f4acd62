/*
 * Static helpers shared by the taxi screens. They dial a number, launch activities with a fade
 * transition, pad strings, build external-storage folders, read and write files, and post a
 * status-bar notification. The folder helpers create any missing directory before returning its
 * path, so callers can write into it directly.
 */
package com.tordalix.RYX.taxi.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;

import com.tordalix.RYX.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

	public static final String CompanyID = "0";

	public static void callPhone(Context context, String phoneNum) {
		
		// Only the first space-separated token of the trimmed number is dialed, so " 123 456 "
		// becomes tel:123. ACTION_DIAL opens the dialer without placing the call.
		Uri uri = Uri.parse("tel:" + phoneNum.trim().split(" ")[0]);
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		context.startActivity(intent);
	}

	public static void startResultActivity(Context context,
			 Bundle bundle,
			Class<?> cls,int resultCode) {
		// The context must be an Activity, because both startActivityForResult and the transition
		// override are called on it. resultCode serves as the request code and is also passed as
		// an extra.
		Intent intent = new Intent(context, cls);
		intent.putExtra("resultCode", resultCode);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		((Activity) context).startActivityForResult(intent, resultCode);
		((Activity) context).overridePendingTransition(R.anim.fade, R.anim.hold);
		
	}

	public static void startActivity(Context context, 
			 Bundle bundle,
			Class<?> cls) {
		Intent intent = new Intent(context, cls);
		// NEW_TASK lets the activity start from a non-Activity context, though the transition call
		// below still casts the context to Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	public static void startActivity(Context context, 
			Class<?> cls) {
		Intent intent = new Intent(context, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.fade, R.anim.hold);
	}
	/**
	 * Right-pads with '0' up to needLength, so ("12", 5) gives "12000". A string already that long
	 * or longer comes back unchanged.
	 */
	public static String FormateString(String str,int needLength){
		String str0=str;
		for (int i = 0,size=needLength - str.length(); i < size; i++) {
			str0+="0";
		}
		return str0;
	}

	/**
	 * @return SD卡上 taxi51/recode 文件夹的路径
	 */
	public static String getSDRecodePath() {
		String strDir = getExternalStorageDirectory() + "/taxi51/recode";
		File objDir = new File(strDir);
		if (!objDir.exists()) {
			objDir.mkdirs();
		}
		return strDir;
	}
	
	public static String getExternalStorageDirectory() {
		return android.os.Environment.getExternalStorageDirectory() + "/";
	}
	
	/**
	 * Reads the whole file with a single read call into a buffer sized by its length, then encodes
	 * it. Base64.DEFAULT inserts line breaks into long output.
	 */
	public static String encodeBase64File(String path) throws Exception {   
        File  file = new File(path);   
        FileInputStream inputFile = new FileInputStream(file);   
        byte[] buffer = new byte[(int)file.length()];   
        inputFile.read(buffer);   
        inputFile.close();    
        return Base64.encodeToString(buffer, Base64.DEFAULT);
       }   
	public static String getFileDir() {
		File filesdir = new File(Utils.getSDPath() + "/ave51");
		if (!filesdir.exists()) {
			filesdir.mkdirs();
		}
		return filesdir.toString();
	}
	
	public static String getvideoFileDir() {
		File filesdir = new File(getFileDir() + "/video/");
		if (!filesdir.exists()) {
			filesdir.mkdirs();
		}
		return filesdir.toString();
	}
	/**
	 * Returns null when external storage isn't mounted.
	 */
	public static String getSDPath() {

		String sdDir = null;

		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory().toString();
		}

		return sdDir;
	}
	/**
	 * Creates the directory if needed, then writes the bytes, replacing any file of that name.
	 * Failures are printed rather than thrown, so callers cannot tell whether the write succeeded.
	 */
	public static void getFile(byte[] bfile, String filePath, String fileName) {
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		File file = null;
		try {
			File dir = new File(filePath);
			if (!dir.exists()) {// 判断文件目录是否存在
				dir.mkdirs();
			}
			file = new File(filePath + "/" + fileName);
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(bfile);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Every call uses notification id 0, so a new message replaces the previous one. Tapping it
	 * reopens the given activity, and CLEAR_TOP with SINGLE_TOP reuse an instance already on the
	 * stack.
	 */
	public static <T> void createNotification(Context context,Class<T> activity,String contentMessage) {
		int icon = R.drawable.ic_launcher2;// 通知栏显示图标
		long when = System.currentTimeMillis();
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification mNotification = new Notification(icon, contentMessage,
				when);
		String title = context.getString(R.string.app_name);

		Intent notificationIntent = new Intent(context, activity);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent intent = PendingIntent.getActivity(
				context, 0, notificationIntent, 0);
		
		setLatestEventInfo(mNotification, context, title, contentMessage, intent);
		mNotification.defaults |= Notification.DEFAULT_SOUND;// 铃声提醒
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(0, mNotification);
	}
	/**
	 * Sets the notification's title, text and tap intent through Notification.Builder, as
	 * Notification.setLatestEventInfo did before it left the SDK.
	 */
	public static void setLatestEventInfo(Notification notification, Context context,
			CharSequence title, CharSequence text, PendingIntent intent) {
		Notification built = new Notification.Builder(context).setSmallIcon(notification.icon)
				.setContentTitle(title).setContentText(text).setContentIntent(intent).build();
		// Copies the builder's title and text extras into the existing notification, so the icon,
		// ticker, defaults and flags set by the caller are kept.
		notification.extras.putAll(built.extras);
		notification.contentIntent = intent;
	}

	/**
	 * Cancels with interruption allowed; a null task is ignored.
	 */
	public static void canelAsy(AsyncTask asy) {
		if (asy != null) {
			asy.cancel(true);
		}
	
	}

}
