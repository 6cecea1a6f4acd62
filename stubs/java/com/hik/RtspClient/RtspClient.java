// Stand-in for the Hik RTSP client library: each engine plays its rtsp:// URL on its own thread, handing its callback a stream header, then one data packet per 40 ms frame, all made from the URL.
package com.hik.RtspClient;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Opens no network connection: each engine's thread makes a header and then one packet every 40 ms
 * out of the URL text instead of receiving a stream. User, password and model are ignored, the URL
 * is only checked for an rtsp scheme and a host, and onMessageCallBack is never called.
 */
public class RtspClient {
    private static final RtspClient client = new RtspClient();
    private final HashMap<Integer, Engine> engines = new HashMap<Integer, Engine>();
    private int next, lastError;

    public static RtspClient getInstance() {
        return client;
    }

    public synchronized int getLastError() {
        return lastError;
    }

    public synchronized int createRtspClientEngine(RtspClientCallback callback, int model) {
        if (callback == null) {
            lastError = 1; // no callback
            return -1;
        }
        engines.put(next, new Engine(next, callback));
        return next++;
    }

    /** Connects to the URL; false when it names no host to reach (blank, malformed or not rtsp://). */
    public boolean startRtspProc(int engine, String url, String user, String password) {
        Engine e;
        synchronized (this) {
            e = engines.get(engine);
            if (e == null) {
                lastError = 2; // no such engine
                return false;
            }
            try {
                URI u = new URI(url.trim());
                if (!"rtsp".equalsIgnoreCase(u.getScheme()) || u.getHost() == null)
                    throw new IllegalArgumentException(url);
            } catch (Exception unreachable) {
                lastError = 3; // cannot connect
                return false;
            }
        }
        e.stop();
        e.start(url.trim());
        return true;
    }

    public boolean stopRtspProc(int engine) {
        Engine e;
        synchronized (this) {
            e = engines.get(engine);
        }
        if (e != null)
            e.stop();
        return e != null;
    }

    public boolean releaseRtspClientEngineer(int engine) {
        Engine e;
        synchronized (this) {
            e = engines.remove(engine);
        }
        if (e != null)
            e.stop();
        return e != null;
    }

    private static class Engine implements Runnable {
        final int handle;
        final RtspClientCallback callback;
        volatile String url;
        volatile Thread thread;

        Engine(int handle, RtspClientCallback callback) {
            this.handle = handle;
            this.callback = callback;
        }

        void start(String url) {
            this.url = url;
            thread = new Thread(this, "RtspClient" + handle);
            thread.setDaemon(true);
            thread.start();
        }

        /** Stops the stream; once it returns (off the stream's own thread) no more callbacks come. */
        void stop() {
            Thread t = thread;
            thread = null;
            if (t != null && t != Thread.currentThread()) {
                try {
                    t.join();
                } catch (InterruptedException ignored) {
                }
            }
        }

        public void run() {
            Thread me = Thread.currentThread();
            try {
                for (int seq = 0; ; seq++) {
                    Thread.sleep(40); // one frame interval at 25 frames a second
                    if (thread != me)
                        return;
                    byte[] data = (seq == 0 ? "STREAM 352x288 " + url : url + " #" + seq).getBytes(StandardCharsets.UTF_8);
                    callback.onDataCallBack(handle, seq == 0 ? 1 : 2, data, data.length, 0, 0, 0);
                }
            } catch (InterruptedException stopped) {
            }
        }
    }
}
