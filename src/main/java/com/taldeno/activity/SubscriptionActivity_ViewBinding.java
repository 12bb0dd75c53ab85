/*
 * Binds SubscriptionActivity's five @BindView fields to views looked up by id, under the window
 * decor view or a given root. unbind clears them again. Each lookup throws an exception naming the
 * field if the view is missing or of another type.
 */
package com.taldeno.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldeno.R;

public class SubscriptionActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks the bindings as cleared.
     */
    private SubscriptionActivity target;

    @UiThread
    public SubscriptionActivity_ViewBinding(SubscriptionActivity target) {
        // Without an explicit root, lookups start at the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SubscriptionActivity_ViewBinding(SubscriptionActivity target, View source) {
        this.target = target;

        target.packageRecycleView = Utils.findRequiredViewAsType(source, R.id.packageRecycleView, "field 'packageRecycleView'", RecyclerView.class);
        target.loaderImg = Utils.findRequiredViewAsType(source, R.id.loaderImg, "field 'loaderImg'", ProgressBar.class);
        target.noInternetImg = Utils.findRequiredViewAsType(source, R.id.no_internet_img, "field 'noInternetImg'", ImageView.class);
        target.btnManageSubscription = Utils.findRequiredViewAsType(source, R.id.btnManageSubscription, "field 'btnManageSubscription'", TextView.class);
        target.layoutManageSubscription = Utils.findRequiredViewAsType(source, R.id.layoutManageSubscription, "field 'layoutManageSubscription'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SubscriptionActivity target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.packageRecycleView = null;
        target.loaderImg = null;
        target.noInternetImg = null;
        target.btnManageSubscription = null;
        target.layoutManageSubscription = null;
    }
}
