package app.ui2;

import android.text.TextUtils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class LengthLimitedJson extends JSONObject {
    // Characters outside the Basic Multilingual Plane (emoji and the like), which the server's
    // text columns do not store.
    public static final Pattern stripPattern = Pattern.compile("[^\\u0000-\\uFFFF]");

    public Map maxLengths;

    @Override
    public JSONObject put(String key, Object value) throws JSONException {
        // Only keys listed in maxLengths are cleaned and cut. For those keys the value must be a
        // String, and the limit must be an Integer.
        if (this.maxLengths != null && maxLengths.containsKey(key)) {
            String result = (String) value;
            if (!TextUtils.isEmpty(result)) {
                // Remove every match of the strip pattern
                Matcher matcher = stripPattern.matcher(result);
                StringBuffer buffer = new StringBuffer();
                while (matcher.find()) {
                    matcher.appendReplacement(buffer, "");
                }
                matcher.appendTail(buffer);
                result = buffer.toString();
            }
            // Truncation runs after escaping, so the limit counts escaped characters. For example,
            // limit 3 turns "abcdef" into "abc".
            String escaped = SalesUtils.escapeSqlString(result);
            int limit = (int) this.maxLengths.get(key);
            int end = result.length();
            while (end > 0 && escaped.length() > limit) {
                end = Math.min(end - 1, limit);
                escaped = SalesUtils.escapeSqlString(result.substring(0, end));
            }
            String truncated = escaped;

            return super.put(key, truncated);
        }

        // Keys without a limit are stored unchanged.
        return super.put(key, value);
    }
}
