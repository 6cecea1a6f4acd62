// Stand-in for the speech SDK's base session: runs one session on its own thread, state by state, and ends it once.
package com.iflytek.msc.a;

import android.content.Context;
import android.os.SystemClock;

import com.iflytek.speech.SpeechError;

public abstract class a {
    /** Session states, in the order a session passes them. */
    public enum a_2 { init, start, recording, stoprecord, waitresult, exiting, exited, idle }

    protected volatile a_2 f = a_2.idle;
    /** The error the session ends with, null for none. */
    protected volatile SpeechError i_2;
    /** Results are handed on as plain text instead of parsed ones. */
    protected boolean b_3;
    /** The session was cancelled by its user. */
    protected volatile boolean e_2;
    /** Time (elapsedRealtime) of the last result. */
    protected long g_2;
    /** Longest wait for a result once the audio has ended, in ms. */
    protected int h = 10000;
    protected String c_3;
    protected Context d_3;
    /** Longest recording, in ms. */
    protected int a_3;
    private b params = new b(null);
    private long waitFrom;

    public a(Context context) {
        d_3 = context;
    }

    public b e() {
        return params;
    }

    /** Takes the session parameters ("key=value,key=value"). */
    public void a(String sessionParams) {
        params = new b(sessionParams);
    }

    /** Starts the session: sets it up, then steps it on its own thread until it exits, then ends it. */
    public void f() {
        e_2 = false;
        i_2 = null;
        g_2 = 0;
        i();
        Thread session = new Thread(new Runnable() {
            public void run() {
                try {
                    while (f != a_2.exiting)
                        g();
                } catch (SpeechError x) {
                    i_2 = x;
                } catch (Exception x) {
                    i_2 = new SpeechError(30000, 20999); // any other failure
                    i_2.initCause(x);
                }
                f = a_2.exiting;
                h();
            }
        }, "asr-session");
        session.setDaemon(true);
        session.start();
    }

    /** Ends the session after the current step. */
    public void b() {
        a(a_2.exiting);
    }

    public a_2 c() {
        return f;
    }

    /** Moves to a state; an ending or ended session stays so. */
    public synchronized void a(a_2 state) {
        if (f == a_2.exiting || f == a_2.exited || f == a_2.idle)
            return;
        f = state;
        if (state == a_2.waitresult)
            waitFrom = SystemClock.elapsedRealtime();
    }

    /** One step of the current state; the subclass does the work of each state. */
    protected void g() throws Exception {
    }

    /** Cancels a running session. */
    public void a() {
        a_2 now = f;
        if (now == a_2.idle || now == a_2.exiting || now == a_2.exited)
            return;
        e_2 = true;
        b();
    }

    protected void h() {
        f = a_2.exited;
    }

    protected void i() {
        f = a_2.init;
    }

    /** Fails once no result came for longer than timeout ms while waiting for one. */
    protected void a(long lastResult, int timeout) throws SpeechError {
        if (SystemClock.elapsedRealtime() - Math.max(lastResult, waitFrom) > timeout)
            throw new SpeechError(30000, 20002); // result timeout
    }
}
