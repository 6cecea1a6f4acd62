/*
 * Checked exception that pairs a description with an integer error code, which the one constructor
 * always sets.
 */
package com.tordalix.RYX.video.util;

/**
 * 网络请求异常
 */

public class NetException extends Exception {

	private static final long serialVersionUID = 1L;

	private int mErrorCode = NO_ERROR;

	private static final int NO_ERROR = 0;

	public NetException(String des, int errCode) {
		super(des);
		mErrorCode = errCode;
	}
}
