/*
 * Drives one live video stream. An RTSP client engine receives the stream and hands its bytes back
 * through onDataCallBack. There, a header packet opens a player port that renders onto the given
 * SurfaceView, and later packets are fed into that port. Callers set parameters and a message
 * callback, then call start and stop. Progress goes to the callback, along with the caller's user
 * id, as these codes: 10000 once the RTSP process starts, 10001 when a header cannot open the
 * player, 10002 on the first shown frame, and 10003 after a stop. mState moves from INIT to STREAM
 * to DISPLAY, and returns to INIT on stop.
 */
package com.tordalix.RYX.video;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.hik.RtspClient.RtspClient;
import com.hik.RtspClient.RtspClientCallback;
import com.tordalix.RYX.video.util.LivePlayer;
import com.tordalix.RYX.video.util.LiveState;
import com.tordalix.RYX.video.util.MediaPlayerMessageCallback;
import com.tordalix.RYX.video.util.NetException;

import java.nio.ByteBuffer;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

public class Live extends LivePlayer implements RtspClientCallback,
		PlayerCallBack.PlayerDisplayCB {
	private final static String LOG_TAG = "Live";

	private String mUrl = "";
	private int mModel = 3;
	private String mDevName = "admin";
	private String mPsw = "12345";
	/**
	 * A value of -1 means no player port is open. closePlayer resets it to -1 after freeing.
	 */
	private int mPlayerPort = -1;
	/**
	 * A value of -1 means no RTSP engine exists. stopRtsp resets it after release.
	 */
	private int mRtspEngineIndex = -1;
	private int mUserId = -1;
	private SurfaceView mSurfaceView;
	private Player mPlayerHandle;
	private RtspClient mRtspEngineHandle;
	/**
	 * Starts as RELEASE and becomes INIT in initialize, which the constructor calls.
	 */
	private LiveState mState = LiveState.RELEASE;
	private MediaPlayerMessageCallback mMessageCallback;
	private Context mContext = null;

	/*
	 * Constructor Function Param: ctx Return: NULL
	 */
	public Live(Context ctx) {
		mContext = ctx;
		initialize();
		Log.d(LOG_TAG, "Live >>> Live success!");
	}

	/*
	 * initialize Function Param: NULL Return: NULL
	 */
	private void initialize() {
		// Both handles come from getInstance. A null one is only logged here. Later, startRtsp
		// turns a null RTSP handle into a NetException, and the player methods return false or do
		// nothing.
		mPlayerHandle = Player.getInstance();
		if (null == mPlayerHandle) {
			Log.d(LOG_TAG, "initialize >>> Player handle is null!");
		}

		mRtspEngineHandle = RtspClient.getInstance();
		if (null == mRtspEngineHandle) {
			Log.d(LOG_TAG, "initialize >>> RtspClient handle is null!");
		}
		mState = LiveState.INIT;
	}

	/*
	 * SetParam Function Param: url -->播放URL model -->播放码流模式 name -->设备用户名
	 * psw -->设备密码 Return: NULL
	 */
	@Override
	public void setParam(int model, String url, String name, String password) {
		// A null or empty url leaves all four stored values unchanged, not just the URL.
		if (null == url || url.equals("")) {
			Log.d(LOG_TAG, "SetParam >>> url is null");
			return;
		}
		mUrl = url; // URL

		mModel = model;

		mDevName = name; // 设备用户名

		mPsw = password;
	}

	/*
	 * Start Function Param: surfaceView-->播放控件 Return: NULL
	 */
	@Override
	public void start(SurfaceView surfaceView) throws NetException {
		// NetException code 100 marks a null surface.
		if (null == surfaceView) {
			Log.d(LOG_TAG, "Start >>> surfaceView is null");

			NetException netException = new NetException("start param null",
					100);
			throw netException;
		}

		mSurfaceView = surfaceView;

		// Only the STREAM state is skipped. In INIT, DISPLAY or RELEASE, a new RTSP engine is
		// created.
		if (mState == LiveState.STREAM) {
			Log.d(LOG_TAG, "start >>> player is playing");
		} else {
			startRtsp();
		}
	}

	/*
	 * StartRtsp Function Param: NULL Return: NULL
	 */
	private void startRtsp() throws NetException {

		Log.d(LOG_TAG, "startRtsp >>> startRtsp step1");
		if (null == mRtspEngineHandle) {
			NetException netException = new NetException(
					"mRtspEngineHandle is null!",
					-1);

			throw netException;
		}

		Log.d(LOG_TAG, "startRtsp >>> startRtsp step2");
		// The engine gets this object as its callback, so stream data and events arrive in
		// onDataCallBack and onMessageCallBack. A return of -1 means creation failed.
		mRtspEngineIndex = mRtspEngineHandle.createRtspClientEngine(this,
				mModel);
		if (-1 == mRtspEngineIndex) {
			NetException netException = new NetException(
					"RtspClient createRtspClientEngine failed!",
					mRtspEngineHandle.getLastError());

			throw netException;
		}

		Log.d(LOG_TAG, "startRtsp >>> startRtsp step31");
		boolean ret = mRtspEngineHandle.startRtspProc(mRtspEngineIndex, mUrl,
				mDevName, mPsw);
		if (!ret) {

			// The error code is read before the engine is released, and it becomes the
			// NetException code.
			int errorCode = mRtspEngineHandle.getLastError();
			mRtspEngineHandle.releaseRtspClientEngineer(mRtspEngineIndex);

			NetException netException = new NetException(
					"RtspClient startRtspProc failed!", errorCode);

			throw netException;
		}
		// The state becomes STREAM and 10000 is sent only after the RTSP process has started.
		// mMessageCallback must already be set, because it is called without a null check here, in
		// stop, onDisplay and the header-failure path.
		mState = LiveState.STREAM;
		mMessageCallback.onMessageCallback(10000, mUserId, 0);
		Log.d(LOG_TAG, "startRtsp >>> startRtsp step4");
	}

	/*
	 * Stop Function Param: NULL Return: NULL
	 */
	@Override
	public void stop() {
		// Stopping from INIT does nothing and sends no 10003.
		if (mState == LiveState.INIT) {
			Log.d(LOG_TAG, "Stop >>> player have stoped");
		} else {

			// The RTSP engine is stopped first, then the player port is closed. 10003 is sent
			// before the state returns to INIT.
			stopRtsp();
			closePlayer();
			mMessageCallback.onMessageCallback(10003, mUserId, 0);
			mState = LiveState.INIT;
		}
	}

	/*
	 * StopRtsp Function Param: NULL Return: NULL
	 */
	private void stopRtsp() {
		// Because the index is reset to -1, a second call does nothing.
		if (mRtspEngineHandle != null && -1 != mRtspEngineIndex) {
			mRtspEngineHandle.stopRtspProc(mRtspEngineIndex);
			mRtspEngineHandle.releaseRtspClientEngineer(mRtspEngineIndex);
			mRtspEngineIndex = -1;
		}
	}

	/*
	 * SetMessageCallback Function Param: messageCallback 消息回调接口对象 userId 用户自定义ID
	 * Return: NULL
	 */
	@Override
	public void setMessageCallback(MediaPlayerMessageCallback messageCallback,
			int userId) {
		// A null callback is ignored, which keeps any earlier callback and user id.
		if (null == messageCallback) {
			Log.d(LOG_TAG, "setMessageCallback >>> messageCallback is null");
			return;
		}
		mMessageCallback = messageCallback;
		mUserId = userId;
	}

	@Override
	public LiveState GetState() {
		return mState;
	}

	@Override
	public void onDataCallBack(int hRtspClient, int enDataType, byte[] data,
			int length, int useIndex, int useId, int useData) {

		// Data type 1 is treated as the stream header and opens a player. Every other type is
		// payload for the open port.
		switch (enDataType) {
		case 1:
			boolean ret = processStreamHeader(data, length);
			if (!ret) {
				Log.d(LOG_TAG, "MediaPlayer Header fail! such as:");
				Log.d(LOG_TAG, "MediaPlayer Header len:" + length);

				// 10001 tells the listener that this header could not open a player.
				mMessageCallback.onMessageCallback(10001, mUserId, 0);
			} else {
				Log.d(LOG_TAG, "MediaPlayer Header success!");
			}
			break;
		default:
			processStreamData(data, length);
			break;
		}
	}

	private boolean processStreamHeader(byte[] data, int length) {
		// A new header replaces any open port, so repeated headers reopen the player rather than
		// stacking ports.
		if (-1 != mPlayerPort) {
			closePlayer();
		}
		boolean ret = openPlayer(data, length);
		if (!ret) {
			ret = false;
		}
		return ret;
	}

	private void processStreamData(byte[] data, int length) {
		if ((null != data) && (0 != length)) {
			if (null != mPlayerHandle) {
				// If the player refuses a chunk, the thread sleeps 10 ms and the chunk is dropped,
				// not retried.
				boolean ret = mPlayerHandle.inputData(mPlayerPort, data, length);
				if (!ret) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			Log.d(LOG_TAG, "processStreamData() Stream data error");
		}
	}

	/**
	 * Opens a player in a fixed order: getPort, real-time mode, openStream with the header,
	 * display callback, then play on the surface. Each step must succeed before the next one runs.
	 */
	private boolean openPlayer(byte[] data, int length) {
		if ((null != data) && (0 != length)) {

			if (null == mPlayerHandle) {

				Log.d(LOG_TAG, "openPlayer(): Player handle is null!");
				return false;
			}

			mPlayerPort = mPlayerHandle.getPort();
			if (-1 == mPlayerPort) {

				Log.d(LOG_TAG, "openPlayer(): Player port error!");
				return false;
			}

			// This is the only failure that frees the port here. After any later failure,
			// mPlayerPort stays set, so the next closePlayer (from a new header or from stop)
			// releases it.
			boolean ret = mPlayerHandle.setStreamOpenMode(mPlayerPort,
					Player.STREAM_REALTIME);
			if (!ret) {
				int tempErrorCode = mPlayerHandle.getLastError(mPlayerPort);
				mPlayerHandle.freePort(mPlayerPort);
				mPlayerPort = -1;

				Log.d(LOG_TAG, "openPlayer(): Player setStreamOpenMode failed!"
						+ tempErrorCode);
				return false;
			}

			// The stream buffer is 2 * 1024 * 1024 = 2,097,152 bytes.
			if (!mPlayerHandle.openStream(mPlayerPort, data, length,
					2 * 1024 * 1024)) {
				Log.d(LOG_TAG,
						"openPlayer() mPlayerHandle.openStream failed!Port: "
								+ mPlayerPort + "ErrorCode: "
								+ mPlayerHandle.getLastError(mPlayerPort));
				return false;
			}

			// Registering this object makes onDisplay fire for rendered frames, which is what
			// moves the state to DISPLAY.
			if (!mPlayerHandle.setDisplayCB(mPlayerPort, this)) {
				Log.d(LOG_TAG,
						"openPlayer() mPlayerHandle.setDisplayCB() failed!");
				return false;
			}

			SurfaceView mainSurface = mSurfaceView;
			SurfaceHolder mainsHolder = mainSurface.getHolder();
			if (null == mainsHolder) {
				Log.d(LOG_TAG, "openPlayer() mPlayer mainSurface is null!");
				return false;
			}

			if (!mPlayerHandle.play(mPlayerPort, mainsHolder)) {
				Log.d(LOG_TAG,
						"openPlayer() mPlayerHandle.play failed!Port: "
								+ mPlayerPort + "PlayView Surface: "
								+ mainsHolder);
				return false;
			}

			return true;
		} else {

			Log.d(LOG_TAG, "openPlayer() Stream data error");
			return false;
		}
	}

	private void closePlayer() {
		// stop, closeStream and freePort each run even if an earlier one fails; failures are only
		// logged. The port is reset to -1 either way.
		if ((null != mPlayerHandle) && (-1 != mPlayerPort)) {
			boolean ret = mPlayerHandle.stop(mPlayerPort);
			if (!ret) {
				Log.d(LOG_TAG,
						"closePlayer(): Player stop  failed!  errorCode:"
								+ mPlayerHandle.getLastError(mPlayerPort));
			}

			ret = mPlayerHandle.closeStream(mPlayerPort);
			if (!ret) {
				Log.d(LOG_TAG, "closePlayer(): Player closeStream  failed!");
			}

			ret = mPlayerHandle.freePort(mPlayerPort);
			if (!ret) {
				Log.d(LOG_TAG, "closePlayer(): Player freePort  failed!");
			}

			mPlayerPort = -1;
		}
	}

	@Override
	public void onMessageCallBack(int hRtspClient, int Event, int EventType,
			int useIndex, int useId) {
		Log.d(LOG_TAG, "onMessageCallBack(): handle:" + hRtspClient + " opt:"
				+ Event);
		// Event 258 triggers a full stop and a restart on the same surface. A NetException from
		// the restart is printed and not reported to the listener.
		if (Event == 258) {

			stop();
			try {
				start(mSurfaceView);
			} catch (NetException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDisplay(int nPort, ByteBuffer pBuf, int nSize, int nWidth,
			int nHeight, int nStamp, int nType, int nReserved) {
		// Only the first frame after a start changes the state and sends 10002. Later frames find
		// the state already DISPLAY and do nothing.
		if (mState != LiveState.DISPLAY) {
			mState = LiveState.DISPLAY;
			mMessageCallback.onMessageCallback(10002, mUserId, 0);
		}
	}
}
