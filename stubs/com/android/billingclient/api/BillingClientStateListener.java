package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing library's BillingClientStateListener (not served here).
 */
public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
