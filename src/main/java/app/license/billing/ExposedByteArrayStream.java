/*
 * Subclasses ByteArrayOutputStream to hand out its internal buffer directly, avoiding the copy
 * that toByteArray makes.
 */
package app.license.billing;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public final class ExposedByteArrayStream extends ByteArrayOutputStream {
    /**
     * The array can be longer than the written data; only the first size() bytes are valid, and
     * later writes may replace the array.
     */
    public byte[] getBuffer() {
        return this.buf;
    }

    public byte[] getBackingArray() {
        return this.buf;
    }

    public synchronized ByteBuffer asReadOnlyByteBuffer() {
        return ByteBuffer.wrap(this.buf, 0, this.count).asReadOnlyBuffer();
    }

    public ExposedByteArrayStream() {
        super();
    }

    public ExposedByteArrayStream(int size) {
        super(size);
    }
}
