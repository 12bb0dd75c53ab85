/*
 * Binds the customerListRecycler field of CustomerListActivity by looking up
 * R.id.customerListRecycler in the given view and fails if the view is missing; unbind clears the
 * field again.
 */
package com.taldeno.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldeno.R;

public class CustomerListActivity_ViewBinding implements Unbinder {
    private CustomerListActivity target;

    @UiThread
    public CustomerListActivity_ViewBinding(CustomerListActivity target) {
        // The one-argument form searches the activity's whole decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CustomerListActivity_ViewBinding(CustomerListActivity target, View source) {
        this.target = target;

        target.customerListRecycler = Utils.findRequiredViewAsType(source, R.id.customerListRecycler, "field 'customerListRecycler'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CustomerListActivity target = this.target;
        // Unbind works once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.customerListRecycler = null;
    }
}
