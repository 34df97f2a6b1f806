// Stand-in for gRPC's retriable stream State: buffered replay, drained and hedging substreams, flags.
package app.rpc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class StreamState {
    public final List<Object> buffer;
    public final Collection<RetryingStream.Substream> drainedSubstreams;
    public final Collection<RetryingStream.Substream> activeHedges;
    public final RetryingStream.Substream winningSubstream;
    public final boolean cancelled;
    public final boolean passThrough;
    public final boolean hedgingFrozen;
    public final int hedgingAttemptCount;

    public StreamState(List<Object> buffer, Collection<RetryingStream.Substream> drainedSubstreams,
            Collection<RetryingStream.Substream> activeHedges, RetryingStream.Substream winningSubstream,
            boolean cancelled, boolean passThrough, boolean hedgingFrozen, int hedgingAttemptCount) {
        this.buffer = buffer;
        this.drainedSubstreams = drainedSubstreams;
        this.activeHedges = activeHedges;
        this.winningSubstream = winningSubstream;
        this.cancelled = cancelled;
        this.passThrough = passThrough;
        this.hedgingFrozen = hedgingFrozen;
        this.hedgingAttemptCount = hedgingAttemptCount;
    }

    /**
     * gRPC checks that hedging is not frozen and that no substream has won; this stub makes
     * neither check, so it never throws.
     */
    public StreamState addActiveHedge(RetryingStream.Substream substream) {
        List<RetryingStream.Substream> hedges = new ArrayList<>(activeHedges);
        hedges.add(substream);
        return new StreamState(buffer, drainedSubstreams, Collections.unmodifiableList(hedges), winningSubstream,
                cancelled, passThrough, hedgingFrozen, hedgingAttemptCount + 1);
    }
}
