/*
 * Shows a zoomable diagram image in a WebView with camera points laid over it, and plays the live
 * video of a camera the user taps. On creation a background task fetches the camera list into
 * dataList while a progress dialog shows. On success the diagram asset is copied to the file
 * directory and rendered, together with dataList, as HTML. A tap in the page calls back through
 * the JavaScript bridge with a 1-based index, which starts a second task that looks up that
 * camera's play URL and opens the video screen. Both tasks share one cancel path, used on tap, on
 * dialog cancel and on destroy.
 */
package com.tordalix.RYX.RealWay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.ui.AdaptiveHelper;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.video.VideoActivity;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen state is filled in onCreate order: intent extra first, then the list and scaling helper,
 * then views, so the task can rely on all of them.
 */
public class DiagramActivity extends M1Activity {
	public final String TAG = "DiagramActivity";

	private AdaptiveHelper adaptiveHelper;

	private WebView webview;
	private TextView text_title;

	private ProgressDialog dialog;

	private String imgName;

	/**
	 * One map per camera with keys x, y, Id, name and content; rebuilt by MyAsync and read by
	 * index from the JavaScript bridge.
	 */
	private List<HashMap<String, String>> dataList;

	GetVedioAsync getVedioAsync;

	private MyAsync myAsync;

	/**
	 * Starts this screen with the asset file name of the diagram; onCreate reads it back under the
	 * same "imgName" key.
	 */
	public static void actionStart(Context context, String imgName) {
		Bundle bundle = new Bundle();
		bundle.putString("imgName", imgName);
		Utils.startActivity(context, bundle, DiagramActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagram);
		getIntentData();
		init();
		initView();

		// Any earlier task is cleared before the list request starts, so at most one list load
		// runs.
		cancelAsync();
		myAsync = new MyAsync();
		myAsync.execute();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		imgName = intent.getStringExtra("imgName");
	}

	private void init() {
		dataList = new ArrayList<HashMap<String, String>>();
		adaptiveHelper = new AdaptiveHelper(activity, 640, 360);
	}

