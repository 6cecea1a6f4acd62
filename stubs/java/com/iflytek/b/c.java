// Stand-in for the speech SDK's scene rules: which scenes get the long speech timeout, which sessions run on the device.
package com.iflytek.b;

public class c {
    /** Free dictation ("sms") gets the long timeout. */
    public static boolean a(String scene) {
        return "sms".equals(scene);
    }

    /** Recognition on the device (parameter local=true) needs no network. */
    public static boolean a(com.iflytek.msc.a.b params) {
        return params.b("local");
    }
}
