/*
 * Shows the guide images in a ViewPager with a row of dots, and opens Login once the user taps the
 * last image or drags past the last page. initView() builds one ImageView per entry in imgs, and
 * initPoint() builds one dot per view. The adapter hands out those views from vList, and the page
 * listener moves the selected dot and detects a drag beyond the end. startMain() is guarded by
 * callHappened, so Login starts at most once.
 */
package com.tordalix.RYX;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tordalix.RYX.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/***
 * 引导页Activity
 * 
 */
public class GuideViewActivity extends Activity {

	/**
	 * ViewPage
	 */
	ViewPager guidePage;
	
	/**
	 * 圆点显示区域
	 */
	LinearLayout groupLayout;
	
	ImageView btnContent;

	Context context;
	
	/**
	 * 引导图片ID
	 */
	Integer[] imgs = new Integer[] {
		R.drawable.slide0,
		R.drawable.slide1};
	
	/**
	 * 圆点控件
	 */
	private ImageView imageViews[];

	/**
	 * 引导图片控件
	 */
	List<View> vList;
	
	/**
	 * 当前页码( 0,1,2.. )
	 */
	int selectedIndex = 0;
	
	/**
	 * 页面是否滑动到最后
	 */
	boolean mPageEnd = false;
	
	/**
	 * 页面是否已经转向主界面
	 */
	boolean callHappened = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_view);
		context = this;
		initUi();
	}

	private void initUi() {
		guidePage = (ViewPager) findViewById(R.id.guidePages);
		groupLayout = (LinearLayout) findViewById(R.id.viewGroup);
		
		initView();
		initPoint();
		
		guidePage.setAdapter(new GuidePageAdapter());
		guidePage.setOnPageChangeListener(new GuidePageChangeListener());
	}
	
	private void initView(){
		vList = new ArrayList<View>();
		
		for (int i = 0; i < imgs.length; i++) {
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			
			ImageView iView = new ImageView(context);
			
			iView.setLayoutParams(mParams);
			
			iView.setBackgroundResource(imgs[i]);
			
			// Only the last image gets a click listener, so taps on earlier pages do nothing.
			if (i == imgs.length-1) {
				iView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						startMain();
					}
				});
			}
			
			vList.add(iView);
		}
		
		// The dot array is sized from vList here and filled by initPoint(), so initView() must run
		// first.
		imageViews = new ImageView[vList.size()];
	}
	
	@SuppressLint("InflateParams")
	private void initPoint(){
		for (int i = 0; i < vList.size(); i++) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			View view = inflater.inflate(R.layout.guide_view_imageview, null);
			
			ImageView imgView = (ImageView)view.findViewById(R.id.img);
			
			// The first dot starts as the selected one, matching page 0 shown on open.
			if (i==0) {
				imgView.setImageResource(R.drawable.img_guide_point1);
			}
			else{
				imgView.setImageResource(R.drawable.img_guide_point2);
			}
			
			imageViews[i] = imgView;
			
			groupLayout.addView(view);
		}
	}
	
	/**
	 * 跳转到主界面
	 */
	public void startMain() {
		// Both the click on the last image and the drag past the end call this, and the flag keeps
		// a second call from starting Login again.
		if (!this.callHappened) {
			this.callHappened = true;
			
			Bundle bundle =null;
			
			// Extras from the starting intent are passed on to Login; bundle stays null when
			// reading them fails.
			try {
				bundle = getIntent().getExtras();
			} catch (Exception e) {
			}
			
			Utils.startActivity(this.context, bundle,Login.class);
			
			// Finishing means Back from Login does not return to the guide.
			finish();
		}
	}

	private class GuidePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return vList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself as the page key, so a simple identity check
			// is enough.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(vList.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(vList.get(position));
			return vList.get(position);
		}
		
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Any scroll state change while the last page is selected arms mPageEnd.
			if (selectedIndex == imageViews.length - 1) {
				mPageEnd = true;
			}
		}

		@Override
		public void onPageScrolled(int index, float arg1, int arg2) {
			// Example with two images: on page 1 the user drags further, the scroll state change
			// arms mPageEnd, and the next onPageScrolled(1, ...) calls startMain(); any other
			// scroll disarms it.
			if (mPageEnd && (index == imageViews.length - 1) && !callHappened) {
				startMain();
			} else {
				mPageEnd = false;
			}
		}

		@Override
		public void onPageSelected(int index) {
			for (int i = 0; i < imageViews.length; i++) {
				// Each pass marks the chosen dot as selected and every other dot as unselected.
				imageViews[index].setImageResource(R.drawable.img_guide_point1);
				if (index != i) {
					imageViews[i].setImageResource(R.drawable.img_guide_point2);
				}
			}
			selectedIndex = index;
		}
	}
}
