/*
 * Startup screen that readies the app and then routes to the next activity. Without a network it
 * shows only dialog 1, whose button ends the process. With a network it clears the stored token,
 * sets up and starts push notifications, and prepares the file cache. It records the version name,
 * sends "Activation" once on first run, and sends "Startup" on every launch. After 2500 ms,
 * MyAsync unpacks road.db, gps.db and config.db from zipped raw resources into the database
 * directory. It then opens GuideViewActivity on first run or Login otherwise. The firstRun,
 * weatherMap and context fields are shared between onCreate and the inner tasks.
 */
package com.tordalix.RYX;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.tordalix.RYX.cache.FileService;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 蓉易通客户端用户加载页面
 */
public class LoadActivity extends Activity {

	/**
	 * Preferences file name and key for the first-run flag; a missing key reads as true.
	 */
	public final String ACTIVATION = "Activation";
	public final String IS_FIRST = "IS_FIRST";
	SysApplication sysApplication;
	private Activity activity;
	Context context;

	/**
	 * Assigned only by the delayed runnable, so it is null until 2500 ms after onCreate.
	 */
	private MyAsync myAsync = null;
	private MyAsync2 myAsync2;
	private MyAsync3 myAsync3;
	/**
	 * Set in onCreate and read in MyAsync.onPostExecute to pick GuideViewActivity over Login.
	 */
	private boolean firstRun = false;
	/**
	 * Created on the main thread, so posted runnables run there and can start an AsyncTask.
	 */
	private Handler handler = new Handler();

