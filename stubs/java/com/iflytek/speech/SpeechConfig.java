// Stand-in for the speech SDK's SpeechConfig: the recording settings of a session.
package com.iflytek.speech;

public class SpeechConfig {
    /** A 16-bit mono PCM file that sessions record from instead of the microphone; null for the microphone. */
    public static volatile String audioFile;

    /** Sample rate, Hz. */
    public static int a() {
        return 16000;
    }

    public static String b() {
        return audioFile;
    }
}
