package android.support.v4.media;

/** A media browser, whose connection is a; a also joins the character lists of a ticker. */
public final class d_2 {
    public b_2 a;

    /** The characters of first followed by those of second, as one list. */
    public static String a(String first, String second) {
        return first + second;
    }
}
