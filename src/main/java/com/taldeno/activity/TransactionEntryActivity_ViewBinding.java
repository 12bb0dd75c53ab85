/*
 * Connects the transaction entry screen's layout views to fields of TransactionEntryActivity and
 * releases them again. The constructors find each of nineteen views by id under a root view, cast
 * it to the stated widget type and store it in the activity; the root defaults to the window's
 * decor view. unbind drops the target and nulls the same nineteen fields, so the activity keeps no
 * views. The fields here must match the activity's view fields, and the ids must exist in its
 * layout.
 */
package com.taldeno.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldeno.R;

public class TransactionEntryActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind, where null is what marks the bindings as
     * released.
     */
    private TransactionEntryActivity target;

    @UiThread
    public TransactionEntryActivity_ViewBinding(TransactionEntryActivity target) {
        // Defaults the search root to the decor view, which holds the layout only after the
        // activity has set its content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TransactionEntryActivity_ViewBinding(TransactionEntryActivity target, View source) {
        this.target = target;

        target.ivAddCustomer = Utils.findRequiredViewAsType(source, R.id.ivAddCustomer, "field 'ivAddCustomer'", ImageView.class);
        target.etTransactionDate = Utils.findRequiredViewAsType(source, R.id.etTransactionDate, "field 'etTransactionDate'", EditText.class);
        target.etDueDate = Utils.findRequiredViewAsType(source, R.id.etDueDate, "field 'etDueDate'", EditText.class);
        target.etNotes = Utils.findRequiredViewAsType(source, R.id.etNotes, "field 'etNotes'", EditText.class);
        target.etAmount = Utils.findRequiredViewAsType(source, R.id.etAmount, "field 'etAmount'", EditText.class);
        target.etItem = Utils.findRequiredViewAsType(source, R.id.etItem, "field 'etItem'", EditText.class);
        target.btAttachment = Utils.findRequiredViewAsType(source, R.id.btAttachment, "field 'btAttachment'", Button.class);
        // The id btViewAttachment is bound as an ImageView to ivViewAttachment, so its layout
        // element must be an image view whatever the id suggests.
        target.ivViewAttachment = Utils.findRequiredViewAsType(source, R.id.btViewAttachment, "field 'ivViewAttachment'", ImageView.class);
        target.ivTransactionDate = Utils.findRequiredViewAsType(source, R.id.ivTransactionDate, "field 'ivTransactionDate'", ImageView.class);
        target.ivDueDate = Utils.findRequiredViewAsType(source, R.id.ivDueDate, "field 'ivDueDate'", ImageView.class);
        target.radioButtonCredit = Utils.findRequiredViewAsType(source, R.id.radioButtonCredit, "field 'radioButtonCredit'", RadioButton.class);
        target.radioButtonDebit = Utils.findRequiredViewAsType(source, R.id.radioButtonDebit, "field 'radioButtonDebit'", RadioButton.class);
        target.layoutAddCutomer = Utils.findRequiredViewAsType(source, R.id.layoutAddCutomer, "field 'layoutAddCutomer'", LinearLayout.class);
        target.etSelectCustomer = Utils.findRequiredViewAsType(source, R.id.etSelectCustomer, "field 'etSelectCustomer'", EditText.class);
        // Underscored ids such as radio_group_layout map to camel-case fields, and the id and
        // field are paired only on this line.
        target.radioGroupLayout = Utils.findRequiredViewAsType(source, R.id.radio_group_layout, "field 'radioGroupLayout'", LinearLayout.class);
        target.dueDateLayout = Utils.findRequiredViewAsType(source, R.id.dueDateLayout, "field 'dueDateLayout'", LinearLayout.class);
        // The spinner's container is bound as a RelativeLayout, unlike the other layout fields,
        // which are LinearLayouts.
        target.selectTransactionCategorySpinnerLayout = Utils.findRequiredViewAsType(source, R.id.select_transaction_category_spinner_layout, "field 'selectTransactionCategorySpinnerLayout'", RelativeLayout.class);
        target.selectTransactionCategorySpinner = Utils.findRequiredViewAsType(source, R.id.select_transaction_category_spinner, "field 'selectTransactionCategorySpinner'", Spinner.class);
        target.ivCalculator = Utils.findRequiredViewAsType(source, R.id.ivCalculator, "field 'ivCalculator'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TransactionEntryActivity target = this.target;
        // Calling unbind twice throws here, as the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are cleared in the order they were bound, and any field added to the constructor
        // needs a matching line here.
        target.ivAddCustomer = null;
        target.etTransactionDate = null;
        target.etDueDate = null;
        target.etNotes = null;
        target.etAmount = null;
        target.etItem = null;
        target.btAttachment = null;
        target.ivViewAttachment = null;
        target.ivTransactionDate = null;
        target.ivDueDate = null;
        target.radioButtonCredit = null;
        target.radioButtonDebit = null;
        target.layoutAddCutomer = null;
        target.etSelectCustomer = null;
        target.radioGroupLayout = null;
        target.dueDateLayout = null;
        target.selectTransactionCategorySpinnerLayout = null;
        target.selectTransactionCategorySpinner = null;
        target.ivCalculator = null;
    }
}
