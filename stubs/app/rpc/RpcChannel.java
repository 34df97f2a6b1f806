// Stand-in for gRPC's managed channel internals: pending calls, in-use state, idle mode, name refresh and shutdown.
package app.rpc;

import rpc.CallStatus;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class RpcChannel {
    public static final CallStatus SHUTDOWN_STATUS = CallStatus.UNAVAILABLE.withDescription("Channel shutdown invoked");
    public static final CallStatus SHUTDOWN_NOW_STATUS = CallStatus.UNAVAILABLE.withDescription("Channel shutdownNow invoked");

    public interface Handle { void k(); }
    public interface LoadBalancer { void requestConnection(); }
    public interface Registry { void onShutdown(CallStatus status); }

    /** Objects that hold the channel in use; the channel is in use while any is set. */
    public static final class InUseState {
        public final Set<Object> inUse = new HashSet<>();
        public synchronized void update(Object marker, boolean used) {
            if (used) inUse.add(marker); else inUse.remove(marker);
        }
        public synchronized boolean isInUse() { return !inUse.isEmpty(); }
    }

    /** Checks that the caller runs on the channel's serializing thread. */
    public static final class SyncContext {
        public volatile Thread thread;
        public void checkInContext() {
            if (thread != null && thread != Thread.currentThread()) throw new IllegalStateException("Not called from the SynchronizationContext");
        }
    }

    public final Object pendingCallsMarker = new Object();
    public final InUseState inUseState = new InUseState();
    public final AtomicBoolean shutdownRequested = new AtomicBoolean();
    public final SyncContext syncContext = new SyncContext();
    public Collection<QueuedCall> pendingCalls;
    public Registry retryRegistry;
    public Handle pendingRefresh;
    public Object refreshBackoff;
    public boolean hasLoadBalancer;
    public LoadBalancer loadBalancer;
    public boolean idle;

    public void enterIdleMode() {
        idle = true;
        hasLoadBalancer = false;
        loadBalancer = null;
    }

    /** The delayed transport that holds a channel's pending calls. */
    public static final class Owner {
        public final RpcChannel channel;
        public Owner(RpcChannel channel) { this.channel = channel; }
    }
}
