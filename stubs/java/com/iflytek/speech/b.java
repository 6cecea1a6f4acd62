// Stand-in for the speech SDK's global settings: the parameters the engine logs in with.
package com.iflytek.speech;

public class b {
    private static final b settings = new b();
    private String initParam = "";

    public static b d() {
        return settings;
    }

    public String getInitParam() {
        return initParam;
    }
}
