package app.search;

/**
 * Mutable sync bookkeeping. All times and the delay start at 0, and active starts false.
 */
public final class SyncState {
    public long lastUpdate = 0L, lastRequest = 0L;
    public long retryDelay = 0L;
    public boolean active = false;
}
