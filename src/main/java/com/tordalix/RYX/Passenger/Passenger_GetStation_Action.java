/*
 * Loads a station list from the GetStation web service in the background into a static name array
 * and a static Text-to-Value map, behind a singleton. onCreate must be called with a context and
 * the application object before any data is fetched; the getters return whatever has loaded so
 * far. Until a non-empty response arrives, cityNames holds a single empty string.
 */
package com.tordalix.RYX.Passenger;

import android.content.Context;
import android.os.AsyncTask;

import com.tordalix.RYX.SysApplication;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Passenger_GetStation_Action 
{
	private static String[] cityNames = { "" };
	private static final HashMap<String,Object> cityCodes = new HashMap<String,Object>();
	
	private static Passenger_GetStation_Action instance = null;
	
	private  MyAsyc myAsyc;
	private Context context = null;
	protected SysApplication sysApplication;
	
	private Passenger_GetStation_Action()
	{
	}
	
	/**
	 * The whole method is synchronized, so concurrent first calls still create one instance.
	 */
	public static synchronized Passenger_GetStation_Action getInstance() {
		if (instance == null) {
			synchronized (Passenger_GetStation_Action.class) {
				instance = new Passenger_GetStation_Action();
			}
		}
		return instance;
	}
	
	/**
	 * Returns the array itself; a later load replaces it with a new array.
	 */
	public static String[] getCityNames() {
		return cityNames;
	}

	public HashMap<String,Object> getCityCodes() {
		return cityCodes;
	}
	
	public Object getCityCodes(String key) {
		
		
		return cityCodes.get(key);
	}
	
	
	/**
	 * Each call starts a new fetch task.
	 */
	public void onCreate(Context ct,SysApplication sysApp)
	{
		context = ct;
		sysApplication = sysApp;
		myAsyc = new MyAsyc();
		myAsyc.execute("");
	}
	public class MyAsyc extends AsyncTask<String, String, String> {

		HashMap<String, String> map;

		@Override
		protected String doInBackground(String... params) {
			map = new HashMap<String, String>();
			getData(map, "GetStation", "");
			return null;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Expects Body.Records entries with Text and Value; an empty array leaves previous data,
		 * and exceptions are printed.
		 */
		public void getData(HashMap<String, String> map, String method, String dismiss) {
			try {
				String strResult = WebServiceUtil.webServiceRequestTemplate(
						context, sysApplication, method, map);
				System.out.println(strResult);
				JSONArray jsonObj = new JSONObject(strResult).getJSONObject(
						"Body").getJSONArray("Records");

				JSONArray jsonArray = jsonObj;
				int length = jsonArray.length();
				if (length > 0) {
					cityNames = new String[length];
					for (int i = 0; i < length; i++) {
						JSONObject jsonObject = jsonArray
								.getJSONObject(i);
						// cityCodes is never cleared, so entries accumulate across loads, and a
						// repeated Text keeps its last Value.
						cityCodes.put(jsonObject.getString("Text"), jsonObject.getString("Value"));
						cityNames[i] = jsonObject.getString("Text");
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	

	
}
