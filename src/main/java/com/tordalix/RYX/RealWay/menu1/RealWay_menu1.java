/*
 * Lets the user pick a district for the live traffic view. Each button click builds a two-entry
 * map holding a display title and a district code, puts it into a Bundle under the key "putMap"
 * and opens RealWay_menu1_1, which reads both entries back. Location callbacks separately keep the
 * latest coordinates in two public fields.
 */
package com.tordalix.RYX.RealWay.menu1;

import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.tordalix.RYX.M3Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.utils.Utils;

import java.util.HashMap;

public class RealWay_menu1 extends M3Activity {

    HashMap<String, String> putMap;
    /**
     * Both stay at 0 until the first non-null location arrives; a null location leaves the last
     * values in place.
     */
    public double geoLat = 0;
    public double geoLng = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.realway_menu1);
    }

    /**
     * Each case builds a fresh map, so entries from an earlier click never carry over. An id that
     * no case matches leaves putMap as the previous click set it, or null if there was none.
     */
    public void areaClick(View v) {
        String area = "";
        switch (v.getId()) {
            case R.id.btn_whq:
                area = "whq";
                putMap = new HashMap<String, String>();
                putMap.put("title", "武侯区");
                putMap.put("District", area);
                break;
            case R.id.btn_jjq:
                area = "jjq";
                putMap = new HashMap<String, String>();
                putMap.put("title", "锦江区");
                putMap.put("District", area);
                break;
            case R.id.btn_qyq:
                area = "qyq";
                putMap = new HashMap<String, String>();
                putMap.put("title", "青羊区");
                putMap.put("District", area);
                break;
            case R.id.btn_chq:
                area = "chq";
                putMap = new HashMap<String, String>();
                putMap.put("title", "成华区");
                putMap.put("District", area);
                break;
            case R.id.btn_jnq:
                area = "jnq";
                putMap = new HashMap<String, String>();
                putMap.put("title", "金牛区");
                putMap.put("District", area);
                break;
            case R.id.btn_gxq:
                area = "gxq";
                putMap = new HashMap<String, String>();
                putMap.put("title", "高新区");
                putMap.put("District", area);
                break;
            // The nearby button sends an empty district code. It matches none of the codes
            // RealWay_menu1_1 checks, so that screen does not center its camera on a district.
            case R.id.btn_fujin:
                area = "";
                putMap = new HashMap<String, String>();
                putMap.put("title", "附近路况");
                putMap.put("District", area);
                break;

            default:
                break;
        }

        // The key "putMap" must match the one RealWay_menu1_1 reads in onCreate.
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("putMap",
                putMap);
        Utils.startActivity(context, mBundle, RealWay_menu1_1.class);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            geoLat = location.getLatitude();
            geoLng = location.getLongitude();
        }
    }

}
