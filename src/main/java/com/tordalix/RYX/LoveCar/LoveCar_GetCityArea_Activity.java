/*
 * Loads the areas of every city through the getAreaByCityCode web service.
 * LoveCar_GetCity_Activity calls onCreate with its city name-to-code map. onCreate stores the map
 * and application, adds the "不限" entry and starts MyAsyc. For each city, the task requests the
 * city's areas and stores the result only when at least one area comes back. The lookup methods
 * read these collections, which stay empty until the worker thread fills them.
 */
package com.tordalix.RYX.LoveCar;

import android.app.Activity;
import android.os.AsyncTask;

import com.tordalix.RYX.SysApplication;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that fetches areas for each city. It fills the static cityAreaNameMap (city name to
 * area names, with the "不限" entry first) and cityAreaCodes (one area-name-to-code map per city
 * that returned areas, also kept by city code).
 */
public class LoveCar_GetCityArea_Activity
{
  private Activity context = null;
  /**
   * Replaced by a new array for each city that returns areas, so earlier arrays kept in
   * cityAreaNameMap are not overwritten.
   */
  private static String[] cityAreaNames = { "" };
  private static final HashMap<String, String[]> cityAreaNameMap = new HashMap();
  /**
   * Entries are added in the order the task walks the CityCode map, and only for cities that
   * returned areas. An index here is therefore not a position in the city-name list.
   */
  private List<HashMap<String, Object>> cityAreaCodes = new ArrayList();
  /**
   * Keyed by city code, taken from the request's "cityCode" parameter.
   */
  private HashMap<String, HashMap<String, Object>> cityAreaCodesByCity = new HashMap();
  private static LoveCar_GetCityArea_Activity instance = null;
  HashMap<String, Object> CityCode;
  private MyAsyc myAsyc;
  protected SysApplication sysApplication;
  
  private LoveCar_GetCityArea_Activity() {}
  
  public static HashMap<String, String[]> getCityareanamemap()
  {
    return cityAreaNameMap;
  }
  
  public List<HashMap<String, Object>> getCityAreaCodes() {
    return cityAreaCodes;
  }
  
  /**
   * The code of the area with that name in the city with that code. When the city has no such
   * area it returns "", the code sent for any area, never null.
   */
  public Object getCityAreaCodes(String keyCity, String keyCityArea) {
    Object str = "";
    HashMap map = cityAreaCodesByCity.get(keyCity);
    if (map != null && map.get(keyCityArea) != null) {
      str = map.get(keyCityArea);
    }
    return str;
  }
  
  /**
   * keyCity is a position in cityAreaCodes. An out-of-range index throws
   * IndexOutOfBoundsException, and an unknown area name gives null, unlike the String overload,
   * which gives "".
   */
  public Object getCityAreaCodes(int keyCity, String keyCityArea) {
    return ((HashMap)cityAreaCodes.get(keyCity)).get(keyCityArea);
  }
  
  /**
   * The method lock already allows only one instance, so the inner block adds nothing.
   */
  public static synchronized LoveCar_GetCityArea_Activity getInstance() {
    if (instance == null) {
      synchronized (LoveCar_GetCityArea_Activity.class) {
        instance = new LoveCar_GetCityArea_Activity();
      }
    }
    return instance;
  }
  
  /**
   * Each call starts another task. The collections are not cleared, so entries already stored
   * stay, and the list gains one more entry for each city that returns areas.
   */
  public void onCreate(Activity context, HashMap<String, Object> CityCode, SysApplication sysApplication)
  {
    this.context = context;
    this.CityCode = CityCode;
    this.sysApplication = sysApplication;
    

    // The any-city choice maps to an array holding only the any-area choice.
    cityAreaNameMap.put("不限", new String[] { "不限" });
    
    this.myAsyc = new MyAsyc();
    this.myAsyc.execute(new String[] { "" });
  }
  
  public class MyAsyc extends AsyncTask<String, String, String> {
    HashMap<String, String> map;
    
    public MyAsyc() {}
    
    protected String doInBackground(String... params) {
      // Both tests check the same thing; with an empty map no request is sent and nothing is
      // stored.
      if ((!LoveCar_GetCityArea_Activity.this.CityCode.isEmpty()) && (LoveCar_GetCityArea_Activity.this.CityCode.size() > 0)) {
        for (Map.Entry<String, Object> entry : LoveCar_GetCityArea_Activity.this.CityCode.entrySet())
        {

          // A fresh parameter map is built for each city because getData reads its "cityCode" as
          // the key for cityAreaCodesByCity.
          this.map = Utils.getPublicMap(LoveCar_GetCityArea_Activity.this.sysApplication);
          this.map.put("userSdn", "");
          this.map.put("cityCode", entry.getValue().toString());
          // The entry key is the city name and the value is the city code. Example: entry ("A",
          // "01") requests cityCode "01" and stores the area names under "A" and the codes under
          // "01".
          getData(this.map, "getAreaByCityCode", entry.getKey().toString(), "resultListField");
        }
        

        return null;
      }
      return null;
    }
    
    protected void onPostExecute(String result)
    {
      super.onPostExecute(result);
    }
    
    protected void onPreExecute()
    {
      super.onPreExecute();
    }
    



    /**
     * Replaced by a new map for each city that returns areas, so each city's entry in both
     * collections is its own map.
     */
    private HashMap<String, Object> cityArea;
    


    public void getData(HashMap<String, String> paramsMap, String method, String cityName, String listTag)
    {
      try
      {
        String strResult = WebServiceUtil.webServiceRequestTemplate(LoveCar_GetCityArea_Activity.this.context, 
          LoveCar_GetCityArea_Activity.this.sysApplication, 
          method, 
          paramsMap);
        JSONObject jsonResultObject = new JSONObject(strResult);
        // getJSONArray throws when the field is absent; the catch below then skips this city and
        // the loop goes on.
        JSONArray jsonArray = jsonResultObject.getJSONArray(listTag);
        int resultNum = jsonArray.length();
        if (resultNum > 0)
        {
          // Example: 3 areas give an array of 4, with "不限" at index 0 and the names at indices 1
          // to 3.
          LoveCar_GetCityArea_Activity.cityAreaNames = new String[resultNum + 1];
          LoveCar_GetCityArea_Activity.cityAreaNames[0] = "不限";
          this.cityArea = new HashMap();
          for (int i = 0; i < resultNum; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // If two areas share a name, the last code wins in the map, but both names still
            // appear in the array.
            this.cityArea.put(jsonObject
              .getString("areaNameField"), jsonObject
              .getString("areaCodeField"));
            LoveCar_GetCityArea_Activity.cityAreaNames[(i + 1)] = jsonObject.getString("areaNameField");
          }
          
          LoveCar_GetCityArea_Activity.cityAreaNameMap.put(cityName, LoveCar_GetCityArea_Activity.cityAreaNames);
          
          LoveCar_GetCityArea_Activity.this.cityAreaCodes.add(this.cityArea);
          LoveCar_GetCityArea_Activity.this.cityAreaCodesByCity.put(paramsMap.get("cityCode"), this.cityArea);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
