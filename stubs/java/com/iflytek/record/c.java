// Stand-in for the speech SDK's recorder: 16-bit mono PCM in 40 ms frames, from the file SpeechConfig names, else from the microphone (AudioRecord).
package com.iflytek.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.iflytek.speech.SpeechError;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class c {
    public interface a {
        void a(byte[] buffer, int offset, int len);

        void a(SpeechError error);
    }

    private final int rate;
    private final String file;
    private volatile boolean on;

    public c(int rate, String file) {
        this.rate = rate;
        this.file = file;
    }

    /** Starts recording; each frame goes to the listener on the recorder's thread. */
    public void a(final a listener) throws SpeechError, IOException {
        final int frame = rate * 2 * 40 / 1000;
        final InputStream in = file != null ? new FileInputStream(file) : null;
        final AudioRecord mic = in != null ? null : new AudioRecord(MediaRecorder.AudioSource.MIC, rate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(frame * 4, AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
        if (mic != null) {
            if (mic.getState() != AudioRecord.STATE_INITIALIZED) {
                mic.release();
                throw new SpeechError(30000, 20006); // no microphone
            }
            mic.startRecording();
        }
        on = true;
        Thread t = new Thread(new Runnable() {
            public void run() {
                byte[] buf = new byte[frame];
                try {
                    int n = 0, r = 0;
                    while (on && r >= 0) {
                        if (in != null)
                            for (n = 0; n < frame && (r = in.read(buf, n, frame - n)) > 0; )
                                n += r;
                        else
                            n = r = mic.read(buf, 0, frame);
                        if (n > 0 && on)
                            listener.a(buf, 0, n);
                    }
                    if (on && mic != null)
                        listener.a(new SpeechError(30000, 20006));
                } catch (IOException x) {
                    if (on)
                        listener.a(new SpeechError(30000, 20006));
                } finally {
                    try {
                        if (in != null)
                            in.close();
                    } catch (IOException ignored) {
                    }
                    if (mic != null) {
                        mic.stop();
                        mic.release();
                    }
                }
            }
        }, "asr-record");
        t.setDaemon(true);
        t.start();
    }

    /** Stops recording. */
    public void a() {
        on = false;
    }
}
