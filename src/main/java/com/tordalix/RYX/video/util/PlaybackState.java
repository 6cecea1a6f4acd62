package com.tordalix.RYX.video.util;

/**
 * 回放状态枚举
 */
public enum PlaybackState 
{
	INIT,			// 初始化
	STREAM,			// 拉流
	DISPLAY,		// 显示
	/**
	 * Only playback can pause; LiveState has no matching state.
	 */
	PAUSE,			// 暂停
	RELEASE			// 释放
}
