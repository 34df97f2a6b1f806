package app.threads;

import java.net.IDN;
import java.util.Locale;

/**
 * Offsets and host checks that the URL parser in app.url.OrderCalculator uses.
 */
public final class UrlUtil {

    /** First index in [pos, limit) that is not a tab, line break, form feed or space; limit if none. */
    public static int skipLeadingWhitespace(int pos, int limit, String input) {
        for (int i = pos; i < limit; i++) {
            if (" \t\n\f\r".indexOf(input.charAt(i)) < 0) {
                return i;
            }
        }
        return limit;
    }

    /** End of [pos, limit) without its trailing tabs, line breaks, form feeds and spaces. */
    public static int skipTrailingWhitespace(int pos, int limit, String input) {
        for (int i = limit - 1; i >= pos; i--) {
            if (" \t\n\f\r".indexOf(input.charAt(i)) < 0) {
                return i + 1;
            }
        }
        return pos;
    }

    /** First index in [pos, limit) that holds one of delimiters; limit if none. */
    public static int delimiterOffset(String input, int pos, int limit, String delimiters) {
        for (int i = pos; i < limit; i++) {
            if (delimiters.indexOf(input.charAt(i)) >= 0) {
                return i;
            }
        }
        return limit;
    }

    public static int delimiterOffset(String input, int pos, int limit, char delimiter) {
        for (int i = pos; i < limit; i++) {
            if (input.charAt(i) == delimiter) {
                return i;
            }
        }
        return limit;
    }

    /**
     * The host in lower-case ASCII (IDN), or null when it is empty or holds a character that no
     * host name may hold. An IPv6 literal keeps its colons and loses its brackets.
     */
    public static String canonicalizeHost(String host) {
        if (host.contains(":")) {
            String literal = host.startsWith("[") && host.endsWith("]") ? host.substring(1, host.length() - 1) : host;
            for (int i = 0; i < literal.length(); i++) {
                char c = literal.charAt(i);
                if (Character.digit(c, 16) < 0 && c != ':' && c != '.') {
                    return null;
                }
            }
            return literal.toLowerCase(Locale.US);
        }
        String ascii;
        try {
            ascii = IDN.toASCII(host).toLowerCase(Locale.US);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (ascii.isEmpty()) {
            return null;
        }
        for (int i = 0; i < ascii.length(); i++) {
            char c = ascii.charAt(i);
            if (c <= ' ' || c >= 0x7f || " #%/:?@[\\]".indexOf(c) >= 0) {
                return null;
            }
        }
        return ascii;
    }
}
