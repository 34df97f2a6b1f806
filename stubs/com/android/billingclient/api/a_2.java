// Stand-in for Play Billing's shortened AcknowledgePurchaseParams: the purchase token (d).
package com.android.billingclient.api;

public final class a_2 {
    public String d;
}
