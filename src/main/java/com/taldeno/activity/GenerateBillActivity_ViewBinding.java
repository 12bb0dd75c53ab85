/*
 * Binds the bill-generation screen's views into fields of a GenerateBillActivity and clears them
 * again, following the ButterKnife Unbinder pattern. The constructor looks up each view by id
 * under a root view and assigns it to the matching target field, failing if a required view is
 * absent or of the wrong type. unbind releases every field and the target reference, and can
 * succeed only once per binding.
 */
package com.taldeno.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldeno.R;

public class GenerateBillActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value afterwards marks the binding as cleared.
   */
  private GenerateBillActivity target;

  @UiThread
  public GenerateBillActivity_ViewBinding(GenerateBillActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GenerateBillActivity_ViewBinding(GenerateBillActivity target, View source) {
    this.target = target;

    // Each lookup passes a field description that appears in the error if the view is missing or
    // is not of the given class.
    target.etSelectCustomer = Utils.findRequiredViewAsType(source, R.id.etSelectCustomer, "field 'etSelectCustomer'", EditText.class);
    target.etBilDate = Utils.findRequiredViewAsType(source, R.id.etBilDate, "field 'etBilDate'", EditText.class);
    // The field name and the view id differ here: the RecyclerView is found under
    // recyclerBillList.
    target.recyclerBillTransactionList = Utils.findRequiredViewAsType(source, R.id.recyclerBillList, "field 'recyclerBillTransactionList'", RecyclerView.class);
    target.tvSubTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvSubTotalAmount, "field 'tvSubTotalAmount'", TextView.class);
    target.tvDiscountTitle = Utils.findRequiredViewAsType(source, R.id.tvdDiscount_title, "field 'tvDiscountTitle'", TextView.class);
    // The discount amount is bound as an EditText, so the layout view with this id must be an
    // EditText or a subclass of it.
    target.tvdDiscountAmount = Utils.findRequiredViewAsType(source, R.id.tvdDiscount_amount, "field 'tvdDiscountAmount'", EditText.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.billTypeRadio = Utils.findRequiredViewAsType(source, R.id.bill_type_radio_btn, "field 'billTypeRadio'", RadioButton.class);
    target.challanTypeRadio = Utils.findRequiredViewAsType(source, R.id.challan_type_radio_btn, "field 'challanTypeRadio'", RadioButton.class);
    target.tvBalanceAmountTitle = Utils.findRequiredViewAsType(source, R.id.balance_amount_title, "field 'tvBalanceAmountTitle'", TextView.class);
    target.tvPaidThroughBalanceAmount = Utils.findRequiredViewAsType(source, R.id.paid_throug_balance_amount, "field 'tvPaidThroughBalanceAmount'", TextView.class);
    target.tvAmountPaid = Utils.findRequiredViewAsType(source, R.id.tvamount_paid, "field 'tvAmountPaid'", TextView.class);
    target.tvAmountPaidTitle = Utils.findRequiredViewAsType(source, R.id.tvamount_paid_title, "field 'tvAmountPaidTitle'", TextView.class);
    target.balanceAmountLayout = Utils.findRequiredViewAsType(source, R.id.balance_amount_layout, "field 'balanceAmountLayout'", LinearLayout.class);
    target.amountPaidLayout = Utils.findRequiredViewAsType(source, R.id.amount_paid_layout, "field 'amountPaidLayout'", LinearLayout.class);
    target.tvDueDate = Utils.findRequiredViewAsType(source, R.id.due_date, "field 'tvDueDate'", TextView.class);
    target.dueDateLayout = Utils.findRequiredViewAsType(source, R.id.due_date_layout, "field 'dueDateLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GenerateBillActivity target = this.target;
    // A second call throws rather than silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views once the binding is
    // released.
    target.etSelectCustomer = null;
    target.etBilDate = null;
    target.recyclerBillTransactionList = null;
    target.tvSubTotalAmount = null;
    target.tvDiscountTitle = null;
    target.tvdDiscountAmount = null;
    target.tvTotalAmount = null;
    target.billTypeRadio = null;
    target.challanTypeRadio = null;
    target.tvBalanceAmountTitle = null;
    target.tvPaidThroughBalanceAmount = null;
    target.tvAmountPaid = null;
    target.tvAmountPaidTitle = null;
    target.balanceAmountLayout = null;
    target.amountPaidLayout = null;
    target.tvDueDate = null;
    target.dueDateLayout = null;
  }
}
