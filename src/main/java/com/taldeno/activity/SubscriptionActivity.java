/*
 * Shows the Play Billing subscription offers and handles buying them. onCreate shows a loader and
 * connects the BillingClient. Once setup succeeds, it runs two asynchronous queries. The
 * purchase-history query may show the manage button, or set p1 and plan149Subscribed. The
 * SKU-details query fills skuDetailsList and builds the adapter. buyClick looks up a SkuDetails in
 * that list and launches the billing flow, replacing p1's SKU when p1 is set. Results come back
 * through onPurchasesUpdated to handlePurchase, which stores the expiry date, acknowledges the
 * purchase if needed and marks the ad-free subscription.
 */
package com.taldeno.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.firebase.functions.FirebaseFunctions;
import com.itextpdf.text.error_messages.MessageLocalization;
import com.taldeno.R;
import com.taldeno.adapter.SubscriptionAdapter;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.PurchasePackage;
import com.taldeno.subscription.SubscriptionUtil;
import com.taldeno.util.BaseActivity;
import com.taldeno.util.Utility;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SubscriptionActivity extends BaseActivity implements PurchasesUpdatedListener {

    /**
     * Log tag used by every Log.e call in this activity.
     */
    public static final String TAG = "com.taldeno.billing";
    @BindView(R.id.packageRecycleView)
    RecyclerView packageRecycleView;
    @BindView(R.id.loaderImg)
    ProgressBar loaderImg;
    @BindView(R.id.no_internet_img)
    ImageView noInternetImg;
    @BindView(R.id.btnManageSubscription)
    TextView btnManageSubscription;
    @BindView(R.id.layoutManageSubscription)
    LinearLayout layoutManageSubscription;
    DatabaseHelper databaseHelper;
    SubscriptionAdapter subscriptionAdapter;
    /**
     * Filled by the SKU details callback in onCreate and searched by getSkuDetailBySku, so
     * buyClick relies on that query having completed.
     */
    public List<SkuDetails> skuDetailsList;
    /**
     * Earlier subscription that a new purchase replaces. It is set only when the first history
     * record is the ad-free SKU and the stored expiry time has already passed.
     */
    Purchase p1;
    /**
     * When true, the offer list holds only the ad-free SKU card; otherwise it holds only the 399
     * SKU card.
     */
    private boolean plan149Subscribed = false;
    /**
     * Firebase functions instance
     */
    private FirebaseFunctions mFunctions;

    /**
     * Billing client instance
     */
    private BillingClient mBillingClient;

    /**
     * Returns true whenever the system reports any active network, without checking what kind it
     * is.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Show manage subscription button if user purchased subscription previously
     */
    private void showManageSubscriptionButton(String subscriptionSku) {
        // The button's listener is replaced on each call, so the SKU from the latest call decides
        // where it links.
        layoutManageSubscription.setVisibility(View.VISIBLE);

        btnManageSubscription.setOnClickListener(view -> {

            // Create the Uri
            String url;
            Log.e(TAG, "Viewing subscriptions on the Google Play Store");
            // With no SKU the link opens the general subscription list; otherwise it targets the
            // given SKU within this app's package.
            if (subscriptionSku == null) {
                url = "https://play.google.com/store/account/subscriptions";
            } else {
                // MessageFormat puts the SKU in {0} and the package name in {1}, e.g. SKU s in
                // package p gives a query of sku=s&package=p.
                url = MessageFormat.format("https://play.google.com/store/account/subscriptions?sku={0}&package={1}", subscriptionSku, getApplicationContext().getPackageName());
                Log.e(TAG, "onCreateView: " + url);
            }

            // ACTION_VIEW lets the system choose an app that can open the URL.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);

        });

    }

    /**
     * Pass the bill sku here
     */
    public void buyClick(String sku) {
        BillingFlowParams billingFlowParams = null;

        // When p1 holds an earlier subscription, the flow replaces that old SKU, identified by its
        // original JSON and signature. IMMEDIATE_WITH_TIME_PRORATION makes the switch take effect
        // at once, with the remaining time prorated. Otherwise a plain purchase of the SKU is
        // launched.
        if (p1 != null) {
            billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(getSkuDetailBySku(sku))
                    .setOldSku(p1.getOriginalJson(), p1.getSignature())
                    .setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_WITH_TIME_PRORATION)
                    .build();

            // Only the launch result is logged here; the purchase outcome arrives later in
            // onPurchasesUpdated.
            BillingResult billingResult = mBillingClient.launchBillingFlow(SubscriptionActivity.this, billingFlowParams);
            Log.e(TAG, "buyClick: " + billingResult);

        } else {
            billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(getSkuDetailBySku(sku))
                    .build();

            BillingResult billingResult = mBillingClient.launchBillingFlow(SubscriptionActivity.this, billingFlowParams);
            Log.e(TAG, "buyClick: " + billingResult);

        }
    }

    /**
     * Linear search for an exact, case-sensitive SKU match; returns the first match, or null when
     * none matches.
     */
    public SkuDetails getSkuDetailBySku(String sku) {
        for (SkuDetails skuDetails : skuDetailsList) {
            if (skuDetails.getSku().equals(sku)) {
                return skuDetails;
            }
        }

        return null;

    }

    /**
     * Back always reopens MainActivity and finishes this screen, rather than returning to the
     * previous screen on the stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(SubscriptionActivity.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        // Binding must follow setContentView so the @BindView ids exist in the inflated layout.
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));

        databaseHelper = new DatabaseHelper(SubscriptionActivity.this);

        // The loader stays visible and the list hidden until SKU details arrive successfully.
        loaderImg.setVisibility(View.VISIBLE);
        packageRecycleView.setVisibility(View.GONE);
        noInternetImg.setVisibility(View.GONE);

        // Initialize Firebase Functions.
        mFunctions = FirebaseFunctions.getInstance();

        // Only warns; billing setup still goes ahead without a network.
        if (!isNetworkConnected()) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }

        // Play Billing requires enablePendingPurchases before build; setListener(this) routes
        // purchase updates to onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(SubscriptionActivity.this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // On disconnect, the no-internet image is shown alongside the loader and the list
                // is hidden.
                loaderImg.setVisibility(View.VISIBLE);
                packageRecycleView.setVisibility(View.GONE);
                noInternetImg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Both queries run only after a successful setup; any other response code leaves
                // the loader showing.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    // Only the first history record is examined, converted to a Purchase by
                    // SubscriptionUtil.
                    mBillingClient.queryPurchaseHistoryAsync("subs", (billingResult1, list) -> {
                        if (list != null && !list.isEmpty()) {

                            Purchase purchase = SubscriptionUtil.getPurchaseByPurchaseHistory(list.get(0));

                            // The manage button appears while the current time is still before the
                            // expiry that handlePurchase stored through
                            // Utility.setPurchaseExpiryDateInSp.
                            if (purchase != null && new Date().getTime() < Utility.getPurchaseExpiryDateFromSp(SubscriptionActivity.this)) {
                                showManageSubscriptionButton(purchase.getSku());
                            } else {
                                layoutManageSubscription.setVisibility(View.GONE);
                            }

                            // When the record is the ad-free SKU (case-insensitive match) and the
                            // stored expiry has passed, it becomes p1, so a later buyClick
                            // replaces it, and the offer list is narrowed to that SKU.
                            if (purchase != null && purchase.getSku().equalsIgnoreCase("com.taldeno.adfree.subscription") && new Date().getTime() > Utility.getPurchaseExpiryDateFromSp(SubscriptionActivity.this)) {
                                p1 = purchase;
                                plan149Subscribed = true;
                            }
                        }
                    });

                    // Both SKUs are requested together as subscriptions.
                    List<String> sku = new ArrayList<>();
                    sku.add("com.taldeno.adfree.subscription");
                    sku.add("com.taldeno.subscription.399");

                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(sku).setType(BillingClient.SkuType.SUBS);
                    mBillingClient.querySkuDetailsAsync(params.build(),
                            (billingResult12, skuDetailsList) -> {
                                // The list and adapter are built only for an OK result with a
                                // non-null list.
                                if (billingResult12.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                    SubscriptionActivity.this.skuDetailsList = skuDetailsList;
                                    List<PurchasePackage> productArrayList = new ArrayList<>();

                                    // Every card gets the same name, badge, validity and
                                    // description; only the SKU and price come from the store.
                                    for (final SkuDetails item : skuDetailsList) {
                                        PurchasePackage productCard = new PurchasePackage();

                                        productCard.setSku(item.getSku());
                                        productCard.setPrice(item.getPrice());
                                        productCard.setName(getString(R.string.premium_package));
                                        productCard.setImageRes(R.drawable.premium_badge_icon);
                                        productCard.setValidity(getString(R.string.premium_validity));
                                        productCard.setDesc(getString(R.string.premium_package_desc));

                                        // With plan149Subscribed set, the loop stops at the
                                        // ad-free SKU, so there is at most that one card.
                                        // Otherwise only the 399 SKU is added. E.g. details for
                                        // both SKUs with the flag false yield one card, for the
                                        // 399 SKU.
                                        if (plan149Subscribed) {
                                            if (item.getSku().equals("com.taldeno.adfree.subscription")) {
                                                productArrayList.add(productCard);
                                                break;
                                            }
                                        } else {
                                            if (item.getSku().equals("com.taldeno.subscription.399")) {
                                                productArrayList.add(productCard);
                                            }
                                        }
                                    }

                                    // A new adapter is built from the filtered cards; then the
                                    // loader is swapped for the list.
                                    subscriptionAdapter = new SubscriptionAdapter(SubscriptionActivity.this, productArrayList, databaseHelper);
                                    packageRecycleView.setLayoutManager(new LinearLayoutManager(SubscriptionActivity.this));
                                    packageRecycleView.setAdapter(subscriptionAdapter);
                                    loaderImg.setVisibility(View.GONE);
                                    packageRecycleView.setVisibility(View.VISIBLE);
                                    noInternetImg.setVisibility(View.GONE);
                                }
                            });

                }

            }
        });

        // Synchronous query of cached subscription purchases; its result is only logged.
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
        Log.e(TAG, "onCreate: " + purchasesResult);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation goes through onBackPressed, so it also lands on MainActivity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {

        // A null or empty list is ignored whatever the response code; otherwise only the first
        // purchase is considered.
        if (list != null && !list.isEmpty()) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                handlePurchase(list.get(0));

            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Handle an error caused by a user cancelling the purchase flow.
                SubscriptionUtil.removeAdFreeSubscription(SubscriptionActivity.this);
            } else {
                // Handle any other error codes.
                SubscriptionUtil.removeAdFreeSubscription(SubscriptionActivity.this);
            }
        }
    }

    /**
     * Acknowledges a purchase using the Google Play acknowledge purchase api.
     */
    void handlePurchase(Purchase purchase) {

        // Purchases in any other state, such as pending, are skipped, so nothing is granted until
        // the state is PURCHASED.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            // A one-element array lets the lambda store a value, since lambdas can only capture
            // effectively final locals.
            final Long[] expiryDate = new Long[1];

            // The expiry date comes asynchronously through Firebase Functions and is saved for the
            // history check in onCreate; the steps below run without waiting for it.
            SubscriptionUtil.getPurchaseExpiryDate(mFunctions, purchase)
                    .addOnCompleteListener(task -> {
                        if (task.isComplete()) {
                            expiryDate[0] = task.getResult();
                            Utility.setPurchaseExpiryDateInSp(SubscriptionActivity.this, expiryDate[0]);
                        }
                    });

            // Grant entitlement to the user.
            if (!purchase.isAcknowledged()) {
                // Play Billing requires purchases to be acknowledged; unacknowledged ones are
                // refunded automatically after a few days.
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                // The callback grants the ad-free state, sets the backup-restored flag and
                // refreshes the list, without inspecting billingResult.
                mBillingClient.acknowledgePurchase(params, billingResult -> {
                    MessageLocalization.getMessage("Purchase Acknowledge");

                    SubscriptionUtil.setAdFreeSubscription(SubscriptionActivity.this, purchase);

                    Utility.setBackupRestored(SubscriptionActivity.this);
                    subscriptionAdapter.notifyDataSetChanged();


                });
            } else {
                // An already acknowledged purchase gets the same grant steps right away.
                SubscriptionUtil.setAdFreeSubscription(SubscriptionActivity.this, purchase);
                Utility.setBackupRestored(SubscriptionActivity.this);
                subscriptionAdapter.notifyDataSetChanged();

            }

            // The manage button is shown immediately, without waiting for the acknowledgement
            // callback.
            showManageSubscriptionButton(purchase.getSku());

        }

    }

}
