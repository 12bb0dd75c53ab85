/*
 * Connects BillPreviewActivity's view fields to the views with matching ids in its layout, and
 * clears them again. The one-argument constructor searches the activity's window decor view, while
 * the two-argument one searches any given root. Each lookup goes through butterknife's Utils,
 * which throws when an id is missing or, for typed lookups, has the wrong type, naming the field
 * in the message. unbind nulls every field and may run only once.
 */
package com.taldeno.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldeno.R;

public class BillPreviewActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here as its already-cleared marker.
   */
  private BillPreviewActivity target;

  @UiThread
  public BillPreviewActivity_ViewBinding(BillPreviewActivity target) {
    // Searches the decor view, so the activity's content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BillPreviewActivity_ViewBinding(BillPreviewActivity target, View source) {
    this.target = target;

    target.tvFromAddress = Utils.findRequiredViewAsType(source, R.id.tv_from_address, "field 'tvFromAddress'", TextView.class);
    target.tvToAddress = Utils.findRequiredViewAsType(source, R.id.tv_to_address, "field 'tvToAddress'", TextView.class);
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_order_no, "field 'tvOrderNo'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvBillNo = Utils.findRequiredViewAsType(source, R.id.tv_bill_no, "field 'tvBillNo'", TextView.class);
    target.billRecycleView = Utils.findRequiredViewAsType(source, R.id.bill_recycle_view, "field 'billRecycleView'", RecyclerView.class);
    target.tvSubTotalAmount = Utils.findRequiredViewAsType(source, R.id.tv_sub_total_amount, "field 'tvSubTotalAmount'", TextView.class);
    target.tvDiscountAmount = Utils.findRequiredViewAsType(source, R.id.tv_discount_amount, "field 'tvDiscountAmount'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tvTotalAmount'", TextView.class);
    target.billHeading = Utils.findRequiredViewAsType(source, R.id.bill_heading, "field 'billHeading'", TextView.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
    target.tvPaidFromBalanceAmount = Utils.findRequiredViewAsType(source, R.id.tv_paid_from_balance_amount, "field 'tvPaidFromBalanceAmount'", TextView.class);
    target.tvPaidFromPaidAmount = Utils.findRequiredViewAsType(source, R.id.tv_paid_from_paid_amount, "field 'tvPaidFromPaidAmount'", TextView.class);
    target.tvRemainingPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tv_remaining_payment_amount, "field 'tvRemainingPaymentAmount'", TextView.class);
    target.paidFromBalanceLayout = Utils.findRequiredViewAsType(source, R.id.paidFromBalanceLayout, "field 'paidFromBalanceLayout'", LinearLayout.class);
    // The three divider fields are bound as plain View, so no type check is made for them.
    target.paidFromBalanceLayoutView = Utils.findRequiredView(source, R.id.paidFromBalanceLayoutView, "field 'paidFromBalanceLayoutView'");
    target.paidFromPaidLayout = Utils.findRequiredViewAsType(source, R.id.paidFromPaidLayout, "field 'paidFromPaidLayout'", LinearLayout.class);
    target.paidFromPaidLayoutView = Utils.findRequiredView(source, R.id.paidFromPaidLayoutView, "field 'paidFromPaidLayoutView'");
    target.remainingPaymentLayout = Utils.findRequiredViewAsType(source, R.id.remainingPaymentLayout, "field 'remainingPaymentLayout'", LinearLayout.class);
    target.remainingPaymentLayoutView = Utils.findRequiredView(source, R.id.remainingPaymentLayoutView, "field 'remainingPaymentLayoutView'");
    target.ivPaidStamp = Utils.findRequiredViewAsType(source, R.id.iv_paid_stamp, "field 'ivPaidStamp'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind fails on the check above instead of running
    // again.
    this.target = null;

    // Every field set in the constructor is reset here, so the activity must not touch these views
    // after unbinding.
    target.tvFromAddress = null;
    target.tvToAddress = null;
    target.tvOrderNo = null;
    target.tvDate = null;
    target.tvBillNo = null;
    target.billRecycleView = null;
    target.tvSubTotalAmount = null;
    target.tvDiscountAmount = null;
    target.tvTotalAmount = null;
    target.billHeading = null;
    target.mainLayout = null;
    target.tvPaidFromBalanceAmount = null;
    target.tvPaidFromPaidAmount = null;
    target.tvRemainingPaymentAmount = null;
    target.paidFromBalanceLayout = null;
    target.paidFromBalanceLayoutView = null;
    target.paidFromPaidLayout = null;
    target.paidFromPaidLayoutView = null;
    target.remainingPaymentLayout = null;
    target.remainingPaymentLayoutView = null;
    target.ivPaidStamp = null;
  }
}
