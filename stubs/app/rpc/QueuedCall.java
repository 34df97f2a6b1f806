// Stand-in for gRPC's pending call of a channel that has no transport yet.
package app.rpc;

public final class QueuedCall {
    public final RpcChannel.Owner owner;
    public QueuedCall(RpcChannel.Owner owner) { this.owner = owner; }
}
