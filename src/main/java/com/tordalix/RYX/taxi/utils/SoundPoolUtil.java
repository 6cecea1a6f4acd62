package com.tordalix.RYX.taxi.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

/**
 * 任务提示音：短音用 SoundPool，其余用 MediaPlayer 播放一次 raw 资源。
 */
public class SoundPoolUtil {

	/** 载入完成后播放一次 */
	public static void soundPool(Context context, int rawRes) {
		final SoundPool pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				if (status == 0) {
					soundPool.play(sampleId, 1, 1, 0, 0, 1);
				}
			}
		});
		pool.load(context, rawRes, 1);
	}

	/** 播放一次，播完释放 */
	public static void mediaPlay(Context context, int rawRes) {
		MediaPlayer player = MediaPlayer.create(context, rawRes);
		if (player == null) {
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}
}
