package rpc;

/** The connectivity state of a channel that its listener is told of. */
public final class StateInfo {
}
