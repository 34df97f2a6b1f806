// Stand-in for Play Billing's shortened service connection: it tells the client's state
// listener (here the app's licence billing manager) how the setup ended.
package com.android.billingclient.api;

import app.license.billing.LicenseBillingManager;

public final class v_2 {
    public final c_2 b;
    private final LicenseBillingManager listener;

    public v_2(c_2 client, LicenseBillingManager listener) {
        this.b = client;
        this.listener = listener;
    }

    public void a(h_2 result) {
        if (this.listener != null) {
            this.listener.queryProductDetails(result);
        }
    }
}
