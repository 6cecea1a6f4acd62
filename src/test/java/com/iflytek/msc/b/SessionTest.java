/*
 * Robolectric tests that feed a generated PCM file through SpeechConfig.audioFile into a c
 * session. They check the listener callbacks, their order and the log. The first test records
 * speech surrounded by silence. The second holds one session open on pure silence, checks a second
 * session started meanwhile, then cancels the first.
 */
package com.iflytek.msc.b;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Keeps what a session tells its listener. */
    static class Listener implements com.iflytek.speech.a_2 {
        /**
         * The latches let the test wait for callbacks from another thread. done is released by
         * either the cancel callback or the final one.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch started = new CountDownLatch(1), done = new CountDownLatch(1);
        volatile int loudest;
        volatile SpeechError error;

        public void a() { calls.add("start"); started.countDown(); }
        /**
         * Keeps the highest volume reported, so the test can check that the loud frames were
         * heard.
         */
        public void a(int volume) { loudest = Math.max(loudest, volume); }
        public void b() { calls.add("end of speech"); }
        public void a(ArrayList<RecognizerResult> results, boolean last) { calls.add(results.get(0).text + (last ? " (final)" : "")); }
        public void c() { calls.add("cancelled"); done.countDown(); }
        public void a(SpeechError e) { error = e; calls.add("ended"); done.countDown(); }
    }

    /** A 16 kHz 16-bit PCM file of 40 ms frames: silent, loud (440 Hz), silent, ... */
    private String audio(int... frames) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int part = 0; part < frames.length; part++) {
            // 640 samples per frame: 16,000 samples a second times 0.040 s.
            for (int s = 0; s < frames[part] * 640; s++) {
                // Even parts are silent, and odd parts are a 440 Hz sine of amplitude 8000.
                int v = part % 2 == 0 ? 0 : (int) (8000 * Math.sin(2 * Math.PI * 440 * s / 16000));
                // Writes the low byte, then the high byte, so samples are little-endian; write
                // keeps only the low 8 bits of each value.
                out.write(v);
                out.write(v >> 8);
            }
        }
        File f = dir.newFile();
        Files.write(f.toPath(), out.toByteArray());
        return f.getPath();
    }

    @Test
    public void recognisesTheSpeechInTheRecordedAudio() throws Exception {
        SpeechConfig.audioFile = audio(6, 10, 14);
        Listener l = new Listener();
        new c(RuntimeEnvironment.getApplication()).a(null, null, null, l);

        assertTrue(l.done.await(10, SECONDS));
        // 12800 is the loud part's size: 10 frames x 640 samples x 2 bytes.
        assertEquals(Arrays.asList("start", "end of speech", "12800 bytes (final)", "ended"), l.calls);
        assertNull(l.error);
        assertTrue(l.loudest > 0);
        List<String> log = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("iflytek"))
            log.add(item.msg);
        // The bos entry must exist and come before eos. A missing eos gives index -1 and fails the
        // comparison.
        assertTrue(log.indexOf("asr asr.bos") >= 0 && log.indexOf("asr asr.bos") < log.indexOf("asr asr.eos"));
    }

    @Test
    public void cancelEndsTheSessionAndABusyEngineEndsTheNextWithAnError() throws Exception {
        SpeechConfig.audioFile = audio(5); // silence: the first session keeps recording
        Listener first = new Listener(), second = new Listener();
        c held = new c(RuntimeEnvironment.getApplication());
        held.a(null, null, null, first);
        // Waits for the start callback so the first session is active before the second begins.
        assertTrue(first.started.await(5, SECONDS));

        long begun = System.currentTimeMillis();
        new c(RuntimeEnvironment.getApplication()).a(null, null, null, second);
        assertTrue(second.done.await(5, SECONDS));
        // The second session must take at least 800 ms, then end with error code 10129 and no
        // other callback.
        assertTrue(System.currentTimeMillis() - begun >= 800);
        assertEquals(10129, second.error.getErrorCode());
        assertEquals(Arrays.asList("ended"), second.calls);

        // After held.a(), the first listener must have seen only start and cancelled.
        held.a();
        assertTrue(first.done.await(5, SECONDS));
        assertEquals(Arrays.asList("start", "cancelled"), first.calls);
    }
}
