package app.pdf;

import com.lowagie.text.pdf.RandomAccessFileOrArray;

import java.io.EOFException;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Big-endian reads at a movable position over the bytes of a JBIG2 file, as the segment reader in
 * app.license.billing.LicenseBillingManager uses them. An end of data throws EOFException; any
 * other read failure is rethrown unchecked.
 */
public final class ImageInputStream {
    /** The bytes read, of which only the count is asked for. */
    public static final class Source {
        public final byte[] data;

        public Source(byte[] data) {
            this.data = data;
        }

        public long length() {
            return data.length;
        }
    }

    public final Source source;
    private final RandomAccessFileOrArray file;

    public ImageInputStream(byte[] data) {
        this.source = new Source(data);
        this.file = new RandomAccessFileOrArray(data);
    }

    private static EOFException rethrow(IOException e) throws EOFException {
        if (e instanceof EOFException) {
            throw (EOFException) e;
        }
        throw new UncheckedIOException(e);
    }

    public void seek(long position) throws EOFException {
        try {
            file.seek(position);
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    public long getStreamPosition() throws EOFException {
        try {
            return file.getFilePointer();
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    public void readFully(byte[] buffer, int offset, int length) throws EOFException {
        try {
            file.readFully(buffer, offset, length);
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    /** The next byte, or -1 at the end. */
    public int read() throws EOFException {
        try {
            return file.read();
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    public int readInt() throws EOFException {
        try {
            return file.readInt();
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    public int readUnsignedShort() throws EOFException {
        try {
            return file.readUnsignedShort();
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    public long readUnsignedInt() throws EOFException {
        try {
            return file.readUnsignedInt();
        } catch (IOException e) {
            throw rethrow(e);
        }
    }
}
