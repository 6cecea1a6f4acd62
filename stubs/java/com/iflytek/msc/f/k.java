// Stand-in for the speech SDK's performance log: each engine call with the time it was made.
package com.iflytek.msc.f;

import android.os.SystemClock;
import android.util.Log;

public class k {
    public static void a(String call, String detail) {
        Log.v("iflytek", call + (detail == null ? "" : " " + detail) + " at " + SystemClock.elapsedRealtime());
    }
}
