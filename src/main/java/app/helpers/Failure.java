package app.helpers;

/** The outcome of work that threw; error is what it threw. */
public final class Failure extends Result2 {
    public final Throwable error;

    public Failure(Throwable error) {
        this.error = error;
    }
}
