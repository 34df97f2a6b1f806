package app.report;

/** Holds two objects for a TaskRunnable branch; when run itself, it runs TaskRunnable of its kind on itself. */
public final class PairTaskRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public PairTaskRunnable(Object first, Object second) {
        this(-1, first, second);
    }

    public PairTaskRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        new TaskRunnable(this, kind).run();
    }
}
