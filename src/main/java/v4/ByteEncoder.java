package v4;

import java.nio.charset.StandardCharsets;

/** The bytes of PDF syntax text: one byte a character (ISO-8859-1). */
public final class ByteEncoder {
    private ByteEncoder() {
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }
}
