/*
 * An ImageView that keeps its own reference to the drawable from any of the three image setters
 * and uses it in onMeasure. It takes the width from the spec and sets the height to match the
 * image's aspect ratio. With no image, it measures as a normal ImageView.
 */
package com.tordalix.RYX;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView2 extends ImageView{
	private Context context;
	/** ImageView中图片的Drawable对象 */
	private  Drawable drawable;
	
	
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
		// A separate copy is loaded from resources, used only for its intrinsic size.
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
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// Example: a 400×300 image in a 1080 px wide spec gives 300*1080/400 = 810 px high. The
		// division is integer, so fractions are dropped, and the spec mode is ignored, so a spec
		// of size 0 gives 0×0.
		if (drawable == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// 按图片宽高比根据宽度计算高度
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = drawable.getIntrinsicHeight() * width
					/ drawable.getIntrinsicWidth();
			setMeasuredDimension(width, height);
		}
	}
	
	
}
