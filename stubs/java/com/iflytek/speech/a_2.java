// Stand-in for the speech SDK's recogniser listener: the calls a recognition session makes.
package com.iflytek.speech;

import java.util.ArrayList;

public interface a_2 {
    /** Recording began. */
    void a();

    void a(int volume);

    /** Speech ended; recording stopped. */
    void b();

    void a(ArrayList<RecognizerResult> results, boolean isLast);

    /** The session was cancelled. */
    void c();

    /** The session ended; error is null when it succeeded. */
    void a(SpeechError error);
}
