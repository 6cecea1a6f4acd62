package com.tordalix.RYX.video.util;

/**
 * 实时播放状态枚举
 */
public enum LiveState 
{
	/**
	 * Live states; unlike PlaybackState there is no PAUSE state.
	 */
	INIT,			// 初始化
	STREAM,			// 拉流
	DISPLAY,		// 显示
	RELEASE			// 释放
}
