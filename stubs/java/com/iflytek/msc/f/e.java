// Stand-in for the speech SDK's debug log.
package com.iflytek.msc.f;

import android.util.Log;

public class e {
    public static void a(String message) {
        Log.d("iflytek", message);
    }
}
