package android.support.v4.media;

/** Holds the callback that is to hear of a media browser's connection. */
public final class e_2 {
    public final Object callback;

    public e_2(Object callback) {
        this.callback = callback;
    }
}
