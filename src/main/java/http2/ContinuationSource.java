/*
 * Streams the payload of an HTTP/2 header block that runs across one frame and any CONTINUATION
 * frames after it, as an okio Source over source. read hands out at most left bytes of the current
 * frame. Once left is 0, it skips padding and, unless END_HEADERS was set, parses the next frame
 * header and carries on. left, flags, streamId and padding describe the current frame and must be
 * set before the first read. Both kind values follow the same steps and differ only in the logging
 * and failure helpers they call.
 */
package http2;

import java.util.logging.Level;
import java.util.logging.Logger;

import okio.Buffer;
import okio.BufferedSource;
import okio.Source;
import okio.Timeout;

import frames.FrameFormatter;
import frames.FrameLogger;

public final class ContinuationSource implements Source {
    public int length;
    public byte flags;

    public int streamId;
    /**
     * Payload bytes of the current frame not yet returned; 0 moves reading on to the next frame.
     */
    public int left;
    /**
     * Padding bytes skipped after the payload, reset to 0 once skipped.
     */
    public short padding;

    public final int kind;

    public final BufferedSource source;

    public ContinuationSource(BufferedSource source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    private final void readContinuation() {
    }

    private final void resetState() {
    }

    @Override
    public final void close() {
        int kind = this.kind;
    }

    @Override
    public final long read(Buffer sink, long byteCount) {
        switch (this.kind) {
            case 0:
                {
                    byte type;
                    while (true) {
                        int remaining = this.left;
                        long result = -1L;
                        BufferedSource source = this.source;
                        if (remaining != 0) {
                            // Caps the request at the frame's remaining bytes, so with left 10 and
                            // byteCount 8192 at most 10 bytes are copied; an end of source gives
                            // -1 and leaves left unchanged.
                            long read = source.read(sink, Math.min(byteCount, remaining));
                            if (read != -1L) {
                                this.left -= (int) read;
                                result = read;
                            }
                            return result;
                        }
                        source.skip(this.padding);
                        this.padding = 0;
                        // END_HEADERS flag set: no more continuation frames
                        if ((this.flags & 4) != 0) {
                            // With left 0 and END_HEADERS set the block is complete, and -1 is
                            // returned.
                            return result;
                        }
                        int previousStreamId = this.streamId;
                        // Reads the nine-byte frame header: a 24-bit length, the type, the flags,
                        // then the stream id with its reserved top bit cleared by the mask.
                        this.length = this.left = Http2Logger.readMedium(source);
                        type = (byte) (source.readByte() & 255);
                        this.flags = (byte) (source.readByte() & 255);
                        Logger logger = Http2Logger.logger;
                        if (logger.isLoggable(Level.FINE)) {
                            logger.fine(FrameLogHelper.formatHeader(true, this.streamId, this.length, type, this.flags));
                        }
                        int newStreamId = this.streamId = source.readInt() & Integer.MAX_VALUE;
                        // Only type 9 (CONTINUATION) may follow, and it must keep the previous
                        // frame's stream id; anything else goes to the failure helper.
                        if (type != 9) {
                            break;
                        }
                        if (newStreamId != previousStreamId) {
                            Http2Logger.fail("TYPE_CONTINUATION streamId changed");
                            throw null;
                        }
                    }
                    Http2Logger.fail("%s != TYPE_CONTINUATION", type);
                    throw null;
                }
            default:
                {
                    // Same steps as case 0, with FrameLogger and FrameFormatter as helpers.
                    byte type;
                    while (true) {
                        int remaining = this.left;
                        long result = -1L;
                        BufferedSource source = this.source;
                        if (remaining != 0) {
                            long read = source.read(sink, Math.min(byteCount, remaining));
                            if (read != -1L) {
                                this.left = (int) (this.left - read);
                                result = read;
                            }
                            return result;
                        }
                        source.skip(this.padding);
                        this.padding = 0;
                        // END_HEADERS flag set: no more continuation frames
                        if ((this.flags & 4) != 0) {
                            return result;
                        }
                        int previousStreamId = this.streamId;
                        this.length = this.left = FrameLogger.readMedium(source);
                        type = (byte) (source.readByte() & 255);
                        this.flags = (byte) (source.readByte() & 255);
                        Logger logger = FrameLogger.logger;
                        if (logger.isLoggable(Level.FINE)) {
                            logger.fine(FrameFormatter.formatHeader(true, this.streamId, this.length, type, this.flags));
                        }
                        int newStreamId = this.streamId = source.readInt() & Integer.MAX_VALUE;
                        if (type != 9) {
                            break;
                        }
                        if (newStreamId != previousStreamId) {
                            FrameFormatter.fail("TYPE_CONTINUATION streamId changed");
                            throw null;
                        }
                    }
                    FrameFormatter.fail("%s != TYPE_CONTINUATION", type);
                    throw null;
                }
        }
    }

    @Override
    public final Timeout timeout() {
        // Both kinds use the timeout of the underlying source.
        switch (this.kind) {
            case 0:
                return this.source.timeout();
            default:
                return this.source.timeout();
        }
    }
}
