package app.helpers;

/** The outcome of a piece of work: SUCCESS, or a Failure that carries what was thrown. */
public abstract class Result2 {
    public static final Success SUCCESS = new Success();
}
