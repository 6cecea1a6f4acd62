/*
 * Pans and pinch-zooms its image by keeping one Matrix and adding each move to it. One finger
 * translates by the change since the last event, and two fingers scale by the ratio of finger
 * distances, around the centre given by setScreen_W and setScreen_H.
 */
package com.tordalix.RYX.RealWay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可拖动、双指缩放的图片
 */
public class DragImageView extends ImageView {
	private Activity mActivity;
	private int screen_W, screen_H;
	private final Matrix matrix = new Matrix();
	private float lastX, lastY, lastDist;

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	private static float dist(MotionEvent e) {
		return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDist = dist(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				float d = dist(event);
				// The scale is applied only when both distances exceed 10 px. For example, fingers
				// moving from 200 to 220 px apart scale the image by 1.1.
				if (lastDist > 10f && d > 10f) {
					matrix.postScale(d / lastDist, d / lastDist, screen_W / 2f, screen_H / 2f);
				}
				lastDist = d;
			} else {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			}
			lastX = event.getX();
			lastY = event.getY();
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When a finger lifts, the last position moves to the other finger, so the next
			// one-finger move does not jump by the gap between them.
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(keep);
			lastY = event.getY(keep);
			break;
		}
		return true;
	}
}
