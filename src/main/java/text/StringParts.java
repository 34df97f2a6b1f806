/*
 * Concatenates any mix of values, in the order given, into one string made of their string forms.
 */
package text;

/** Joins text parts. */
public final class StringParts {
    private StringParts() {
    }

    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            // StringBuilder.append(Object) writes a null part as "null".
            builder.append(part);
        }
        return builder.toString();
    }
}
