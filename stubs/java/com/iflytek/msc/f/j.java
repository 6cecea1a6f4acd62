// Stand-in for the speech SDK's connection check: a session with the cloud engine needs a connected network.
package com.iflytek.msc.f;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iflytek.speech.SpeechError;

public class j {
    public static void a(Context context) throws SpeechError {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm == null ? null : cm.getActiveNetworkInfo();
        if (net == null || !net.isConnected())
            throw new SpeechError(30000, 20001); // no network
    }
}
