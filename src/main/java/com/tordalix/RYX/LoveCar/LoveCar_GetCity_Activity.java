/*
 * Singleton that loads every city through the getAllCity web service on a background task. It
 * stores the names, with "不限" first, and a name-to-code map in static fields. After a non-empty
 * load, it hands that code map to LoveCar_GetCityArea_Activity to load each city's areas. onCreate
 * must run before any data appears. After loading, onPostExecute rebuilds the calling Activity so
 * its screen reads the filled arrays.
 */
package com.tordalix.RYX.LoveCar;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.tordalix.RYX.SysApplication;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoveCar_GetCity_Activity
{
  private Context context = null;
  /**
   * Holds one entry until a load returns cities, which is what the length test in onPostExecute
   * relies on.
   */
  private static String[] cityNames = { "" };
  /**
   * Static and never cleared, so a second load adds new cities and overwrites the codes of
   * existing ones.
   */
  private static final HashMap<String, Object> cityCodes = new HashMap();
  private static LoveCar_GetCity_Activity instance = null;
  private MyAsyc myAsyc;
  protected SysApplication sysApplication;
  
  public static synchronized LoveCar_GetCity_Activity getInstance() {
    if (instance == null) {
      synchronized (LoveCar_GetCity_Activity.class) {
        instance = new LoveCar_GetCity_Activity();
      }
    }
    return instance;
  }
  
  private LoveCar_GetCity_Activity() {}
  
  public static String[] getCityNames() { return cityNames; }
  
  public HashMap<String, Object> getCityCodes() {
    return cityCodes;
  }
  
  /**
   * The code of the city with that name, or "", the code sent for any city, while the city list
   * does not hold it (not loaded yet, or failed).
   */
  public Object getCityCodes(String keyCity) {
    return cityCodes.containsKey(keyCity) ? cityCodes.get(keyCity) : "";
  }
  
  /**
   * getData casts this context to Activity to start the area load, and onPostExecute only rebuilds
   * the screen when the context is an Activity that is not finishing.
   */
  public void onCreate(Context context, SysApplication sysApplication)
  {
    this.context = context;
    this.sysApplication = sysApplication;
    
    this.myAsyc = new MyAsyc();
    this.myAsyc.execute(new String[] { "" });
  }
  
  public class MyAsyc extends AsyncTask<String, String, String> {
    HashMap<String, String> map;
    
    public MyAsyc() {}
    
    protected String doInBackground(String... params) {
      this.map = new HashMap();
      this.map.put("userSdn", "13900000000");
      getData(this.map, "getAllCity", "");
      return null;
    }
    
    /**
     * The length test means the screen is rebuilt only after cities were loaded, not after a
     * failed or empty response. The isFinishing test skips a screen that is already closing.
     */
    protected void onPostExecute(String result)
    {
      // The screen that asked for the cities is built again, so that its pickers hold them.
      if (LoveCar_GetCity_Activity.cityNames.length > 1 && context instanceof Activity && !((Activity) context).isFinishing()) ((Activity) context).recreate();
      super.onPostExecute(result);
    }
    
    protected void onPreExecute()
    {
      super.onPreExecute();
    }
    
    public void getData(HashMap<String, String> paramsMap, String method, String listTag)
    {
      try
      {
        String strResult = WebServiceUtil.webServiceRequestTemplate(LoveCar_GetCity_Activity.this.context, 
          LoveCar_GetCity_Activity.this.sysApplication, 
          method, 
          paramsMap);
        System.out.println(strResult);
        
        // The response is read as a top-level JSON array, unlike the area call, which reads a
        // named field of an object.
        JSONArray jsonArray = new JSONArray(strResult);
        int resultNum = jsonArray.length();
        if (resultNum > 0)
        {
          // Example: 2 cities give an array of 3, with "不限" at index 0 and the two names after it.
          LoveCar_GetCity_Activity.cityNames = new String[resultNum + 1];
          LoveCar_GetCity_Activity.cityNames[0] = "不限";
          for (int i = 0; i < resultNum; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            LoveCar_GetCity_Activity.cityCodes.put(jsonObject
              .getString("cityNameField"), jsonObject
              .getString("cityCodeField"));
            LoveCar_GetCity_Activity.cityNames[(i + 1)] = jsonObject.getString("cityNameField");
          }
          // Passes the static cityCodes map itself, so the area task walks the same map this class
          // holds.
          LoveCar_GetCityArea_Activity.getInstance().onCreate((Activity)LoveCar_GetCity_Activity.this.context, LoveCar_GetCity_Activity.cityCodes, LoveCar_GetCity_Activity.this.sysApplication);
        }
      }
      catch (Exception e) {
        // On failure, cityNames keeps its previous array, so after a first failed load
        // onPostExecute sees length 1 and does not rebuild the screen.
        e.printStackTrace();
      }
    }
  }
}
