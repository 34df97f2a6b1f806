// Stand-in for gRPC OkHttp's client stream TransportState as headers are written: builds the
// request's header block (pseudo-headers, then the call's own) and keeps it until the transport
// sends it; callers hold lock.
package transport;

import headers.HeaderSet;
import http2.Header;
import java.util.ArrayList;
import java.util.List;
import okio.ByteString;

public final class StreamState {
    public final Object lock = new Object();
    public final OutboundStream stream;
    public List<Header> requestHeaders;

    public StreamState(OutboundStream stream) {
        this.stream = stream;
    }

    private static void add(List<Header> list, String name, String value) {
        list.add(new Header(ByteString.encodeUtf8(name), ByteString.encodeUtf8(value)));
    }

    public static void writeHeaders(StreamState state, HeaderSet headers, String path) {
        List<Header> list = new ArrayList<>();
        OutboundStream stream = state.stream;
        add(list, ":method", stream.useGet ? "GET" : "POST");
        add(list, ":scheme", stream.useTls ? "https" : "http");
        add(list, ":path", path);
        add(list, ":authority", stream.authority);
        add(list, "content-type", "application/grpc");
        add(list, "te", "trailers");
        for (String[] entry : headers.entries) {
            add(list, entry[0].toLowerCase(), entry[1]);
        }
        state.requestHeaders = list;
    }
}
