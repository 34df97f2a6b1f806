// Stand-in for gRPC's RetriableStream: hedged substreams, their state, throttle and scheduler.
package app.rpc;

import app.concurrent.ScheduledCanceller;
import rpc.CallStatus;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public class RetryingStream {
    public interface ClientStream { void cancel(CallStatus status); }

    public static final class Substream {
        public final ClientStream clientStream;
        public final int retryCount;
        public Substream(ClientStream clientStream, int retryCount) {
            this.clientStream = clientStream;
            this.retryCount = retryCount;
        }
    }

    public static final class Throttle {
        public final AtomicInteger tokenCount;
        public final int threshold;
        public Throttle(int tokens, int threshold) {
            this.tokenCount = new AtomicInteger(tokens);
            this.threshold = threshold;
        }
    }

    public static final class HedgingPolicy {
        public final int maxAttempts;
        public final long delayNanos;
        public HedgingPolicy(int maxAttempts, long delayNanos) {
            this.maxAttempts = maxAttempts;
            this.delayNanos = delayNanos;
        }
    }

    public final Object lock = new Object();
    public final ReadyTask.Listener listener;
    public final ScheduledExecutorService scheduler;
    public final HedgingPolicy hedgingPolicy;
    public final Throttle throttle;
    public boolean cancelled;
    public ScheduledCanceller scheduledHedging;
    public StreamState state = new StreamState(new ArrayList<>(), Collections.emptyList(), Collections.emptyList(),
            null, false, false, false, 0);

    public RetryingStream(ReadyTask.Listener listener, ScheduledExecutorService scheduler, HedgingPolicy hedgingPolicy,
            Throttle throttle) {
        this.listener = listener;
        this.scheduler = scheduler;
        this.hedgingPolicy = hedgingPolicy;
        this.throttle = throttle;
    }

    /** Makes the stream of one attempt; the transport side overrides it. */
    public Substream createSubstream(int previousAttempts, boolean isTransparentRetry) {
        // The substream made here ignores cancel.
        return new Substream(status -> { }, previousAttempts);
    }

    public boolean hasPotentialHedging(StreamState state) {
        return state.winningSubstream == null && state.hedgingAttemptCount < hedgingPolicy.maxAttempts
                && !state.hedgingFrozen;
    }

    /** Hands the substream the stream's state; a cancelled stream cancels it. */
    public void drain(Substream substream) {
        // Only the cancel case is done: gRPC's drain also replays the buffered entries into the
        // substream, and here the buffer is never replayed.
        synchronized (lock) {
            if (!state.cancelled && !cancelled) return;
        }
        substream.clientStream.cancel(CallStatus.CANCELLED);
    }
}