	/**
	 * It is filled only when MyAsync.onPostExecute sees "2", and then only with an empty map.
	 * doInBackground always returns "1", so the next screen gets a bundle without "weatherMap".
	 */
	private HashMap<String, String> weatherMap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load);

		Log.e("Now Context", "this is " + this.getClass().getName());
		Log.e("LoadActivity", "LoadActivity TaskId : " + getTaskId());

		sysApplication = (SysApplication) getApplication();
		activity = this;
		context = this;

		boolean hasNet = Utils.has3GOrWifi(context);
		if (!hasNet) {
			// Nothing else in onCreate runs on this path; the dialog's button finishes the
			// activity and exits.
			showDialog(1);
		} else {
			SharedPreferences sp = context.getSharedPreferences("token",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor tokenEditor = sp.edit();
			// Blanks the stored token on every launch with a network, so a token from an earlier
			// session is not reused.
			tokenEditor.putString("token_key", "");
			tokenEditor.commit();

			// 以下为导入baidu云推送
			try {
				// Any exception from the push setup falls into the empty catch below, so startup
				// continues without push.
				String str_pkg = getPackageName();
				Resources resource = this.getResources();

				// getIdentifier resolves each resource by name and package at runtime and returns
				// 0 when the name is absent.
				CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
						getApplicationContext(), resource.getIdentifier(
								"notification_custom_builder", "layout",
								str_pkg),// 自定义layout,notification_custom_builder是layout名字
						resource.getIdentifier("notification_icon", "id",
								str_pkg),// 自定义layout中icon ImageView的id,notification_icon是icon的id
						resource.getIdentifier("notification_title", "id",
								str_pkg),// 自定义layout中title
																			// TextView的id,notification_title是title的id
						resource.getIdentifier("notification_text", "id",
								str_pkg));// 自定义layout中content
																			// TextView的id,notification_text是content的id
				cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL); // 设置Notification属性，点击消除Notification
				cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
						| Notification.DEFAULT_VIBRATE); // 只振动、声音
				cBuilder.setStatusbarIcon(this.getApplicationInfo().icon); // 设置通知栏图标
				cBuilder.setLayoutDrawable(resource.getIdentifier(
						"simple_notification_icon", "drawable", str_pkg)); // 设置通知展开后图标
				PushManager.setDefaultNotificationBuilder(this, cBuilder);
				PushManager.startWork(getApplicationContext(), 0,
						com.tordalix.RYX.push.Utils.getMetaValue(this, "api_key")); // 加载启动

			} catch (Exception e) {
			}

			// 为获取配置文件设置目录
			Utils.getFileDir();
			// 加载缓存文件到HashMap
			FileService.loadFileToMap();

			// Stores the package versionName in sysApplication, or "1.0" when the lookup throws.
			getVersionName();
			SharedPreferences prefs = getSharedPreferences(ACTIVATION,
					Context.MODE_PRIVATE);
			// 通过有一个关键的值识别是否第一次运行，true为第一次运行
			boolean isFirstRun = prefs.getBoolean(IS_FIRST, true);
			// The flag is set to false straight after the Activation task starts, whatever its
			// result. The request is therefore attempted only once until the app data is cleared.
			if (isFirstRun) {
				firstRun = true;
				// 第一次启动进行数据的激活
				myAsync3 = new MyAsync3();
				myAsync3.execute();
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(IS_FIRST, false);
				editor.commit();
			}
			// On a fresh onCreate this is still null, because myAsync is assigned only by the
			// delayed runnable.
			if (myAsync != null) {
				myAsync.cancel(true);
			}
			// Startup is reported on every launch with a network; its result is only logged.
			myAsync2 = new MyAsync2();
			myAsync2.execute();

			// 延迟2500毫秒后启动加载线程
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Runs on the main thread 2500 ms later; onDestroy removes this callback if
					// the activity goes first.
					myAsync = new MyAsync();
					myAsync.execute("");
				}
			}, 2500);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public class MyAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.e("LoadActivity", "进入获取天气线程");
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e("result", result);
			// The three checks fall through in order. For example, "3" shows "connection failed",
			// becomes "2", shows "no weather" and sets an empty map, becomes "1", and then
			// navigates. Any other value shows the init-failure dialog.
			if (result.trim().equals("3")) {
				Toast.makeText(context, "连接服务器失败！", Toast.LENGTH_SHORT)
						.show();
				result = "2";
			}
			if (result.trim().equals("2")) {
				Toast.makeText(context, "未取得天气信息", Toast.LENGTH_SHORT).show();
				weatherMap = new HashMap<String, String>();
				result = "1";
			}
			if (result.trim().equals("1")) {
				Bundle bundle = new Bundle();
				if (weatherMap != null) {
					bundle.putSerializable("weatherMap", weatherMap);
				}
				if (firstRun) {
					Utils.startActivity(context, bundle,
							GuideViewActivity.class);
				} else {
					Utils.startActivity(context, bundle, Login.class);
				}
				// Finishing here keeps this screen off the back stack of the next activity.
				finish();
			} else {
				new AlertDialog.Builder(context)
						.setTitle("系统消息")
						.setMessage("程序初始化失败")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										finish();
										MobclickAgent.onKillProcess(context);
										System.exit(0);
									}
								}).show();

			}
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... params) {
			// road.db is copied first, then gps.db and config.db, all into the parent directory of
			// getDatabasePath("road.db"). Each copy happens only when that file does not exist
			// yet.
			loadRoadDB();
			// 复制gps.db文件到程序数据库目录下
			String path = getDatabasePath("road.db").getParent();
			File f = new File(path);
			if (!f.exists()) {
				f.mkdirs();
			}
			File file = new File(path + "/gps.db");
			// An existing file is kept as it is. A failed copy deletes it so the next launch tries
			// again.
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					ZipInputStream zip = new ZipInputStream(getResources()
							.openRawResource(R.raw.gps));
					// Only the first entry of the zip is extracted into the target file.
					ZipEntry ze = zip.getNextEntry();
					if (ze != null) {
						FileOutputStream fos = new FileOutputStream(file);
						byte[] ch = new byte[1024];
						int len;
						// read returns -1 at the end of the current entry; each pass writes only
						// the len bytes filled, at most 1024.
						while ((len = zip.read(ch)) != -1) {
							fos.write(ch, 0, len);
						}
						fos.flush();
						zip.close();
						fos.close();
					}
				} catch (Exception e) {
					// Removing the partial file makes the exists() check fail next time, which
					// forces a fresh copy.
					file.delete();
					Log.e("operation", e.getMessage());
				}
			}
			String fileName = "config.db";
			File directory = new File(path);
			if (!directory.exists()) {
				directory.mkdirs();
			}
			File file1 = new File(path + File.separator + fileName);
			if (!file1.exists()) {
				try {
					file1.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					ZipInputStream zip = new ZipInputStream(getResources()
							.openRawResource(R.raw.config));
					ZipEntry ze = zip.getNextEntry();
					if (ze != null) {
						FileOutputStream fos = new FileOutputStream(file1);
						byte[] ch = new byte[1024];
						int len;
						while ((len = zip.read(ch)) != -1) {
							fos.write(ch, 0, len);
						}
						fos.flush();
						zip.close();
						fos.close();
					}
				} catch (Exception e) {
					file1.delete();
					Log.e("operation", e.getMessage());
				}
			}
			// Always "1", so onPostExecute always moves on to the next screen.
			return "1";
		}
	}

	private class MyAsync2 extends AsyncTask<String, String, String> {

		@Override
		protected void onPostExecute(String result) {
			Log.e("LoadActivity", "发送Startup----------》" + result);
			Log.e("LoadActivity", "进入MyAsync2线程");
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... params) {
			String strResult = "";
			String method = "Startup";
			HashMap<String, String> map = new HashMap<String, String>();
			// NetType is the string form of whatever Utils.is3GOrWifi returns.
			map.put("NetType", "" + Utils.is3GOrWifi(context));
			// 移动平台
			map.put("PlatType", "1");
			map.put("IP", Utils.getLocalIpAddress(true));
			// Mobile and IMEI are read through Utils helpers using the activity.
			map.put("Mobile", Utils.getPhoneNumber(activity));
			map.put("IMEI", Utils.getImei(activity));
			map.put("Channel", "webapp");

			Log.d("LoadActivity", "Startup(参数)----->" + map.toString());

			try {
				// If the request throws, the empty string is returned and only logged in
				// onPostExecute.
				strResult = WebServiceUtil.webServiceRequestTemplate(
						LoadActivity.this, sysApplication, method, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return strResult;
		}
	}

	private class MyAsync3 extends AsyncTask<String, String, String> {

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... params) {
			Log.d("LoadActivity", "app安装后第一次进入");
			String strResult = "";
			String method = "Activation";
			HashMap<String, String> map = new HashMap<String, String>();
			// Activation sends NetType, PlatType and IP only, without the Mobile, IMEI and Channel
			// that Startup adds.
			map.put("NetType", "" + Utils.is3GOrWifi(context));
			// 移动平台
			map.put("PlatType", "1");
			map.put("IP", Utils.getLocalIpAddress(true));
			try {
				strResult = WebServiceUtil.webServiceRequestTemplate(
						LoadActivity.this, sysApplication, method, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return strResult;
		}
	}

	/**
	 * 加载导航数据库road.db
	 */
	private void loadRoadDB() {
		// The same directory later holds gps.db and config.db written by MyAsync.
		String path = getDatabasePath("road.db").getParent();
		File file = new File(path + "/road.db");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				ZipInputStream zip = new ZipInputStream(getResources()
						.openRawResource(R.raw.road));
				ZipEntry ze = zip.getNextEntry();
				if (ze != null) {
					// FileOutputStream truncates the newly created file before the entry bytes are
					// copied in.
					FileOutputStream fos = new FileOutputStream(file);
					byte[] ch = new byte[1024];
					int len;
					while ((len = zip.read(ch)) != -1) {
						fos.write(ch, 0, len);
					}
					fos.flush();
					zip.close();
					fos.close();
				}
			} catch (Exception e) {
				file.delete();
				Log.e("operation", e.getMessage());
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The pending delayed start is removed and only MyAsync is cancelled. Once cancelled, its
		// onPostExecute does not run, so it will not open a screen after destroy.
		handler.removeCallbacksAndMessages(null);
		if (myAsync != null) {
			myAsync.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * 获取当前客户端的版本号
	 */
	private void getVersionName() {
		String versionName = "1.0";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi;
			pi = pm.getPackageInfo(context.getApplicationContext()
					.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// sysApplication is set in onCreate before this method is called there.
		sysApplication.setVersionName(versionName);
	}

	/**
	 * 在系统初始化要下载配置文件的方法
	 */
	@SuppressLint("DefaultLocale")
	public boolean downloadConfigDb(String version, String fileName) {
		// Asks "GetConfigDB" for the given version and, on a usable Body.Data, writes the
		// Base64-decoded bytes to fileName and to config.db in Utils.getFileDir(). Returns true
		// only in that case.
		boolean result = false;
		String method = "GetConfigDB";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Version", version);

		try {

			String str = WebServiceUtil.webServiceRequestTemplate(context,
					sysApplication, method, map);

			Log.e("str", str + "");

			String dataConfig = "";
			try {
				// Parsing runs before the emptiness checks; on a JSONException dataConfig becomes
				// null.
				JSONObject jObject = new JSONObject(str);
				JSONObject jbody = jObject.getJSONObject("Body");
				dataConfig = jbody.getString("Data");
			} catch (JSONException e) {
				dataConfig = null;
				e.printStackTrace();
			}

			// Empty, "null" (any case) or text starting with "anyType" deletes fileName and
			// returns false. For example, "anyType{}" fails JSON parsing, then matches the third
			// test and deletes the old file.
			if (str == null || str.trim().equals("") || str == null
					|| str.trim().toLowerCase().equals("null")
					|| str.trim().indexOf("anyType") == 0) {
				result = false;
				// 删除旧的配置文件
				File f = new File(fileName);
				f.delete();
			} else if (dataConfig != null) {
				result = true;

				// 得到并保存配置文件
				File f = new File(fileName);
				f.delete();
				// The same decoded bytes are written to both paths.
				byte[] b = Base64.decode(dataConfig);
				getFileFromBytes(b, fileName);
				getFileFromBytes(b, Utils.getFileDir() + "/config.db");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * * 根据byte数组，生成文件
	 */
	public static File getFileFromBytes(byte[] b, String filePath) {
		BufferedOutputStream stream = null;
		File file = null;
		try {
			file = new File(filePath);
			// An existing file is reused; FileOutputStream then truncates its old content.
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fstream = new FileOutputStream(file);
			stream = new BufferedOutputStream(fstream);
			stream.write(b);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the buffered stream flushes it and closes the underlying FileOutputStream.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		// Returns a File whenever filePath is non-null, even if the write failed; a null path ends
		// in the catch and returns null.
		return file;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		AlertDialog.Builder builder;
		switch (id) {
		case 1:
			// Dialog 1 is requested from onCreate when there is no network; its button finishes
			// the activity and kills the process.
			builder = new AlertDialog.Builder(this).setTitle("提示");
			builder.setMessage("网络异常，请您检查网络设置");
			builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					finish();
					MobclickAgent.onKillProcess(context);
					System.exit(0);
				}
			});
			dialog = builder.show();
			break;
		case 2:
			builder = new AlertDialog.Builder(this).setTitle("提示");
			builder.setMessage("蓉易通服务器维护中！");
			builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					finish();
					MobclickAgent.onKillProcess(context);
					System.exit(0);
				}
			});
			dialog = builder.show();
			break;
		case 3:
			// Spinner with a cancelable message; Back can dismiss it.
			ProgressDialog pdialog = new ProgressDialog(context);
			pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdialog.setIndeterminate(false);
			pdialog.setCancelable(true);
			pdialog.setMessage("正在获取系统资源，请稍后片刻！");
			pdialog.show();
			dialog = pdialog;
			break;

		// Unknown ids return null.
		default:
			break;
		}
		return dialog;
	}
}
