/*
 * Plays one live video stream from a URL passed in the starting intent. onCreate reads the extras,
 * builds one Live player per window slot, binds the SurfaceView and a main-thread Handler, then
 * starts playback behind a progress dialog. Start and stop run on worker threads that join each
 * other. Live's callbacks are posted through the Handler, so the dialog is dismissed on the UI
 * thread once the first frame shows, the stream stops or the start fails. Destroying the activity
 * stops the player on a fresh thread.
 */
package com.tordalix.RYX.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.video.util.LiveState;
import com.tordalix.RYX.video.util.MediaPlayerMessageCallback;
import com.tordalix.RYX.video.util.NetException;

public class LiveActivity extends M1Activity implements
		MediaPlayerMessageCallback, SurfaceHolder.Callback{

	/**
	 * Each array below has NUM slots. The slot index is passed to Live as the callback user id, so
	 * arg1 of every message identifies the window.
	 */
	private static final int NUM = 1;
	private Live mLivePlayer[];
	private Thread mStartThread[];
	private Thread mStopThread[];
	private SurfaceView mVideoSurface[];
	/**
	 * A local code for a failed start, kept separate from Live's 10000-range codes.
	 */
	protected static final int START_THREAD_FAIL = 1;
	private Handler mHandler = null;
	private static final String LOG_TAG = "LiveActivity";
	private boolean isLand = false;
	ImageView btn_back;
	private TextView tv_title1;
	private TextView tv_title2;
	String DeviceId;
	String title;
	String url;
	String videoTitle;
	private String servAddr;
	private String sessionID;
	private ProgressDialog dialog;
	
    /**
     * Packs the extras under the keys that getIntentData reads. realurl becomes the stream URL
     * "url", while url is stored as "servAddr".
     */
    public static void actionStart(final Activity activity, String layerTitle, String realurl, String RIDERNAME, String url, String SessionID) {
    	Bundle bundle = new Bundle();
		bundle.putString("title", layerTitle);
		bundle.putString("url", realurl);
		bundle.putString("videoTitle", RIDERNAME);
		bundle.putString("servAddr", url);
		bundle.putString("sessionID", SessionID);
		Utils.startActivity(activity, bundle, LiveActivity.class);
	}
    
  	//获取传递过来的数据
  	private void getIntentData() {
  		Intent intent = getIntent();
  		title = intent.getStringExtra("title");
  		url = intent.getStringExtra("url");
  		videoTitle = intent.getStringExtra("videoTitle");
  		servAddr = intent.getStringExtra("servAddr");
  		sessionID = intent.getStringExtra("sessionID");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters. init needs the intent's url, findViews needs isLand and the arrays
		// from init, and onPlayBtn needs the surface and the handler.
		setContentView(R.layout.activity_live2);
		getIntentData();
		init();
		findViews();
		initOther();
		onPlayBtn(0);
	}

	/*
	 * Init Function Param: NULL Return: NULL
	 */
	private void init() {
		Configuration mConfiguration = getResources().getConfiguration();
        int ori = mConfiguration.orientation; //获取屏幕方向
        // The orientation decides whether findViews looks up and fills the title views.
        if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {
        	isLand=true;  //横屏
            
        } else if (ori == mConfiguration.ORIENTATION_PORTRAIT) {
        	isLand=false; //竖屏
        }
		mLivePlayer = new Live[NUM];
		mStartThread = new Thread[NUM];
		mStopThread = new Thread[NUM];
		mVideoSurface = new SurfaceView[NUM];
		for (int i = 0; i < NUM; i++) {
			mLivePlayer[i] = new Live(this);
			mLivePlayer[i].setMessageCallback(this, i);
			mStartThread[i] = null;
			mStopThread[i] = null;
			mVideoSurface[i] = null;
		}
		// A null, blank or literal "null" url shows a short toast and finishes the activity
		// instead of setting the stream parameters.
		if(url!=null && !url.trim().equals("") && !url.trim().equals("null")){
			Log.d(LOG_TAG, "realurl---->"+url);
			mLivePlayer[0].setParam(3,url, "video_user", "PASSWORD_PLACEHOLDER"); //用数据中的URL
		}else{
			Toast.makeText(getApplicationContext(), "暂无视频", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/*
	 * FindViews Function Param: NULL Return: NULL
	 */
	private void findViews() {
		// The title views are bound only in portrait. In landscape, tv_title1 and tv_title2 stay
		// null.
		if(!isLand){
			tv_title1 = (TextView) findViewById(R.id.tv_title1);
			tv_title2 = (TextView) findViewById(R.id.tv_title2);
			if(title!=null) tv_title1.setText(title);
			if(videoTitle!=null) tv_title2.setText(videoTitle);
		}
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backAndCloseInput(null);
			}
		});
		mVideoSurface[0] = (SurfaceView) findViewById(R.id.video_surface_1);
		// The activity's surface callbacks only log.
		mVideoSurface[0].getHolder().addCallback(LiveActivity.this);
		
	}

	/*
	 * InitOther Function Param: NULL Return: NULL
	 */
	private void initOther() {
		// Handler() binds to the looper of the calling thread, here the main thread during
		// onCreate, so handleMessage runs on the UI thread.
		mHandler = createMessageHandler();
	}
	
	public void viewClick(View v) {
		switch(v.getId()) {
			case R.id.btn_back :
				super.backAndCloseInput(null);
				break;
		}
	}

	/*
	 * onPlayBtn Function Param: index -->窗口索引 Return: NULL
	 */
	private void onPlayBtn(int index) {
		int i = index;
		// A player in INIT is started, and a player in any other state is stopped. A new thread is
		// launched only if no earlier thread of the same kind is still alive; otherwise the call
		// changes nothing. The dialog is shown in every case.
		if (mLivePlayer[i].GetState() == LiveState.INIT) {
			if (mStartThread[i] != null) { // 上一次线程没结束
				if (!mStartThread[i].isAlive()) {
					startVideo(i);
				}
			} else {
				startVideo(i);
			}

			
		} else {
			if (mStopThread[i] != null) { // 上一次线程没结束
				if (!mStopThread[i].isAlive()) {
					stopVideo(i);
				}
			} else {
				stopVideo(i);
			}
		}
		showProgressDialog();
	}
	
	/**
	 * 进度条
	 */
	private void showProgressDialog() {
		// The dialog is built once and reused. Cancelling it with back finishes the activity.
		if(dialog==null){
			dialog = new ProgressDialog(context);
			dialog.setMessage(getString(R.string.log_progress));
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					try {
						if(mStopThread[0]!=null) mStopThread[0].stop();
					} catch(Exception e) {
						e.printStackTrace();
					}
					finish();
				}
			});
		}
		dialog.show();
	}
	
	/**
	 * 取消进度条
	 */
	private void dissmProgressDialog() {
		if(dialog!=null && dialog.isShowing()) dialog.dismiss();
	}

	/*
	 * startVideo Function Param: i: 窗口索引 Return: NULL
	 */
	private void startVideo(final int i) {

		// Runs on a named worker thread so that the RTSP setup in Live.start stays off the UI
		// thread.
		mStartThread[i] = new Thread(new Runnable() {
			@Override
			public void run() {

				Log.d(LOG_TAG, "startVideo >>> step1 ");
				try {

					// Waits for any pending stop on this window, so a start never overlaps it.
					if (null != mStopThread[i]) {
						mStopThread[i].join();
					}
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				Log.d(LOG_TAG, "startVideo >>> step2 ");
				// Skips the start if the player is already STREAM or DISPLAY.
				if ((mLivePlayer[i].GetState() != LiveState.STREAM)
						&& (mLivePlayer[i].GetState() != LiveState.DISPLAY)) {
					
					Log.d(LOG_TAG, "startVideo >>> step3 ");
					try {
						mLivePlayer[i].start(mVideoSurface[i]);

					} catch (NetException e) {

						e.printStackTrace();
						// The failure is posted as START_THREAD_FAIL so the dialog is dismissed on
						// the UI thread.
						sendMessage(START_THREAD_FAIL, i, 0);
					}
					Log.d(LOG_TAG, "mStartThread >>> step4 ");
				} else {
					Log.d(LOG_TAG, "startVideo >>> mVideoSurface" + i
							+ " is starting ");
				}
			}
		}, "StartThread" + i);
		mStartThread[i].start();
	}

	/*
	 * stop Function Param: i: 窗口索引 Return: NULL
	 */
	private void stopVideo(final int i) {

		mStopThread[i] = new Thread(new Runnable() {
			@Override
			public void run() {

				try {

					// Waits for this window's start thread to finish before stopping.
					if (null != mStopThread[i]) {
						mStartThread[i].join();
					}
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				// An INIT player is left alone, which matches the check in Live.stop.
				if (mLivePlayer[i].GetState() == LiveState.INIT) {
					Log.d(LOG_TAG, "stopVideo >>> mVideoSurface" + i
							+ " have stoped ");
				} else {
					mLivePlayer[i].stop();
				}
			}
		}, "StopThread" + i);
		mStopThread[i].start();
	}

	@Override
	public void onMessageCallback(int msg, int useId, int useData) {

		// Live calls this from RTSP or player threads. It is forwarded through the handler so the
		// handling runs on the UI thread.
		sendMessage(msg, useId, useData);
	}

	/*
	 * sendMessage Function Param: msg, arg1, arg2 Return: NULL
	 */
	private void sendMessage(int msg, int arg1, int arg2) {

		// Creates the handler lazily if a message arrives before initOther has run.
		if (null == mHandler) {
			mHandler = createMessageHandler();
		}
		Message message = Message.obtain();
		message.what = msg;
		message.arg1 = arg1;
		message.arg2 = arg2;
		mHandler.sendMessage(message);
	}

	/*
	 * createMessageHandler Function Param: NULL Return: Handler
	 */
	private Handler createMessageHandler() {
		Handler hanlder = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {

				// START_THREAD_FAIL, 10002 and 10003 dismiss the dialog, and 10001 stops that
				// window. 10000 does nothing, so the dialog stays up until the first frame.
				switch (msg.what) {
				case START_THREAD_FAIL:
					handleStartThreadFail(msg.arg1);
					break;

				case 10000:
					handleRtspSuccess(msg.arg1);
					break;

				case 10001:
					handleDisplayFail(msg.arg1);
					break;

				case 10002:
					handleDisPlaySuccess(msg.arg1);
					break;

				case 10003:
					handleStopSuccess(msg.arg1);
					break;
				default:
					break;
				}
			}

			private void handleStartThreadFail(int arg1) {
				dissmProgressDialog();
			}

			private void handleRtspSuccess(int arg1) {
			}

			private void handleDisplayFail(int arg1) {

				stopVideo(arg1);
			}

			private void handleStopSuccess(int arg1) {
				dissmProgressDialog();
			}

			private void handleDisPlaySuccess(int arg1) {
				dissmProgressDialog();
			}
		};

		return hanlder;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.d(LOG_TAG, "holder:" + holder + " surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(LOG_TAG, "holder:" + holder + " surfaceCreated");

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(LOG_TAG, "holder:" + holder + " surfaceDestroyed");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// The stop runs on a new thread, so the player may still be tearing down after
			// onDestroy returns.
			stopVideo(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dissmProgressDialog();
	}
}
