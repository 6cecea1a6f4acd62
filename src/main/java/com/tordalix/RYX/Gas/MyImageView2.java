/*
 * An ImageView that remembers the drawable last given to any of its three image setters and uses
 * it to size itself. When a drawable is known, onMeasure takes the full width from the measure
 * spec and derives the height from the drawable's aspect ratio. Otherwise it measures like a plain
 * ImageView.
 */
package com.tordalix.RYX.Gas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 自定义控件，适应手机屏幕大小
 */
public class MyImageView2 extends ImageView {
	private Drawable drawable;
	private Context context;

	public MyImageView2(Context context) {
		super(context);
		this.context = context;
	}

	public MyImageView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public MyImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// The drawable is stored so onMeasure can read its intrinsic size.
		drawable = context.getResources().getDrawable(resId);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		this.drawable = drawable;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		drawable = new BitmapDrawable(context.getResources(), bm);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (drawable == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			// The height scales the width by the image's height-to-width ratio; for width 1080 and
			// a 400×300 image, height = 1080 × 300 / 400 = 810.
			int height = width * drawable.getIntrinsicHeight()
					/ drawable.getIntrinsicWidth();
			setMeasuredDimension(width, height);
		}
	}

}
