/*
 * Shows the About screen: it sets the title, hides the favorite button, scales the text sizes and
 * the title bar height through an AdaptiveHelper built with 640 and 360, and writes the app name
 * followed by the version name. The helper must be built before initView(), which uses it for
 * every size.
 */
package com.tordalix.RYX;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalix.RYX.ui.AdaptiveHelper;

/**
 * 关于
 */
public class InstallAboutActivity extends M1Activity implements View.OnClickListener {
	
	AdaptiveHelper adaptiveHelper;
	Button btn1;
	Button btn2;
	TextView textName;
	TextView tv_content1;
	TextView tv_content2;
	TextView tv_content3;
	LinearLayout  title_layout;
	/**
	 * TITLE_HEIGHT goes to getAdaptiveDP for the title bar height, while the two text sizes go to
	 * getAdaptiveSP.
	 */
	public final int TITLE_HEIGHT=85;
	public final int CONTENT_TEXT_SIZE=16;
	public final int VERSION_TEXT_SIZE=15;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		TextView textTitle = (TextView)findViewById(R.id.text_title);
		textTitle.setText("关于");
		
		adaptiveHelper = new AdaptiveHelper(activity, 640.0F, 360.0F);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the value from getAdaptiveSP is applied as raw
		// pixels; every size on this screen is set the same way.
		textTitle.setTextSize(0, adaptiveHelper.getAdaptiveSP(19, 1));
		ImageView btn = (ImageView)findViewById(R.id.btn_title_favorite);
		btn.setVisibility(View.GONE);
		initView();
		infoList();
	}
	
	/**
	 * 初始化页面控件
	 */
	private void initView(){
		this.textName=(TextView) findViewById(R.id.textName);
		this.tv_content1=(TextView) findViewById(R.id.tv_content1);
		this.tv_content2=(TextView) findViewById(R.id.tv_content2);
		this.tv_content3=(TextView) findViewById(R.id.tv_content3);
		this.title_layout=(LinearLayout) findViewById(R.id.title_layout);
		
		
		textName.setTextSize(0, adaptiveHelper.getAdaptiveSP(VERSION_TEXT_SIZE, 1));
		tv_content1.setTextSize(0, adaptiveHelper.getAdaptiveSP(CONTENT_TEXT_SIZE, 1));
		tv_content2.setTextSize(0, adaptiveHelper.getAdaptiveSP(CONTENT_TEXT_SIZE, 1));
		tv_content3.setTextSize(0, adaptiveHelper.getAdaptiveSP(CONTENT_TEXT_SIZE, 1));
		ViewGroup.LayoutParams params=this.title_layout.getLayoutParams();
		params.height=adaptiveHelper.getAdaptiveDP(TITLE_HEIGHT, 1);
		// The params are set again so the changed height is applied to the title layout.
		this.title_layout.setLayoutParams(params);
		
	}
	
	/**
	 * 显示版本信息
	 */
	private void infoList(){
		
		//当前版本
		textName.setText("蓉易通" + sysApplication.getVersionName());
	
	}
	
	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View view) {
	}
}
