package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the Play Billing library's PurchaseHistoryResponseListener (not served here).
 */
public interface PurchaseHistoryResponseListener {

    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecords);
}
