/*
 * One shared instance, built on the application context, listens to AMapNavi events and turns
 * navigation text and a few route events into queued speech. init must run before anything can be
 * spoken, because playText does nothing while no engine exists.
 */
package com.tordalix.RYX.RealWay.naviutil;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviLocation;

/**
 * 导航语音播报：把导航文字读出来
 */
public class TTSController implements AMapNaviListener {
	public static TTSController ttsManager;
	private final Context context;
	private TextToSpeech tts;

	private TTSController(Context context) {
		// Holding the application context lets the static instance outlive the activity that
		// created it.
		this.context = context.getApplicationContext();
	}

	public static TTSController getInstance(Context context) {
		if (ttsManager == null) {
			ttsManager = new TTSController(context);
		}
		return ttsManager;
	}

	public void init() {
		if (tts == null) {
			tts = new TextToSpeech(context, null);
		}
	}

	public void playText(String text) {
		if (tts != null) {
			// QUEUE_ADD appends each prompt, so prompts play in arrival order instead of cutting
			// each other off.
			tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
		}
	}

	public void stopSpeaking() {
		if (tts != null) {
			tts.stop();
		}
	}

	public void destroy() {
		if (tts != null) {
			// Clearing the field lets a later init create a new engine.
			tts.shutdown();
			tts = null;
		}
	}

	@Override
	public void onGetNavigationText(int type, String text) {
		playText(text);
	}

	@Override
	public void onCalculateRouteFailure(int errorInfo) {
		playText("路径计算失败，请检查网络或输入参数");
	}

	@Override
	public void onArriveDestination() {
		playText("到达目的地");
	}

	@Override
	public void onReCalculateRouteForYaw() {
		playText("您已偏航");
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
		playText("前方路线拥堵，路线重新规划");
	}

	/**
	 * The remaining callbacks are required by the listener interface and do nothing here.
	 */
	@Override
	public void onInitNaviFailure() {
	}

	@Override
	public void onInitNaviSuccess() {
	}

	@Override
	public void onEndEmulatorNavi() {
	}

	@Override
	public void onGpsOpenStatus(boolean enabled) {
	}

	@Override
	public void onCalculateRouteSuccess() {
	}

	@Override
	public void onLocationChange(AMapNaviLocation location) {
	}

	@Override
	public void onArrivedWayPoint(int index) {
	}

	@Override
	public void onStartNavi(int type) {
	}

	@Override
	public void onTrafficStatusUpdate() {
	}
}
