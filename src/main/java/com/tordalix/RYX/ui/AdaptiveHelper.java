/*
 * Scales sizes designed for a reference screen to the current device. The constructor stores the
 * reference height and width, and immediately measures the device in dp (pixels divided by
 * density, plus 0.5), giving one coefficient per axis as device over reference. getAdaptiveDP and
 * getAdaptiveSP multiply a size by the coefficient for the chosen orientation, then convert dp or
 * sp to pixels with TypedValue.
 */
package com.tordalix.RYX.ui;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;

public class AdaptiveHelper {
	private Activity mActivity; // 所在Activity
	private float mStandardHeight; // 标准高度
	private float mStandardWidth; // 标准宽度

	private float mCoefficientHeight; // 高度系数
	private float mCoefficientWidth; // 宽度系数

	private float mDeviceWidth; // 设备宽度
	private float mDeviceHeight; // 设备高度

	private Display mDisplay; // 显示
	private DisplayMetrics mDisplayMetrics; // 分辨率

	public static final int ORIENTATION_HORIZONTAL = 0; // 水平方向
	public static final int ORIENTATION_VERTICAL = 1; // 垂直方向

	/**
	 * 
	 * @param activity
	 *            所在Activity
	 * @param standardHeight
	 *            标准高度
	 * @param standardWidth
	 *            标准宽度
	 */
	public AdaptiveHelper(Activity activity, float standardHeight,
			float standardWidth) {
		mActivity = activity;
		mStandardHeight = standardHeight;
		mStandardWidth = standardWidth;
		init();
	}

	private void init() {
		mDisplayMetrics = new DisplayMetrics();
		mDisplay = mActivity.getWindowManager().getDefaultDisplay();
		mDisplay.getMetrics(mDisplayMetrics);

		float dencity = mActivity.getResources().getDisplayMetrics().density;
		// Example: 1920 px high at density 3 gives 1920 / 3 + 0.5 = 640.5, so with a reference
		// height of 640 the height coefficient is about 1.0008.
		mDeviceWidth = (float) (mDisplayMetrics.widthPixels / dencity + 0.5f);
		mDeviceHeight = (float) (mDisplayMetrics.heightPixels / dencity + 0.5f);

		mCoefficientHeight = mDeviceHeight / mStandardHeight;
		mCoefficientWidth = mDeviceWidth / mStandardWidth;
	}

	/**
	 * An orientation other than the two constants yields 0.
	 */
	private float transformSize(int size, int orientation) {
		float newSize = 0;
		if (orientation == ORIENTATION_VERTICAL) {
			newSize = size * mCoefficientHeight;
		} else if (orientation == ORIENTATION_HORIZONTAL) {
			newSize = size * mCoefficientWidth;
		}
		return newSize;
	}

	/**
	 * 根据设备分辨率换算 dp 尺寸为像素值
	 * 
	 * @param size
	 *            尺寸值
	 * @param orientation
	 *            方向(ORIENTATION_HORIZONTAL, ORIENTATION_VERTICAL)
	 * @return 尺寸
	 */
	public int getAdaptiveDP(int size, int orientation) {
		float newSize = transformSize(size, orientation);
		// The int cast truncates: 19 scaled by 1.0008 is about 19.015 dp, which at density 3 is
		// 57.05 px and returns 57.
		int dpSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, newSize, mDisplayMetrics);
		return dpSize;
	}

	/**
	 * 根据设备分辨率换算 sp 尺寸为像素值
	 * 
	 * @param size
	 *            尺寸值
	 * @param orientation
	 *            方向(ORIENTATION_HORIZONTAL, ORIENTATION_VERTICAL)
	 * @return 尺寸
	 */
	public int getAdaptiveSP(int size, int orientation) {
		float newSize = transformSize(size, orientation);
		// Unlike the dp path, the sp conversion also applies the user's font scale from the
		// metrics.
		int spSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, newSize, mDisplayMetrics);
		return spSize;
	}
}
