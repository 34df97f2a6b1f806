// Stand-in for Glide's InputStreamRewinder: wraps a stream once in a pooled buffered stream marked
// at its start, so that each reader can rewind it to the first byte.
package app.image;

import app.home.BufferedImageStream;
import app.image.pool.BufferPool;
import java.io.InputStream;

public final class StreamRewinder {
    /** How far readers may go before a rewind is no longer possible. */
    public static final int MARK_READ_LIMIT = 5 * 1024 * 1024;

    public final BufferedImageStream stream;

    public StreamRewinder(InputStream inputStream, BufferPool pool) {
        this.stream = new BufferedImageStream(inputStream, pool);
        this.stream.mark(MARK_READ_LIMIT);
    }

    public InputStream rewindAndGet() {
        stream.reset();
        return stream;
    }

    public void cleanup() {
        stream.release();
    }
}
