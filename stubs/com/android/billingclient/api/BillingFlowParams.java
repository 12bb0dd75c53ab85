package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing library 3.x BillingFlowParams (not served here): the product to buy
 * and, for an upgrade, the old purchase and proration mode.
 */
public class BillingFlowParams {

    private final SkuDetails skuDetails;
    private final String oldSku;
    private final String oldSkuPurchaseToken;
    private final int replaceSkusProrationMode;

    private BillingFlowParams(SkuDetails skuDetails, String oldSku, String oldSkuPurchaseToken,
                              int replaceSkusProrationMode) {
        this.skuDetails = skuDetails;
        this.oldSku = oldSku;
        this.oldSkuPurchaseToken = oldSkuPurchaseToken;
        this.replaceSkusProrationMode = replaceSkusProrationMode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Only IMMEDIATE_WITH_TIME_PRORATION is defined here, with the library's value 1. The
     * library's ProrationMode also lists other modes, such as DEFERRED.
     */
    public @interface ProrationMode {
        int IMMEDIATE_WITH_TIME_PRORATION = 1;
    }

    public static class Builder {

        private SkuDetails skuDetails;
        private String oldSku;
        private String oldSkuPurchaseToken;
        private int replaceSkusProrationMode;

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setOldSku(String oldSku, String purchaseToken) {
            this.oldSku = oldSku;
            this.oldSkuPurchaseToken = purchaseToken;
            return this;
        }

        public Builder setReplaceSkusProrationMode(int replaceSkusProrationMode) {
            this.replaceSkusProrationMode = replaceSkusProrationMode;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails, oldSku, oldSkuPurchaseToken, replaceSkusProrationMode);
        }
    }
}
