/*
 * Two static helpers: one closes an activity with the fade and hold animations, the other decodes
 * a drawable resource at a reduced size.
 */
package com.tordalix.RYX.RealWay.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tordalix.RYX.R;

public class RealWayUtils {
	/** 返回：关闭页面，用与打开时相同的过渡 */
	public static void actionBack(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	/**
	 * Decodes a drawable scaled down by a power of two to at least reqWidth x reqHeight; 0 for
	 * either keeps the full size.
	 */
	public static Bitmap decodeBitmapFromResource(Context context, Resources res, int resId,
			int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode only reads the image's width and height into options, with no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		int sample = 1;
		// Doubles the sample while halving once more still meets both requested sizes. A 2000x1500
		// image asked for 400x300 goes to 2, then to 4 (500x375), and stops there because 8 would
		// give 250 wide.
		while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (sample * 2) >= reqWidth
				&& options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}
}