	private void initView() {
		// text_title
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("简图");
		text_title.setTextSize(0, adaptiveHelper.getAdaptiveSP(19, 1));

		// init webview
		webview = (WebView) findViewById(R.id.webView);
		// 启用JavaScript
		webview.getSettings().setJavaScriptEnabled(true);		
		// 启用缩放控件
		webview.getSettings().setBuiltInZoomControls(true); 

		// A 10 percent initial scale with a wide viewport lets the whole image fit before the user
		// zooms in.
		webview.setInitialScale(10);
		webview.getSettings().setUseWideViewPort(true); 

		// The page reaches DemoJavaScriptInterface under the name "androidjs"; only its annotated
		// method is callable from script.
		webview.addJavascriptInterface(new DemoJavaScriptInterface(), "androidjs");

		webview.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				// html加载完成之后，滚动到中心位置
				webview.loadUrl("javascript:scrollcenter()");
				super.onPageFinished(view, url);
			}
		});

	}

	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			backAndCloseInput(null);
			break;
		default:
			break;
		}
	}

	private void playVideo(String urlStr, String DeviceId, String name) {
		// An empty or null URL falls through to the maintenance toast instead of opening the
		// player.
		if (urlStr != null && !urlStr.equals("")) {
			VideoActivity.actionStart(this, "路况视频", urlStr, name, DeviceId);
		} else {
			sysApplication.showToast("摄像头临时维护中，请查看其他摄像头");
		}
	}

	private void loadWebView() {
		// The base URL for the HTML is this app-private tmpdir path, while the image itself is
		// written under Utils.getFileDir().
		String basePath = "/data/data/" + getPackageName() + "/tmpdir";
		try {		
			// 把assets中的图片拷贝到文件目录
			InputStream is = getBaseContext().getAssets().open(imgName); // 得到资源文件的输入流
			// Copies the asset byte by byte into the file directory so the HTML can point at a
			// real file path; a failure is only logged and rendering still goes ahead.
			FileOutputStream fos = new FileOutputStream(Utils.getFileDir() + File.separator + "/" + imgName); // 创建输出流
			byte[] buffer = new byte[1000];
			int count = 0;
			while ((count = is.read(buffer)) > 0) { // 使用read(byte[])方法判断输入流是否已经读完
				fos.write(buffer, 0, count);
			}
			fos.close(); // 关闭输出流
			is.close(); // 关闭输入流
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		ImageWebView imageWebView = new ImageWebView();
		// ImageWebView builds the page from the copied image path and the camera list, so dataList
		// must already be filled by MyAsync.
		String str3 = imageWebView.getHtml(sysApplication, Utils.getFileDir() + File.separator + imgName, dataList);
		webview.loadDataWithBaseURL(basePath, str3, "text/html", "utf-8", null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public void home(View view) {
		finish();
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * Reads the stream to its end in 1024-byte chunks and decodes all bytes as UTF-8.
	 */
	public static String InputStreamTOString(InputStream in) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int count = 0;
		while ((count = in.read(data, 0, 1024)) != -1) {
			outStream.write(data, 0, count);
		}
		return new String(outStream.toByteArray(), "UTF-8");
	}

	/**
	 * Message 1 shows the progress dialog and 2 dismisses it; GetVedioAsync uses these codes,
	 * while MyAsync calls the methods directly.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showProgressDialog();
				break;
			case 2:
				dissmProgressDialog();
				break;
			}

			super.handleMessage(msg);
		};
	};

	private void showProgressDialog() {
		// The dialog is built once and reused, so the cancel listener is attached only on first
		// show.
		if (dialog == null) {
			dialog = new ProgressDialog(context);
			dialog.setMessage(getString(R.string.log_progress));
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			
			// Backing out of the dialog cancels both tasks and closes the whole screen, not just
			// the dialog.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelAsync();
					finish();
				}
			});
		}
		dialog.show();
	}

	private void dissmProgressDialog() {
		// Dismisses only when showing, so a repeated dismiss from cancel and post-execute is
		// harmless.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 提交webservice请求
	 * 
	 */
	private class MyAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			Log.d(TAG, "GetVedioList---->doInbackGround..");

			// Requests the first page of up to 200 records with a radius of -1, plus the network
			// type, platform, local IP and member number of the user.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("PageSize", "200");
			map.put("Page", "1");
			map.put("AddrCode", "1001");
			map.put("Lat", "0");
			map.put("Lng", "0");
			map.put("Radius", "-1");
			
			map.put("NetType", Utils.is3GOrWifi(context) + ""); 
			map.put("PlatType", "1");
			map.put("IP", Utils.getLocalIpAddress(true));
			map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());

			try {
				String strResult = WebServiceUtil.webServiceRequestTemplate(activity, sysApplication, "GetVedioList", map);
				Log.d(TAG, "GetVedioList返回内容---------->" + strResult);

				JSONObject recObj = new JSONObject(strResult);
				JSONArray recArr = recObj.getJSONObject("Body").getJSONArray("Records");

				// The list is cleared only after a reply has parsed, so a failed request leaves
				// earlier entries in place.
				dataList.clear();

				for (int i = 0; i < recArr.length(); i++) {
					JSONObject jsonObj = recArr.getJSONObject(i);

					HashMap<String, String> recordMap = new HashMap<String, String>();
					recordMap.put("x", jsonObj.getString("MapX"));
					recordMap.put("y", jsonObj.getString("MapY"));
					recordMap.put("Id", jsonObj.getString("Id")); // deviceId,
					// 请求视频时使用到,
					// 用于区分监控
					recordMap.put("name", jsonObj.getString("Title"));
					recordMap.put("content", jsonObj.getString("Title"));

					dataList.add(recordMap);
				}

				// Success and failure are passed as the strings "true" and "false"; only "true"
				// triggers rendering.
				return "true";
			} catch (Exception e) {
				e.printStackTrace();
				return "false";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dissmProgressDialog();
			if (result != null && result.equals("true")) {
				loadWebView();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			dissmProgressDialog();
		}
	}

	/**
	 * 供网页中的JavaScript调用的接口
	 * 
	 */
	public class DemoJavaScriptInterface {
		DemoJavaScriptInterface() {
		}

		public void itemClick(String paramString) {
		}

		@JavascriptInterface
		public void ChangeClick(String paramString) {
			Log.d(TAG, "ChangeClick....");

			cancelAsync();

			try {
				// The page sends a 1-based position, so "3" reads dataList.get(2); a non-number or
				// out-of-range value throws and is only logged.
				Log.d(TAG, "dataList.get(" + "Integer.valueOf(paramString) - 1)" + ".get(" + "Id" + ")----" + "-" + ">" + dataList.get(Integer.valueOf(paramString) - 1).get("Id"));

				// 按点击的序号取设备编号和名称，请求视频地址
				getVedioAsync = new GetVedioAsync();
				// The first argument is the device Id and the second the display name, matching
				// params[0] and params[1] in GetVedioAsync.
				getVedioAsync.execute(dataList.get(Integer.valueOf(paramString) - 1).get("Id"), dataList.get(Integer.valueOf(paramString) - 1).get("name"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void ChangeClick2() {
		}

		public void voiceClick(String paramString) {
		}
	}

	private class GetVedioAsync extends AsyncTask<String, String, ArrayList<String>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Message message = new Message();
			message.what = 1;
			myHandler.sendMessage(message);
		}

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			Log.d(TAG, "GetVedio---->doInbackGround..");

			// Result layout is name at 0, play URL at 1 and device Id at 2; null means the request
			// or parse failed.
			ArrayList<String> arr = new ArrayList<String>();
			arr.add(params[1]);

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("DeviceId", params[0]);
			
			map.put("NetType", Utils.is3GOrWifi(context) + "");
			map.put("PlatType", "1");
			map.put("IP", Utils.getLocalIpAddress(true));
			map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());

			try {
				String strResult = WebServiceUtil.webServiceRequestTemplate(activity, sysApplication, "GetVedio", map);
				Log.d("RealWayMainActivity3", "GetVedio返回内容---------->" + strResult);

				JSONObject recObj = new JSONObject(strResult);
				String playUrlStr = recObj.getJSONObject("Body").getString("PlayUrl");

				arr.add(playUrlStr);
				arr.add(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				arr = null;
			}
			return arr;
		}

		@Override
		protected void onPostExecute(ArrayList<String> arr) {
			super.onPostExecute(arr);
			Message message = new Message();
			message.what = 2;
			myHandler.sendMessage(message);

			// Besides null, a blank URL or the literal text "null" from the JSON counts as no
			// video and shows a toast.
			if (arr != null && !arr.get(1).trim().equals("") && !arr.get(1).trim().equals("null")) {
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("arr", arr);
				playVideo(arr.get(1), arr.get(2), arr.get(0));
			} else {
				Toast.makeText(activity, "暂无此视频", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Each task reference is nulled after cancel, so repeated calls do nothing more.
	 */
	private void cancelAsync() {
		if (myAsync != null) {
			myAsync.cancel(true);
			myAsync = null;
		}

		if (getVedioAsync != null) {
			getVedioAsync.cancel(true);
			getVedioAsync = null;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		cancelAsync();
	}
}
