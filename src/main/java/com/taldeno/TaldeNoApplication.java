/*
 * Sets up the application process: the base context is wrapped through LocaleHelper with the
 * English language code before multidex is installed, and onCreate starts the Mobile Ads SDK only
 * when no ad-free subscription validates.
 */
package com.taldeno;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.google.android.gms.ads.MobileAds;
import com.taldeno.helper.LocaleHelper;
import com.taldeno.subscription.SubscriptionUtil;
import com.taldeno.util.Utility;

public class TaldeNoApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base, Utility.LANGUAGE_CODE_ENGLISH));
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (!SubscriptionUtil.validateAdFreeSubscription(getApplicationContext())) {
            MobileAds.initialize(this, Utility.UNIT_CODE);
        }

    }
}
