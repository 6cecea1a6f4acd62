// Stand-in for the PlayM4 player library: ports that open a stream header, take data packets and decode each into one grey frame, painted on the surface and reported through the display callback on the port's own thread.
package org.MediaPlayer.PlayM4;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;

public class Player {
    public static final int STREAM_REALTIME = 0;
    private static final Player player = new Player();
    private final Port[] ports = new Port[16];
    private final int[] errors = new int[16];

    private static class Port {
        boolean opened;
        int width, height, room, queued;
        final ArrayDeque<byte[]> packets = new ArrayDeque<byte[]>();
        PlayerCallBack.PlayerDisplayCB display;
        SurfaceHolder holder;
        Thread thread;
    }

    public static Player getInstance() {
        return player;
    }

    public synchronized int getPort() {
        for (int n = 0; n < ports.length; n++) {
            if (ports[n] == null) {
                ports[n] = new Port();
                errors[n] = 0;
                return n;
            }
        }
        return -1;
    }

    private Port port(int n) {
        return n >= 0 && n < ports.length ? ports[n] : null;
    }

    private boolean fail(int n, int error) {
        if (n >= 0 && n < errors.length)
            errors[n] = error;
        return false;
    }

    public synchronized int getLastError(int n) {
        return n >= 0 && n < errors.length ? errors[n] : 1;
    }

    public synchronized boolean setStreamOpenMode(int n, int mode) {
        Port p = port(n);
        return p != null && !p.opened || fail(n, p == null ? 1 : 2); // 1 no such port, 2 wrong order
    }

    /** The header names the picture size: "STREAM <width>x<height> ...". */
    public synchronized boolean openStream(int n, byte[] header, int len, int bufSize) {
        Port p = port(n);
        if (p == null || p.opened)
            return fail(n, p == null ? 1 : 2);
        // Only a text header of the form named above is read here; the real PlayM4 openStream
        // takes the binary stream header the device sends, which fails this check with error 3.
        String[] head = header == null ? new String[0] : new String(header, 0, len, StandardCharsets.UTF_8).split(" ");
        if (head.length < 2 || !head[0].equals("STREAM") || !head[1].matches("\\d+x\\d+"))
            return fail(n, 3); // unknown stream
        String[] size = head[1].split("x");
        p.width = Integer.parseInt(size[0]);
        p.height = Integer.parseInt(size[1]);
        p.room = bufSize;
        p.opened = true;
        return true;
    }

    public synchronized boolean setDisplayCB(int n, PlayerCallBack.PlayerDisplayCB display) {
        Port p = port(n);
        if (p == null)
            return fail(n, 1);
        p.display = display;
        return true;
    }

    /** Starts decoding on the port's own thread, one frame per data packet. */
    public synchronized boolean play(final int n, SurfaceHolder holder) {
        final Port p = port(n);
        if (p == null || !p.opened || p.thread != null || holder == null)
            return fail(n, p == null ? 1 : 2);
        p.holder = holder;
        p.thread = new Thread(new Runnable() {
            public void run() {
                decode(n, p);
            }
        }, "PlayM4-" + n);
        p.thread.setDaemon(true);
        p.thread.start();
        return true;
    }

    private void decode(int n, Port p) {
        Thread me = Thread.currentThread();
        byte[] frame = new byte[p.width * p.height * 3 / 2];
        for (int count = 0; ; count++) {
            byte[] packet;
            synchronized (this) {
                try {
                    while (p.thread == me && p.packets.isEmpty())
                        wait();
                } catch (InterruptedException stopped) {
                    return;
                }
                if (p.thread != me)
                    return;
                packet = p.packets.poll();
                p.queued -= packet.length;
            }
            int grey = 0;
            for (byte b : packet)
                grey += b & 0xff;
            grey %= 256;
            Arrays.fill(frame, 0, p.width * p.height, (byte) grey);
            Arrays.fill(frame, p.width * p.height, frame.length, (byte) 128);
            Canvas canvas = p.holder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.rgb(grey, grey, grey));
                p.holder.unlockCanvasAndPost(canvas);
            }
            PlayerCallBack.PlayerDisplayCB display = p.display;
            // The stamp is the frame count times 40 ms, and each frame is a flat grey picture; the
            // real library decodes the video and reports the stream's own time stamps.
            if (display != null)
                display.onDisplay(n, ByteBuffer.wrap(frame), frame.length, p.width, p.height, count * 40, 0, 0);
        }
    }

    /** Queues a packet; false when the stream buffer is full. */
    public synchronized boolean inputData(int n, byte[] data, int len) {
        Port p = port(n);
        if (p == null || !p.opened)
            return fail(n, p == null ? 1 : 2);
        if (p.queued + len > p.room)
            return fail(n, 4); // buffer full
        p.packets.add(Arrays.copyOf(data, len));
        p.queued += len;
        notifyAll();
        return true;
    }

    /** Stops decoding; once it returns (off the port's own thread) no more frames are shown. */
    public boolean stop(int n) {
        Thread t;
        synchronized (this) {
            Port p = port(n);
            if (p == null || p.thread == null)
                return fail(n, p == null ? 1 : 2);
            t = p.thread;
            p.thread = null;
            notifyAll();
        }
        if (t != Thread.currentThread()) {
            try {
                t.join();
            } catch (InterruptedException ignored) {
            }
        }
        return true;
    }

    public synchronized boolean closeStream(int n) {
        Port p = port(n);
        if (p == null || !p.opened || p.thread != null)
            return fail(n, p == null ? 1 : 2);
        p.opened = false;
        p.packets.clear();
        p.queued = 0;
        return true;
    }

    public synchronized boolean freePort(int n) {
        Port p = port(n);
        if (p == null || p.opened)
            return fail(n, p == null ? 1 : 2);
        ports[n] = null;
        return true;
    }
}
