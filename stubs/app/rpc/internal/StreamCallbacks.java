// Stand-in for gRPC's Deframer interface: the calls a stream makes on the object that reads its messages.
package app.rpc.internal;

public interface StreamCallbacks {
    /** Sets the largest inbound message size. */
    void setRequestCount(int size);

    /** Asks for this many more messages. */
    void scheduleOnPage(int count);

    /** Closes once the messages already read are delivered. */
    void subscribe();

    void close();

    /** Sets the decompressor that reads the messages. */
    void applyOption(app.rpc.RpcOption option);

    /** Hands the reader the stream's observer. */
    void subscribeToStream(StreamHandle observer);
}
