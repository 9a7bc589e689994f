// Stand-in for the vendor secure-media HAL service (secure camera pipeline): once initialised, get_data starts a
// capture thread that renders a grey-level test frame per tick, writes [length LE32][frame] into the caller's shared
// memory and signals the callback, until cancel().
package vendor.xiaomi.hardware.misecmedia;

import android.hardware.common.NativeHandle;
import android.os.RemoteException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

public class SecMediaHal extends IMiSecMediaService.Stub {
    private static final int WIDTH = 64;
    private static final int HEIGHT = 48;

    private boolean initialized;
    private Thread capture;
    private int frames;

    @Override
    public synchronized boolean misec_media_init(int mode, boolean secure) {
        initialized = mode == 1 && secure;
        return initialized;
    }

    @Override
    public synchronized int misec_media_get_data(IMiSecMediaCallback callback, NativeHandle handle) {
        if (!initialized || callback == null || handle == null || handle.fds == null || handle.fds.length == 0) {
            return -1;
        }
        if (capture != null) {
            // still streaming to an earlier client
            return 13;
        }
        final FileChannel memory = new FileOutputStream(handle.fds[0].getFileDescriptor()).getChannel();
        capture = new Thread(() -> {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    memory.write(frame(), 0);
                    callback.onFrameCallback(0);
                    Thread.sleep(33);
                }
            } catch (IOException | RemoteException | InterruptedException e) {
                // the stream ends with the client or on cancel
            }
        }, "SecMediaHal-capture");
        capture.start();
        return 0;
    }

    /** A PGM test frame whose grey ramp moves with the frame number, framed as [length LE32][frame]. */
    private ByteBuffer frame() {
        int n;
        synchronized (this) {
            n = frames++;
        }
        byte[] header = ("P5 " + WIDTH + " " + HEIGHT + " 255\n").getBytes(StandardCharsets.US_ASCII);
        ByteBuffer buffer = ByteBuffer.allocate(4 + header.length + WIDTH * HEIGHT).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(header.length + WIDTH * HEIGHT).put(header);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                buffer.put((byte) ((x + y + n) * 255 / (WIDTH + HEIGHT)));
            }
        }
        buffer.flip();
        return buffer;
    }

    @Override
    public synchronized void cancel() {
        if (capture != null) {
            capture.interrupt();
            capture = null;
        }
        initialized = false;
    }
}
