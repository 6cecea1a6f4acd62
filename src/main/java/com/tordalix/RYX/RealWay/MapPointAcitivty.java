/*
 * Lets the user pick a point on an AMap map and returns it, with its address, as the activity
 * result. A map tap clears the map, adds one marker and opens its info window. Tapping that window
 * reverse geocodes the marker position on a background thread. handler2, on the main thread, then
 * puts the address, longitude and latitude into a HashMap under "map", sets the result code taken
 * from the launching intent, and finishes. Map listeners are removed while geocoding runs.
 */
package com.tordalix.RYX.RealWay;

import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.geocoder.Geocoder;
import com.tordalix.RYX.M2Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.utils.AMapUtil;

import java.util.HashMap;
import java.util.List;

public class MapPointAcitivty extends M2Activity implements
        AMap.InfoWindowAdapter, LocationSource, AMapLocationListener,
        AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener {


    /**
     * aMap stays null until the map fragment supplies it in onResume; after that, setUpMap does
     * not run again.
     */
    protected AMap aMap;

    /**
     * coder is created in onCreate and used from the geocoding thread.
     */
    Geocoder coder;

    /**
     * startMk is the marker from the latest map tap and stays null before the first tap.
     */
    private Marker startMk;

    /**
     * startPoint is set on the main thread before the worker starts, and the worker and handler2
     * read it.
     */
    private LatLonPoint startPoint = null;

    /**
     * This is the result code sent back with the chosen point; the launcher supplies it as the
     * "resultCode" extra, defaulting to 0.
     */
    int resultCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_mappoint);

        coder = new Geocoder(this);

        resultCode = this.getIntent().getIntExtra("resultCode", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setUpMapIfNeeded();
    }

    private void setUpMap() {
        mAMapLocationManager = LocationManagerProxy.getInstance(this);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true); // 显示定位层并可触发定位
        aMap.getUiSettings().setZoomControlsEnabled(true); // 显示缩放按钮
        registerListener();

    }

    /**
     * Runs on every resume, but the null check limits setup to one run. If getMap returns null,
     * setup is tried again on the next resume.
     */
    private void setUpMapIfNeeded() {
        if (aMap == null) {
            aMap = ((SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.mapView)).getMap();
            if (aMap != null) {
                setUpMap();
            }
        }
    }

    private void registerListener() {
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
    }

    /**
     * Clears the same four listeners that registerListener sets, so aMap must already be non-null.
     */
    private void releaseListener() {
        aMap.setOnMapClickListener(null);
        aMap.setOnMarkerClickListener(null);
        aMap.setOnInfoWindowClickListener(null);
        aMap.setInfoWindowAdapter(null);
    }

    /**
     * Returning null here and in getInfoContents leaves the map to draw its default window, which
     * shows the marker title.
     */
    @Override
    public View getInfoWindow(Marker arg0) {
        return null;
    }

    // 信息窗口点击事件
    @Override
    public void onInfoWindowClick(Marker arg0) {
        if (startMk.equals(arg0)) {
            startPoint = AMapUtil.convertToLatLonPoint(startMk.getPosition());
            getStartAddress();
        }
        // Listeners are dropped after the first info-window tap, so further taps do nothing while
        // geocoding runs. They are registered again if geocoding yields no address.
        releaseListener();
    }

    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker arg0) {
        return false;
    }

    @Override
    public void onMapClick(LatLng arg0) {
        // clear removes the previous marker, so only one candidate point exists at a time. The
        // anchor (0.5, 1.0) puts the bottom centre of the icon on the tapped spot.
        aMap.clear();
        startMk = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.taxi_point)).position(arg0)
                .title("点击选择"));

        startMk.showInfoWindow();
    }

    Handler handler2 = new Handler() {
        public void handleMessage(Message msg) {
            // An empty message leaves obj null, and the activity then stays open.
            String strs = (String) msg.obj;
            if (strs != null) {
                HashMap<String, String> map = new HashMap<String, String>();
                // Keeps the text after the first "省". For "AA省BB市" this yields "BB市". With no "省",
                // indexOf gives -1 and the +1 keeps the whole string.
                strs = strs.substring(strs.indexOf("省") + 1, strs.length());
                map.put("address", strs);
                map.put("xlng",
                        String.valueOf(startPoint.getLongitude()));
                map.put("ylat",
                        String.valueOf(startPoint.getLatitude()));
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", map);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // The result code is the one given by the launcher, not a fixed OK value.
                MapPointAcitivty.this.setResult(resultCode, intent);
                MapPointAcitivty.this.finish();
            } else if (aMap != null) {
                registerListener();
            }
        }

    };

    /**
     * Does nothing while no info window has been tapped, because startPoint is then null.
     */
    public void getStartAddress() {
        if (startPoint != null) {
            // Geocoding runs off the main thread. Of up to 3 results only the first is used. With
            // no result or an AMapException an empty message is sent and the activity stays open.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<Address> address = coder.getFromLocation(
                                startPoint.getLatitude(),
                                startPoint.getLongitude(), 3);
                        if (address != null && address.size() > 0) {
                            Address addres = address.get(0);
                            // Address parts that are null are left out.
                            String addressName = AMapUtil.placeName(addres);

                            Message msg = new Message();
                            msg.obj = addressName;
                            if (handler2 != null) {
                                handler2.sendMessage(msg);
                            }
                            return;
                        }
                    } catch (AMapException e) {
                    }
                    if (handler2 != null) {
                        handler2.sendEmptyMessage(0);
                    }
                }
            });
            t.start();
        }
    }

}
