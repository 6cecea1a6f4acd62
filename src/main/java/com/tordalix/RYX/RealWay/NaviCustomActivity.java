/*
 * Starts GPS navigation on AMapNavi with TTSController as its listener, so navigation text is
 * spoken. onDestroy stops navigation and GPS, removes the listener and stops speech.
 */
package com.tordalix.RYX.RealWay;

import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.RealWay.naviutil.TTSController;

/**
 * 实时导航：沿已算好的驾车路线导航，语音播报导航文字
 */
public class NaviCustomActivity extends M1Activity {
	private AMapNavi aMapNavi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navicustom);
		// init creates the TextToSpeech engine only once; later screens reuse the same shared
		// controller and engine.
		TTSController.getInstance(this).init();
		aMapNavi = AMapNavi.getInstance(this);
		aMapNavi.setAMapNaviListener(TTSController.getInstance(this));
		aMapNavi.startGPS();
		aMapNavi.startNavi(AMapNavi.GPSNaviMode);
	}

	@Override
	protected void onDestroy() {
		aMapNavi.stopNavi();
		aMapNavi.stopGPS();
		aMapNavi.removeAMapNaviListener(TTSController.getInstance(this));
		TTSController.getInstance(this).stopSpeaking();
		super.onDestroy();
	}
}
