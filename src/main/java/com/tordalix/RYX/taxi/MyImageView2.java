package com.tordalix.RYX.taxi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that takes its width from the layout and derives its height from the aspect ratio of
 * its current image. Each of the three image setters records the drawable it installs so onMeasure
 * can read its intrinsic size. While nothing has been recorded, measuring falls back to the normal
 * ImageView rules.
 */
public class MyImageView2 extends ImageView {
    
	private Context context;
	/**
     * 当前ImageView对应的drawable
     */
    private Drawable drawable;
    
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
    
    /** 
    
     * Set a drawable as the content of this ImageView. 
     */  
      
    public void setImageResource(int resId) {  
    	super.setImageResource(resId);
    	// A second drawable is loaded from the same resource only so its intrinsic size is
    	// available to onMeasure.
    	drawable = context.getResources().getDrawable(resId);
    }

    /** 
    
     * Sets a drawable as the content of this ImageView. 
     */  
      
    public void setImageDrawable(Drawable drawable) {  
         super.setImageDrawable(drawable);
         this.drawable = drawable;
    }  
    
    /** 
    Sets a Bitmap as the content  
     * of this ImageView 
     */  
      
    public void setImageBitmap(Bitmap bm) {  
         super.setImageBitmap(bm);
         // The bitmap is wrapped with the app resources so its intrinsic size is scaled for the
         // display density.
         drawable = new BitmapDrawable(context.getResources(),bm);
    }
    
    protected void onLayout(boolean changed, int left, int top, int right,
    		int bottom) {
    	super.onLayout(changed, left, top, right, bottom);
    }
    
    @Override
      protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// With no recorded image there is no ratio to apply, so the standard measurement is used.
    	if(drawable==null){
           super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	}else{
	    	// The measure mode is ignored and the spec size is taken as the width. The height is
	    	// width × intrinsic height ÷ intrinsic width in integer math; for example, width 300
	    	// with a 200×100 image gives 300*100/200 = 150.
	    	int width = MeasureSpec.getSize(widthMeasureSpec);
	       	//根据宽度计算动态的高度
			int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
			//设置动态的高度（和宽度）
			setMeasuredDimension(width, height);
    	}
     }  
}
