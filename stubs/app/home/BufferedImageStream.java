// Stand-in for Glide's RecyclableBufferedInputStream: a buffered stream whose buffer comes from a
// BufferPool and grows up to the mark limit, so a marked position stays reachable by reset().
package app.home;

import app.image.pool.BufferPool;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BufferedImageStream extends FilterInputStream {
    public volatile byte[] buffer;
    public int count;
    public int markLimit;
    public int markPos = -1;
    public int pos;
    private final BufferPool pool;

    public BufferedImageStream(InputStream in, BufferPool pool) {
        super(in);
        this.pool = pool;
        this.buffer = (byte[]) pool.get(byte[].class, 64 * 1024);
    }

    @Override
    public synchronized int available() throws IOException {
        if (buffer == null || in == null) {
            throw new IOException("BufferedInputStream is closed");
        }
        return count - pos + in.available();
    }

    /** Reads more bytes into the buffer, keeping the bytes from the mark on while the mark is valid. */
    private int fill() throws IOException {
        if (markPos == -1 || pos - markPos >= markLimit) {
            int result = in.read(buffer);
            if (result > 0) {
                markPos = -1;
                pos = 0;
                count = result;
            }
            return result;
        }
        if (markPos == 0 && markLimit > buffer.length && count == buffer.length) {
            int newLength = Math.min(buffer.length * 2, markLimit);
            byte[] grown = (byte[]) pool.get(byte[].class, newLength);
            System.arraycopy(buffer, 0, grown, 0, buffer.length);
            byte[] old = buffer;
            buffer = grown;
            pool.put(old);
        } else if (markPos > 0) {
            System.arraycopy(buffer, markPos, buffer, 0, buffer.length - markPos);
        }
        pos -= markPos;
        count = markPos = 0;
        int bytesRead = in.read(buffer, pos, buffer.length - pos);
        count = bytesRead <= 0 ? pos : pos + bytesRead;
        return bytesRead;
    }

    @Override
    public synchronized void mark(int readLimit) {
        markLimit = Math.max(markLimit, readLimit);
        markPos = pos;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public synchronized int read() throws IOException {
        if (buffer == null || in == null) {
            throw new IOException("BufferedInputStream is closed");
        }
        if (pos >= count && fill() == -1) {
            return -1;
        }
        if (pos >= count) {
            return -1;
        }
        return buffer[pos++] & 0xFF;
    }

    @Override
    public synchronized int read(byte[] target, int offset, int length) throws IOException {
        if (buffer == null || in == null) {
            throw new IOException("BufferedInputStream is closed");
        }
        if (length == 0) {
            return 0;
        }
        int read = 0;
        while (read < length) {
            if (pos >= count) {
                if (read > 0 && in.available() <= 0) {
                    break;
                }
                if (fill() == -1 || pos >= count) {
                    return read == 0 ? -1 : read;
                }
            }
            int copy = Math.min(count - pos, length - read);
            System.arraycopy(buffer, pos, target, offset + read, copy);
            pos += copy;
            read += copy;
        }
        return read;
    }

    /** Goes back to the mark; a mark that was never set or was passed beyond its limit is an error. */
    @Override
    public synchronized void reset() {
        // Both failures throw the unchecked IllegalStateException here, while Glide's reset throws
        // an IOException for a closed stream and an InvalidMarkException for a lost mark.
        if (buffer == null) {
            throw new IllegalStateException("Stream is closed");
        }
        if (markPos == -1) {
            throw new IllegalStateException("Mark has been invalidated, pos: " + pos + " markLimit: " + markLimit);
        }
        pos = markPos;
    }

    @Override
    public synchronized long skip(long byteCount) throws IOException {
        // Unlike Glide, skip makes no closed-stream check, so a closed stream gives no
        // IOException.
        if (byteCount < 1) {
            return 0;
        }
        if (count - pos >= byteCount) {
            pos += (int) byteCount;
            return byteCount;
        }
        long read = count - pos;
        pos = count;
        if (markPos != -1 && byteCount <= markLimit) {
            if (fill() == -1) {
                return read;
            }
            if (count - pos >= byteCount - read) {
                pos += (int) (byteCount - read);
                return byteCount;
            }
            read = read + count - pos;
            pos = count;
            return read;
        }
        return read + in.skip(byteCount - read);
    }

    /** Hands the buffer back to the pool. */
    public synchronized void release() {
        if (buffer != null) {
            pool.put(buffer);
            buffer = null;
        }
    }

    @Override
    public void close() throws IOException {
        release();
        InputStream source = in;
        in = null;
        if (source != null) {
            source.close();
        }
    }
}
