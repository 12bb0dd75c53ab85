/*
 * Fills the seven view fields of TransferActivity with views looked up by id under a root view,
 * and clears them again on unbind. ButterKnife's required lookups fail when an id is absent from
 * the layout or a view has another type.
 */
package com.taldeno.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldeno.R;

public class TransferActivity_ViewBinding implements Unbinder
{
    private TransferActivity target;

    @UiThread
    public TransferActivity_ViewBinding(TransferActivity target)
    {
        // Uses the window's decor view as the root, so the lookup searches the whole content and
        // must run after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TransferActivity_ViewBinding(TransferActivity target, View source)
    {
        this.target = target;

        target.etTargetCustomerName = Utils.findRequiredViewAsType(source, R.id.etTargetCustomerName, "field 'etTargetCustomerName'", EditText.class);
        target.etSourceCustomerName = Utils.findRequiredViewAsType(source, R.id.etSourceCustomerName, "field 'etSourceCustomerName'", EditText.class);
        target.etDueDate = Utils.findRequiredViewAsType(source, R.id.etDueDate, "field 'etDueDate'", EditText.class);
        target.etAmount = Utils.findRequiredViewAsType(source, R.id.etAmount, "field 'etAmount'", EditText.class);
        target.dueDateLayout = Utils.findRequiredViewAsType(source, R.id.due_date_layout, "field 'dueDateLayout'", RelativeLayout.class);
        target.etNotes = Utils.findRequiredViewAsType(source, R.id.etNotes, "field 'etNotes'", EditText.class);
        target.sourceCustomerLayout = Utils.findRequiredViewAsType(source, R.id.source_customer_layout, "field 'sourceCustomerLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        TransferActivity target = this.target;
        // Unbinding works once; a second call finds target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views.
        target.etTargetCustomerName = null;
        target.etSourceCustomerName = null;
        target.etDueDate = null;
        target.etAmount = null;
        target.dueDateLayout = null;
        target.etNotes = null;
        target.sourceCustomerLayout = null;
    }
}
