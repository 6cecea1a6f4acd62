/*
 * Plays a single video URL in a VideoView, launched through actionStart with four string extras.
 * onCreate reads the extras, shows a progress dialog and starts a TimerManager whose callback
 * posts START_VIDEO to myHandler; the handler checks the URL and calls onstartvideo. The prepared
 * listener stops the timer and hides the dialog, errors retry with a fresh timer until a limit is
 * reached, and completion schedules a replay. onPause and onResume restart playback at the saved
 * position, and onDestroy reports the first and last UTC timestamps to the FlowStatistics web
 * service on a background task.
 */
package com.tordalix.RYX.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.taxi.ScreenManager;
import com.tordalix.RYX.utils.TimerManager;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebCallBackUtil;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.HashMap;

/**
 * 视频播放
 */
public class VideoActivity extends M1Activity {



	public final String TAG = "VideoActivity";
	private String StartUtc, EndUtc;
	private VideoView video_view;
	private Context context;
	private ProgressDialog dialog;
	public final int START_VIDEO = 1;// 开始播放
	public final int START_DELAY = 0;// 第一次启动延时
	public final int ERROR_DELAY = 10;// 重试延时
	/**
	 * With count starting at 0, the error listener retries on the first and second errors (count
	 * goes 0 to 1 to 2) and gives up on the third, when count equals ERROR_COUNT.
	 */
	public final int ERROR_COUNT = 2;// 自动重试次数
	private String title, url, videoTitle, DeviceId;
	private TextView tv_title1, tv_title2;
	private ImageView btn_back;
	/**
	 * Set once in init from the current configuration; in landscape the title views are never
	 * looked up, so tv_title1 and tv_title2 stay null.
	 */
	private boolean isLand = false;
	/**
	 * Counts playback errors; it is reset only when the retry limit is reached, so errors add up
	 * across retries for the life of the activity.
	 */
	private int count = 0;

	private TimerManager timerManager;

	/**
	 * The extra keys must match the ones getIntentData reads back; a missing extra arrives there
	 * as null.
	 */
	public static void actionStart(Activity activity, String title, String url, String videoTitle, String DeviceId) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("url", url);
		bundle.putString("videoTitle", videoTitle);
		bundle.putString("DeviceId", DeviceId);
		Intent intent = new Intent(activity, VideoActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	private void getIntentData() {
		Intent intent = this.getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		videoTitle = intent.getStringExtra("videoTitle");
		DeviceId = intent.getStringExtra("DeviceId");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		setContentView(R.layout.activity_video);
		context = this;
		getIntentData();
		init();
		initView();
		showProgressDialog();
		// START_DELAY is 0, so the first START_VIDEO message is posted through the timer right
		// away rather than after a wait.
		initTimer(START_DELAY);
	}

	private void init() {
		Configuration newConfig = getResources().getConfiguration();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLand = true;
		} else {
			isLand = false;
		}
	}

