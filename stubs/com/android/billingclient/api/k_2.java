// Stand-in for Play Billing's shortened ProductDetails.PricingPhase: its formatted price (a) and
// billing period (b), read from the store's JSON.
package com.android.billingclient.api;

import org.json.JSONObject;

public final class k_2 {
    public final String a;
    public final String b;

    public k_2(JSONObject json) {
        this.a = json.optString("formattedPrice");
        this.b = json.optString("billingPeriod");
    }
}
