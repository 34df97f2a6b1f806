// Stand-in for Play Billing's shortened ProductDetails.SubscriptionOfferDetails: its pricing
// phases (b, whose list b holds k_2 items), read from the store's JSON.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class l_2 {
    public final PricingPhases b;

    public l_2(JSONObject json) {
        this.b = new PricingPhases(json.optJSONArray("pricingPhases"));
    }

    public static final class PricingPhases {
        public final List<k_2> b = new ArrayList<>();

        PricingPhases(JSONArray phases) {
            for (int i = 0; phases != null && i < phases.length(); i++) {
                JSONObject phase = phases.optJSONObject(i);
                if (phase != null) {
                    this.b.add(new k_2(phase));
                }
            }
        }
    }
}
