/*
 * Single-method listener that a player calls with three integers: msg, code and type.
 */
package com.tordalix.RYX.video.util;

public interface MediaPlayerMessageCallback {

	/**
	 * 播放过程中消息回调接口
	 */
	public void onMessageCallback(int msg, int code, int type);
}
