// Stand-in for gRPC okhttp's frame writer of a transport: the HTTP/2 frames it sends.
package g7;

import http2.FrameWriter;

public interface TransportFrameWriter extends FrameWriter {
}
