/*
 * Holds a URL read from an OrderCalculator builder, plus static helpers for percent-encoding,
 * percent-decoding and splitting queries. The constructor copies the builder's fields. When the
 * builder's port is -1, it takes the port from the scheme, and it keeps builder.toString() as the
 * text that toString returns. The query is a flat list of names and values in turn, where a null
 * value means a name with no '='. queryStringToNamesAndValues builds that form and
 * namesAndValuesToQueryString turns it back into text.
 */
package app.url;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A URL built by OrderCalculator's URL mode, with the encoding helpers its parser uses. The
 * username, password, path segments and query are kept encoded.
 */
public final class HttpUrl {
    /**
     * Upper-case hex digits for the %XX escapes that canonicalize writes.
     */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public final String scheme;
    public final String host;
    public final int port;
    private final String username;
    private final String password;
    private final List<String> pathSegments;
    private final List<String> queries;
    private final String url;

    public HttpUrl(OrderCalculator builder) {
        this.scheme = (String) builder.scheme;
        this.host = (String) builder.host;
        // A builder port of -1 means no explicit port: "https" gets 443, and an unknown scheme
        // stays -1.
        this.port = builder.port != -1 ? builder.port : defaultPort(this.scheme);
        this.username = (String) builder.username;
        this.password = (String) builder.password;
        // The lists are copied, so later changes to the builder's lists do not show here; a null
        // query list stays null, which encodedQuery reads as no query.
        this.pathSegments = new ArrayList<String>(builder.pathSegments);
        this.queries = builder.queries == null ? null : new ArrayList<String>(builder.queries);
        this.url = builder.toString();
    }

    public String encodedUsername() {
        return this.username;
    }

    public String encodedPassword() {
        return this.password;
    }

    public List<String> encodedPathSegments() {
        // Returns the stored list itself, not a copy.
        return this.pathSegments;
    }

    /** The query as it was given, or null when the URL has none. */
    public String encodedQuery() {
        if (this.queries == null) {
            return null;
        }
        // Rebuilt on each call; for example, [a, 1, b, null] gives "a=1&b".
        StringBuilder result = new StringBuilder();
        namesAndValuesToQueryString(result, this.queries);
        return result.toString();
    }

    @Override
    public String toString() {
        return this.url;
    }

    public static int defaultPort(String scheme) {
        if ("http".equals(scheme)) {
            return 80;
        }
        if ("https".equals(scheme)) {
            return 443;
        }
        return -1;
    }

    /**
     * Percent-encodes input[pos, limit): controls, DEL, the characters of encodeSet, non-ASCII when
     * asciiOnly, '%' unless it already starts an escape (strict) or the text is alreadyEncoded, and
     * '+' when plusIsSpace and the text is not alreadyEncoded.
     */
    public static String canonicalize(String input, int pos, int limit, String encodeSet, boolean alreadyEncoded,
                                      boolean strict, boolean plusIsSpace, boolean asciiOnly) {
        StringBuilder out = new StringBuilder();
        int i = pos;
        while (i < limit) {
            // Walks by code point, so a surrogate pair is encoded as the UTF-8 bytes of one
            // character; for example, U+1F600 gives four escapes.
            int codePoint = input.codePointAt(i);
            int next = i + Character.charCount(codePoint);
            boolean encode;
            if (codePoint == '%') {
                // With alreadyEncoded and strict, "%41" stays but a bare "%" or "%zz" becomes
                // "%25"; without alreadyEncoded, every '%' becomes "%25".
                encode = !alreadyEncoded || (strict && !isEscape(input, i, limit));
            } else if (codePoint == '+' && plusIsSpace) {
                // An unencoded '+' becomes "%2B", so it is not read back as a space.
                encode = !alreadyEncoded;
            } else {
                encode = codePoint < 0x20 || codePoint == 0x7f || (codePoint >= 0x80 && asciiOnly)
                        || encodeSet.indexOf(codePoint) != -1;
            }
            if (encode) {
                // Each UTF-8 byte becomes %XX, so 'é' gives %C3%A9; the masks keep a negative
                // byte's sign bits out of the digits.
                for (byte b : new String(Character.toChars(codePoint)).getBytes(StandardCharsets.UTF_8)) {
                    out.append('%').append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
                }
            } else {
                out.appendCodePoint(codePoint);
            }
            i = next;
        }
        return out.toString();
    }

    /** Decodes the %XX escapes of input[pos, limit), and '+' as a space when plusIsSpace. */
    public static String percentDecode(String input, int pos, int limit, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = pos;
        while (i < limit) {
            char c = input.charAt(i);
            // Only a complete escape is decoded; a '%' without two hex digits after it is copied
            // as it is.
            if (c == '%' && isEscape(input, i, limit)) {
                // Bytes are collected and decoded as UTF-8 at the end, so %C3%A9 joins into one
                // 'é'.
                out.write(Character.digit(input.charAt(i + 1), 16) * 16 + Character.digit(input.charAt(i + 2), 16));
                i += 3;
            } else if (c == '+' && plusIsSpace) {
                out.write(' ');
                i++;
            } else {
                int codePoint = input.codePointAt(i);
                byte[] bytes = new String(Character.toChars(codePoint)).getBytes(StandardCharsets.UTF_8);
                out.write(bytes, 0, bytes.length);
                i += Character.charCount(codePoint);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** "a=1&b&c=" gives [a, 1, b, null, c, ""]. */
    public static ArrayList<String> queryStringToNamesAndValues(String query) {
        ArrayList<String> result = new ArrayList<String>();
        // The -1 limit keeps empty trailing pairs, so "a=1&" gives [a, 1, "", null].
        for (String pair : query.split("&", -1)) {
            // Only the first '=' splits, so "a=b=c" gives [a, b=c].
            int equals = pair.indexOf('=');
            if (equals == -1) {
                result.add(pair);
                result.add(null);
            } else {
                result.add(pair.substring(0, equals));
                result.add(pair.substring(equals + 1));
            }
        }
        return result;
    }

    public static void namesAndValuesToQueryString(StringBuilder out, List namesAndValues) {
        // Walks the list in pairs and appends names and values as given, with no encoding.
        for (int i = 0; i < namesAndValues.size(); i += 2) {
            if (i > 0) {
                out.append('&');
            }
            out.append((String) namesAndValues.get(i));
            String value = (String) namesAndValues.get(i + 1);
            if (value != null) {
                out.append('=').append(value);
            }
        }
    }

    private static boolean isEscape(String input, int pos, int limit) {
        // pos + 2 < limit keeps both hex digits before limit, so a trailing "%4" is not an escape.
        return pos + 2 < limit && Character.digit(input.charAt(pos + 1), 16) != -1
                && Character.digit(input.charAt(pos + 2), 16) != -1;
    }
}
