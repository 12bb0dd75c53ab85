package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play Billing library 3.x BillingClient (that API is not served here): a local
 * billing service that always connects and where nothing can be bought.
 * <ul>
 * <li>startConnection answers OK.</li>
 * <li>queryPurchases / queryPurchaseHistoryAsync report the purchases in
 * {@link #STAND_IN_PURCHASES}, which is empty, so the user is unpaid.</li>
 * <li>querySkuDetailsAsync answers OK with one SkuDetails per requested product id (no price).</li>
 * <li>launchBillingFlow opens nothing and answers USER_CANCELED, also to the
 * PurchasesUpdatedListener (with no purchases).</li>
 * <li>acknowledgePurchase answers OK.</li>
 * </ul>
 * Callbacks are posted to the main thread, as the real library delivers them there.
 * <p>
 * Test hook: {@link #STAND_IN_PURCHASES} is empty by default; main code never touches it. Only
 * tests may add purchases (e.g. {@code new Purchase(json, signature)}), which are then reported as
 * the owned subscriptions and as the purchase history. Tests must clear it afterwards.
 */
public class BillingClient {

    /** Subscriptions the stand-in store reports as owned. Tests only; empty by default. */
    public static final List<Purchase> STAND_IN_PURCHASES = new ArrayList<>();

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface SkuType {
        String SUBS = "subs";
    }

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), ownedPurchases(skuType));
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener historyListener) {
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : ownedPurchases(skuType)) {
            records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
        }
        mainHandler.post(() -> historyListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), records));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku));
        }
        mainHandler.post(() -> detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    /** No purchase screen exists here: the flow ends at once as cancelled by the user. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult canceled = new BillingResult(BillingResponseCode.USER_CANCELED);
        if (listener != null) {
            mainHandler.post(() -> listener.onPurchasesUpdated(canceled, null));
        }
        return canceled;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener ackListener) {
        mainHandler.post(() -> ackListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
    }

    /** The stand-in store sells subscriptions only. */
    private static List<Purchase> ownedPurchases(String skuType) {
        List<Purchase> owned = new ArrayList<>();
        if (SkuType.SUBS.equals(skuType)) {
            owned.addAll(STAND_IN_PURCHASES);
        }
        return owned;
    }
}
