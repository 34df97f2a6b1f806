package app.license.billing;

import java.util.TreeMap;

/**
 * A page of a JBIG2 file read by LicenseBillingManager's image mode: its segments by number and
 * the size its page-information segment gives.
 */
public final class Carga {
    public final TreeMap segments = new TreeMap();
    public int width;
    public int height;
}
