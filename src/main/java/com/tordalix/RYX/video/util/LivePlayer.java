package com.tordalix.RYX.video.util;

/**
 * 实时任务播放类 用于直播播放功能
 */
public abstract class LivePlayer extends MediaPlayer {

	/**
	 * 获取当前播放状态
	 * 
	 * @return 返回播放状态
	 */
	public abstract LiveState GetState();
}
