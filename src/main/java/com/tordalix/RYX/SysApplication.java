/*
 * Process-wide store that activities read and write through getters and setters. It holds login
 * and user data, taxi order maps, GPS beans, route results, version details and operator values.
 * It also offers shared services: one reusable toast, a fixed thread pool, a server URL loaded
 * lazily from the config table, and a token read from shared preferences. Nothing is loaded at
 * startup; each value is either a field default or filled in on first use or by a setter.
 */
package com.tordalix.RYX;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.Toast;

import com.amap.api.search.route.Route;
import com.baidu.frontia.FrontiaApplication;
import com.tordalix.RYX.Bus.GpsBean;
import com.tordalix.RYX.bean.UserBean;
import com.tordalix.RYX.db.ConfigTb;
import com.tordalix.RYX.taxi.bean.InstantOrderBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SysApplication extends FrontiaApplication {

    private static final String TAG = SysApplication.class.getName();

    private String serverUrl;

    /**
     * Only calls super, so serverUrl and the token stay unread until their getters are first
     * called.
     */
    public void onCreate() {
        super.onCreate();

    }

    /**
     * Kept so that each new message can cancel the one still showing instead of queuing behind it.
     */
    private Toast toast;

    public void showToast(String s) {
        if (toast != null)
            toast.cancel();
        // Uses the application context, so the toast does not hold any activity that called
        // showToast.
        toast = Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT);
        toast.show();

    }

    public void cancelToast() {
        if (toast != null)
            toast.cancel();

    }

    String VersionName = "";
    private String NewVersionName = "";
    private boolean RemindServiceIsRun = false;

    public boolean isRemindServiceIsRun() {
        return RemindServiceIsRun;
    }

    public void setRemindServiceIsRun(boolean remindServiceIsRun) {
        RemindServiceIsRun = remindServiceIsRun;
    }

    public String getNewVersionName() {
        return NewVersionName;
    }

    public void setNewVersionName(String newVersionName) {
        NewVersionName = newVersionName;
    }

    /**
     * Reads the url column from the first row returned for WEBSERVICE, then caches it. Because an
     * empty string counts as unset, an empty stored url is queried again on every call.
     */
    public String getServerUrl() {
        if (serverUrl == null || serverUrl.equals("")) {
            ConfigTb tb = new ConfigTb(this);
            Cursor cursor = tb.queryConfigs("WEBSERVICE");
            cursor.moveToFirst();
            serverUrl = cursor.getString(cursor.getColumnIndex("url"));
            // The cursor and the table helper are both closed before returning, so nothing stays
            // open between calls.
            cursor.close();
            tb.close();
        }
        return serverUrl;
    }

    String VersionUrl = "";

    /**
     * Default city value returned by getCityID until setCityID replaces it.
     */
    String cityID = "5101";
    String OP_CODE = "OP_CODE_PLACEHOLDER";
    String OP_PSW = "OP_PSW_PLACEHOLDER";
    String OP_KEY = "OP_KEY_PLACEHOLDER";

    /**
     * Shared pool of seven threads that callers reach through getLIMITED_TASK_EXECUTOR. Tasks
     * beyond seven wait in the pool's queue.
     */
    private ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(7);

    /**
     * These two maps, routeList and instantOrderBean, start as null until their setters run,
     * whereas eventList, userBean and both GPS beans start non-null.
     */
    private HashMap<String, String> choiseTaxi;
    private HashMap<String, String> instantMap;

    List<String> eventList = new ArrayList<String>();
    private List<Route> routeList;
    GpsBean gpsBean = new GpsBean();

    /**
     * Written with its full name because the imported GpsBean from the bus package has the same
     * simple name.
     */
    com.tordalix.RYX.taxi.bean.GpsBean taxiGpsBean = new com.tordalix.RYX.taxi.bean.GpsBean();

    public com.tordalix.RYX.taxi.bean.GpsBean getTaxiGpsBean() {
        return taxiGpsBean;
    }

    public void setTaxiGpsBean(com.tordalix.RYX.taxi.bean.GpsBean taxiGpsBean) {
        this.taxiGpsBean = taxiGpsBean;
    }

    /**
     * Rebuilds the bean if setGpsBean(null) was called, so this getter never returns null.
     * getTaxiGpsBean has no such guard.
     */
    public GpsBean getGpsBean() {
        if (gpsBean == null) {
            gpsBean = new GpsBean();
        }
        return gpsBean;
    }

    public void setGpsBean(GpsBean gpsBean) {
        this.gpsBean = gpsBean;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getOP_CODE() {
        return OP_CODE;
    }

    public void setOP_CODE(String oP_CODE) {
        OP_CODE = oP_CODE;
    }

    public String getOP_PSW() {
        return OP_PSW;
    }

    public void setOP_PSW(String oP_PSW) {
        OP_PSW = oP_PSW;
    }

    public String getOP_KEY() {
        return OP_KEY;
    }

    public void setOP_KEY(String oP_KEY) {
        OP_KEY = oP_KEY;
    }

    private String SimSerialNumber = "";

    public String getSimSerialNumber() {
        return SimSerialNumber;
    }

    public void setSimSerialNumber(String simSerialNumber) {
        SimSerialNumber = simSerialNumber;
    }

    private boolean isLogin = false;
    private boolean instantSend = false;
    private UserBean userBean = new UserBean();
    InstantOrderBean instantOrderBean;

    public InstantOrderBean getInstantOrderBean() {
        return instantOrderBean;
    }

    public void setInstantOrderBean(InstantOrderBean instantOrderBean) {
        this.instantOrderBean = instantOrderBean;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public HashMap<String, String> getChoiseTaxi() {
        return choiseTaxi;
    }

    public void setChoiseTaxi(HashMap<String, String> choiseTaxi) {
        this.choiseTaxi = choiseTaxi;
    }

    public boolean isInstantSend() {
        return instantSend;
    }

    public void setInstantSend(boolean instantSend) {
        this.instantSend = instantSend;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    public HashMap<String, String> getInstantMap() {
        return instantMap;
    }

    public void setInstantMap(HashMap<String, String> instantMap) {
        this.instantMap = instantMap;
    }

    public List<String> getEventList() {
        return eventList;
    }

    public void setEventList(List<String> eventList) {
        this.eventList = eventList;
    }

    public List<Route> getRouteList() {
        return routeList;
    }

    public void setRouteList(List<Route> routeList) {
        this.routeList = routeList;
    }

    public String getVersionName() {
        return VersionName;
    }

    public void setVersionName(String versionName) {
        VersionName = versionName;
    }

    public String getVersionUrl() {
        return VersionUrl;
    }

    public void setVersionUrl(String versionUrl) {
        VersionUrl = versionUrl;
        // the version check's reply names the new version only in its package's file name, RYX_<version>.apk
        NewVersionName = versionUrl.substring(versionUrl.lastIndexOf("/") + 1).replaceAll("^RYX_|\\.apk$", "");
    }

    private boolean isAndroid3 = false;

    public boolean isAndroid3() {
        return isAndroid3;
    }

    public void setAndroid3(boolean isAndroid3) {
        this.isAndroid3 = isAndroid3;
    }

    public ExecutorService getLIMITED_TASK_EXECUTOR() {
        return LIMITED_TASK_EXECUTOR;
    }

    /**
     * Reads key token_key from the private preferences file named token. Returns an empty string
     * when no token has been stored.
     */
    public String getToken() {
        SharedPreferences sp = getSharedPreferences("token", MODE_PRIVATE);
        String token = sp.getString("token_key", "");
        return token;

    }



}
