package app.concurrent;

/**
 * Key under which KeyedExecutor keeps its shared thread pool; all instances are equal.
 */
public final class ExecutorKey {
    public ExecutorKey() {
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && ExecutorKey.class == obj.getClass()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Constant hash matches equals, which treats every instance alike, so a map holds one
        // entry.
        return 1544803998;
    }
}
