/*
 * Plain holder of four long fields and one int, without logic.
 */
package app.db;

public final class SyncCounters {
    public long startTime;
    public long endTime;
    public int retries;
    public long elapsed;
    public long lastTime;
}
