package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in for the Play Billing library 3.x Purchase (not served here): a purchase read from its
 * Play JSON ("productId", "purchaseToken", "purchaseTime", "purchaseState", "acknowledged") and
 * its signature.
 */
public class Purchase {

    private final String originalJson;
    private final String signature;
    private final JSONObject parsedJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.parsedJson = new JSONObject(jsonPurchaseInfo);
    }

    /**
     * The library's UNSPECIFIED_STATE (0) is absent here. PURCHASED and PENDING keep the library's
     * values 1 and 2.
     */
    public @interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    public long getPurchaseTime() {
        return parsedJson.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return parsedJson.optString("token", parsedJson.optString("purchaseToken"));
    }

    /** Play's purchaseState 4 is a pending purchase; anything else counts as purchased. */
    public int getPurchaseState() {
        return parsedJson.optInt("purchaseState", 1) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return parsedJson.optBoolean("acknowledged", true);
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    /** Answer of queryPurchases. */
    public static class PurchasesResult {

        /**
         * Unlike the library's PurchasesResult, this stub has no getBillingResult, getResponseCode
         * or getPurchasesList, so a caller cannot read these two fields.
         */
        private final BillingResult billingResult;
        private final List<Purchase> purchaseList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchaseList) {
            this.billingResult = billingResult;
            this.purchaseList = purchaseList;
        }

        @Override
        public String toString() {
            return "PurchasesResult{" + billingResult + ", purchases=" + purchaseList + "}";
        }
    }
}
