package image;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;


/** Stream helpers. */
public final class StreamUtils {
    private StreamUtils() {
    }

    /** Skips exactly count bytes; fails at the end of the stream. */
    public static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() == -1) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }
}
