// Stand-in for the Hik RTSP client library's callback: stream data and messages of one engine.
package com.hik.RtspClient;

public interface RtspClientCallback {
    /** dataType 1 is the stream header, 2 a data packet. */
    void onDataCallBack(int handle, int dataType, byte[] data, int length, int useIndex, int useId, int useData);

    void onMessageCallBack(int handle, int event, int eventType, int useIndex, int useId);
}
