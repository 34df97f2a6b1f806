// Stand-in for AndroidX WorkerParameters: what a worker is started with.
package androidx.work;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class WorkerParameters {
    private final UUID id;
    private final Data inputData;
    private final Set<String> tags;
    private final int runAttemptCount;

    /**
     * Takes only the id, input, tags and attempt count, unlike the AndroidX constructor, which
     * also takes the executors, worker factory and other runtime objects the worker runs with.
     */
    public WorkerParameters(UUID id, Data inputData, Set<String> tags, int runAttemptCount) {
        this.id = id;
        this.inputData = inputData;
        this.tags = new HashSet<>(tags);
        this.runAttemptCount = runAttemptCount;
    }

    public UUID getId() {
        return id;
    }

    public Data getInputData() {
        return inputData;
    }

    public Set<String> getTags() {
        return Collections.unmodifiableSet(tags);
    }

    public int getRunAttemptCount() {
        return runAttemptCount;
    }
}
