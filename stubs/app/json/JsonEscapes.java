// Stand-in for Moshi's JSON string escape table: for each character below 128, the text that a
// JSON string writes in its place, or null when the character is written as is.
package app.json;

public final class JsonEscapes {
    public static final String[] escapes = new String[128];

    static {
        for (int i = 0; i < 32; i++) {
            escapes[i] = String.format("\\u%04x", i);
        }
        escapes['"'] = "\\\"";
        escapes['\\'] = "\\\\";
        escapes['\t'] = "\\t";
        escapes['\b'] = "\\b";
        escapes['\n'] = "\\n";
        escapes['\r'] = "\\r";
        escapes['\f'] = "\\f";
    }

    private JsonEscapes() {
    }
}
