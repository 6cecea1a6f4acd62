// Stand-in for the speech SDK's log of one kind of session: each event is one Android log line.
package com.iflytek.a;

import android.util.Log;

public class a {
    private final String kind;

    a(String kind) {
        this.kind = kind;
    }

    public void a(String event) {
        Log.d(c.TAG, kind + " " + event);
    }

    /** An event the user caused. */
    public void b(String event) {
        Log.d(c.TAG, kind + " user " + event);
    }

    public void a(String key, String value) {
        Log.d(c.TAG, kind + " " + key + "=" + value);
    }

    public void a(int error) {
        Log.d(c.TAG, kind + " error " + error);
    }
}
