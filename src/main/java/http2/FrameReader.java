package http2;

import okio.BufferedSource;

/** Reads HTTP/2 frames from a connection's source. */
public final class FrameReader {
    public final BufferedSource source;

    public FrameReader(BufferedSource source) {
        this.source = source;
    }
}
