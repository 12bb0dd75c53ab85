/*
 * Fills the three view fields of VerifyTransactionsActivity with views looked up by id under a
 * root view, and sets them back to null on unbind. The required lookups fail when an id is missing
 * from the layout.
 */
package com.taldeno.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldeno.R;

public class VerifyTransactionsActivity_ViewBinding implements Unbinder
{
    private VerifyTransactionsActivity target;

    @UiThread
    public VerifyTransactionsActivity_ViewBinding(VerifyTransactionsActivity target)
    {
        // Uses the decor view as the root, so this must run after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VerifyTransactionsActivity_ViewBinding(VerifyTransactionsActivity target, View source)
    {
        this.target = target;

        target.rvTransactionList = Utils.findRequiredViewAsType(source, R.id.rvTransactionList, "field 'rvTransactionList'", RecyclerView.class);
        target.tvTransactionCat = Utils.findRequiredViewAsType(source, R.id.tvTransactionCat, "field 'tvTransactionCat'", TextView.class);
        // The divider field is a plain View, so it is looked up without a type cast.
        target.viewTransactionCat = Utils.findRequiredView(source, R.id.viewTransactionCat, "field 'viewTransactionCat'");
    }

    @Override
    @CallSuper
    public void unbind()
    {
        VerifyTransactionsActivity target = this.target;
        // Unbinding works once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvTransactionList = null;
        target.tvTransactionCat = null;
        target.viewTransactionCat = null;
    }
}
