// Stand-in for Play Billing's shortened BillingResult: a response code (a) and its debug message (b).
package com.android.billingclient.api;

public final class h_2 extends BillingResult {
    public int a;
    public String b;

    public h_2(int code, String message) {
        this.a = code;
        this.b = message;
    }

    @Override
    public int getResponseCode() {
        return this.a;
    }

    @Override
    public String toString() {
        return "Response Code: " + this.a + ", Debug Message: " + this.b;
    }
}
