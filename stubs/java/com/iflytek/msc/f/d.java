// Stand-in for the speech SDK's time formatter.
package com.iflytek.msc.f;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class d {
    public static String a(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(millis));
    }
}
