// Stand-in for Baidu's PushManager: no push service here; it keeps the builder and the key it was started with.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

/**
 * Registers with no push service; only stores and logs.
 */
public class PushManager {
    static CustomPushNotificationBuilder builder;
    static String apiKey;

    public static void setDefaultNotificationBuilder(Context context, CustomPushNotificationBuilder b) {
        builder = b;
    }

    public static void startWork(Context context, int loginType, String key) {
        apiKey = key;
        Log.i("PushManager", "push stand-in started with key " + key);
    }
}
