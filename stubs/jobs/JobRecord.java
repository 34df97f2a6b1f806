// Stand-in for WorkManager's WorkGenerationalId: a work id with the generation of its spec.
package jobs;

public final class JobRecord {
    public final String id;
    public final int generation;

    public JobRecord(String id, int generation) {
        this.id = id;
        this.generation = generation;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof JobRecord && ((JobRecord) other).id.equals(id)
                && ((JobRecord) other).generation == generation;
    }

    @Override
    public int hashCode() {
        return id.hashCode() * 31 + generation;
    }
}
