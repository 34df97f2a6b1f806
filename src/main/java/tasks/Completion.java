package tasks;

/** The state of a piece of work run in the background, read by whoever started it. */
public final class Completion {
    public volatile int state;
    public volatile byte flags;
    public volatile Object result;

    public Completion(int state, byte flags) {
        this.state = state;
        this.flags = flags;
    }
}
