package app.sync;

/**
 * The answer listener handed with an asynchronous call: kind 4 a purchase acknowledgement (the
 * billing stand-in never answers one), kind 0 the sync helper's builder.
 */
public final class MultiCallback {
    public final int kind;

    public MultiCallback(int kind) {
        this.kind = kind;
    }
}
