/*
 * ImageView that remembers the Drawable behind whatever image was last set, so onMeasure can size
 * the view from that drawable's intrinsic width and height. Each of the three image setters
 * updates the stored drawable after calling the parent setter, and onLayout only delegates to the
 * parent.
 */
package com.tordalix.RYX.Bus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView2 extends ImageView{

	/**
	 * Mirrors the image last given to a setter; it stays null until one is called, and onMeasure
	 * then falls back to the default measurement.
	 */
	private Drawable drawable;
	private Context context;

	public MyImageView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}

	public MyImageView2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context=context;
	}

	public MyImageView2(Context context)
	{
		super(context);
		this.context=context;
	}

	/**
	 * Loads the resource a second time through the context so its intrinsic size is available to
	 * onMeasure.
	 */
	public void setImageResource(int resId)
	{
		super.setImageResource(resId);
		drawable = context.getResources().getDrawable(resId);
	}

	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);
		this.drawable = drawable;
	}

	/**
	 * Wraps the bitmap in a BitmapDrawable with the context's resources, so its intrinsic size is
	 * scaled to the display density.
	 */
	public void setImageBitmap(Bitmap bm)
	{
		super.setImageBitmap(bm);
		this.drawable = new BitmapDrawable(context.getResources(), bm);
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
	}

	// Keeps the drawable's aspect ratio: height follows the measured width
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (drawable == null)
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		else
		{
			// The width comes straight from the spec, whatever its mode. Integer division
			// truncates: width 720 with a 200x100 drawable gives 720*100/200 = 360, and width 333
			// gives 166.
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = width * this.drawable.getIntrinsicHeight()
					/ this.drawable.getIntrinsicWidth();
			this.setMeasuredDimension(width, height);
		}
	}
}
