/*
 * Connects the detail screen's layout views to the activity's fields and disconnects them again.
 * Either constructor looks up each view by id in the given root and writes it into the matching
 * package-visible field; the one-argument form uses the window's decor view as that root. unbind
 * clears those fields and the stored target.
 */
package com.taldeno.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldeno.R;

public class TransactionDetailActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind, after which null marks the bindings as cleared.
     */
    private TransactionDetailActivity target;

    @UiThread
    public TransactionDetailActivity_ViewBinding(TransactionDetailActivity target) {
        // The decor view is the window's root, so views can be found there only after the activity
        // has set its content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TransactionDetailActivity_ViewBinding(TransactionDetailActivity target, View source) {
        this.target = target;

        target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
        target.tvDueDate = Utils.findRequiredViewAsType(source, R.id.tvDueDate, "field 'tvDueDate'", TextView.class);
        target.tvPaymentType = Utils.findRequiredViewAsType(source, R.id.tvPaymentType, "field 'tvPaymentType'", TextView.class);
        target.tvItem = Utils.findRequiredViewAsType(source, R.id.tvItem, "field 'tvItem'", TextView.class);
        target.tvNotes = Utils.findRequiredViewAsType(source, R.id.tvNotes, "field 'tvNotes'", TextView.class);
        target.dueDateLayout = Utils.findRequiredViewAsType(source, R.id.dueDateLayout, "field 'dueDateLayout'", LinearLayout.class);
        target.noteLayout = Utils.findRequiredViewAsType(source, R.id.noteLayout, "field 'noteLayout'", LinearLayout.class);
        target.itemLayout = Utils.findRequiredViewAsType(source, R.id.itemLayout, "field 'itemLayout'", LinearLayout.class);
        target.attachmentLayout = Utils.findRequiredViewAsType(source, R.id.attachmentLayout, "field 'attachmentLayout'", LinearLayout.class);
        // The layout id attachment_image feeds the field ivAttachmentImage, so renaming either
        // side needs this line changed too.
        target.ivAttachmentImage = Utils.findRequiredViewAsType(source, R.id.attachment_image, "field 'ivAttachmentImage'", ImageView.class);
        target.transactionCategoryLayout = Utils.findRequiredViewAsType(source, R.id.transactionCategoryLayout, "field 'transactionCategoryLayout'", LinearLayout.class);
        target.tvTransactionCategory = Utils.findRequiredViewAsType(source, R.id.tvTransactionCategory, "field 'tvTransactionCategory'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TransactionDetailActivity target = this.target;
        // A second unbind call fails here with IllegalStateException because the first call
        // already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field leaves the activity holding no references to these views.
        target.tvAmount = null;
        target.tvDate = null;
        target.tvDueDate = null;
        target.tvPaymentType = null;
        target.tvItem = null;
        target.tvNotes = null;
        target.dueDateLayout = null;
        target.noteLayout = null;
        target.itemLayout = null;
        target.attachmentLayout = null;
        target.ivAttachmentImage = null;
        target.transactionCategoryLayout = null;
        target.tvTransactionCategory = null;
    }
}
