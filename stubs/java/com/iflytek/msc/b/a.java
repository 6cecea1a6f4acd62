// Stand-in for the speech SDK's recogniser engine: takes 16-bit mono PCM, finds where speech begins and ends by its loudness, and gives the length of the speech in bytes as its one result.
package com.iflytek.msc.b;

import android.content.Context;

import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Recognises no words: its one result is the length of the speech as text.
 */
public class a {
    public enum a_2 { noResult, hasResult, resultOver }

    /** The engine whose session holds the recogniser; one session at a time. */
    private static volatile a holder;
    private static String loginId;
    private static int logins, sessions;

    private final HashMap<String, String> info = new HashMap<String, String>();
    /** 0 no speech yet, 1 speech just began, 2 in speech, 3 speech ended. */
    private int status;
    private int speech, silence, volume, up, down;
    private byte[] result;
    private boolean ready;

    /** Logs in once. */
    public static synchronized int a(Context context, String initParam) {
        if (loginId == null)
            loginId = context.getPackageName() + "#" + (++logins);
        return 0;
    }

    /** Begins a session; 10129 while another session holds the recogniser. */
    public int a(Context context, String scene, com.iflytek.msc.a.b params, String body, boolean longTimeout) {
        synchronized (a.class) {
            if (holder != null && holder != this)
                return 10129;
            holder = this;
            info.put("sid", "asr" + (++sessions) + "-" + scene);
            info.put("loginid", loginId);
        }
        status = speech = silence = up = down = 0;
        result = null;
        ready = false;
        return 0;
    }

    public void a(byte[] data, int len) throws SpeechError {
        if (holder != this)
            throw new SpeechError(30000, 20010); // no session begun
        up += len;
        if (status == 3)
            return;
        long sum = 0;
        for (int n = 0; n + 1 < len; n += 2)
            sum += Math.abs((short) ((data[n] & 0xff) | (data[n + 1] << 8)));
        int loudness = len < 2 ? 0 : (int) (sum / (len / 2));
        volume = Math.min(30, loudness / 256);
        if (loudness > 1000) {
            status = status == 0 ? 1 : 2;
            speech += silence + len;
            silence = 0;
        } else if (status != 0) {
            status = 2;
            silence += len;
            if (silence >= SpeechConfig.a()) // half a second of 16-bit samples ends speech
                end();
        }
    }

    private void end() {
        status = 3;
        result = speech > 0 ? (speech + " bytes").getBytes(StandardCharsets.UTF_8) : null;
        if (result != null)
            down += result.length;
        ready = true;
    }

    public int c() {
        return status;
    }

    public int d() {
        return volume;
    }

    public boolean e() {
        return ready;
    }

    public byte[] f() {
        return result;
    }

    /** Fetches the result: the only one, so the last. */
    public a_2 g() {
        if (!ready)
            return a_2.noResult;
        ready = false;
        return a_2.resultOver;
    }

    /** End of audio. */
    public void b() throws SpeechError {
        if (holder != this)
            throw new SpeechError(30000, 20010);
        if (status != 3)
            end();
    }

    public int b(String key) {
        return key.equals("upflow") ? up : key.equals("downflow") ? down : 0;
    }

    public String c(String key) {
        return info.get(key);
    }

    public void a(String key, String value) {
        info.put(key, value);
    }

    /** Ends the session and frees the recogniser. */
    public void a(String how) {
        info.put("end", how);
        synchronized (a.class) {
            if (holder == this)
                holder = null;
        }
    }
}
