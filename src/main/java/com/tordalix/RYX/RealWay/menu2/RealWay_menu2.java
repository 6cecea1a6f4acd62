/*
 * Lists the traffic camera entries from TrafficVideoDS by Title. A tap asks the GetVedio web
 * service, on a background task, for that DeviceId's play URL. A usable URL opens VideoActivity;
 * anything else shows a toast saying the camera is under maintenance.
 */
package com.tordalix.RYX.RealWay.menu2;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.RealWay.db.TrafficVideoDS;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.video.VideoActivity;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 路况视频：config.db 中的视频点列表，点一项播放该摄像头
 */
public class RealWay_menu2 extends M1Activity {
	private List<Map<String, String>> videoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realway_menu2);
		textViewTitle = (TextView) findViewById(R.id.text_title);
		textViewTitle.setText("路况视频");
		TrafficVideoDS ds = new TrafficVideoDS(context);
		Cursor cursor = ds.queryVideo();
		// The cursor is turned into maps and closed at once. videoList then holds the data, in the
		// same order as the list rows built from it.
		videoList = ds.cursorToList(cursor);
		ds.close(cursor);
		List<String> titles = new ArrayList<String>();
		for (Map<String, String> map : videoList) {
			titles.add(map.get("Title"));
		}
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.realway_myroad_item2, R.id.txt3, titles));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position indexes videoList directly, because titles was built in
				// videoList order.
				new GetVedioAsync().execute(videoList.get(position).get("DeviceId"), videoList.get(position).get("Title"));
			}
		});
	}

	private class GetVedioAsync extends AsyncTask<String, String, String[]> {
		@Override
		protected void onPreExecute() {
			showDialog(97);
		}

		@Override
		protected String[] doInBackground(String... params) {
			HashMap<String, String> map = Utils.getPublicMap(sysApplication);
			map.put("DeviceId", params[0]);
			try {
				String result = WebServiceUtil.webServiceRequestTemplate(context, sysApplication, "GetVedio", map);
				// The device id and title are returned along with the URL, so onPostExecute has
				// all three without going back to videoList.
				return new String[] { new JSONObject(result).getJSONObject("Body").getString("PlayUrl"), params[0], params[1] };
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String[] arr) {
			removeDialog(97);
			// A failed request and a blank or literal "null" PlayUrl all show the same toast. arr
			// is checked first, so a null result never reaches trim.
			if (arr == null || arr[0].trim().equals("") || arr[0].trim().equals("null")) {
				Toast.makeText(context, "摄像头临时维护中，请查看其他摄像头", Toast.LENGTH_SHORT).show();
			} else {
				// Passes the title, the URL, then arr[2] (the camera title) before arr[1] (the
				// device id).
				VideoActivity.actionStart(RealWay_menu2.this, "路况视频", arr[0], arr[2], arr[1]);
			}
		}
	}
}
