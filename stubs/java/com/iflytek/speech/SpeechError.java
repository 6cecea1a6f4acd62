// Stand-in for the speech SDK's SpeechError: a failure of a speech session with its error code.
package com.iflytek.speech;

public class SpeechError extends Exception {
    private final int code;

    public SpeechError(int kind, int code) {
        super("speech error " + code + " (" + kind + ")");
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }
}
