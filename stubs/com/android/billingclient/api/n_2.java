// Stand-in for Play Billing's shortened Purchase: the purchase's JSON (c) as the store sends it.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class n_2 {
    public final JSONObject c;

    public n_2(String json) throws JSONException {
        this.c = new JSONObject(json);
    }
}
