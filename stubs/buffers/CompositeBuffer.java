// Stand-in for gRPC's CompositeReadableBuffer: byte chunks queued one after another and read as
// one stream; remaining counts the bytes not yet read.
package buffers;

import java.util.ArrayDeque;

public final class CompositeBuffer {
    private final ArrayDeque<byte[]> chunks = new ArrayDeque<>();
    private int offsetInHead;
    public int remaining;

    public void add(byte[] chunk) {
        if (chunk.length > 0) {
            chunks.add(chunk);
            remaining += chunk.length;
        }
    }

    /** The next byte, unsigned. */
    public int readByte() {
        if (remaining <= 0) {
            throw new IndexOutOfBoundsException("no bytes left");
        }
        byte[] head = chunks.peek();
        int value = head[offsetInHead++] & 0xFF;
        remaining--;
        if (offsetInHead == head.length) {
            chunks.poll();
            offsetInHead = 0;
        }
        return value;
    }

    /** Reads length bytes into dest from destOffset on. */
    public void read(int destOffset, int length, byte[] dest) {
        if (length > remaining) {
            throw new IndexOutOfBoundsException("asked " + length + ", left " + remaining);
        }
        while (length > 0) {
            byte[] head = chunks.peek();
            int count = Math.min(length, head.length - offsetInHead);
            System.arraycopy(head, offsetInHead, dest, destOffset, count);
            offsetInHead += count;
            destOffset += count;
            length -= count;
            remaining -= count;
            if (offsetInHead == head.length) {
                chunks.poll();
                offsetInHead = 0;
            }
        }
    }
}
