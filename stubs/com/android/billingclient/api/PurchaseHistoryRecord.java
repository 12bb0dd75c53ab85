package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing library's PurchaseHistoryRecord (not served here): the Play JSON
 * and signature of a past purchase.
 */
public class PurchaseHistoryRecord {

    private final String originalJson;
    private final String signature;

    PurchaseHistoryRecord(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
