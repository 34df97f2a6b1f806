// Stand-in for Play Billing's shortened table of billing results that the client answers with.
package com.android.billingclient.api;

public final class f0_2 {
    /** The call succeeded. */
    public static final h_2 OK = a(0, "");
    /** The product type given is not valid. */
    public static final h_2 f = a(5, "Invalid product type.");
    /** The client is not connected to the billing service. */
    public static final h_2 k = a(-1, "Service connection is disconnected.");
    /** The billing service did not answer in time. */
    public static final h_2 l = a(-3, "Timeout communicating with service.");
    /** An internal error of the billing service. */
    public static final h_2 s = a(6, "An internal error occurred.");

    private f0_2() {
    }

    public static h_2 a(int code, String message) {
        return new h_2(code, message);
    }
}