	private void initView() {
		if (!isLand) {
			tv_title1 = (TextView) findViewById(R.id.tv_title1);
			tv_title2 = (TextView) findViewById(R.id.tv_title2);
			if (title != null)
				tv_title1.setText(title);
			if (videoTitle != null)
				tv_title2.setText(videoTitle);
		}
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenManager.getScreenManager().popActivity(activity);
			}
		});
		video_view = (VideoView) findViewById(R.id.video_view);
	}

	/**
	 * 初始化 定时器, 看超时没
	 */
	private void initTimer(int dealy) {
		// The timer callback sends a message instead of touching the VideoView itself, so playback
		// starts on the thread whose Looper myHandler was bound to when the activity was
		// constructed.
		timerManager = new TimerManager(new TimerManager.TimerProcessor() {
			@Override
			public void process() {
				Message msg = new Message();
				msg.what = START_VIDEO;
				myHandler.sendMessage(msg);
			}
		}, dealy);
		timerManager.startTimer();
	}

	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case START_VIDEO:
				Log.d(TAG, "START_VIDEO------>>");
				// Rejects a null or blank URL and the literal text "null"; the video_view check
				// makes a message that arrives after onDestroy finish the activity instead of
				// dereferencing null.
				if (url == null || url.trim().equals("") || url.trim().equals("null") || video_view == null) {
					Toast.makeText(context, "摄像头临时维护中，请查看其他摄像头", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					onstartvideo(url);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 播放视频
	 * 
	 * @param path
	 */
	public void onstartvideo(String path) {
		// Overwritten on every start, including retries and onResume, so the reported span runs
		// from the latest start to destroy.
		StartUtc = WebCallBackUtil.getUTC(activity);
		Uri mUri = Uri.parse(path);
		video_view.setVideoURI(mUri);
		video_view.start();
		video_view.requestFocus();
		// 视频播放结束后的监听处理方法
		video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.e(TAG, "onCompletion----->>");
				// After the stream ends, the old timer is stopped and dropped, and a new one
				// schedules a replay after ERROR_DELAY.
				if (timerManager != null) {
					timerManager.stopTimer();
					timerManager = null;
				}
				video_view.pause();
				video_view.stopPlayback();
				initTimer(ERROR_DELAY);
			}
		});

		// 视频播放出错时调用的方法
		video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e(TAG, "onError----->" + what + "," + extra);
				// Returning true marks the error as handled, so VideoView neither shows its own
				// error dialog nor calls the completion listener.
				if (count == ERROR_COUNT) {
					count = 0;
					Toast.makeText(context, "网络繁忙，请稍后重试", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					count++;
					if (timerManager != null) {
						timerManager.stopTimer();
					}
					initTimer(ERROR_DELAY);
				}
				return true;
			}
		});
		/**
		 * 当视频文件打开后，在start之前，调用的 监听事件
		 */
		video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.e(TAG, "OnPrepared----->");
				if (timerManager != null) {
					timerManager.stopTimer();
					Log.d(TAG, "stopTimer(OnPrepared)----->>");
				}
				// dialog is non-null here because onCreate shows it before the first timer is
				// started.
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		// -1 means nothing to restore, so the first onResume after onCreate does not start
		// playback a second time.
		if (mPositionWhenPaused >= 0 && video_view != null) {
			onstartvideo(url);
			video_view.seekTo(mPositionWhenPaused);
			mPositionWhenPaused = -1;
		}
	}

	int mPositionWhenPaused = -1;

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
		if (video_view != null) {
			if (video_view.isPlaying()) {
				// The position is saved only while playing; if the activity is paused during
				// loading it stays -1 and onResume does not restart.
				mPositionWhenPaused = video_view.getCurrentPosition();
				// 先记下停止的位置
				video_view.stopPlayback();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so no further START_VIDEO message is posted after destroy.
		if (timerManager != null)
			timerManager.stopTimer();
		EndUtc = WebCallBackUtil.getUTC(activity);
		// The report is sent only if playback was started (StartUtc set) and both timestamps are
		// non-blank.
		if (StartUtc != null && !StartUtc.trim().equals("") && EndUtc != null && !EndUtc.trim().equals(""))
			new FlowStatisticsAsync().execute(DeviceId, StartUtc, EndUtc);
		Log.d(TAG, "onDestroy");
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (video_view != null) {
			// Clearing the view makes the handler's null check finish the activity if a message is
			// still pending.
			video_view = null;
		}
	}

	private void showProgressDialog() {
		// Created once and reused; later calls only show it again.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setTitle("温馨提示：");
			dialog.setMessage("视频加载中, 请您稍候");
			// The back key can cancel the dialog but a touch outside cannot; cancelling stops any
			// playback and closes the activity.
			dialog.setCancelable(true);
			dialog.setIndeterminate(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (video_view != null && video_view.isPlaying()) {
						video_view.pause();
						video_view.stopPlayback();
					}
					finish();
				}
			});
		}
		dialog.show();

	}

	/**
	 * Expects params in the order DeviceId, StartUtc, EndUtc, as passed from onDestroy; the
	 * service result is only logged, and any exception is printed and swallowed.
	 */
	private class FlowStatisticsAsync extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("NetType", Utils.is3GOrWifi(context) + "");
			map.put("PlatType", "1");
			map.put("IP", Utils.getLocalIpAddress(true));
			map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());
			map.put("DeviceId", params[0]);
			map.put("StartUtc", params[1]);
			map.put("EndUtc", params[2]);
			try {
				String strResult = WebServiceUtil.webServiceRequestTemplate(activity, sysApplication,
						"FlowStatistics", map);
				Log.i(TAG, "FlowStatistics---->" + strResult);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

}
