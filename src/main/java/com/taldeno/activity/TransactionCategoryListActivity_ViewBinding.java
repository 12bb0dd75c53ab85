/*
 * Binds TransactionCategoryListActivity's categoryListRecycler to the RecyclerView with id
 * recyclerCustomerList, found under the window decor view or a given root. unbind sets it back to
 * null. A missing or mistyped view makes the lookup throw an exception naming the field.
 */
package com.taldeno.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldeno.R;

public class TransactionCategoryListActivity_ViewBinding implements Unbinder {
    private TransactionCategoryListActivity target;

    @UiThread
    public TransactionCategoryListActivity_ViewBinding(TransactionCategoryListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TransactionCategoryListActivity_ViewBinding(TransactionCategoryListActivity target, View source) {
        this.target = target;

        target.categoryListRecycler = Utils.findRequiredViewAsType(source, R.id.recyclerCustomerList, "field 'categoryListRecycler'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TransactionCategoryListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind call hit the check above and throw.
        this.target = null;

        target.categoryListRecycler = null;
    }
}
