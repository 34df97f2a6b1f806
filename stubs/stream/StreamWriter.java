// Stand-in for gRPC's StreamObserver as a sender uses it: writes messages, then closes.
package stream;

public interface StreamWriter {
    void write(StreamMessage message);

    void close();
}
