// Stand-in for Play Billing's shortened query call (kind 1: purchases), run on the client's
// executor. It answers the app's listener on the main thread with the purchases of a product type:
// none, unless a test put some in the client.
package com.android.billingclient.api;

import java.util.concurrent.Callable;

import app.report.ActivityCallbackDispatcher;

public final class r_2 implements Callable<Object> {
    private final c_2 client;
    private final String productType;
    private final Object listener;

    public r_2(c_2 client, String productType, Object listener, int kind) {
        this.client = client;
        this.productType = productType;
        this.listener = listener;
    }

    @Override
    public Object call() {
        final java.util.List<n_2> found = this.client.purchases(this.productType);
        this.client.r().post(() -> ((ActivityCallbackDispatcher) this.listener).b(f0_2.OK, found));
        return null;
    }
}
