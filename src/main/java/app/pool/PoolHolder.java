/*
 * Holds one shared static ApiSettings, built with 9 when the class initializes.
 */
package app.pool;

import app.sync.ApiSettings;

public abstract class PoolHolder {
    public static final ApiSettings pool = new ApiSettings(9);
}
