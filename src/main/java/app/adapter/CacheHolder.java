/*
 * Wraps one public raw HashMap that callers assign and read directly.
 */
package app.adapter;

import java.util.HashMap;

public final class CacheHolder {
    public HashMap map;

}
