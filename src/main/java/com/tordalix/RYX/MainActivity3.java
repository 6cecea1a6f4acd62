/*
 * Builds the app's home screen and connects it to the backend. On create, it wires two service
 * tabs (public and car owner) of icon buttons, a date line with a weekday plate-restriction
 * display, a minute clock and a scrolling news switcher. It also starts background tasks that
 * check for a new version, load weather, load news titles and download advertising images. The
 * advertising images are then rotated by a timer. A shared touch listener plays a press animation
 * on each icon; only when the release animation ends does it dispatch on the pressed view's id,
 * report a code through WebCallBackUtil and open the matching screen or app. Location updates run
 * between onResume and onPause and keep the shared GPS bean current for the road-rescue button.
 */
package com.tordalix.RYX;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher.ViewFactory;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.tordalix.RYX.Carsecretary.menu1.Carsecretary_Menu1_1Activity;
import com.tordalix.RYX.Circum.CircumMain;
import com.tordalix.RYX.RealWay.DownloadDialog;
import com.tordalix.RYX.RealWay.RealWayMainActivity3;
import com.tordalix.RYX.RealWay.ReportBackActivity;
import com.tordalix.RYX.air.AirSelectActivity;
import com.tordalix.RYX.bean.DeskBean;
import com.tordalix.RYX.highway.HighwayActivity;
import com.tordalix.RYX.member.MemberMainActivity;
import com.tordalix.RYX.taxi.ScreenManager;
import com.tordalix.RYX.taxi.TaxiMain;
import com.tordalix.RYX.traffic.TrafficDetail;
import com.tordalix.RYX.traffic.TrafficMain;
import com.tordalix.RYX.ui.AdaptiveHelper;
import com.tordalix.RYX.utils.TimerManager;
import com.tordalix.RYX.utils.ToastUtil;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebCallBackUtil;
import com.tordalix.RYX.webservice.WebServiceUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ViewFactory so the activity itself supplies the child TextViews of the marqText
 * switcher through makeView.
 */
public class MainActivity3 extends Activity implements ViewFactory {
	Context context;
	Activity activity;
	
	/**
	 * Receives eventList from GetData once news records have been parsed, and drives marqText with
	 * them.
	 */
	Banner banner = new Banner();
	
	// 我的同行
	ArrayList<DeskBean> ownerArrayList;
	// 公众项目
	ArrayList<DeskBean> publicArrayList;

	/**
	 * Shared application object: GetData, CheakVersion and the other tasks read the user bean from
	 * it, the location listener writes the GPS bean, and the version check stores the download URL
	 * there.
	 */
	SysApplication sysApplication;

	/**
	 * Static, so it outlives this activity instance for the life of the process; it turns false
	 * only when CheakVersion actually offers a download URL, so every onCreate before that repeats
	 * the version check.
	 */
	private static boolean isFristLoad = true;
	
	private ImageView img_advertise;		// 广告区域
	private TextSwitcher marqText;			// 滚动内容区域
	
	private LinearLayout content_gz;			// 公众服务
	private LinearLayout content_cz;			// 车主服务
	
	private ImageView btn_sslk_gz;				// "实时路况"公众图标
	private ImageView btn_jtzx_gz;				// "交通资讯"公众图标
	private ImageView btn_fjgp;					// "机票"公众图标
	private ImageView btn_dzfw;					// "打车"公众图标
	private ImageView btn_kygp;					// "客运"公众图标
	private ImageView btn_gjdt;					// "公交地铁"公众图标
	private ImageView btn_hcgp;					// "火车票"公众图标
	
	private ImageView btn_sslk_cz;				// "实时路况"车主图标
	private ImageView btn_jtzx_cz;				// "交通资讯"车主图标
	private ImageView btn_jczl;					// "驾车助理"车主图标
	private ImageView btn_cwxm;					// "车务秘书"车主图标
	private ImageView btn_gszx;					// "高速资讯"车主图标
	private ImageView btn_zbxx;					// "周边信息"车主图标
	
	ImageView btn_main_roadbackup;					// "道路救援"

	private ImageView img_weather;				// 天气服务
	private TextView text_weather;
	private TextView text_date;					// 日期
	private TextView text_time;					// 时间
	private TextView text_week;					// 周
	
	private TextView tv_weihao_1;
	private TextView tv_weihao_2;
	private TextView tv_weihao_3;
	private TextView tv_xianxing;

	
	
	private RelativeLayout gongzongLayout;		// 公众服务
	private RelativeLayout chezhuLayout;		// 车主服务
	
	private Animation btnAnimation;				// 点击图标动画
	private Animation btnAnimation1;			// 动画结束后图片回弹动画
	
	private AdaptiveHelper adaptiveHelper;
	/**
	 * Holds the view from the latest accepted ACTION_DOWN; the release animation's end callback
	 * switches on its id, so it must be set before btnAnimation1 finishes.
	 */
	private View clickView;						// 点击戳的视图
	
	// 图标按下事件监听
	private BtnOnTouchListener btnOnTouchListener = new BtnOnTouchListener();
	
