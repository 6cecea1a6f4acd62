/*
 * Calls WebServiceUtil's two request templates against StandInServer, which setUp starts, and
 * inspects the call the server recorded. The first test stores a token under token_key in the
 * token preferences. It expects that token sent as a Token parameter next to the map entries, and
 * the reply returned as the text true. The second expects a method the server does not know to
 * surface as a SoapFault.
 */
package com.tordalix.RYX.webservice;

import static org.junit.Assert.assertEquals;

import com.tordalix.RYX.SysApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapFault;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WebServiceUtilTest {
    private SysApplication app;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = (SysApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void startupReachesTheServerWithItsParametersAndToken() throws Exception {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("IMEI", "860000000000001");
        map.put("Channel", "webapp");
        // commit writes synchronously, so the token is stored before the request reads it.
        app.getSharedPreferences("token", 0).edit().putString("token_key", "t-1").commit();

        assertEquals("true", WebServiceUtil.webServiceRequestTemplate(app, app, "Startup", map));
        StandInServer.Call call = StandInServer.last("Startup");
        assertEquals("860000000000001", call.params.get("IMEI"));
        assertEquals("webapp", call.params.get("Channel"));
        assertEquals("t-1", call.params.get("Token"));
    }

    @Test(expected = SoapFault.class)
    public void anUnknownMethodFailsWithTheServersFault() throws Exception {
        // An empty map and an empty last argument, so the fault comes only from the unknown method
        // name.
        WebServiceUtil.webServiceRequestTemplateMember(app, "NoSuchMethod", new HashMap<String, String>(), "");
    }
}
