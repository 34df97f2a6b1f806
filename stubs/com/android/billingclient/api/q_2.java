// Stand-in for Play Billing's shortened QueryProductDetailsParams.Product: a product id (a) and
// its product type (b), taken from the app's builder (d and f).
package com.android.billingclient.api;

public final class q_2 {
    public final String a;
    public final String b;

    public q_2(p_2 builder) {
        this.a = (String) builder.d;
        this.b = (String) builder.f;
    }
}
