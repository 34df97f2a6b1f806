// Stand-in for Play Billing's shortened BillingClient.Builder: the pending-purchases setting (a)
// and the purchases listener (c). a() tells whether a licence tester's billing override is on:
// never, here.
package com.android.billingclient.api;

import android.content.Context;

import app.license.billing.LicenseBillingManager;
import callbacks.ClickCallback;

public final class b_2 {
    public final Context b;
    public ClickCallback a;
    public LicenseBillingManager c;

    public b_2(Context context) {
        this.b = context;
    }

    public boolean a() {
        return false;
    }
}
