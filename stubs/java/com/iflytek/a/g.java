// Stand-in for the speech SDK's log writer: writes the session counts out at the end of each session.
package com.iflytek.a;

import android.content.Context;
import android.util.Log;

public class g {
    private static final g writer = new g();

    public static g a() {
        return writer;
    }

    public void a(Context context) {
        c counts = c.a();
        synchronized (counts) {
            Log.d(c.TAG, context.getPackageName() + " sessions ok " + counts.ok + ", failed " + counts.failed);
        }
    }
}
