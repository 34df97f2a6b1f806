// Stand-in for gRPC's stream listener: told of a stream's messages and its close.
package app.rpc.internal;

public interface StreamListener {
}
