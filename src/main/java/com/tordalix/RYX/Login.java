/*
 * Signs a member in with a phone number and an SMS verification code, either when the user taps
 * login or automatically at start when a phone number was saved earlier. Tapping the send-code
 * button runs AuthCodeAysnc against the web service and starts a countdown driven by TimerManager.
 * A broadcast receiver cuts the code out of an incoming SMS from one sender, and myHandler applies
 * it and the countdown ticks to the views. LoginAsy builds the request XML, calls the member web
 * service, and on STATUS 0 saves the checkbox flags, fills the SysApplication user and routes by
 * the resultCode the screen was opened with. init() must run before remember(), because the
 * automatic login reads the views that init() finds.
 */
package com.tordalix.RYX;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalix.RYX.RealWay.naviutil.ToastUtil;
import com.tordalix.RYX.RealWay.util.RealWayUtils;
import com.tordalix.RYX.air.AirOrderListActivity;
import com.tordalix.RYX.bean.UserBean;
import com.tordalix.RYX.member.MemberMainActivity;
import com.tordalix.RYX.member.MenberRoadActivity;
import com.tordalix.RYX.taxi.ScreenManager;
import com.tordalix.RYX.utils.TimerManager;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.utils.XMLParser;
import com.tordalix.RYX.webservice.WebServiceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 登录界面
 */
public class Login extends Activity {
	
	/*启动时传入的resultCode*/
	int code;
	EditText editPhone;
	EditText editPwd;
	TextView textRemember;
	/**
	 * Mirror the two checkboxes; menuClick changes them only in memory, and they reach
	 * SharedPreferences only after a successful login.
	 */
	boolean isRemember = true;
	Context context;
	Activity activity;
	SysApplication sysApplication;
	LinearLayout parent_layout;
	
	/**
	 * Current login task; each new login cancels the previous one first, so a cancelled task's
	 * result never reaches onPostExecute and its navigation.
	 */
	LoginAsy loginAsy;
	
	private TextView auto_login;
	private boolean isAuto = true;
	
	// 拦截短信的接收者
	private MessageReceiver messageReceiver;
	// 拦截设置
	private IntentFilter receiveFilter; 
	// 短信的发件人
	public static final String PHONE_NUMBER = "10690000000000";
	// 短信接收时的广播Action
	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	
	/**
	 * Holds 60 down to 1; the timer puts it back to 60 on the tick that would take it to 0.
	 */
	int mSecond = 60; //获取验证码秒钟
	
	TextView tv_dynamic_pwd;//获取动态密码的按钮
	
	/**
	 * Message codes for myHandler; its switch uses the literal values 1, 2 and 3, which match
	 * these.
	 */
	public final int UPDATE_TIME = 1; //更新倒计时
	public final int RESET_TIME = 2; //重新获取验证码
	public final int SET_CODE = 3; //填入验证码
	private TimerManager timerManager; //时间管理
	private AuthCodeAysnc authCodeAysnc; //获取验证码的异步线程
	
	/**
	 * Set when a code is requested and cleared when the countdown ends or a login succeeds;
	 * onResume reads it to decide whether to restart the timer.
	 */
	private boolean isGetting = false; //是否正在获取验证码
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		sysApplication = (SysApplication) getApplication();
		context = this;
		activity = this;
		
		// The popActivity calls in LoginAsy and popAllActivity in onDestroy act on the
		// ScreenManager stack this screen is pushed onto here.
		ScreenManager.getScreenManager().pushActivity(activity);//压入Activity栈
		
		// With no resultCode extra, code stays 0: getInt returns 0 for a missing key, and null
		// extras throw an exception that is swallowed here. Code 0 sends a successful login to
		// MainActivity3 and makes onDestroy end the process.
		try {
			Bundle bundle = getIntent().getExtras();
			code = bundle.getInt("resultCode");
			Log.e("code", code+"");
		} catch (Exception e) {
			
		}
	
