// Stand-in for Play Billing's shortened ProductDetails: the product id (c) and its subscription
// offers (h, of l_2), read from the store's JSON.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class m_2 {
    public final String c;
    public final List<l_2> h = new ArrayList<>();

    public m_2(String json) throws JSONException {
        JSONObject details = new JSONObject(json);
        this.c = details.optString("productId");
        JSONArray offers = details.optJSONArray("subscriptionOfferDetails");
        for (int i = 0; offers != null && i < offers.length(); i++) {
            this.h.add(new l_2(offers.getJSONObject(i)));
        }
    }
}
