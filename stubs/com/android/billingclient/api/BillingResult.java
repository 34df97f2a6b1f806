// Stand-in for Play Billing's BillingResult: the response code that a billing call answers with.
package com.android.billingclient.api;

public abstract class BillingResult {
    public abstract int getResponseCode();
}
