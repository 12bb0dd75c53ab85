/*
 * Keeps the ad-free subscription state: a purchase's original JSON is saved under
 * KEY_MY_CASHBOOK_AD_FREE in the database, and an empty value stands for no subscription.
 * validateAdFreeSubscription reads that JSON back. It accepts it only for two known product ids, a
 * positive purchase time, and a current time before the value from
 * Utility.getPurchaseExpiryDateFromSp, and it clears the value otherwise. Expiry comes either from
 * a local calculation on the purchase time or from the verifySubscription Firebase callable.
 */
package com.taldeno.subscription;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.gson.Gson;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.SettingModel;
import com.taldeno.util.SettingEnum;
import com.taldeno.util.Utility;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionUtil {

    public static long getAdFreeSubscriptionExpiryDate(Context context, com.android.billingclient.api.Purchase subscriptionPurchase) {
        Calendar calendar = Calendar.getInstance();
        // A purchase time of 0 returns 0 at once.
        if (subscriptionPurchase.getPurchaseTime() == 0)
            return new Date(subscriptionPurchase.getPurchaseTime()).getTime();

        try {
            // If the version lookup throws, calendar still holds the current time, so the method
            // returns now.
            String currentAppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Version names containing beta or alpha, in any letter case, expire 30 minutes after
            // purchase.
            if(currentAppVersion!=null && (currentAppVersion.toLowerCase().contains("beta") ||currentAppVersion.toLowerCase().contains("alpha") )){  //Minute
                calendar.setTimeInMillis(subscriptionPurchase.getPurchaseTime());
                calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + 30);
                calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
            }else {   //Actual change for prod with days
                // Otherwise the expiry is one year plus seven days at 23:59:59 local time. The
                // lenient Calendar rolls an overflowing day into the next month: day 28 of
                // December becomes day 35 and lands on 4 January.
                calendar.setTimeInMillis(subscriptionPurchase.getPurchaseTime());
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                calendar.set(Calendar.DAY_OF_MONTH,    calendar.get(Calendar.DAY_OF_MONTH)+7);
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }

        return calendar.getTime().getTime();
    }

    /**
     * The unqualified Purchase here is a type from this package, not the billing library class
     * taken by the later overload. A null purchase saves an empty value, which reads as no
     * subscription.
     */
    public static void setAdFreeSubscription(Context context, Purchase purchase) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SettingModel settingModel = new SettingModel();
        settingModel.setSettingEnumKey(SettingEnum.KEY_MY_CASHBOOK_AD_FREE);
        if (purchase != null)
            settingModel.setValue(purchase.getOriginalJson());
        else
            settingModel.setValue("");

        databaseHelper.saveSettingData(settingModel);
        databaseHelper.close();
    }

    public static com.android.billingclient.api.Purchase getPurchaseByPurchaseHistory(PurchaseHistoryRecord purchaseHistoryRecord) {
        // Stays null if the record's JSON cannot be parsed, and that null is returned.
        com.android.billingclient.api.Purchase purchase = null;
        try {
            purchase = new com.android.billingclient.api.Purchase(purchaseHistoryRecord.getOriginalJson(),
                     purchaseHistoryRecord.getSignature());
            Log.e("getPurchase: ",purchase.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return purchase;
    }

    /**
     * Returns true when ads should be shown. When ad-free, it hides the banner and returns false;
     * otherwise it leaves the banner's visibility unchanged.
     */
    public static  boolean validateAdFreeSubscription(Activity activity, RelativeLayout layoutBanner) {
        if (validateAdFreeSubscription(activity)) {
            layoutBanner.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    public static boolean validateAdFreeSubscription(Context context) {
        final DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SettingModel settingModel = databaseHelper.getSettingModel(SettingEnum.KEY_MY_CASHBOOK_AD_FREE);
        if (settingModel != null && !settingModel.getValue().trim().isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(settingModel.getValue());
                // optLong gives 0 and optString gives an empty string for missing keys, so JSON
                // without them fails the check below.
                long purchaseTime = jsonObject.optLong("purchaseTime");
                String productId = jsonObject.optString("productId");

                // Ads stay hidden only for a known, unexpired subscription; otherwise the stored purchase is cleared
                if ((productId.equals("com.taldeno.adfree.subscription") || productId.equals("com.taldeno.subscription.399"))
                        && purchaseTime > 0
                        && new Date().getTime() < Utility.getPurchaseExpiryDateFromSp(context)) {
                    // The finally block still closes the helper on this return.
                    return true;
                }
                databaseHelper.saveSettingData(new SettingModel(SettingEnum.KEY_MY_CASHBOOK_AD_FREE, ""));

            } catch (JSONException e) {
                // A malformed stored value returns false and is not cleared.
                e.printStackTrace();
            } finally {
                databaseHelper.close();
            }
        }
        return false;
    }

    /**
     * Resolves to the expiryDate from the callable's response, or to 1 if the call fails or the
     * response has no numeric expiryDate; 1 is earlier than any current time.
     */
    public static Task<Long> getPurchaseExpiryDate(
            FirebaseFunctions functions, com.android.billingclient.api.Purchase subscriptionPurchase) {
        // The name of the SKU, must match exactly (subscription purchase)
        Map data = new HashMap<>();
        data.put("sku_id",subscriptionPurchase.getSku());
        // The purchase token (subscription receipt)
        data.put("purchase_token", subscriptionPurchase.getPurchaseToken());
        // The package name for the Android application
        data.put("package_name", "com.taldeno");

        return functions
                .getHttpsCallable("verifySubscription")
                .call(data)
                .continueWith(task -> {
                    try {
                        Gson gson = new Gson();
                        // The callable's result is turned into JSON text with Gson so org.json can
                        // read it; getString also accepts a number and returns its text.
                        String getResultJson = gson.toJson(task.getResult().getData());
                        JSONObject getResultJsonObject = new JSONObject(getResultJson);
                        return Long.parseLong(getResultJsonObject.getString("expiryDate"));
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    return 1l;
                });
    }

    /**
     * Same effect as setAdFreeSubscription with a null purchase.
     */
    public static void removeAdFreeSubscription(Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SettingModel settingModel = new SettingModel();
        settingModel.setSettingEnumKey(SettingEnum.KEY_MY_CASHBOOK_AD_FREE);
        settingModel.setValue("");

        databaseHelper.saveSettingData(settingModel);
        databaseHelper.close();
    }

    /**
     * Billing-library counterpart of the earlier overload; it saves the original JSON that
     * validateAdFreeSubscription later parses.
     */
    public static void setAdFreeSubscription(Context context, com.android.billingclient.api.Purchase purchase) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SettingModel settingModel = new SettingModel();
        settingModel.setSettingEnumKey(SettingEnum.KEY_MY_CASHBOOK_AD_FREE);
        if (purchase != null)
            settingModel.setValue(purchase.getOriginalJson());
        else
            settingModel.setValue("");

        databaseHelper.saveSettingData(settingModel);
        databaseHelper.close();
    }
}
