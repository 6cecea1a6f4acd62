package com.tordalix.RYX.RealWay;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.Toast;
import android.widget.VideoView;

import com.tordalix.RYX.M1Activity;

/**
 * 摄像头视频播放：播放 intent data 中的地址
 */
public class VideoViewPlayingActivity extends M1Activity {
	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		videoView = new VideoView(this);
		setContentView(videoView);
		// 播放出错时提示并关闭
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(context, "摄像头临时维护中，请查看其他摄像头", Toast.LENGTH_SHORT).show();
				finish();
				return true;
			}
		});
		videoView.setVideoURI(getIntent().getData());
		videoView.start();
		videoView.requestFocus();
	}

	@Override
	protected void onDestroy() {
		videoView.stopPlayback();
		super.onDestroy();
	}
}
