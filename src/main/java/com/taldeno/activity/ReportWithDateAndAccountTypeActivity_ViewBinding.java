/*
 * Binds the report activity's view fields. Each constructor looks up every view by id under a root
 * view, checks its type and assigns it to the matching field, and unbind sets them all back to
 * null. The one-argument constructor uses the activity window's decor view as that root, so the
 * content view must already be set; unbind may run only once per binding.
 */
package com.taldeno.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldeno.R;

public class ReportWithDateAndAccountTypeActivity_ViewBinding implements Unbinder {

  /**
   * Activity whose fields are bound; unbind nulls it, which is how a second unbind is detected.
   */
  private ReportWithDateAndAccountTypeActivity target;

  @UiThread
  public ReportWithDateAndAccountTypeActivity_ViewBinding(
      ReportWithDateAndAccountTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportWithDateAndAccountTypeActivity_ViewBinding(
      ReportWithDateAndAccountTypeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent under source or the view has another
    // type; the quoted field text only labels that error.
    target.layoutArrowLeft = Utils
        .findRequiredViewAsType(source, R.id.date_backward_img, "field 'layoutArrowLeft'",
            ImageView.class);
    target.layoutArrowRight = Utils
        .findRequiredViewAsType(source, R.id.date_forward_img, "field 'layoutArrowRight'",
            ImageView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'",
        TextView.class);
    target.tvTotalDebitAmount = Utils
        .findRequiredViewAsType(source, R.id.tvTotalDebitAmount, "field 'tvTotalDebitAmount'",
            TextView.class);
    target.tvTotalCreditAmount = Utils
        .findRequiredViewAsType(source, R.id.tvTotalCreditAmount, "field 'tvTotalCreditAmount'",
            TextView.class);
    target.tvDifferenceAmount = Utils
        .findRequiredViewAsType(source, R.id.tvDifferenceAmount, "field 'tvDifferenceAmount'",
            TextView.class);
    // The description string is split across two literals only for line length; it reads as one
    // field name.
    target.recyclerCustomerDailyView = Utils
        .findRequiredViewAsType(source, R.id.recyclerCustomerDailyView, "field "
                + "'recyclerCustomerDailyView'",
            RecyclerView.class);
    target.layoutTransactionDate = Utils.findRequiredViewAsType(source, R.id.layoutTransactionDate,
        "field 'layoutTransactionDate'",
        LinearLayout.class);
    target.selectAccTypeSpinner = Utils
        .findRequiredViewAsType(source, R.id.select_acc_type_spinner,
            "field 'selectAccTypeSpinner'",
            Spinner.class);
    target.nestedScrollView = Utils
        .findRequiredViewAsType(source, R.id.mainScrollView, "field 'nestedScrollView'",
            NestedScrollView.class);
    target.bottomLayout = Utils
        .findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'",
            LinearLayout.class);
    // calledTermLabel is bound to the tvDebitAmt id, the same pairing as the activity's
    // annotation.
    target.calledTermLabel = Utils
        .findRequiredViewAsType(source, R.id.tvDebitAmt, "field 'calledTermLabel'",
            TextView.class);
    target.totalDebtorLabel = Utils
        .findRequiredViewAsType(source, R.id.total_debtor_label, "field 'totalDebtorLabel'",
            TextView.class);
    target.totalCreditorLabel = Utils.findRequiredViewAsType(source, R.id.total_creditor_label,
        "field 'totalCreditorLabel'", TextView.class);
    target.datePanel = Utils
        .findRequiredViewAsType(source, R.id.date_panel, "field 'datePanel'",
            RelativeLayout.class);
    target.customDatePanel = Utils
        .findRequiredViewAsType(source, R.id.custom_date_panel, "field 'customDatePanel'",
            RelativeLayout.class);
    target.startDateTv = Utils
        .findRequiredViewAsType(source, R.id.start_date, "field 'startDateTv'", TextView.class);
    target.endDateTv = Utils
        .findRequiredViewAsType(source, R.id.end_date, "field 'endDateTv'", TextView.class);
    target.spinnerLayout = Utils
        .findRequiredViewAsType(source, R.id.spinner_layout, "field 'spinnerLayout'",
            RelativeLayout.class);
  }

  /**
   * Clears the target reference first, then every bound field, so the activity stops holding these
   * views; a second call finds the target null and throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    ReportWithDateAndAccountTypeActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.layoutArrowLeft = null;
    target.layoutArrowRight = null;
    target.tvDate = null;
    target.tvTotalDebitAmount = null;
    target.tvTotalCreditAmount = null;
    target.tvDifferenceAmount = null;
    target.recyclerCustomerDailyView = null;
    target.layoutTransactionDate = null;
    target.selectAccTypeSpinner = null;
    target.nestedScrollView = null;
    target.bottomLayout = null;
    target.calledTermLabel = null;
    target.totalDebtorLabel = null;
    target.totalCreditorLabel = null;
    target.datePanel = null;
    target.customDatePanel = null;
    target.startDateTv = null;
    target.endDateTv = null;
    target.spinnerLayout = null;
  }
}
