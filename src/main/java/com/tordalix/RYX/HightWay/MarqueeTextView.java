/*
 * A TextView that scrolls its text horizontally when the text is wider than the view. onDraw
 * records the view width and the measured text width. run scrolls by 3 pixels and reposts itself
 * every 150 ms, wrapping to the start. setText resets the offset and restarts the loop, and
 * pauseScroll stops the reposting.
 */
package com.tordalix.RYX.HightWay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * 自定义的可以滚动的textview
 * 能通过scroll的方式滚动内容
 *
 */
public class MarqueeTextView extends TextView implements Runnable {

	/**
	 * 内容宽度
	 */
	private int contentWidth = 0;

	/**
	 * 控件宽度
	 */
	private int width = 0;

	/**
	 * 每次滚动的位移
	 */
	private int scrollBy = 3;

	/**
	 * 滚动时的横坐标
	 */
	private int scrollToX = 0;

	/**
	 * sleep的时间
	 */
	private long sleepTime = 150;

	/**
	 * run loop in ui thread ?
	 */
	private boolean isRun;

	/**
	 * is measure content width
	 */
	private boolean isMeasureContentWidth = false;

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeTextView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		width = this.getWidth();
		// While this flag is false, the content width is measured again on every draw.
		if (!isMeasureContentWidth) {
			Paint paint = this.getPaint();
			String content = this.getText().toString();
			contentWidth = (int) paint.measureText(content);
		}
	}

	@Override
	public void run() {
		// If the text fits, run returns without reposting, which ends the loop. For example, with
		// width 200 and contentWidth 500, offsets go 0, 3, …, 297; then 300 reaches 500 − 200 and
		// resets to 0.
		if (isRun && width < contentWidth) {
			if (scrollToX >= contentWidth - width) {
				scrollToX = 0;
			}
			this.scrollTo(scrollToX, 0);
			scrollToX += scrollBy;
			postDelayed(this, sleepTime);
		}
	}

	/**
	 * start scroll
	 */
	public void startScroll() {
		isRun = true;
		post(this);
	}

	/**
	 * pause scroll
	 */
	public void pauseScroll() {
		isRun = false;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		scrollToX = 0;
		this.scrollTo(scrollToX, 0);
		// Drops any pending run so that two loops are never posting at once, which would double
		// the scroll speed.
		removeCallbacks(this);
		startScroll();
	}

	Animation in = null;
	Animation out = null;

	/**
	 * These animations are only stored here.
	 */
	public void setInAnimation(Animation in) {
		this.in = in;
	}

	public void setOutAnimation(Animation out) {
		this.out = out;
	}

}
