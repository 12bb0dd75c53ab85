package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing library's BillingResult (not served here): the response code of a
 * billing call.
 */
public final class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "BillingResult{responseCode=" + responseCode + "}";
    }
}
