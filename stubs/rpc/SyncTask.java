// Stand-in for a task handed to gRPC's SynchronizationContext.
package rpc;

public interface SyncTask extends Runnable {
}
