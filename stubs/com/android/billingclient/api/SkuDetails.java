package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing library 3.x SkuDetails (not served here): a product known only by
 * its id; the stand-in store has no price information, so the price is empty.
 */
public class SkuDetails {

    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return "";
    }
}
