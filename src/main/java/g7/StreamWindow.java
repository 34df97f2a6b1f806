// Stand-in for gRPC okhttp's OutboundFlowController.StreamState: a stream's (or, with id 0, the
// connection's) send window and the data queued until the windows allow it.
package g7;

import java.io.IOException;

import app.pdf.WindowedCanvas;
import http2.FrameWriter;
import okio.Buffer;

public final class StreamWindow {
    public final WindowedCanvas controller;
    public final int streamId;
    public int window;
    public int allocated;
    public StreamState stream;
    public final Buffer pendingData = new Buffer();
    public boolean pendingEndStream;

    public StreamWindow(WindowedCanvas controller, int streamId, int window) {
        this.controller = controller;
        this.streamId = streamId;
        this.window = window;
    }

    public int incrementWindow(int delta) {
        if (delta > 0 && Integer.MAX_VALUE - delta < window) {
            throw new IllegalArgumentException("Window size overflow for stream: " + streamId);
        }
        window += delta;
        return window;
    }

    /** Sends bytes from the buffer in frames no larger than the writer allows, taking them from both windows. */
    public void write(Buffer buffer, int bytes, boolean endStream) {
        FrameWriter writer = (FrameWriter) controller.worker;
        int left = bytes;
        do {
            int frameBytes = Math.min(left, writer.maxDataLength());
            ((StreamWindow) controller.lock).incrementWindow(-frameBytes);
            incrementWindow(-frameBytes);
            try {
                writer.data(buffer.size() == frameBytes && endStream, streamId, buffer, frameBytes);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            left -= frameBytes;
        } while (left > 0);
    }

    /** Writes up to bytes of the queued data that both windows allow; returns how many were sent. */
    public int writeBytes(int bytes, FlowCounter counter) {
        int sent = 0;
        int max = Math.min(bytes, writableWindow());
        while (pendingData.size() > 0 && max > 0) {
            if (max >= pendingData.size()) {
                sent += (int) pendingData.size();
                write(pendingData, (int) pendingData.size(), pendingEndStream);
            } else {
                sent += max;
                write(pendingData, max, false);
            }
            counter.numWrites++;
            max = Math.min(bytes - sent, writableWindow());
        }
        return sent;
    }

    private int writableWindow() {
        return Math.min(window, ((StreamWindow) controller.lock).window);
    }
}
