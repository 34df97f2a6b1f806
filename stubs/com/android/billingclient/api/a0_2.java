// Stand-in for Play Billing's shortened testing client, used when a licence tester's billing
// override is on. It behaves as the plain client: no override value is ever set here.
package com.android.billingclient.api;

import android.content.Context;

import app.license.billing.LicenseBillingManager;

public final class a0_2 extends c_2 {
    public a0_2(Object pendingPurchases, Context context, LicenseBillingManager listener) {
        super(pendingPurchases, context, listener);
    }

    public a0_2(Object pendingPurchases, Context context) {
        super(pendingPurchases, context);
    }

    public void x(o_2 params, Object listener) {
        d(params, listener);
    }

    public void w(a_2 params, Object listener) {
        a(params, listener);
    }

    public void z(int reason, int operation, h_2 result) {
        t(reason, operation, result);
    }
}
