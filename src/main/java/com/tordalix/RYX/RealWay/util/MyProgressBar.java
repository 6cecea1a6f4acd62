/*
 * Progress bar that draws a percentage label centred over itself. setText changes only the label
 * and redraws; the bar's own progress is still set through setProgress.
 */
package com.tordalix.RYX.RealWay.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 带百分比文字的进度条
 */
public class MyProgressBar extends ProgressBar {
	private String text = "0%";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setText(int percent) {
		text = percent + "%";
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setTextSize(getHeight() * 0.7f);
		// ascent is negative, so (height - ascent - descent) / 2 puts the baseline where the
		// glyphs sit vertically centred. The text size is 70% of the bar height.
		canvas.drawText(text, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
	}
}
