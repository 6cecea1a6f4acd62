/*
 * Shows a traffic map for the district chosen in RealWay_menu1. onCreate reads the title and
 * district code passed under "putMap", sets the title, and hides the favorite button and the more
 * panel. init then takes the map from the fragment and, if AMapUtil.checkReady accepts it, turns
 * on the traffic layer and sets the gestures. initAmap centers the camera on the district matching
 * the code, and mainMoreClick handles the more panel's entries by launching or installing a
 * bundled monitor app.
 */
package com.tordalix.RYX.RealWay.menu1;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.tordalix.RYX.M2Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.utils.AMapUtil;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

public class RealWay_menu1_1 extends M2Activity {

	HashMap<String, String> putMap;
	LinearLayout line_more;
	private AMap aMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realway_menu1_1);
		// Requires the extras Bundle from RealWay_menu1. Without a "putMap" entry, the title
		// lookup on the next line fails with a NullPointerException.
		putMap = (HashMap<String, String>) getIntent()
				.getExtras().getSerializable("putMap");
		
		String title = putMap.get("title");
		TextView textTitle = (TextView) findViewById(R.id.text_title);
		textTitle.setText(title);
		
		ImageView imgView = (ImageView)findViewById(R.id.btn_title_favorite);
		imgView.setVisibility(View.GONE);
		
		line_more = (LinearLayout) findViewById(R.id.line_more);
		line_more.setVisibility(View.GONE);
		// Tapping anywhere on the panel hides it again.
		line_more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				line_more.setVisibility(View.GONE);
			}
		});
		
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initAmap() {
		super.initAmap();
		// Each of the six district codes sent by RealWay_menu1 maps to one center at zoom 13. Any
		// other code, such as the nearby button's empty one, leaves the camera unmoved by this
		// method.
		if (putMap.get("District").equals("whq")) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					30.631049, 104.050590), 13));
		} else if (putMap.get("District").equals("jnq")) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					30.691110, 104.042504), 13));
		} else if (putMap.get("District").equals("qyq")) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					30.666275, 104.053682), 13));
		} else if (putMap.get("District").equals("chq")) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					30.662158, 104.103455), 13));
		} else if (putMap.get("District").equals("jjq")) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					30.656026, 104.0835769), 13));
		} else if (putMap.get("District").equals("gxq")) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					30.592198, 104.060803), 13));
		}
	}

	private void init() {
		// Guards against fetching and configuring the map a second time once aMap is set.
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapView)).getMap();
			if (AMapUtil.checkReady(this, aMap)) {
				setUpMap();
			}
		}
	}

	private void setUpMap() {
		// Registers this activity as the map's location source. Rotation and tilt are disabled, so
		// the map stays north-up and flat while zoom remains available.
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		aMap.setLocationSource(this);
		UiSettings mUiSettings = aMap.getUiSettings();
		mUiSettings.setZoomControlsEnabled(true);
		mUiSettings.setZoomGesturesEnabled(true);
		mUiSettings.setRotateGesturesEnabled(false);
		mUiSettings.setTiltGesturesEnabled(false);
		aMap.setTrafficEnabled(true);
	}

	public void toList(View v) {
	}
	class CallbackData extends AsyncTask<String, String, String> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> dbParams = new HashMap<String, String>();

			// Stays empty if the request throws, so onPostExecute receives an empty string rather
			// than null.
			String strResult = "";
			try {
				strResult = WebServiceUtil.webServiceRequestTemplate(context,
						sysApplication, "", dbParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return strResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

	}
	
	public void mainMoreClick(View v) {
		// Hides the panel before acting, so it closes whichever entry was tapped.
		line_more.setVisibility(View.GONE);
		switch (v.getId()) {
			case R.id.main_more_menu1:
				try {
					// On success, the break leaves the switch from inside the try. If no app
					// handles this action, startActivity throws and control falls through to the
					// install block.
					Intent intent = new Intent("com.oblevia.monitorqidi.enter");  
					startActivity(intent);
					break;  
				} catch (Exception e) {
					// Monitor app not installed: install the copy bundled in assets
				}
				try {
					String strAppSDCardFileName = Utils.getDownloadDir()+"/"+ "monitorqidi.apk";					
					
					InputStream myInput; 					 					 
					myInput = context.getAssets().open("monitorqidi.apk");
					File file = new File(strAppSDCardFileName);
					file.createNewFile();
					FileOutputStream myOutput = new FileOutputStream(file);
					// Copies the asset in 1024-byte chunks until read returns 0 or -1; for
					// example, a 2500-byte asset is written as 1024, 1024 and 452 bytes.
					byte[] buffer = new byte[1024]; 					 					 	
					int length = myInput.read(buffer); 			 	
					while(length>0) {	 			 	
						myOutput.write(buffer, 0, length);
						length = myInput.read(buffer);	 			 	
					}
					myOutput.close();
					myInput.close();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The package-archive MIME type routes the copied file to the system
					// installer. Any exception along the way ends in the failure toast.
					intent.setDataAndType(Uri.parse("file://" + strAppSDCardFileName),"application/vnd.android.package-archive");
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "监控程序安装失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.main_more_menu2:
				Toast.makeText(context, "功能建设中。。。", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}

}
