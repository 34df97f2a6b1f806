// Stand-in for gRPC OkHttp's ClientFrameHandler: the task that reads the connection for its
// transport (the program's FrameReader parses no frames, so this drains it); when the peer closes
// the connection the transport is told.
package transport;

import http2.FrameReader;
import java.io.EOFException;
import java.io.IOException;

public final class FrameHandler implements Runnable {
    public final StreamTransport transport;
    public final FrameReader reader;

    public FrameHandler(StreamTransport transport, FrameReader reader) {
        this.transport = transport;
        this.reader = reader;
    }

    @Override
    public void run() {
        try {
            while (!reader.source.exhausted()) {
                reader.source.skip(reader.source.getBuffer().size());
            }
            transport.onException(new EOFException("connection closed by peer"));
        } catch (IOException e) {
            transport.onException(e);
        }
    }
}
