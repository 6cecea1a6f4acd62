/*
 * Asks the user to confirm a file download, then follows its progress from broadcasts and opens
 * the finished file for install. Extras give the file name, URL, title and hint text. Pressing OK
 * swaps the prompt for a progress bar, registers a receiver for "RYX_DOWNLOAD_APK" and starts the
 * download through Utils. Progress is parsed from each broadcast's status text; at 100 the install
 * view is launched and the screen closes. Closing for any reason sets DownloadService's stop flag,
 * stops that service and unregisters the receiver.
 */
package com.tordalix.RYX.RealWay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalix.RYX.R;
import com.tordalix.RYX.RealWay.naviutil.ToastUtil;
import com.tordalix.RYX.RealWay.util.MyProgressBar;
import com.tordalix.RYX.utils.DownloadService;
import com.tordalix.RYX.utils.Utils;

import java.io.File;

/**
 * 提供下载途径
 * 
 */
public class DownloadDialog extends Activity {
	public final String TAG = "DownloadDialog";

	private RelativeLayout dialog_layout, download_layout;
	// 父布局
	private RelativeLayout parent_layout;

	private TextView tv_title, tv_tis;

	private String titleStr, tisStr, downloadUrl, fileName;

	// 屏幕宽度,高度(pixel)
	private int screenWidth, screenHeight;

	private DownloadReceiver downloadReceiver;

	private ConnectivityManager cwjManager;

	private MyProgressBar download_bar;
	private int progress = 0;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.realway_navi_dialog);

		context = this;
		// The stop flag is shared through DownloadService, so it is reset here so that a stop left
		// by an earlier dialog does not halt this download.
		DownloadService.setStop(false);// DownloadService中静态变量。

		cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);// 创建一个管理网络连接的对象

		getIntentData();

		getScreenSize();

		initView();
	}

	private void getIntentData() {
		// 下载APK需要的合理参数
		Bundle bundle = getIntent().getExtras();
		fileName = bundle.getString("fileName");
		downloadUrl = bundle.getString("downloadUrl");
		titleStr = bundle.getString("titleStr");
		tisStr = bundle.getString("tisStr");
	}

	private void initView() {
		download_layout = (RelativeLayout) findViewById(R.id.download_layout);
		dialog_layout = (RelativeLayout) findViewById(R.id.dialog_layout);
		parent_layout = (RelativeLayout) findViewById(R.id.parent_layout);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_tis = (TextView) findViewById(R.id.tv_tis);

		if (titleStr != null && !titleStr.trim().equals("")) {
			tv_title.setText(titleStr);
		}
		if (tisStr != null && !tisStr.trim().equals("")) {
			tv_tis.setText(tisStr);
		}

		// The root layout is forced to the full screen size in pixels measured by getScreenSize,
		// which must run first.
		ViewGroup.LayoutParams layoutParams = parent_layout.getLayoutParams();
		layoutParams.width = screenWidth;
		layoutParams.height = screenHeight;
		parent_layout.setLayoutParams(layoutParams);

		download_bar = ((MyProgressBar) findViewById(R.id.download_bar));
		download_bar.setProgress(progress);
		download_bar.setText(0);

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.realway_navidialog_bar);
		// The bar is sized to the bar drawable's own width and height so its image is not
		// stretched.
		ViewGroup.LayoutParams params = download_bar.getLayoutParams();// 获取进度条的layoutparams
		params.width = bitmap.getWidth();// 修改布局的宽为Bitmap的宽
		params.height = bitmap.getHeight();// 修改布局的高为Bitmap的高
		download_bar.setLayoutParams(params);// 刷新
	}

	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			dialog_layout.setVisibility(View.GONE);
			download_layout.setVisibility(View.VISIBLE);

			registerBroadcastReceiver();
			Utils.downloadApp(context, downloadUrl, fileName);
			break;
		case R.id.btn_cancel:
			finish();
			break;
		}
	}

	/**
	 * 注册下载广播
	 * */
	private void registerBroadcastReceiver() {
		// Drops an earlier receiver before registering a new one, so pressing OK twice does not
		// deliver each broadcast twice.
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
		}

		downloadReceiver = new DownloadReceiver();
		IntentFilter filter = new IntentFilter("RYX_DOWNLOAD_APK");
		registerReceiver(downloadReceiver, filter);
	}

	/**
	 * 获取手机分辨率
	 * */
	private void getScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	public class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			String action = intent.getAction();
			if ("RYX_DOWNLOAD_APK".equals(action)) {
				String status = intent.getStringExtra("status");
				// Any status other than null or the failure text is treated as a progress report.
				if (status != null && !status.trim().equals("下载失败")) {
					try {
						// Takes the text from index 4 up to the percent sign, so a four-character
						// prefix followed by "45%" yields 45; a status without that shape closes
						// the screen.
						String progressStr = status.substring(4, status.indexOf("%"));
						progress = Integer.valueOf(progressStr);
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
						finish();
						return;
					} catch (NumberFormatException e) {
						e.printStackTrace();
						finish();
						return;
					}
					// Clamps the value to 0 to 100 before display, so an over-range report such as
					// 120 still counts as complete.
					if (progress < 0) {
						progress = 0;
					} else if (progress > 100) {
						progress = 100;
					}

					download_bar.setText(progress);
					download_bar.setProgress(progress);

					if (progress == 100) {// 下载完成后，点击安装
						try {
							File file = new File(Utils.getInstallPackageDir() + "/" + fileName);
							Intent intent_install = new Intent();
							// NEW_TASK is added so the viewer can start from this receiver's
							// context; the MIME type comes from the file through Utils.
							intent_install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent_install.setAction(Intent.ACTION_VIEW);

							String type = Utils.getMIMEType(file);
							intent_install.setDataAndType(Uri.fromFile(file), type);

							context.startActivity(intent_install);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The screen closes after completion whether or not the install view could
						// be opened.
						finish();
					}
				} else {
					// 当网络没有断开时，下载出现异常，则原因为“暂无数据”，否则即为“网络不佳”
					if (cwjManager != null) {
						NetworkInfo networkInfo = cwjManager.getActiveNetworkInfo();
						if (networkInfo == null || !networkInfo.isAvailable()) {
							ToastUtil.show(context, "网络不佳，请检查网络");
						} else {
							ToastUtil.show(context, "暂无数据，下载失败");
						}
					} else {
						ToastUtil.show(context, "暂无数据，下载失败");
					}
					finish();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy...");

		// Raising the shared flag and stopping the service ends any download still running when
		// the screen closes.
		if (!DownloadService.isStop()) {// 停止下载的APP
			DownloadService.setStop(true);
		}

		Intent intent = new Intent();
		intent.setClass(context, DownloadService.class);
		boolean isStopService = context.stopService(intent);
		Log.d(TAG, "isStopService------>" + isStopService);

		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
		}

		super.onDestroy();
	}
}
