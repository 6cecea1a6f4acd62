package com.tordalix.RYX.video.util;

import android.view.SurfaceView;

/**
 * 视频媒体播放基类 用于视频实时/回放功能
 */
public abstract class MediaPlayer {
	// 播放函数返回值
	public static final int PLAY_DISPLAY_SUCCESS = 10002;
	/**
	 * Result codes for starting and stopping playback; each is a distinct value in 10000–10003, so
	 * callers can switch on them directly.
	 */
	public static final int PLAY_RTSP_SUCCESS = 10000;
	public static final int START_OPEN_FAILED = 10001;
	public static final int STOP_SUCCESS = 10003;

	/**
	 * 设置当前媒体播放 消息回调
	 * 
	 * @param callback
	 *            消息接收器
	 * @param utin
	 *            用户登录ID
	 */
	public abstract void setMessageCallback(MediaPlayerMessageCallback callback, int utin);

	/**
	 * 设置媒体播放基础参数
	 * 
	 * @param type 媒体类型 地址类型 (0:IP / 1:域名)
	 * @param host 媒体地址
	 * @param port 端口号 域名类型时 端口号设置为null
	 * @param token 监控令牌:域名类型时可设置为null
	 */
	public abstract void setParam(int type, String host, String port, String token);

	/**
	 * 启动监控回放
	 * 
	 * @param view
	 * @throws NetException
	 */
	public abstract void start(SurfaceView view) throws NetException;

	/**
	 * 停止监控回放
	 */
	public abstract void stop();
}
