// Stand-in for the PlayM4 player library's callbacks.
package org.MediaPlayer.PlayM4;

import java.nio.ByteBuffer;

public class PlayerCallBack {
    /** One decoded frame (planar YUV 4:2:0). */
    public interface PlayerDisplayCB {
        void onDisplay(int port, ByteBuffer frame, int size, int width, int height, int stamp, int type, int reserved);
    }
}