	/**
	 * Only ever appended to by GetData.onPostExecute, with keys id, TITLE and InfoType per record.
	 */
	List<HashMap<String, String>> eventList = new ArrayList<HashMap<String, String>>();	// 消息中心
	/**
	 * Replaced on the background thread in GetWeather.doInBackground and read in onPostExecute;
	 * AsyncTask orders those two calls, so the read sees the new map.
	 */
	private HashMap<String, String> weatherMap = new HashMap<String, String>();							// 天气信息
	/**
	 * Advertising records in server order; entry i pairs with bitmaps entry i, and nowIndex
	 * indexes both lists.
	 */
	private List<HashMap<String, String>> dataList = null;		
	
	GetData getData;
	private GetWeather getWeather;
	private CheakVersion cheakVersion;					// 版本更新
	private DownloadAsync downloadAsync;
	private TimerManager timerManager;					// 广告轮询定时器
	
	Calendar cal;

	/**
	 * Index of the advertisement now shown; the timer advances it and openNetPage reads it to pick
	 * the link.
	 */
	private int nowIndex = 0;
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	// 定位：道路救援上报当前位置
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Each fix overwrites the latitude and longitude in the shared GPS bean, which the road-rescue
	 * case later turns into strings.
	 */
	private AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation location) {
			sysApplication.getGpsBean().setLat(location.getLatitude());
			sysApplication.getGpsBean().setLng(location.getLongitude());
		}
		@Override
		public void onLocationChanged(Location location) {}
		@Override
		public void onProviderDisabled(String provider) {}
		@Override
		public void onProviderEnabled(String provider) {}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};


	

	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Pairs with requestLocationUpdates in onResume, so fixes are only taken while this screen
		// is in the foreground.
		mAMapLocationManager.removeUpdates(locationListener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		Log.e("MainActivity3", "MainActivity3 TaskId : " + getTaskId());
		
		context = this;
		activity = this;
		
		// Registering here lets the double-back exit in onKeyDown close every activity on the
		// ScreenManager stack at once.
		ScreenManager.getScreenManager().pushActivity(MainActivity3.this);	// 添加Activity
		
		
		dataList = new ArrayList<HashMap<String,String>>();
		
		sysApplication = (SysApplication) getApplication();
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		
		// Created before init() because init sizes the date and time text through it.
		adaptiveHelper = new AdaptiveHelper(this, 640.0F, 360.0F);
		
		init();		
		
		// The previous task is cancelled and dropped before a new one starts, so at most one
		// version check is ever tracked.
		if(isFristLoad){
			if(cheakVersion != null) {
				cheakVersion.cancel(true);
				cheakVersion = null;
			}
			cheakVersion = new CheakVersion();
			cheakVersion.execute(new String[] {});
		}
		
		// The advertising download runs on every create, whatever isFristLoad says.
		if(downloadAsync != null) {
			downloadAsync.cancel(true);
			downloadAsync = null;
		}
		downloadAsync = new DownloadAsync();
		downloadAsync.execute(new String[] {});
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		//天气
		text_weather = (TextView) findViewById(R.id.text_weather);
		img_weather = (ImageView) findViewById(R.id.img_weather);

		tv_weihao_1 = (TextView) findViewById(R.id.tv_weihao_1);
		tv_weihao_2 = (TextView) findViewById(R.id.tv_weihao_2);
		tv_weihao_3 = (TextView) findViewById(R.id.tv_weihao_3);
		tv_xianxing = (TextView) findViewById(R.id.tv_xianxing);
		
		content_gz = (LinearLayout) findViewById(R.id.content_gz);
		content_cz = (LinearLayout) findViewById(R.id.content_cz);
		
		content_gz.setVisibility(View.VISIBLE);
		content_cz.setVisibility(View.GONE);
		
		//公众-广告
		img_advertise = (ImageView) findViewById(R.id.img_advertise);
		// Tapping opens the link of whichever advertisement nowIndex points at.
		img_advertise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				openNetPage();
				
			}
		});
		// Stays unclickable until a timer tick shows an image whose record has a non-blank Url, so
		// openNetPage never runs before any advertisement has been shown.
		img_advertise.setClickable(false);
		
		//公众
		//实时路况
		btn_sslk_gz = (ImageView) findViewById(R.id.btn_sslk_gz);
		//交通资讯
		btn_jtzx_gz = (ImageView) findViewById(R.id.btn_jtzx_gz);
		//飞机购票
		btn_fjgp = (ImageView) findViewById(R.id.btn_fjgp);
		//打车服务
		btn_dzfw = (ImageView) findViewById(R.id.btn_dzfw);
		//客运购票
		btn_kygp = (ImageView) findViewById(R.id.btn_kygp);
		//公交地铁
		btn_gjdt = (ImageView) findViewById(R.id.btn_gjdt);
		//火车购票
		btn_hcgp = (ImageView) findViewById(R.id.btn_hcgp);
		
		//车主
		//实时路况
		btn_sslk_cz = (ImageView) findViewById(R.id.btn_sslk_cz);
		//驾车助理
		btn_jczl = (ImageView) findViewById(R.id.btn_jczl);
		//车务秘书
		btn_cwxm = (ImageView) findViewById(R.id.btn_cwxm);
		//交通资讯
		btn_jtzx_cz = (ImageView) findViewById(R.id.btn_jtzx_cz);	
		//高速资讯
		btn_gszx = (ImageView) findViewById(R.id.btn_gszx);
		//周边信息
		btn_zbxx = (ImageView) findViewById(R.id.btn_zbxx);
		
		//道路救援
		btn_main_roadbackup = (ImageView) findViewById(R.id.btn_main_roadbackup);
		
		// The rescue button shares the same listener, so it follows the same down/up animation
		// rules and its action also waits for btnAnimation1 to end.
		btn_main_roadbackup.setOnTouchListener(btnOnTouchListener);
		
		//设置所有按钮观察者
		btn_sslk_gz.setOnTouchListener(btnOnTouchListener);
		btn_jtzx_gz.setOnTouchListener(btnOnTouchListener);
		btn_fjgp.setOnTouchListener(btnOnTouchListener);
		btn_dzfw.setOnTouchListener(btnOnTouchListener);
		btn_kygp.setOnTouchListener(btnOnTouchListener);
		btn_gjdt.setOnTouchListener(btnOnTouchListener);
		btn_hcgp.setOnTouchListener(btnOnTouchListener);
		
		btn_sslk_cz.setOnTouchListener(btnOnTouchListener);
		btn_jczl.setOnTouchListener(btnOnTouchListener);
		btn_cwxm.setOnTouchListener(btnOnTouchListener);
		btn_jtzx_cz.setOnTouchListener(btnOnTouchListener);
		btn_gszx.setOnTouchListener(btnOnTouchListener);
		btn_zbxx.setOnTouchListener(btnOnTouchListener);
		
		// 实例化各图标点击动画
		btnAnimation = AnimationUtils.loadAnimation(this, R.anim.btn_scale_action);
		// Keeping the end state leaves the icon at the pressed scale between ACTION_DOWN and
		// ACTION_UP; btnAnimation1 then takes over from there.
		btnAnimation.setFillAfter(true);
		btnAnimation.setFillEnabled(true);
		btnAnimation1 = AnimationUtils.loadAnimation(this, R.anim.btn_scale_action1);
		btnAnimation1.setFillAfter(true);
		btnAnimation1.setFillEnabled(true);
		// Navigation is tied to the end of the rebound animation rather than to the touch itself,
		// so the user sees the bounce before the next screen opens.
		btnAnimation1.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {				
				}
				
				@Override
				public void onAnimationEnd(Animation animation)
				{
					/**
					 * 公众服务
					 */
					
					switch (clickView.getId()) {
					case R.id.btn_sslk_gz:
						
						//实时路况
						try {
							// Every report call is wrapped on its own, so a failure there is only
							// printed and the navigation below still runs.
							new WebCallBackUtil(context, sysApplication, "Ap004");
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						Utils.startActivity(context, RealWayMainActivity3.class);
						
						break;
					case R.id.btn_jtzx_gz:								//交通资讯
						
						//交通资讯
						try {
							new WebCallBackUtil(context, sysApplication, "Ap003");
						} catch (Exception e) {
							e.printStackTrace();
						}
						Utils.startActivity(context, TrafficMain.class);
						
						break;
					case R.id.btn_fjgp:									//机票
						
						//飞机购票
						try {
							new WebCallBackUtil(context, sysApplication, "Ap006");
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						Utils.startActivity(context, AirSelectActivity.class);
						
						break;
					case R.id.btn_main_roadbackup:
						//道路救援
						
						ReportBackActivity.acionStart(activity, String.valueOf(sysApplication.getGpsBean().getLat()), String.valueOf(sysApplication.getGpsBean().getLng()));
						
						break;
					case R.id.btn_dzfw:								//打车
						
						//打车服务
						try {
							new WebCallBackUtil(context, sysApplication, "Ap009");
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						Bundle bdz_1 = new Bundle(); 
						// TaxiMain receives its category through the "Categories" extra as a
						// string.
						bdz_1.putString("Categories", "300");
						Utils.startActivity(context, bdz_1, TaxiMain.class);
						
						break;
					case R.id.btn_kygp:								//客运
						
						//客运购票
						try {
							new WebCallBackUtil(context, sysApplication, "Ap007");
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						Bundle bdz_y = new Bundle(); 
						// MyWebView receives a title and a page address through the "title" and
						// "url" extras.
						bdz_y.putString("title", "客运购票");
						bdz_y.putString("url", "http://203.0.113.10:17071/sme/appAccess.action?appid=YOUR_KYGP_APP_ID&accesstype=4&urlcategory=F4750D18449D5711DD211609BA18AD33&ticket=&pt=2&portaltype=2&areacode=510100&userid=&ua=720_1184");
						Utils.startActivity(context, bdz_y, MyWebView.class);
						
						break;
					case R.id.btn_gjdt:								//公交地铁
						
						//公交地铁
						try {
							new WebCallBackUtil(context, sysApplication, "Ap005");
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// 未安装公交地铁应用时打开下载页
						try {
							// openApp throwing is taken to mean the app cannot be launched; the
							// catch then opens DownloadDialog with a file name, source address and
							// title.
							Utils.openApp(context, "com.guoke.chengdu.bashi", "com.guoke.chengdu.bashi.LogoActivity");
						} catch (Exception e1) {
							e1.printStackTrace();
							
							Bundle bdz_f = new Bundle(); 
							bdz_f.putString("fileName", "bashi.apk");
							bdz_f.putString("downloadUrl", "http://downloads.example/Download/bashi.apk");
							bdz_f.putString("titleStr", "蓉易通，公交地铁");
							Utils.startActivity(context, bdz_f, DownloadDialog.class);
							
						}
						
						
						break;
					case R.id.btn_hcgp:								//火车
						
						//火车购票
						try {
							new WebCallBackUtil(context, sysApplication, "Ap008");
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// 未安装火车购票应用时打开下载页
						try {
							// Same fallback as the bus case: any exception from openApp leads to
							// the download dialog for the named file.
							Utils.openApp(context, "com.MobileTicket", "com.MobileTicket.MobileTicket");
						} catch (Exception e1) {
							e1.printStackTrace();
							
							Bundle bdz_2 = new Bundle(); 
							bdz_2.putString("fileName", "12306.apk");
							bdz_2.putString("downloadUrl", "http://downloads.example/Download/12306.apk");
							bdz_2.putString("titleStr", "蓉易通，火车购票");
							Utils.startActivity(context, bdz_2, DownloadDialog.class);
						} 
						
						break;
					/**
					 * 车主服务
					 */
					case R.id.btn_sslk_cz:
						
						//实时路况
						try {
							new WebCallBackUtil(context, sysApplication, "Ap004");
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						Utils.startActivity(context, RealWayMainActivity3.class);
						
						break;
					case R.id.btn_jtzx_cz:								//交通资讯
						
						//交通资讯
						try {
							new WebCallBackUtil(context, sysApplication, "Ap003");
						} catch (Exception e) {
							e.printStackTrace();
						}
						Utils.startActivity(context, TrafficMain.class);
						
						break;
					case R.id.btn_cwxm:								//车务秘书
						
						//车务秘书
						try {
							new WebCallBackUtil(context, sysApplication, "Ap011");
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// The car-owner real-time traffic and traffic news cases above repeat the
						// public-tab cases with the same report codes and target screens.
						Utils.startActivity(context, Carsecretary_Menu1_1Activity.class);
						break;
					case R.id.btn_jczl:								//驾车助理
						
						//驾车助理
						try {
							new WebCallBackUtil(context, sysApplication, "Ap010");
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						Bundle bczzl = new Bundle(); 
						bczzl.putString("title", "驾车助理");
						bczzl.putString("url", "http://203.0.113.10:17071/sme/appAccess.action?appid=YOUR_JCZL_APP_ID&accesstype=4&urlcategory=1ADEBAFB0C21649007CE8325DAC13F49&ticket=&pt=2&portaltype=2&areacode=510100&userid=&ua=720_1184");
						Utils.startActivity(context, bczzl, MyWebView.class);
						
						break;
					case R.id.btn_gszx:								//高速资讯
						
						//高速资讯
						try {
							new WebCallBackUtil(context, sysApplication, "Ap015");
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						Utils.startActivity(context, HighwayActivity.class);
						
						break;
					case R.id.btn_zbxx:								//周边信息
						
						//周边信息
						try {
							new WebCallBackUtil(context, sysApplication, "Ap012");
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						Utils.startActivity(context, CircumMain.class);
						
						break;
					default:
						break;
					}
					
				}
		});
		
		
		// This local Calendar shadows the field cal, which only DynRunnable updates.
		Calendar cal = Calendar.getInstance();
		
		String week = "周日";
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0 to 6; for
		// example, a Wednesday gives 4 − 1 = 3 and shows the plate digits 3 and 8. Every case
		// overwrites the initial week string.
		switch (cal.get(Calendar.DAY_OF_WEEK) - 1) {
		case 0 :
			week = "星期天";
			
			// On weekends all plate-digit views are hidden and the restriction text is replaced,
			// so only tv_xianxing shows.
			tv_weihao_1.setVisibility(View.GONE);
			tv_weihao_2.setVisibility(View.GONE);
			tv_weihao_3.setVisibility(View.GONE);
			tv_xianxing.setText("今日不限行");
			
			break;
		case 1 :
			week = "星期一";
			// Weekdays fill only the first two digit views; tv_weihao_3 keeps its layout content.
			tv_weihao_1.setText("1");
			tv_weihao_2.setText("6");
			break;
		case 2 :
			week = "星期二";
			tv_weihao_1.setText("2");
			tv_weihao_2.setText("7");
			break;
		case 3 :
			week = "星期三";
			tv_weihao_1.setText("3");
			tv_weihao_2.setText("8");
			break;
		case 4 :
			week = "星期四";
			tv_weihao_1.setText("4");
			tv_weihao_2.setText("9");
			break;
		case 5 :
			week = "星期五";
			tv_weihao_1.setText("5");
			tv_weihao_2.setText("0");
			break;
		case 6 :
			week = "星期六";
			
			tv_weihao_1.setVisibility(View.GONE);
			tv_weihao_2.setVisibility(View.GONE);
			tv_weihao_3.setVisibility(View.GONE);
			tv_xianxing.setText("今日不限行");
			
			break;
		}
		
		
		//日期
		text_date = (TextView) findViewById(R.id.text_date);
		// Calendar.MONTH is zero-based, so 1 is added; January comes out as month 1.
		text_date.setText(cal.get(Calendar.YEAR) + "-" + Utils.pad(cal.get(Calendar.MONTH) + 1) + "-" + Utils.pad(cal.get(Calendar.DAY_OF_MONTH)));
		//时间
		text_time = (TextView) findViewById(R.id.text_time);
		// Posting the runnable schedules its first run after the view is attached; from then on it
		// reschedules itself.
		text_time.post(new DynRunnable());

		// Both sizes are given in raw pixels, because the value comes from the adaptive helper
		// rather than from scaled sp units.
		text_date.setTextSize(TypedValue.COMPLEX_UNIT_PX, adaptiveHelper.getAdaptiveSP(11, 1));
		text_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, adaptiveHelper.getAdaptiveSP(11, 1));
		
		//周
		text_week = (TextView) findViewById(R.id.text_week);
		text_week.setText(week);
		
		gongzongLayout = (RelativeLayout) findViewById(R.id.gongzongLayout);
		chezhuLayout = (RelativeLayout) findViewById(R.id.chezhuLayout);
		// Starts on the public tab: content_cz was hidden above and the car-owner header is hidden
		// here, which matches the public branch of tabClick.
		chezhuLayout.setVisibility(View.GONE);
		
		marqText = (TextSwitcher) findViewById(R.id.marqText);		//滚动资讯
		// setFactory calls makeView for the switcher's children, and makeView uses context, which
		// onCreate sets before init runs; it must also come before initTextScoll so the switcher
		// can show GetData's text.
		marqText.setFactory(this);
		initTextScoll();
		
		//调用天气WEBSERVICE
		getWeather = new GetWeather();
		// Weather is fetched on every create; the empty string argument is not read by
		// doInBackground.
		getWeather.execute(new String[]{""});
	}

	/**
	 * Writes the current hour and minute, then reposts itself 60 000 ms after that run, so the
	 * clock keeps going until the view's queue drops it.
	 */
	private class DynRunnable implements Runnable {
		public void run() {
			cal = Calendar.getInstance();
			text_time.setText(Utils.pad(cal.get(Calendar.HOUR_OF_DAY)) + ":" + Utils.pad(cal.get(Calendar.MINUTE)));
			text_time.postDelayed(this, 1000 * 60);	// 每一分钟更新一次
		}
	}
	
	//初始化滚动资讯内容
	private void initTextScoll() {
		getData = new GetData();
		// From Android 3.0 on, the task goes to the application's shared limited executor; older
		// versions use plain execute.
		if (sysApplication.isAndroid3()) {		// Android3.0及以上版本使用指定线程池
			getData.executeOnExecutor(sysApplication.getLIMITED_TASK_EXECUTOR(), new String[] { "" });
		} else {								// Android3.0以下版本
			getData.execute(new String[] { "" });
		}
	}

	/**
	 * 切换公众和车主界面
	 * @param v
	 */
	public void tabClick(View v) {
		// Switching tabs always changes two pairs together: the icon grid (content_gz or
		// content_cz) and the header layout. Any other view id leaves both pairs as they are.
		if (v.getId() == R.id.layout1) {		//公众
			content_gz.setVisibility(View.VISIBLE);
			content_cz.setVisibility(View.GONE);
			
			gongzongLayout.setVisibility(View.VISIBLE);
			chezhuLayout.setVisibility(View.GONE);
		} else if (v.getId() == R.id.layout2) {	//车主
			content_gz.setVisibility(View.GONE);
			content_cz.setVisibility(View.VISIBLE);
			
			gongzongLayout.setVisibility(View.GONE);
			chezhuLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 操作说明书
	 * @param v
	 */
	public void toInstallClick(View v) {
		Utils.startActivity(context, InstallActivity.class);
	}
	
	/**
	 * 底部导航点击
	 * @param v
	 */
	public void mainBottomClick(View v) {
		// The home branch is empty because this screen is already home.
		if (v.getId() == R.id.img_home) {	

		} else if (v.getId() == R.id.img_member) {
			
			//个人中心
			if (!sysApplication.isLogin()) {
				// Login is started for a result with request code 111; a logged-in user goes
				// straight to the member centre.
				Utils.startResultActivity(context, null, Login.class, 111);
			} else{		
				Utils.startActivity(context, MemberMainActivity.class);
			}
			
		}
		
	}

	@Override
	protected void onResume() {
		// Clearing both touch flags on every resume means that after a launched screen returns,
		// the icons accept one new press again.
		isDowning = false;
		isUping = false;
	
		super.onResume();
		MobclickAgent.onResume(this);
		// Asks for fixes from the "lbs" provider at intervals of at least 2000 ms with no minimum
		// distance; onPause removes them.
		mAMapLocationManager.requestLocationUpdates("lbs", 2000, 0, locationListener);
	}
	
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
	 * the first press always shows the toast.
	 */
	private double exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean quit = false;
		if (keyCode == KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_DOWN) {
			
			// 两秒内连按两次返回键退出程序
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再点击一次退出登陆", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis(); 
			} else {
				// Pops every registered activity, tells the analytics agent the process is ending,
				// then kills the process, so nothing after this line runs.
				ScreenManager.getScreenManager().popAllActivity();
				MobclickAgent.onKillProcess(context);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			
			quit = true;
		} else {
			quit = super.onKeyDown(keyCode, event);
		}
		return quit;
	}

	/**
	 * Called by the TextSwitcher for each child view it needs. Every child starts with empty text,
	 * sits at the bottom, and opens the traffic news detail screen on tap, whatever title it is
	 * showing.
	 */
	@Override
	public View makeView() {
		//创建TextSwitcher需要展示的内容
		Activity app_act = (Activity)context;
		//使用LayoutInflater解析布局文件marquee_item2
		LayoutInflater Inflater = app_act.getLayoutInflater();
		TextView t = (TextView) Inflater.inflate(R.layout.marquee_item2,null,false);
		//设置内容
		t.setText("");
		t.setGravity(Gravity.BOTTOM);
		t.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("type", "交通新闻");
				Utils.startActivity(context, bundle, TrafficDetail.class);
			}
		});
		return t;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Only the version check is cancelled here; the other tasks and the clock runnable are not
		// touched in this method.
		if(cheakVersion != null) {
			cheakVersion.cancel(true);
			cheakVersion = null;
		}
	}

	/**
	 * 版本检测下载
	 */
	private class CheakVersion extends AsyncTask<String, String, String> {
		
		/**
		 * CheakVersion: shows a blocking spinner, asks the ChkVersion service with the installed
		 * version name, and if the reply offers a download URL, opens DownloadDialog for the new
		 * package.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before parsing, so it closes even when the reply is empty or
			// malformed.
			dissmissProgressDialog();
			try {
				JSONObject Jo = new JSONObject(result);
				JSONObject Head = Jo.getJSONObject("Head");
				
				String State = Head.getString("State");
				// Only a Head.State of "0000" is treated as a valid reply; any other state does
				// nothing.
				if(State.equals("0000")) {
					JSONObject Body = Jo.getJSONObject("Body");
					
					String downloadUrl = Body.getString("DownloadUrl");
					// A missing link can arrive as the literal text "null" or as blanks, and both
					// are ignored just like a real null.
					if(downloadUrl != null && !downloadUrl.trim().equals("null") && !downloadUrl.trim().equals("")) {
						// Only an offered update clears the static flag, so later creates of this
						// activity skip the check for the rest of the process.
						isFristLoad = false;
						sysApplication.setVersionUrl(downloadUrl);
						// For example, a new version name of 2.1 gives the file name RYX_2.1.apk.
						String fileName = "RYX_" + sysApplication.getNewVersionName() + ".apk";
						
						Bundle bdz = new Bundle(); 
						bdz.putString("fileName", fileName);
						bdz.putString("downloadUrl", sysApplication.getVersionUrl());
						bdz.putString("titleStr", "版本更新");
						bdz.putString("tisStr", "有新版本哦，是否下载新版本?");
						Utils.startActivity(context, bdz, DownloadDialog.class);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		protected String doInBackground(String... params) {
			String methodName = "ChkVersion";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("NetType", Utils.is3GOrWifi(context)+"");
			map.put("PlatType", "1");
			map.put("IP", Utils.getLocalIpAddress(true));
			// These four request fields (network type, platform, local IP, member number) are the
			// same ones GetData and DownloadAsync send.
			map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());
			
			String strResult = "";

			try {
				PackageManager manager;
				PackageInfo info = null;
				manager = activity.getPackageManager();
				info = manager.getPackageInfo(activity.getPackageName(), 16384);
				String version = String.valueOf(info.versionName);
				map.put("Version", version);
				
				// The installed version name is added to the map before the request, so the server
				// can compare it with the latest one.
				strResult = WebServiceUtil.webServiceRequestTemplate(activity, sysApplication, methodName, map);
				Log.d(methodName, methodName + "返回内容----------" + ">" + strResult); // LogCat的D标签
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On any failure this returns an empty string; onPostExecute's JSONObject constructor
			// then throws, and its catch prints the error.
			return strResult;
		}
	}
	
	/**
	 * 打开网页
	 */
	private void openNetPage() {
		Uri uri=null;
		try {
			// Appends the member mobile and PlatType=1 as a query string to the current ad's Url,
			// then hands it to any app that handles ACTION_VIEW; a bad index or parse error is
			// only printed.
			uri = Uri.parse((String)dataList.get(nowIndex).get("Url") + "?Mobile=" + sysApplication.getUserBean().getMEMBER_MOBILE() + "&PlatType=1");
			Intent intent=new Intent("android.intent.action.VIEW",uri);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 广告下载
	 */
	private class DownloadAsync extends AsyncTask<String, String, String> {

		/**
		 * doInBackground returns these two values, and onPostExecute starts the rotation only when
		 * it gets SUCCEED.
		 */
		public static final String SUCCEED = "succeed";
		public static final String FAIL = "fail";
		
		@Override
		protected String doInBackground(String... params) {
			String methodName = "GetAdvertise";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("NetType", Utils.is3GOrWifi(context)+"");
			map.put("PlatType", "1");
			map.put("IP", Utils.getLocalIpAddress(true));
			map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());
			
			String strResult = "";
			try {
				strResult = WebServiceUtil.webServiceRequestTemplate(activity, sysApplication, methodName, map);
				Log.d(methodName, methodName + "返回内容----------" + ">" + strResult); // LogCat的D标签
				
				JSONObject resultObj = new JSONObject(strResult);
				JSONObject bodyObj = resultObj.getJSONObject("Body");
				
				JSONArray recArr = bodyObj.getJSONArray("Records");
				// dataList is cleared only after the request and the Body/Records lookups have
				// succeeded, so a failed fetch keeps the earlier records.
				dataList.clear();
				for(int i = 0;i < recArr.length();i++) {
					HashMap<String, String> tempMap = new HashMap<String, String>();
					JSONObject jsonObj = recArr.getJSONObject(i);
					tempMap.put("Id", jsonObj.getString("Id"));
					tempMap.put("Title", jsonObj.getString("Title"));
					tempMap.put("Pic", jsonObj.getString("Pic"));
					tempMap.put("Url", jsonObj.getString("Url"));
					tempMap.put("StartUtc", jsonObj.getString("StartUtc"));
					tempMap.put("EndUtc", jsonObj.getString("EndUtc"));
					tempMap.put("Version", jsonObj.getString("Version"));
					tempMap.put("Content", jsonObj.getString("Content"));
					
					dataList.add(tempMap);
				}
				
				// 循环获取Bitmap
				for(HashMap<String, String> map1 : dataList){
					URL url = new URL(map1.get("Pic"));  
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
					conn.setDoInput(true);  
					conn.connect();  
					InputStream is = conn.getInputStream();  
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					
					// A null result from decodeStream is still added, so the indexes stay aligned;
					// the timer tick skips null entries.
					bitmaps.add(bitmap);
				}
				
				if (bitmaps.size() > 0){
					return SUCCEED;
				}
				else
				{
					return FAIL;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return FAIL;
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// Checking for null before equals keeps a null result from starting the timer.
			if(result != null && result.equals(SUCCEED)) {
				Log.d("MainActivity3", "广告下载成功");
				
				// The processor only posts work to the view; the meaning of the arguments 0 and 8
				// is set by TimerManager.
				timerManager = new TimerManager(new TimerManager.TimerProcessor() {
					
					@Override
					public void process() {
						// Posting to the ImageView makes the update run on the main thread,
						// whatever thread calls process().
						img_advertise.post(new Runnable() {
							@Override
							public void run() {
								img_advertise.setClickable(false);
								// The index advances before drawing and wraps at the list size;
								// with three images, ticks show index 1, 2, 0, 1 and so on,
								// starting from the initial 0.
								nowIndex ++;
								if(nowIndex >= bitmaps.size()) {
									nowIndex = 0;
								}
								// A null bitmap leaves the previous image on screen and the view
								// unclickable, because clickable was cleared above.
								if(bitmaps.get(nowIndex) != null) {
									BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmaps.get(nowIndex));
									img_advertise.setBackgroundDrawable(bd);
									// The view becomes tappable only when the current record has a
									// non-blank Url, so openNetPage is reached only for a record
									// that has a link.
									if(dataList.get(nowIndex).get("Url") != null && !dataList.get(nowIndex).get("Url").trim().equals("")) {
										img_advertise.setClickable(true);
									}
								}
							}
						});
						
					}
				}, 0, 8);
				timerManager.startTimer();
			}
		}

	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stopping on onStop and restarting on onRestart keeps ads from rotating while the screen
		// is hidden.
		if(timerManager != null) {
			timerManager.stopTimer();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Restarts only when a timer was created, which means a download succeeded, and at least
		// one image is loaded.
		if(timerManager != null && bitmaps.size() > 0) {
			timerManager.startTimer();
		}
	}
	
	/**
	 * Turns presses into a two-step animation. ACTION_DOWN scales the icon with btnAnimation, and
	 * ACTION_UP plays btnAnimation1, whose end callback performs the action. It returns true for
	 * these three actions so the view keeps getting the rest of the gesture.
	 */
	private class BtnOnTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			boolean dealed = true;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// isDowning accepts only the first down until onResume or ACTION_CANCEL clears it,
				// which keeps a second finger or icon from taking over clickView.
				if (!isDowning) {
					isDowning = true;
					// Before the new view is recorded, any leftover animation on the previously
					// pressed view is cleared.
					if (clickView != null) {
						clickView.clearAnimation();
						clickView = null;
					}
					clickView = v;
					clickView.startAnimation(btnAnimation);
				}
				break;
			case MotionEvent.ACTION_UP:
				// isUping lets only one release start the rebound; it is cleared only in onResume,
				// so further presses here do nothing until the screen resumes.
				if (!isUping) {
					isUping = true;
					v.startAnimation(btnAnimation1);
				}
				break;
			// A cancelled gesture clears isDowning and removes the animation, so no end callback
			// fires and nothing opens.
			case MotionEvent.ACTION_CANCEL:
				isDowning = false;
				v.clearAnimation();
				break;
			// Other actions, such as moves, are reported as unhandled.
			default:
				dealed = false;
				break;
			}
			return dealed;
		}
		
	}

	/**
	 * Both flags are shared by every icon, so they gate presses across the whole screen, not per
	 * view.
	 */
	private boolean isDowning = false;
	private boolean isUping = false;

	/**
	 * Fetches news titles from the GetInfomation service and hands them to banner to drive the
	 * marquee.
	 */
	class GetData extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			
			String methodName="GetInfomation";
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("NetType", Utils.is3GOrWifi(context)+"");
			map.put("PlatType", "1");
			map.put("IP", Utils.getLocalIpAddress(true));
			map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());
			
			String result=null;
			try {
				result = WebServiceUtil.webServiceRequestTemplate(context, sysApplication, methodName, map);
				Log.i("result", result);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// "anyType{}" is the same text onPostExecute treats as an empty reply, so a request
			// failure and an empty server answer lead to the same message.
			return "anyType{}";
		}
		@Override
		protected void onPostExecute(String result) {
			// With no news, the message is shown both as a toast and as the marquee text.
			if(result.equals("anyType{}")){
				ToastUtil.show(context, "暂无交通新闻资料！");
				marqText.setText("暂无交通新闻资料！");
			} else{
				try {
					JSONObject jMessageObject = new JSONObject(result);
					JSONObject body = jMessageObject.getJSONObject("Body");
					JSONArray records = body.getJSONArray("Records");
					for (int i = 0; i < records.length(); i++) {
						JSONObject object = (JSONObject) records.getJSONObject(i);
						HashMap<String, String> tempMap = new HashMap<String, String>();
						tempMap.put("id", object.getString("Id"));
						tempMap.put("TITLE", object.getString("Title"));
						tempMap.put("InfoType", object.getString("InfoType"));
						// Records are appended to eventList, so a second run adds to the titles
						// already there.
						eventList.add(tempMap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The banner is loaded only when at least one record was parsed; a parse error
				// before that leaves the switcher as it was.
				if (eventList.size() > 0) {
					banner.load(MainActivity3.this, marqText, eventList);
				}
				super.onPostExecute(result);
			}
		}
	}
	
	
	/**
	 * Looks up the weather for one fixed city and shows the condition text, with the rain icon
	 * when that text contains 雨.
	 */
	class GetWeather extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... arg0) {
			
			String methodName="getWeatherByCityName";
			
			HashMap<String, String> map = new HashMap<String, String>();
			String city="成都";
			map.put("city", city);
			String result=null;
			try {
				result = WebServiceUtil.webServiceRequestTemplate(context, sysApplication, methodName, map);
				JSONObject jsonWeatherObject = new JSONObject(result);
				// The map is filled only after the whole reply has parsed as JSON; a missing key
				// throws, and null is returned.
				weatherMap = new HashMap<String, String>();
				weatherMap.put("province", jsonWeatherObject.getString("省份"));
				weatherMap.put("city", jsonWeatherObject.getString("市区"));
				weatherMap.put("date", jsonWeatherObject.getString("日期"));
				weatherMap.put("weather", jsonWeatherObject.getString("天气状况"));
				weatherMap.put("temper", jsonWeatherObject.getString("温度"));
				weatherMap.put("wind", jsonWeatherObject.getString("风向"));
				weatherMap.put("suggest", jsonWeatherObject.getString("穿衣指数"));
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// null is the failure signal that onPostExecute checks first.
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// Both null and the "anyType{}" reply count as failure; the weather image is cleared
			// by setting resource 0.
			if(result==null||result.equals("anyType{}")){
				ToastUtil.show(context, "获取天气信息失败");
				text_weather.setText("未取得天气信息");
				img_weather.setImageResource(0);
			}else{
				String weather = (String) weatherMap.get("weather");
				weather = weather.replace("test", "");
				text_weather.setText(weather);
				
				// Only conditions that contain 雨 set the image; other conditions keep whatever the
				// layout shows.
				if(weather.contains("雨")){
					img_weather.setImageResource(R.drawable.img_weather);
				}
			}
			
		}
		
	}
	
	/**
	 * A single dialog is created on first use and reused by CheakVersion's onPreExecute and
	 * onPostExecute.
	 */
	private ProgressDialog progDialog = null;// 进度条
	// 显示一个圆形进度条
	private void showProgressDialog() {
		// A spinner that cannot be dismissed by the user, so it stays up until
		// dissmissProgressDialog runs.
		if (progDialog == null)
			progDialog = new ProgressDialog(activity);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setMessage("正在为您获取最新资料..");
		progDialog.show();
	}
	
	/**
	 * Does nothing when the dialog was never created.
	 */
	private void dissmissProgressDialog(){
		if(progDialog != null){
			progDialog.dismiss();
		}
	}
	
}
