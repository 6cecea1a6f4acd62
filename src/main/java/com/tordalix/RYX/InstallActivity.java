/*
 * A settings screen with three jobs. It downloads the Chengdu offline map through an AMap
 * OfflineMapManager, reporting progress to a label and a status-bar notification. It checks the
 * server for a newer app build and downloads it through DownloadService. It clears cached data and
 * shows the resulting storage size. Map download state lives in downmapStatus and downLoad: the
 * confirmation dialogs set them and the onDownload callback updates them. The update row has no
 * separate state field; the text of textDownload is the state, written by the version check and
 * the download receiver, and read back by menuClick to decide what a click does.
 */
package com.tordalix.RYX;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.tordalix.RYX.member.MemberMainActivity;
import com.tordalix.RYX.taxi.ScreenManager;
import com.tordalix.RYX.ui.AdaptiveHelper;
import com.tordalix.RYX.utils.DownloadService;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements the offline map listener so that every OfflineMapManager built with this activity
 * reports its progress to onDownload.
 */
public class InstallActivity extends M1Activity implements OfflineMapManager.OfflineMapDownloadListener {

	/**
	 * Recreated after each cache clear and set to null in onDestroy, so it only holds a manager
	 * while the activity is alive.
	 */
	private OfflineMapManager mOffline = null;
	private TextView textOffStatus;
	private TextView textRamSize;
	private NotificationManager updateNotificationManager = null;// 下载通知管理器
	private Notification updateNotification = null;// 用来定义状态栏上下载状态
	private Intent updateIntent = null; // 更新的Intent
	private PendingIntent updatePendingIntent = null; // 更新的PendingIntent
	/**
	 * 0 means no map download is under way and 1 means one was started from dialog 1 or 3;
	 * menuClick reads it to offer either a start dialog or the stop dialog.
	 */
	private Integer downmapStatus = 0;// 地图下载状态
	/**
	 * The last progress percent seen by onDownload; each new download resets it to 0 so that old
	 * progress is not compared against new.
	 */
	int downLoad = 0;
	// 下载按钮
	private TextView textDownload;

