// Stand-in for gRPC okhttp's client transport as the outbound flow controller uses it: its streams.
package g7;

public interface StreamTransport {
    StreamState getStream(int streamId);

    StreamState[] getActiveStreams();
}
