package app.helpers;

/** The outcome of work that ran to its end. */
public final class Success extends Result2 {
}