	/**
	 * Held so cancelAsync can stop a running version check before a new one starts or the activity
	 * is destroyed.
	 */
	private CheakVersion cheakVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Utils.isHasSdcard()) {
			MapsInitializer.sdcardDir = Utils.getOfflineMapDir();
		}
		setContentView(R.layout.install_main);
		TextView textTitle = (TextView) findViewById(R.id.text_title);
		textTitle.setText("设置");
		textTitle.setTextSize(0, new AdaptiveHelper(activity, 640f, 360f)
				.getAdaptiveSP(19, 1));
		ImageView imageViewFavor = (ImageView) findViewById(R.id.btn_title_favorite);
		imageViewFavor.setVisibility(View.GONE);

		// Passes this activity as the download listener, which routes all map progress into
		// onDownload.
		mOffline = new OfflineMapManager(context, this);
		textOffStatus = (TextView) findViewById(R.id.text_off_stauts);
		textRamSize = (TextView) findViewById(R.id.text_size);
		updateNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// One Notification object is reused for every map status and always posted with id 0, so
		// each notify replaces the previous status.
		updateNotification = new Notification();
		updateIntent = new Intent();

		textDownload = (TextView) findViewById(R.id.textVersion);
		// This label is also the update button's state: menuClick compares it against exact
		// strings set here, in CheakVersion and in DownloadService broadcasts, so any wording
		// change must match in every place.
		textDownload.setText("检查更新");
	}

	@Override
	protected void onResume() {
		// A complete map shows as downloaded. Otherwise, if no download is running, the partial
		// Chengdu data is removed and a cache clear runs, which later rebuilds mOffline. While a
		// download runs, the label is left as onDownload set it.
		if (mOffline.getItemByCityName("成都").getcompleteCode() == 100) {
			textOffStatus.setText("已下载");
		} else if (downmapStatus == 0) {
			mOffline.remove("成都");
			clearasy = new ClearBackupData();
			clearasy.execute();
			textOffStatus.setText("未下载");
		}
		DecimalFormat fmt = new DecimalFormat("#.##");
		// Sizes below 0.1 are shown in K after multiplying by 1024 and truncating, e.g. 0.05 gives
		// 51.2 and shows "51K"; larger sizes keep at most two decimals, e.g. 3.5 shows "3.5M".
		if (Utils.getRamSize() < 0.1) {
			textRamSize.setText((int) (Utils.getRamSize() * 1024) + "K");
		} else {
			textRamSize.setText(fmt.format(Utils.getRamSize()) + "M");
		}
		super.onResume();
	}

	public void menuClick(View v) {
		// Dispatches on the id of the clicked settings row.
		switch (v.getId()) {
		case R.id.downloadMap:
			// With no download running, dialog 1 (re-download) is offered if an offline city is
			// already present, otherwise dialog 3 (first download); while one runs, dialog 2
			// offers to stop it.
			if (downmapStatus == 0) {
				if (Utils.hasOfflineCity()) {
					showDialog(1);
				} else {
					showDialog(3);
				}
			} else if (downmapStatus == 1) {
				showDialog(2);
			}
			break;
		case R.id.deleteRam:
			showDialog(5);
			break;
		case R.id.downLoadApk:

			// This label is set by UIDownloadReceiver when DownloadService reports completion; the
			// file name must match the one built in dialog 4 so the same APK is opened for
			// installation.
			if ("下载完成,点击安装".equals(textDownload.getText().toString().trim())) {

				String filename = "RYX_"
						+ sysApplication.getNewVersionName() + ".apk";
				File file = new File(Utils.getDownloadDir() + "/" + filename);
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// 执行动作
				intent.setAction(Intent.ACTION_VIEW);
				String type = Utils.getMIMEType(file);
				// 执行的数据类型
				intent.setDataAndType(Uri.fromFile(file), type);
				context.startActivity(intent);

			} else if (textDownload.getText().toString().trim().indexOf("正在") != -1) {
				showDialog(6);
			} else if (textDownload.getText().toString().trim()
					.equals("检查更新")) {
				// Only one version check runs at a time: the previous task is cancelled before a
				// fresh one is created.
				cancelAsync();
				cheakVersion = new CheakVersion();
				cheakVersion.execute();
			} else if (textDownload.getText().toString().trim()
					.equals("有新版本，点击更新")) {
				showDialog(4);
			} else {
				// Any other label, such as the "already latest" text, is simply set to the
				// latest-version message again.
				textDownload.setText("已经是最新版");
			}
			break;

		case R.id.menber:
			// Guests go to Login with request code 111; logged-in users go to the member screen.
			if (!sysApplication.isLogin()) {

				Utils.startResultActivity(context, null, Login.class, 111);
			} else {
				Utils.startActivity(context, MemberMainActivity.class);
			}
			break;
		case R.id.logout:
			showDialog(7);
			break;
		case R.id.callFriend:
			// Shares a plain-text recommendation through the system chooser, so the user picks the
			// target app.
			Intent newIntent = new Intent(Intent.ACTION_SEND);
			newIntent.setType("text/plain");
			newIntent.putExtra(Intent.EXTRA_SUBJECT, "我要分享");
			newIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"我正在使用蓉易通app包含200多路成都实时交通路况视频及路况拥堵信息,含一环,二环,三环,主要干道,放射线等,欢迎体验试用：http://t.cn/RZh2AJ6");
			startActivity(Intent.createChooser(newIntent, "分享"));
			break;
		case R.id.feedback:
			Utils.startActivity(context, InstallCommentActivity.class);
			break;
		case R.id.about:
			Utils.startActivity(context, InstallAboutActivity.class);
			break;

		default:
			break;
		}
	}

	/**
	 * 短信邀请好友
	 */
	public void toCallFriend() {
		TelephonyManager telephonManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String telephoneNumber = telephonManager.getLine1Number();
		// getLine1Number may yield null; it is replaced with an empty string so the message still
		// reads without a number.
		telephoneNumber = null == telephoneNumber ? "" : telephoneNumber;
		String msg = "您的好友" + telephoneNumber
				+ "邀请您加入使用蓉易通，请直接打开连接"
				+ sysApplication.getVersionUrl() + "下载";
		// An smsto URI with no recipient opens the SMS composer and leaves the recipient for the
		// user to choose.
		Intent intent = new Intent(Intent.ACTION_SENDTO,
				Uri.parse("smsto:".toString()));
		intent.putExtra("sms_body", msg);
		startActivity(intent);
	}

	/**
	 * 返回
	 */
	@Override
	public void back(View view) {
		// Clears the map download notification before leaving so no stale progress stays in the
		// status bar.
		if (updateNotificationManager != null) {
			updateNotificationManager.cancelAll();
		}
		super.back(view);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog ids: 0 is the cache-clear spinner, 1 and 3 start the map download, 2 stops it, 4
		// downloads the APK, 5 clears the cache, 6 stops the APK download and 7 logs out.
		Dialog dialog = null;
		if (id == 0) {
			ProgressDialog progDialog = null;
			progDialog = new ProgressDialog(this);
			dialog = progDialog;
			progDialog.setMessage("正在清理缓存...");
			progDialog.setIndeterminate(true);
			progDialog.setCancelable(false);
			// The back key cancels both the spinner and the running ClearBackupData task.
			// Returning true consumes every key, so no other key can close the dialog.
			progDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int i,
						KeyEvent keyEvent) {
					if (i == KeyEvent.KEYCODE_BACK) {
						dialogInterface.cancel();
						if (clearasy != null) {
							clearasy.cancel(true);
						}
					}
					return true;
				}
			});
		} else if (id == 3) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("下载提示").setMessage("是否需要下载成都市离线地图？")
					.setNeutralButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							downLoad = 0;
							// Existing Chengdu data is removed first so the download starts from
							// zero, matching the reset of downLoad.
							mOffline.remove("成都");
							updatePendingIntent = PendingIntent.getActivity(
									context, 0, updateIntent, 0);
							updateNotification.icon = android.R.drawable.arrow_down_float;
							boolean downloadStarted = false;
							try {
								// A false return and an AMapException are both treated as failure;
								// the failure text is still posted to the notification below.
								downloadStarted = mOffline.downloadByCityName("成都");
							} catch (AMapException e) {
								e.printStackTrace();
							}
							if (!downloadStarted) {
								Toast.makeText(context, "开启下载失败，请检查网络是否开启！",
										Toast.LENGTH_SHORT).show();
								textOffStatus.setText("未下载");
								Utils.setLatestEventInfo(updateNotification, context,
										"蓉易通-离线地图", "下载失败",
										updatePendingIntent);
							} else {
								textOffStatus.setText("准备下载");
								Utils.setLatestEventInfo(updateNotification, context,
										"蓉易通-离线地图", "准备下载",
										updatePendingIntent);
							}
							updateNotificationManager.notify(0,
									updateNotification);
							// Set to 1 whether or not the download started, so the next click on
							// the map row opens the stop dialog.
							downmapStatus = 1;
						}
					}).setNegativeButton("取消", null);
			dialog = builder.show();
		} else if (id == 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("下载提示").setMessage("是否重新下载离线地图")
					.setNeutralButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Same flow as dialog 3, except that on failure the offline status
							// label is left unchanged.
							downLoad = 0;
							mOffline.remove("成都");
							updatePendingIntent = PendingIntent.getActivity(
									context, 0, updateIntent, 0);
							updateNotification.icon = android.R.drawable.arrow_down_float;
							boolean downloadStarted = false;
							try {
								downloadStarted = mOffline.downloadByCityName("成都");
							} catch (AMapException e) {
								e.printStackTrace();
							}
							if (!downloadStarted) {
								Toast.makeText(context, "开启下载失败，请检查网络是否开启！",
										Toast.LENGTH_SHORT).show();

								Utils.setLatestEventInfo(updateNotification, context,
										"蓉易通-离线地图", "下载失败",
										updatePendingIntent);
							} else {
								textOffStatus.setText("准备下载");
								Utils.setLatestEventInfo(updateNotification, context,
										"蓉易通-离线地图", "准备下载",
										updatePendingIntent);
							}
							updateNotificationManager.notify(0,
									updateNotification);
							downmapStatus = 1;
						}
					}).setNegativeButton("取消", null);
			dialog = builder.show();
		} else if (id == 2) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("系统提示").setMessage("是否停止下载")
					.setNeutralButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							downLoad = 0;
							// Pauses, stops and removes the Chengdu data, then clears
							// notifications and returns to state 0 so the row offers a download
							// again.
							mOffline.pause();
							mOffline.stop();
							mOffline.remove("成都");
							updateNotificationManager.cancelAll();
							downmapStatus = 0;
						}
					}).setNegativeButton("取消", null);
			dialog = builder.show();
		} else if (id == 4) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("系统提示").setMessage("是否下载新版本?")
					.setNeutralButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String filename = "RYX_"
									+ sysApplication.getNewVersionName()
									+ ".apk";
							File file = new File(Utils.getDownloadDir() + "/"
									+ filename);
							System.out.println(file.getPath());
							System.out.println(file.exists());
							// A non-empty file with this version's name is installed directly
							// instead of downloaded again.
							if (file.exists() && file.length() > 0) {
								Toast.makeText(context, "已经下载过",
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent();
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								// 执行动作
								intent.setAction(Intent.ACTION_VIEW);
								String type = Utils.getMIMEType(file);
								// 执行的数据类型
								intent.setDataAndType(Uri.fromFile(file), type);
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										DownloadService.class);
								// Intent转向之前向Intent传递参数
								intent.putExtra("url",
										sysApplication.getVersionUrl());
								intent.putExtra("filename", filename);
								intent.putExtra("dir",
										Utils.getDownloadDir());
								// 注册广播对象
								registerBroadcastReceiver();
								startService(intent);
							}

						}
					}).setNegativeButton("取消", null);
			dialog = builder.show();
		} else if (id == 5) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("系统提示").setMessage("是否清楚缓存?")
					.setNeutralButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// A new task is created for each clear because an AsyncTask instance
							// can execute only once.
							InstallActivity.this.clearasy = new ClearBackupData();
							InstallActivity.this.clearasy.execute("");
						}
					}).setNegativeButton("取消", null);
			dialog = builder.show();
		} else if (id == 6) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("系统提示").setMessage("是否停止下载")
					.setNeutralButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Only sets DownloadService's static stop flag; the label is not
							// changed here.
							DownloadService.setStop(true);
						}
					}).setNegativeButton("取消", null);
			dialog = builder.show();
		} else if (id == 7) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("系统提示").setMessage("您确定要登出吗？")
					.setNeutralButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Turns off the "isAuto" flag in the "ZHHX" preferences before
							// ScreenManager performs the logout.
							SharedPreferences spCookie = getSharedPreferences(
									"ZHHX", 0);
							SharedPreferences.Editor editor = spCookie.edit();
							editor.putBoolean("isAuto", false);
							editor.commit();
							ScreenManager.getScreenManager().logout();
						}
					}).setNegativeButton("取消", null);
			dialog = builder.show();
		} else {
			// Unknown ids fall back to the base activity's dialogs.
			dialog = super.onCreateDialog(id);
		}
		return dialog;

	}

	/**
	 * 动态注册广播接收器
	 */
	private void registerBroadcastReceiver() {
		// Unregisters any earlier receiver so that repeated APK downloads never leave more than
		// one registered.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		receiver = new UIDownloadReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(DOWNLOAD_ACTION);
		registerReceiver(receiver, filter);
	}

	/**
	 * 广播接收器
	 * 
	 */
	public class UIDownloadReceiver extends BroadcastReceiver {

		public UIDownloadReceiver() {
		}

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// 根据Action来设置更新UI内容
			String action = arg1.getAction();
			// The broadcast's "status" extra becomes the button label; on the completion text, the
			// storage size is refreshed to include the new file.
			if (DOWNLOAD_ACTION.equals(action)) {
				String status = arg1.getStringExtra("status");
				textDownload.setText(status);
				if (status.equals("下载完成,点击安装")) {
					DecimalFormat fmt = new DecimalFormat("#.##");
					if (Utils.getRamSize() < 0.1) {
						textRamSize.setText((int) (Utils.getRamSize() * 1024)
								+ "K");
					} else {
						textRamSize
								.setText(fmt.format(Utils.getRamSize()) + "M");
					}
				}
			}
		}

	}

	/** 动作广播的内容 */
	public static final String DOWNLOAD_ACTION = "RYX_DOWNLOAD_APK";
	/** 广播 */
	UIDownloadReceiver receiver;

	@Override
	protected void onDestroy() {
		// Tears down in order: stops DownloadService, cancels the version check, halts and drops
		// the map manager, and clears every notification.
		Intent i = new Intent();
		i.setClass(context, DownloadService.class);
		context.stopService(i);
		cancelAsync();

		if (mOffline != null) {
			mOffline.pause();
			mOffline.stop();
			mOffline = null;
		}
		if (updateNotificationManager != null) {
			updateNotificationManager.cancelAll();
			updateNotificationManager = null;
		}
		super.onDestroy();
	}

	private void cancelAsync() {
		// Cancels with interruption and clears the reference, so calling it twice is harmless.
		if (cheakVersion != null) {
			cheakVersion.cancel(true);
			cheakVersion = null;
		}
	}

	/**
	 * 异步检测新版本
	 */
	private class CheakVersion extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected void onPostExecute(String params) {
			super.onPostExecute(params);
			dissmissProgressDialog();
			try {
				// Expects JSON with Head.State and Body.DownloadUrl. Only State "0000" with a URL
				// that is not empty or "null" counts as a new version, and that URL is stored for
				// dialog 4. Every other case, including a parse failure, shows "already latest".
				JSONObject jsonObject = new JSONObject(params);
				if (jsonObject.getJSONObject("Head").getString("State")
						.equals("0000")) {
					// 传递的下载地址
					String url = jsonObject.getJSONObject("Body").getString(
							"DownloadUrl");
					if (url == null || url.trim().equals("null")
							|| url.trim().equals("")) {
						textDownload.setText("已经是最新版");
						Toast.makeText(context, "已经是最新版", Toast.LENGTH_SHORT)
								.show();

					} else {
						textDownload.setText("有新版本，点击更新");
						sysApplication.setVersionUrl(url);
						Toast.makeText(context, "有新版本，请更新",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					textDownload.setText("已经是最新版");
					Toast.makeText(context, "已经是最新版", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				textDownload.setText("已经是最新版");
				Toast.makeText(context, "已经是最新版", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected String doInBackground(String... params) {

			// Request fields: network type, platform "1", local IP, the member number, and the
			// installed versionName added below.
			HashMap<String, String> hashMap = null;
			hashMap = new HashMap<String, String>();
			// 是否3G 网络
			hashMap.put("NetType", Utils.is3GOrWifi(context) + "");
			// 平台类型 1: android
			hashMap.put("PlatType", "1");
			// 本机IP
			hashMap.put("IP", Utils.getLocalIpAddress(true));
			// 手机号码

			hashMap.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());

			String strResult = "";
			try {
				PackageInfo pinfo = activity.getPackageManager()
						.getPackageInfo(activity.getPackageName(), 16384);
				String versionName = String.valueOf(pinfo.versionName);
				// 当前版本号
				hashMap.put("Version", versionName);

				// The "ChkVersion" call goes through WebServiceUtil; if anything here throws,
				// strResult stays empty, which makes onPostExecute's JSON parse fail and report
				// the latest version.
				strResult = WebServiceUtil.webServiceRequestTemplate(activity,
						sysApplication, "ChkVersion", hashMap);

				Log.d("ChkVersion", "ChkVersion返回内容---------->" + strResult);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return strResult;
		}

	}

	/**
	 * Clears cached data in the background between showing and removing dialog 0, then refreshes
	 * the size label and creates a new OfflineMapManager.
	 */
	public class ClearBackupData extends AsyncTask<String, String, String> {
		@Override
		protected void onPostExecute(String params) {
			// removeDialog discards the cached dialog 0, so the next clear builds a fresh spinner.
			removeDialog(0);

			try {
				DecimalFormat fmt = new DecimalFormat("#.##");
				if (Utils.getRamSize() < 0.1) {
					textRamSize
							.setText((int) (Utils.getRamSize() * 1024) + "K");
				} else {
					textRamSize
							.setText(fmt.format(Utils.getRamSize()) + "M");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A new manager bound to this activity replaces the old one after the cache files are
			// deleted.
			mOffline = new OfflineMapManager(context, InstallActivity.this);
		}

		@Override
		protected void onPreExecute() {
			showDialog(0);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Deletion runs only when an SD card is present; otherwise the task just closes the
			// spinner.
			if (Utils.isHasSdcard()) {
				Utils.deleteRam();
				Utils.hasOfflineCity();
			}
			return null;
		}
	}

	/**
	 * Kept so that the back key in dialog 0 can cancel the running clear.
	 */
	private ClearBackupData clearasy;

	/**
	 * Created lazily for the version check and reused on every later check.
	 */
	private ProgressDialog progDialog = null;

	@Override
	public void onDownload(int status, int completeCode, String arg2) {

		switch (status) {
		case 0: // 下载中
			// A percent of 100, or one lower than the last recorded value, counts as finished. For
			// example, after 40 a report of 0 gives 0 < 40 and marks the map downloaded.
			if (completeCode < downLoad || completeCode == 100) {
				if (textOffStatus != null)
					textOffStatus.setText("已下载");
				downmapStatus = 0;
				Utils.setLatestEventInfo(updateNotification, this, "蓉易通-离线地图",
						"下载完成", updatePendingIntent);
				if (updateNotificationManager != null)
					updateNotificationManager.notify(0, updateNotification);
				DecimalFormat fmt = new DecimalFormat("#.##");
				if (Utils.getRamSize() < 0.1) {
					textRamSize
							.setText((int) (Utils.getRamSize() * 1024) + "K");
				} else {
					textRamSize
							.setText(fmt.format(Utils.getRamSize()) + "M");
				}
			} else {
				if (textOffStatus != null)
					textOffStatus.setText("已完成" + completeCode + "%(点击停止)");
				Utils.setLatestEventInfo(updateNotification, this, "蓉易通-离线地图",
						completeCode + "%", updatePendingIntent);
				if (updateNotificationManager != null)
					updateNotificationManager.notify(0, updateNotification);
				// Recorded only for in-progress reports, so a later drop below this value is read
				// as completion.
				downLoad = completeCode;
			}
			break;
		case -1: // 下载出错
			if (textOffStatus != null)
				textOffStatus.setText("下载错误");
			Utils.setLatestEventInfo(updateNotification, this, "蓉易通-离线地图",
					"下载出错", updatePendingIntent);
			if (updateNotificationManager != null)
				updateNotificationManager.notify(0, updateNotification);
			break;
		case 3: // 暂停
			if (textOffStatus != null)
				textOffStatus.setText("暂停下载");
			break;
		case 2: // 等待
			if (textOffStatus != null)
				textOffStatus.setText("正在等待");
			break;
		case 1: // 解压
			if (textOffStatus != null)
				textOffStatus.setText("正在解压");
			break;
		case 4: // 下载成功
			textOffStatus.setText("下载成功");
			// Success returns to state 0, so the map row offers a re-download next time.
			downmapStatus = 0;

			Utils.setLatestEventInfo(updateNotification, this, "蓉易通-离线地图",
					"下载完成", updatePendingIntent);
			if (updateNotificationManager != null)
				updateNotificationManager.notify(0, updateNotification);
			DecimalFormat fmt = new DecimalFormat("#.##");
			if (Utils.getRamSize() < 0.1) {
				textRamSize.setText((int) (Utils.getRamSize() * 1024) + "K");
			} else {
				textRamSize.setText(fmt.format(Utils.getRamSize()) + "M");
			}
			break;
		case 5: // 停止
			if (textOffStatus != null)
				textOffStatus.setText("停止下载");
			// A stopped download removes all notifications rather than posting a final status.
			if (updateNotificationManager != null)
				updateNotificationManager.cancelAll();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示进度条对话框
	 */
	private void showProgressDialog() {
		// The same dialog instance is reconfigured and shown on every call.
		if (progDialog == null) {
			progDialog = new ProgressDialog(activity);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setMessage("正在为您获取最新资料..");
		progDialog.show();
	}

	/**
	 * 隐藏进度条对话框
	 */
	private void dissmissProgressDialog() {
		// Does nothing if the spinner was never created.
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

}
