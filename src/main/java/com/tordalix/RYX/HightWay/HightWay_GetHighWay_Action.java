/*
 * Fetches the highway list from the "GetHighWay" web service call and keeps it in the static
 * roadList. onCreate must be called on the singleton with a context and the application before any
 * fetch, and each call starts a new MyAsyc task. The task's background step requests with Id "0"
 * and parses Body.Records into road maps holding Id, Name and an Exits list of maps with Id, Name,
 * Lat and Lng, all stored as strings. onPostExecute then swaps these into roadList on the main
 * thread.
 */
package com.tordalix.RYX.HightWay;

import android.content.Context;
import android.os.AsyncTask;

import com.tordalix.RYX.SysApplication;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HightWay_GetHighWay_Action {

	/**
	 * Shared by every instance. Each fetch replaces its contents on the main thread.
	 */
	public static List<HashMap<String, Object>> roadList = new ArrayList<HashMap<String, Object>>();
	private MyAsyc myAsyc;
	protected SysApplication sysApplication;
	/**
	 * Set by onCreate and passed to the web service request. It stays null until then.
	 */
	private Context context = null;

	public List<HashMap<String, Object>> getRoadList() {
		return roadList;
	}

	public void setRoadList(List<HashMap<String, Object>> roadList) {
		HightWay_GetHighWay_Action.roadList = roadList;
	}

	private HightWay_GetHighWay_Action() {

	}

	private static HightWay_GetHighWay_Action instance = null;

	// 公开静态函数，返回一个实例
	public static synchronized HightWay_GetHighWay_Action getInstance() {
		if (instance == null) {
			synchronized (HightWay_GetHighWay_Action.class) {
				instance = new HightWay_GetHighWay_Action();
			}
		}
		return instance;
	}

	public void onCreate(Context ct, SysApplication sysApp) {
		this.context = ct;
		sysApplication = sysApp;

		myAsyc = new MyAsyc();
		myAsyc.execute("");

	}

	/**
	 * The result is always null. roadList is refilled from onPostExecute with the parsed records.
	 */
	public class MyAsyc extends AsyncTask<String, String, String> {
		HashMap<String, String> map;
		/**
		 * Filled only on the background thread. It is handed to roadList in onPostExecute, so
		 * roadList itself is never written off the main thread.
		 */
		List<HashMap<String, Object>> fetched = new ArrayList<HashMap<String, Object>>();

		@Override
		protected String doInBackground(String... data) {

			map = new HashMap<String, String>();
			map.put("Id", "0");
			getData(map, "GetHighWay", "");
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Clearing and refilling keeps the same list object, so callers that already hold
			// roadList see the new records.
			roadList.clear();
			roadList.addAll(fetched);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * 获取指定参数、指定方法的数据
		 * 
		 * @param map
		 * @param CallName
		 */
		public void getData(HashMap<String, String> map, String CallName,
				String methodname) {

			try {

				String strResult = WebServiceUtil.webServiceRequestTemplate(
						HightWay_GetHighWay_Action.this.context,
						sysApplication, CallName, map);
				System.out.println(strResult);
				JSONObject jsonObject = new JSONObject(strResult);
				JSONObject BodyJsonObject = jsonObject.getJSONObject("Body");
				JSONArray totalJsonArray = BodyJsonObject
						.getJSONArray("Records");

				int totalLength = totalJsonArray.length();
				// For example, 2 records with 3 exits each give 2 road maps, and each map's Exits
				// list holds 3 station maps.
				if (totalLength > 0) {
					for (int i = 0; i < totalLength; i++) {
						JSONObject jsonObject2 = totalJsonArray
								.getJSONObject(i);
						HashMap<String, Object> roadMap = new HashMap<String, Object>();
						roadMap.put("Id", jsonObject2.getString("Id"));
						roadMap.put("Name", jsonObject2.getString("Name"));

						List<HashMap<String, Object>> stationsList = new ArrayList<HashMap<String, Object>>();

						JSONArray jsonArray1 = jsonObject2
								.getJSONArray("Exits");
						for (int j = 0; j < jsonArray1.length(); j++) {
							JSONObject jsonOb = jsonArray1.getJSONObject(j);
							HashMap<String, Object> station = new HashMap<String, Object>();
							station.put("Id", jsonOb.getString("Id"));
							station.put("Name", jsonOb.getString("Name"));
							station.put("Lat", jsonOb.getString("Lat"));
							station.put("Lng", jsonOb.getString("Lng"));
							stationsList.add(station);
						}
						roadMap.put("Exits", stationsList);
						fetched.add(roadMap);
					}
				}
			} catch (Exception ex) {
				// A missing key or bad JSON stops parsing here. Records already parsed are still
				// put in roadList.
				ex.printStackTrace();
			}
		}
	}
}
