/*
 * Collects the helpers the live-road tests share. setUp returns the application after preparing
 * databases and the server and enabling the network provider. fix pushes a location through the
 * shadowed LocationManager. map, mapView, tap and lines reach the AMap inside a screen's
 * R.id.mapView fragment. login registers a member both with the server's Members table and in the
 * application. Places replaces Geocoder so that every lookup gives a fixed, predictable address.
 */
package com.tordalix.RYX.RealWay;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.tordalix.RYX.R;
import com.tordalix.RYX.SysApplication;
import com.tordalix.RYX.TestSupport;
import com.tordalix.RYX.bean.UserBean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.Members;

/** What the live-road tests share: the databases and server, a location fix, a screen's map and taps on it, a member. */
final class RoadTests {
    private RoadTests() {
    }

    /**
     * The application is returned so that callers such as login can be handed it.
     */
    static SysApplication setUp() throws Exception {
        SysApplication app = (SysApplication) RuntimeEnvironment.getApplication();
        TestSupport.setUp(app);
        // Without an enabled provider, location requests from the screens would not receive the
        // simulated fixes.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return app;
    }

    static void fix(double lat, double lng) {
        // The fix is stamped with the current wall-clock time rather than zero. simulateLocation
        // passes it to the registered listeners.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    static AMap map(FragmentActivity a) {
        // Throws NullPointerException if the screen has no fragment with id mapView.
        return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
    }

    static View mapView(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.mapView).getView();
    }

    /** Centres the map on a point and taps the map's view there. */
    static void tap(FragmentActivity a, LatLng at) {
        map(a).moveCamera(CameraUpdateFactory.changeLatLng(at));
        View v = mapView(a);
        // Down and up share one timestamp, so the pair is a zero-length tap at the centre of the
        // view, which moveCamera has just placed on the point.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    }

    /** The lines on a map (the stand-in keeps them; the app's API has no list of them). */
    @SuppressWarnings("unchecked")
    static List<Polyline> lines(AMap map) {
        try {
            // Reads the private polylines field by reflection. If that field is missing, the test
            // fails with an AssertionError instead of a reflection exception.
            Field f = AMap.class.getDeclaredField("polylines");
            f.setAccessible(true);
            return (List<Polyline>) f.get(map);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Registers the member both in Members.BY_NO, keyed by phone, and as the application's
     * logged-in UserBean, so the server's lookups and the app's login checks agree.
     */
    static void login(SysApplication app, String phone, String level) {
        Map<String, String> m = new HashMap<>();
        m.put("MEMBER_NO", phone);
        m.put("LEVEL_ID", level);
        Members.BY_NO.put(phone, m);
        UserBean user = new UserBean();
        user.setMEMBER_NO(phone);
        user.setLEVEL_ID(level);
        app.setUserBean(user);
        app.setLogin(true);
    }

    /** Every point is on 人民南路 in 武侯区; a name search finds that name at 天府广场. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Builds one address in Locale.CHINA whose address line joins a fixed prefix with the
         * feature name.
         */
        static Address at(double lat, double lng, String name) {
            Address a = new Address(Locale.CHINA);
            a.setAdminArea("四川省");
            a.setSubLocality("武侯区");
            a.setFeatureName(name);
            a.setAddressLine(0, "成都市武侯区" + name);
            a.setLatitude(lat);
            a.setLongitude(lng);
            return a;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // maxResults is ignored: every reverse lookup returns exactly one address named 人民南路
            // at the queried point.
            return Collections.singletonList(at(latitude, longitude, "人民南路"));
        }

        @Implementation
        protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
            // The listener is called at once on the calling thread, with the searched name at
            // fixed coordinates, and receives a mutable list.
            listener.onGeocode(new ArrayList<>(Collections.singletonList(at(30.6574, 104.0658, name))));
        }
    }
}
