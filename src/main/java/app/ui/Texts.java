package app.ui;

/** Small text helpers of the search filters. */
public final class Texts {
    private Texts() {
    }

    /** The position of a 1-based option code: code 1 is the first option (0). */
    public static int ordinalOf(int code) {
        return code - 1;
    }

    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
