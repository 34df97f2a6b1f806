package http2;

/**
 * The values of an HTTP/2 SETTINGS frame, by setting id (1 to 6), and which of them are set.
 */
public final class Settings {
    public final int[] values = new int[7];
    public int set;
}
