/*
 * Parses a URL query string into a map from each decoded key to a Param that holds the key and its
 * decoded value.
 */
package app.auth;

import io.ably.lib.types.Param;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public abstract class HttpUtil {
    public static final int DEFAULT_VALUE = 0;

    static {
        HashMap defs = new HashMap();
        defs.put("json", "application/json");
        defs.put("xml", "application/xml");
        defs.put("html", "text/html");
        defs.put("msgpack", "application/x-msgpack");
    }

    public static HashMap parseQuery(String query) {
        HashMap params = new HashMap();
        String[] pairs = query.split("&");

        try {
            for (String pair : pairs) {
                // 61 is the character code of '='. Only the first '=' splits a pair, so "a=b=c"
                // yields key "a" and value "b=c". A pair with no '=' is skipped.
                int idx = pair.indexOf(61);
                if (idx < 0) continue;
                String key = URLDecoder.decode(pair.substring(0, idx), "UTF-8");
                String value = URLDecoder.decode(pair.substring(idx + 1), "UTF-8");
                // A repeated key keeps only its last pair, because put replaces the earlier entry.
                params.put(key, new Param(key, value));
            }
        } catch (UnsupportedEncodingException e) {
        }

        return params;
    }
}
