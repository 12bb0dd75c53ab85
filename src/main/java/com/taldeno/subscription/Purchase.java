package com.taldeno.subscription;

/**
 * The app's own record of an ad-free purchase: the purchase JSON it holds, as stored by
 * SubscriptionUtil.setAdFreeSubscription.
 */
public class Purchase {
    private final String originalJson;

    public Purchase(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
