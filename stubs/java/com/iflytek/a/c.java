// Stand-in for the speech SDK's usage log: session events go to the Android log, session outcomes are counted.
package com.iflytek.a;

import android.content.Context;
import android.util.Log;

public class c {
    static final String TAG = "iflytek";
    private static final c log = new c();
    int ok, failed;

    public static c a() {
        return log;
    }

    /** The log of one kind of session ("asr"). */
    public static a a(String kind) {
        return new a(kind);
    }

    public void a(String kind, String params) {
        Log.d(TAG, kind + " params " + params);
    }

    public synchronized void a(Context context, boolean success) {
        if (success)
            ok++;
        else
            failed++;
    }
}