		init();
		remember();//记住密码
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// onStop halts the timer, so a running countdown resumes here from the unchanged mSecond;
		// time spent in the background is not counted.
		if (isGetting && null!=timerManager ) {
			timerManager.startTimer();
		}
	}

	
	/**
	 * 初始化控件
	 */
	private void init() {
		
		try {
			// The version name is stored on SysApplication; if the lookup fails it is only logged
			// and login continues.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			sysApplication.setVersionName(packageInfo.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		editPhone=(EditText) findViewById(R.id.edit_phone);
		editPwd=(EditText) findViewById(R.id.edit_pwd);
		textRemember = (TextView) findViewById(R.id.rememberPwd);
		
		auto_login = (TextView) findViewById(R.id.auto_login);
		tv_dynamic_pwd = (TextView)findViewById(R.id.tv_dynamic_pwd);
		
		parent_layout = (LinearLayout) findViewById(R.id.parent_layout);
		Resources res = getResources();
		parent_layout.setBackgroundDrawable(new BitmapDrawable(res, RealWayUtils.decodeBitmapFromResource(this,res, R.drawable.login_bg, 0, 0)));
		
		receiveFilter = new IntentFilter();
		receiveFilter.addAction(SMS_RECEIVED_ACTION);
		// The highest priority ranks this receiver first among ordered-broadcast receivers for the
		// SMS action.
		receiveFilter.setPriority(Integer.MAX_VALUE);
		messageReceiver = new MessageReceiver();
		// Registered here and unregistered only in onDestroy, so SMS codes are still picked up
		// while the screen is stopped.
		registerReceiver(messageReceiver, receiveFilter);
		
		
		timerManager = new TimerManager(new TimerManager.TimerProcessor() {
			@Override
			public void process() {
				Message message = new Message();
				// Starting from 60, the ticks show 59 down to 1. The tick that finds mSecond at 1
				// stops the timer, resets it to 60, re-enables the button and posts RESET_TIME
				// instead of ever showing 0.
				if ((mSecond-1)<=0) {
					timerManager.stopTimer();
					isGetting = false;
					message.what = RESET_TIME;
					mSecond = 60;
					tv_dynamic_pwd.setClickable(true);
				} else {
					mSecond--;
					message.what = UPDATE_TIME;
				}
				// Posted to myHandler so the button text is changed on the thread that owns the
				// views.
				myHandler.sendMessage(message);
			}
		}, 0, 1);
	}
	
	/***记住密码*/
	private void remember() {
		//读取记住密码和自动登录的设置
		SharedPreferences sharedPreferences = getSharedPreferences("ZHHX", Context.MODE_PRIVATE);
		// Both flags default to true, so a first launch shows both boxes checked, but with no
		// saved phone the automatic login does not fire.
		isRemember = sharedPreferences.getBoolean("loginRemember", true); 
		isAuto = sharedPreferences.getBoolean("isAuto", true);
		if (isRemember) {
			textRemember.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_cheak_y, 0, 0, 0);
			editPhone.setText(sharedPreferences.getString("loginPhone", ""));
		}else {
			textRemember.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_cheak_no, 0, 0, 0);
		}
		
		if (isAuto) {
			auto_login.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_cheak_y, 0, 0, 0);
			// The phone is filled in only when isRemember is set, so the automatic login needs
			// both flags and a saved number.
			if (!TextUtils.isEmpty(editPhone.getText().toString())) {
				
				if (loginAsy!=null) {
					loginAsy.cancel(true);
				}
				loginAsy = new LoginAsy();
				// When isAndroid3() is true, the task runs on the executor SysApplication
				// supplies; otherwise it uses plain execute().
				if (sysApplication.isAndroid3()) {
					loginAsy.executeOnExecutor(sysApplication.getLIMITED_TASK_EXECUTOR(), LoginAsy.AUTO_LOGIN);
				} else {
					loginAsy.execute(LoginAsy.AUTO_LOGIN);
				}
			}
		}else {
			auto_login.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_cheak_no, 0, 0, 0);
		}
	}
	
	/**
	 * 点击事件
	 */
	public void menuClick(View v) {
		switch (v.getId()) {
		case R.id.rememberPwd:
			// Unchecking remember also unchecks auto, and checking auto also checks remember, so
			// isAuto is never left true while isRemember is false.
			if (isRemember) {
				textRemember.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_cheak_no, 0, 0, 0);
				isRemember = false;
				auto_login.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_cheak_no, 0, 0, 0);
				isAuto = false;
			}else {
				textRemember.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_cheak_y, 0, 0, 0);
				isRemember = true;
			}
			break;
			
		case R.id.auto_login:
			if (isAuto) {
				auto_login.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_cheak_no, 0, 0, 0);
				isAuto = false;
			}else {
				auto_login.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_cheak_y, 0, 0, 0);
				isAuto = true;
				textRemember.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_cheak_y, 0, 0, 0);
				isRemember = true;
			}
			break;
			
		case R.id.tv_login: //登陆
			// Both fields must be filled before a login task starts; input made only of spaces
			// counts as empty.
			if (editPhone.getText().toString().trim().equals("")) {
				Toast.makeText(context, "您未填写手机号码", Toast.LENGTH_SHORT).show();
			} else if(editPwd.getText().toString().trim().equals("")){
				Toast.makeText(context, "您未填写动态验证码", Toast.LENGTH_SHORT).show();
			} else {
				if (loginAsy!=null) {
					loginAsy.cancel(true);
				}
				loginAsy = new LoginAsy();
				if (sysApplication.isAndroid3()) {
					// An empty string is not AUTO_LOGIN, so this request carries the typed
					// password.
					loginAsy.executeOnExecutor(sysApplication.getLIMITED_TASK_EXECUTOR(),"");
				} else {
					loginAsy.execute("");
				}
			}
			break;
			
		case R.id.tv_dynamic_pwd: //获取动态密码（验证码）
			getAuthCode();
			break;

		default:
			break;
		}
	}
	
	private void getAuthCode() { //交互服务端，获得验证码请求
		if (editPhone.getText().toString().trim().equals("")) {
			Toast.makeText(context, "您未填写手机号码", Toast.LENGTH_SHORT).show();
		} else {
			// The button stays disabled until the countdown's last tick re-enables it, so a second
			// request can't be sent during the 60 ticks.
			tv_dynamic_pwd.setClickable(false);
			timerManager.startTimer();
			isGetting = true;
			// Any earlier code request that is still running is cancelled, so only the newest
			// response is handled.
			if (null!=authCodeAysnc) {
				authCodeAysnc.cancel(true);
				authCodeAysnc = null;
			}
			authCodeAysnc = new AuthCodeAysnc();
			authCodeAysnc.execute(editPhone.getText().toString().trim());
		}
	}
	
	/**
	 * 获取登录参数
	 */
	private String getLoginXml() { //登陆交互xml：发送到服务端
		Log.e("Login", "登录发送token------>>"+sysApplication.getToken());
		String xmlDoc = "";
		xmlDoc += "<OLTP><HEAD></HEAD><BODY><MEMBER_NO>";
		// The phone and password go through htmlEncode, so characters like < and & can't break the
		// XML; the token, network type, IP and IMEI are inserted as returned.
		xmlDoc += TextUtils.htmlEncode(editPhone.getText().toString().trim());
		xmlDoc += "</MEMBER_NO><MEMBER_PSW>";
		xmlDoc += TextUtils.htmlEncode(editPwd.getText().toString().trim());
		xmlDoc += "</MEMBER_PSW><SYSTEM_ID>";
		xmlDoc += getString(R.string.SYSTEM_ID);
		xmlDoc += "</SYSTEM_ID>";
		xmlDoc +="<TOKEN>"+sysApplication.getToken()+"</TOKEN>";
		xmlDoc +="<NetType>"+ Utils.is3GOrWifi(context) +"</NetType>";
		xmlDoc +="<PlatType>"+1+"</PlatType>";
		xmlDoc +="<IP>"+ Utils.getLocalIpAddress(true) +"</IP>";
		xmlDoc +="<Channel>"+"webapp"+"</Channel>";
		xmlDoc +="<IMEI>"+Utils.getImei(activity)+"</IMEI>";
		xmlDoc += "</BODY></OLTP>";
		return xmlDoc;

}

	/**
	 * 获取自动登录xml
	 */
	private String getAutoLoginXml() {
		Log.e("Login", "登录发送token------>>"+sysApplication.getToken());
		// Builds the same request as getLoginXml, except that MEMBER_PSW holds fixed text rather
		// than the password field, because remember() starts this login before anything is typed.
		String xmlDoc = "";
		xmlDoc += "<OLTP><HEAD></HEAD><BODY><MEMBER_NO>";
		xmlDoc += TextUtils.htmlEncode(editPhone.getText().toString().trim());
		xmlDoc += "</MEMBER_NO><MEMBER_PSW>";
		xmlDoc += "123456";
		xmlDoc += "</MEMBER_PSW><SYSTEM_ID>";
		xmlDoc += getString(R.string.SYSTEM_ID);
		xmlDoc += "</SYSTEM_ID>";
		xmlDoc +="<TOKEN>"+sysApplication.getToken()+"</TOKEN>";
		xmlDoc +="<NetType>"+ Utils.is3GOrWifi(context) +"</NetType>";
		xmlDoc +="<PlatType>"+1+"</PlatType>";
		xmlDoc +="<IP>"+ Utils.getLocalIpAddress(true) +"</IP>";
		xmlDoc +="<Channel>"+"webapp"+"</Channel>";
		xmlDoc +="<IMEI>"+Utils.getImei(activity)+"</IMEI>";
		xmlDoc += "</BODY></OLTP>";
		return xmlDoc;
	}
	
	public class LoginAsy extends AsyncTask<String, String, String>{
		public static final String AUTO_LOGIN = "auto_login";
		@Override
		protected String doInBackground(String... params) {
			String methodName = "Login";
			HashMap<String, String> properties = new HashMap<String, String>();
			// Any argument other than AUTO_LOGIN, including "" or null, selects the request that
			// carries the typed password.
			if (null != params && null != params[0] && params[0].equals(AUTO_LOGIN)) {
				properties.put("xmlDoc", getAutoLoginXml());//获取自动登录xml文档
			} else {
				properties.put("xmlDoc", getLoginXml());//获取登录xml文档
			}
			Log.i("Login", "Token--->"+sysApplication.getToken());
			String result;
			// Any exception from the web call becomes the literal "error", which onPostExecute
			// checks before it tries to parse.
			try {
				result = WebServiceUtil.webServiceRequestTemplateMember(context, methodName, properties,"登陆");
			} catch (Exception e) {/*web抛错*/
				e.printStackTrace();
				result = "error";
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Closes the progress dialog opened in onPreExecute. A cancelled task skips
			// onPostExecute, which is why the Back handler in onCreateDialog dismisses the dialog
			// itself.
			removeDialog(97);
			try {
				if (result.equals("error")) {
					Toast.makeText(context, "登入失败，请稍后再试。。", Toast.LENGTH_SHORT).show();
				} else {
					XMLParser xmlParser = new XMLParser(result);
					// Only STATUS "0" counts as success; any other status shows the server's
					// REMESSAGE text.
					if ("0".equals(xmlParser.getString("STATUS"))) {/*登陆成功返回0*/
						SharedPreferences sharedPreferences = getSharedPreferences("ZHHX", Context.MODE_PRIVATE);
						
						// With remember on, the phone and the auto flag are saved. With it off,
						// the whole ZHHX file is cleared, which also drops loginRemember, so the
						// next start reads its default of true again but finds no phone.
						if (isRemember) {
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putBoolean("loginRemember", true);
							editor.putString("loginPhone", editPhone.getText().toString().trim());
							if (isAuto) {
								editor.putBoolean("isAuto", true);
							} else {
								editor.putBoolean("isAuto", false);
							}
							editor.commit();
						} else {
							sharedPreferences.edit().clear().commit();
						}
						Toast.makeText(context, "登陆成功", Toast.LENGTH_SHORT).show();
						sysApplication.setLogin(true);
						
						//保存用户信息
						UserBean userBean = new UserBean();
						userBean.setMEMBER_NO(xmlParser.getString("MEMBER_NO"));
						userBean.setMEMBER_NAME(xmlParser.getString("MEMBER_NAME"));
						userBean.setMEMBER_NICKNAME(xmlParser.getString("MEMBER_NICKNAME"));
						userBean.setMEMBER_MOBILE(xmlParser.getString("MEMBER_MOBILE"));
						userBean.setMEMBER_TEL(xmlParser.getString("MEMBER_TEL"));
						userBean.setMEMBER_EMAIL(xmlParser.getString("MEMBER_EMAIL"));
						userBean.setMEMBER_SEX(xmlParser.getString("MEMBER_SEX"));
						userBean.setMEMBER_BIRTHDAY(xmlParser.getString("MEMBER_BIRTHDAY"));
						userBean.setMEMBER_NID(xmlParser.getString("MEMBER_NID"));
						userBean.setMEMBER_EDU(xmlParser.getString("MEMBER_EDU"));
						userBean.setMEMBER_IMG(xmlParser.getString("MEMBER_IMG"));
						userBean.setMEMBER_ADDR(xmlParser.getString("MEMBER_ADDR"));
						userBean.setMEMBER_CONTACT_NAME(xmlParser.getString("MEMBER_CONTACT_NAME"));
						userBean.setMEMBER_CONTACT_TEL(xmlParser.getString("MEMBER_CONTACT_TEL"));
						userBean.setMEMBER_REGDATE(xmlParser.getString("MEMBER_REGDATE"));
						userBean.setMEMBER_LASTDATE(xmlParser.getString("MEMBER_LASTDATE"));
						userBean.setMEMBER_REMARK(xmlParser.getString("MEMBER_REMARK"));
						userBean.setMEMBER_CONTEL(xmlParser.getString("MEMBER_CONTEL"));
						userBean.setMEMBER_ZIPCODE(xmlParser.getString("MEMBER_ZIPCODE"));
						userBean.setMEMBER_OWNERS(xmlParser.getString("MEMBER_OWNERS"));
						userBean.setOWNER_LICNO(xmlParser.getString("OWNER_LICNO"));
						userBean.setOWNER_ENGINE(xmlParser.getString("OWNER_ENGINE"));
						userBean.setOWNER_FRAMENO(xmlParser.getString("OWNER_FRAMENO"));
						userBean.setTYPE_ID(xmlParser.getString("TYPE_ID"));
						userBean.setLEVEL_ID(xmlParser.getString("LEVEL_ID"));
						userBean.setMEMBER_PSW(editPwd.getText().toString().trim());
						sysApplication.setUserBean(userBean);
						sysApplication.setLogin(true);
						// Clearing this keeps onResume from restarting the countdown if the screen
						// comes back.
						isGetting = false; //设置获取验证码状态
						// Code 104 only closes this screen. Codes 111, 112 and 10008 open a screen
						// and then close this one. Any other code, including 0, opens
						// MainActivity3 and leaves this screen on the stack.
						if (code == 104) {
							ScreenManager.getScreenManager().popActivity();/*结束登陆界面*/
						} else if (code==111){
							Utils.startActivity(context, MemberMainActivity.class);
							ScreenManager.getScreenManager().popActivity();
						} else if (code==112) {
							Utils.startActivity(context, AirOrderListActivity.class);
							ScreenManager.getScreenManager().popActivity();
						} else if (code==10008) {
							Utils.startActivity(context, MenberRoadActivity.class);
							ScreenManager.getScreenManager().popActivity();
						}  else {//其他情况进入主界面
							Utils.startActivity(context, MainActivity3.class);
						}
						// The used code is wiped so it is not shown if the user returns to this
						// screen.
						if (null!=editPwd) {
							editPwd.setText("");
						}
					} else {/*登陆失败返回电文错误提示*/
						Toast.makeText(context, xmlParser.getString("REMESSAGE"), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() {
			showDialog(97);
			super.onPreExecute();
		}
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// Id 97 is the one LoginAsy passes to showDialog and removeDialog.
		case 97:
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage("正在登入，请稍后...");
			progressDialog.setIndeterminate(true);
			// Not cancelable, so Back does not dismiss it by default; the key listener below
			// handles Back by cancelling both the dialog and the login task.
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						if (null != loginAsy) {
							loginAsy.cancel(true);
						}
					}
					// Returning true consumes every key pressed while the dialog shows, not just
					// Back.
					return true;
				}
			});
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Paired with onResume, which restarts the timer while isGetting is set.
		if (timerManager!=null) {
			timerManager.stopTimer();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(messageReceiver);
		// Only the start-up login ends the app; a login opened from a screen returns to it.
		if (code != 0) {
			return;
		}
		ScreenManager.getScreenManager().popAllActivity();
		MobclickAgent.onKillProcess(this);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	class MessageReceiver extends BroadcastReceiver { //短信广播接收者
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("Login", "this is MessageReceiver");
			String action = intent.getAction();
			if (SMS_RECEIVED_ACTION.equals(action)) {
				Log.e("Login", "this is MessageReceiver  (action)");
				// 接收信息
				Bundle bundle = intent.getExtras();
				if (null != bundle) {
					// Each "pdus" element is one raw message part, and each part is decoded and
					// checked on its own.
					Object[] objs = (Object[]) bundle.get("pdus");
					SmsMessage[] messages = new SmsMessage[objs.length];
					for (int i = 0; i < messages.length; i++) {
						byte[] pdu = (byte[]) objs[i];
						messages[i] = SmsMessage.createFromPdu(pdu);
					}
					for (SmsMessage message : messages) {
						String content = message.getMessageBody(); // 短信内容
						String sender = message.getOriginatingAddress(); // 短信来源/发件人
						// Only messages whose sender equals PHONE_NUMBER are parsed; all others
						// are ignored.
						if (PHONE_NUMBER.equals(sender)) { // 判断短信来源是否为某个特定的手机号
							Log.e("Login", "this is MessageReceiver  (sender)");
							try {
								// The code is the text between the two marker phrases. For a body
								// made of the prefix, then "4821", then the suffix phrase,
								// startNum+7 points just past the prefix and endNum at the suffix,
								// giving "4821" after trim.
								int startNum = content.indexOf("您的验证码为：");
								Log.e("Login", "startIndex-->"+startNum);
								// If the suffix phrase is absent, endNum is -1 and substring
								// throws; the catch below only logs it, and the password field is
								// left unchanged.
								int endNum = content.indexOf("，欢迎您使用蓉易通");
								Log.e("Login", "endIndex-->"+endNum);
								// 前缀"您的验证码为："共7个字符
								String codeStr = content.substring(startNum+7, endNum).trim();
								Message msg = new Message();
								msg.what= SET_CODE;
								Bundle bundles = new Bundle();
								bundles.putString("codeStr", codeStr);
								msg.setData(bundles);
								// Handed to myHandler as SET_CODE, whose case writes the text into
								// the password field.
								myHandler.sendMessage(msg);
							} catch (Exception e) {
								Log.e("Login", "this is MessageReceiver  (Excpetion)");
								e.printStackTrace();
							}
						}
					}
			    }
			}
		}
	}
	
	public class AuthCodeAysnc extends AsyncTask<String, String, String> {
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the request is sent, whatever its outcome.
			ToastUtil.show(sysApplication, "正在获取验证码，请稍后留意短信");
		}
		
		@Override
		protected String doInBackground(String... params) {
			Log.e("Login", "this is AuthCodeAysnc...");
			String methodName = "GetDynPassWord";
			HashMap<String, String> properties = new HashMap<String, String>();
			// params[0] is the trimmed phone number passed in by getAuthCode.
			properties.put("Mobile", params[0]);
			// Stays empty when the call throws. DocumentHelper.parseText then fails in
			// onPostExecute, and that failure is only logged, with no toast.
			String strResult = "";
			try {
				strResult = WebServiceUtil.webServiceRequestTemplate(activity,sysApplication,methodName,properties);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return strResult;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				Document doc = DocumentHelper.parseText(result);
				Element rootElement = doc.getRootElement();
				Element HeadElement = rootElement.element("HEAD");
				Log.d("Login", "headElement.elementText(REMESSAGE)----->"+HeadElement.elementText("REMESSAGE"));
				// Only HEAD/REMESSAGE equal to "SUCCESS" counts as sent; the countdown started in
				// getAuthCode keeps running either way.
				if (HeadElement.elementText("REMESSAGE").equals("SUCCESS")) { //发送短信成功
					Log.d("Login", "短信发送成功");
				} else { //发送短信失败
					ToastUtil.show(sysApplication, "验证码发送失败");
					Log.d("Login", "短信发送失败");
				}
			} catch (Exception e) { //短信发送异常
				e.printStackTrace();
				Log.d("Login", "短信发送失败");
			}
		}
	}

	private final String AUTO_LOGIN_PWD = "123456";
	public final int INTERVAL_TIME = 120;
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: //更新时间
				tv_dynamic_pwd.setText("还剩" + mSecond + "秒");
				break;
			case 2: //重新获取验证码
				tv_dynamic_pwd.setText("获取验证码");
				break;
			case 3: //填入短信中的验证码
				if (null != editPwd) {
					String codeStr = msg.getData().getString("codeStr");
					// A message without a codeStr entry leaves the field untouched.
					if (null!=codeStr) {
						editPwd.setText(codeStr);
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
