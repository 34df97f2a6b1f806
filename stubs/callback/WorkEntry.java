// Stand-in for WorkManager's WorkSpec as its foreground dispatcher reads it: a work id and whether
// it has constraints that must be tracked.
package callback;

public final class WorkEntry {
    public final String id;
    public final boolean hasConstraints;

    public WorkEntry(String id, boolean hasConstraints) {
        this.id = id;
        this.hasConstraints = hasConstraints;
    }

    public boolean needsTracking() {
        return hasConstraints;
    }
}
