/*
 * Same behaviour as MyImageView2: it records the drawable from any of the three setters and
 * measures to the spec width, with the height from the image's aspect ratio. When no image has
 * been set, the stock ImageView measurement is used.
 */
package com.tordalix.RYX;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView3 extends ImageView{
	private Context context;
	/** ImageView中图片的Drawable对象 */
	private  Drawable drawable;
	
	
	public MyImageView3(Context context) {
		super(context);
		this.context = context;
	}
	public MyImageView3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public MyImageView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// The drawable is loaded a second time, just so its intrinsic width and height can be read
		// in onMeasure.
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
		
		// Height is intrinsicHeight*width/intrinsicWidth, in integers. For example, 200×100 at
		// width 720 gives 360. A spec of size 0 gives 0 high.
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
