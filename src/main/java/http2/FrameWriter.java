/*
 * Declares the outbound side of an HTTP/2 connection as one method per frame type, plus flush and
 * maxDataLength; every write may throw IOException and the writer is Closeable. Stream ids and
 * error codes are passed per call, so one writer can address any stream.
 */
package http2;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import okio.Buffer;

public interface FrameWriter extends Closeable {
    void applySettings(Settings settings) throws IOException;

    void rstStream(int streamId, ErrorCode errorCode) throws IOException;

    void flush() throws IOException;

    void settings(Settings settings) throws IOException;

    void ping() throws IOException;

    void data(boolean outFinished, int streamId, Buffer source, int byteCount) throws IOException;

    void goAway(ErrorCode errorCode, byte[] debugData) throws IOException;

    void windowUpdate(int streamId, long increment) throws IOException;

    void pingAck(int payload1, int payload2, boolean ack) throws IOException;

    void headers(int streamId, List headerBlock, boolean outFinished) throws IOException;

    int  maxDataLength();
}
