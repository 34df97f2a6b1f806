// Stand-in for gRPC's stream observer handed to a stream's subscriber.
package app.rpc.internal;

public interface StreamHandle {
}
