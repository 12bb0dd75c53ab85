/*
 * Attaches a DashboardFragment's view fields to the views of its inflated layout, and later
 * detaches them. The constructor looks up each resource id under the given root view, casts the
 * view to the field's type and stores it straight into the fragment's field. unbind nulls the same
 * fields and drops the target, which ends the binding. The intended order is one construction
 * after the layout exists, then at most one unbind.
 */
package com.taldeno.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.taldeno.R;

/**
 * Implements ButterKnife's Unbinder so the fragment can release all of its view references with a
 * single unbind call.
 */
public class DashboardFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null value is what marks the bindings as cleared.
   */
  private DashboardFragment target;

  /**
   * Must run on the UI thread with source as the root of the fragment's inflated layout, because
   * every lookup searches only beneath source.
   */
  @UiThread
  public DashboardFragment_ViewBinding(DashboardFragment target, View source) {
    this.target = target;

    // Each lookup finds the view with the given id under source and casts it to the given class.
    // If the id is absent or the view has another type, ButterKnife throws IllegalStateException
    // with the quoted field description in its message, so a layout edit that drops or retypes one
    // of these views fails here instead of later.
    target.calledTermTv1 = Utils.findRequiredViewAsType(source, R.id.calledTermTv1, "field 'calledTermTv1'", TextView.class);
    target.calledTermTv2 = Utils.findRequiredViewAsType(source, R.id.calledTermTv2, "field 'calledTermTv2'", TextView.class);
    target.tvCreditCustomerCount = Utils.findRequiredViewAsType(source, R.id.tvCreditCustomerCount, "field 'tvCreditCustomerCount'", TextView.class);
    target.tvDebitCustomerCount = Utils.findRequiredViewAsType(source, R.id.tvDebitCustomerCount, "field 'tvDebitCustomerCount'", TextView.class);
    target.tvCreditAmount = Utils.findRequiredViewAsType(source, R.id.tvCreditAmount, "field 'tvCreditAmount'", TextView.class);
    target.tvDebitAmount = Utils.findRequiredViewAsType(source, R.id.tvDebitAmount, "field 'tvDebitAmount'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    // RecyclerView fields get only the view itself; adapters and layout managers are not set here,
    // so the fragment has to attach them.
    target.upcomingRecycleView = Utils.findRequiredViewAsType(source, R.id.upcoming_recycle_view, "field 'upcomingRecycleView'", RecyclerView.class);
    target.lastTransactionRecycler = Utils.findRequiredViewAsType(source, R.id.lastTransactionRecycler, "field 'lastTransactionRecycler'", RecyclerView.class);
    target.mainDashboard = Utils.findRequiredViewAsType(source, R.id.main_dashboard, "field 'mainDashboard'", LinearLayout.class);
    target.creditLabel = Utils.findRequiredViewAsType(source, R.id.credit_label, "field 'creditLabel'", TextView.class);
    target.debitLabel = Utils.findRequiredViewAsType(source, R.id.debit_label, "field 'debitLabel'", TextView.class);
    target.monthTitle = Utils.findRequiredViewAsType(source, R.id.month_title, "field 'monthTitle'", TextView.class);
    target.creditorTermTitleTv = Utils.findRequiredViewAsType(source, R.id.creditor_term_title_tv, "field 'creditorTermTitleTv'", TextView.class);
    target.creditAmountTv = Utils.findRequiredViewAsType(source, R.id.credit_amount_tv, "field 'creditAmountTv'", TextView.class);
    target.debtorTermTitleTv = Utils.findRequiredViewAsType(source, R.id.debtor_term_title_tv, "field 'debtorTermTitleTv'", TextView.class);
    target.debtorAmountTv = Utils.findRequiredViewAsType(source, R.id.debtor_amount_tv, "field 'debtorAmountTv'", TextView.class);
    target.balanceAmountTv = Utils.findRequiredViewAsType(source, R.id.balance_amount_tv, "field 'balanceAmountTv'", TextView.class);
    target.calculationInfoText = Utils.findRequiredViewAsType(source, R.id.calculation_info_text, "field 'calculationInfoText'", TextView.class);
    target.balanceTitle = Utils.findRequiredViewAsType(source, R.id.balance_title, "field 'balanceTitle'", TextView.class);
    // The two chart fields are typed as the MPAndroidChart PieChart and BarChart classes, so the
    // layout elements with these ids must be those chart classes.
    target.monthlySummeryByTransactionCategoryPie = Utils.findRequiredViewAsType(source, R.id.monthly_summery_by_transaction_category_pie, "field 'monthlySummeryByTransactionCategoryPie'", PieChart.class);
    target.monthTitle2 = Utils.findRequiredViewAsType(source, R.id.month_title2, "field 'monthTitle2'", TextView.class);
    target.barChart = Utils.findRequiredViewAsType(source, R.id.bar_chart, "field 'barChart'", BarChart.class);
    target.advancedAccGraphLayout = Utils.findRequiredViewAsType(source, R.id.advanced_acc_graph_layout, "field 'advancedAccGraphLayout'", LinearLayout.class);
    target.monthTitle3 = Utils.findRequiredViewAsType(source, R.id.month_title3, "field 'monthTitle3'", TextView.class);
    target.transactionSummeryLayout = Utils.findRequiredViewAsType(source, R.id.transaction_summery_layout, "field 'transactionSummeryLayout'", LinearLayout.class);
    target.transactionSummeryRecycleView = Utils.findRequiredViewAsType(source, R.id.transaction_summery_recycle_view, "field 'transactionSummeryRecycleView'", RecyclerView.class);
    target.monthTitle4 = Utils.findRequiredViewAsType(source, R.id.month_title4, "field 'monthTitle4'", TextView.class);
    target.accTypeSummeryRecycleView = Utils.findRequiredViewAsType(source, R.id.acc_type_summery_recycle_view, "field 'accTypeSummeryRecycleView'", RecyclerView.class);
    target.calledTermTypeLabel = Utils.findRequiredViewAsType(source, R.id.called_term_type_label, "field 'calledTermTypeLabel'", TextView.class);
    // Resource ids and field names need not match: credit_label1 fills creditorTermLabel and
    // debit_label1 fills debtorTermLabel, so renaming either side means editing this mapping too.
    target.creditorTermLabel = Utils.findRequiredViewAsType(source, R.id.credit_label1, "field 'creditorTermLabel'", TextView.class);
    target.debtorTermLabel = Utils.findRequiredViewAsType(source, R.id.debit_label1, "field 'debtorTermLabel'", TextView.class);
    target.addDebitLayout = Utils.findRequiredViewAsType(source, R.id.add_debit_layout, "field 'addDebitLayout'", LinearLayout.class);
    target.addCreditLayout = Utils.findRequiredViewAsType(source, R.id.add_credit_layout, "field 'addCreditLayout'", LinearLayout.class);
    target.transferLayout = Utils.findRequiredViewAsType(source, R.id.transfer_layout, "field 'transferLayout'", LinearLayout.class);
    target.latestTransactionLayout = Utils.findRequiredViewAsType(source, R.id.latest_transaction_layout, "field 'latestTransactionLayout'", LinearLayout.class);
    target.amountReceivableLayout = Utils.findRequiredViewAsType(source, R.id.amount_receivable_layout, "field 'amountReceivableLayout'", LinearLayout.class);
    target.accTypeSummeryLayout = Utils.findRequiredViewAsType(source, R.id.acc_type_summery_layout, "field 'accTypeSummeryLayout'", LinearLayout.class);
    target.monthlySummeryLayout = Utils.findRequiredViewAsType(source, R.id.monthly_summery_layout, "field 'monthlySummeryLayout'", LinearLayout.class);
    target.accTypePieSummeryLayout = Utils.findRequiredViewAsType(source, R.id.acc_type_pie_summery_layout, "field 'accTypePieSummeryLayout'", LinearLayout.class);
    target.flowRecentDaysLayout = Utils.findRequiredViewAsType(source, R.id.flow_recent_days_layout, "field 'flowRecentDaysLayout'", LinearLayout.class);
    target.creditDebitShortcutLayout = Utils.findRequiredViewAsType(source, R.id.credit_debit_shortcut_layout, "field 'creditDebitShortcutLayout'", LinearLayout.class);
    target.creditDebitBalancePanelLayout = Utils.findRequiredViewAsType(source, R.id.credit_debit_balance_panel_layout, "field 'creditDebitBalancePanelLayout'", LinearLayout.class);
    target.quickEntryPanelLayout = Utils.findRequiredViewAsType(source, R.id.quick_entry_panel_layout, "field 'quickEntryPanelLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local before this.target is nulled, so the fields below can still be cleared
    // through it.
    DashboardFragment target = this.target;
    // A second call finds target already null and throws, so unbind may run only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call is caught by the check above.
    this.target = null;

    // Every field set in the constructor is nulled here in the same order, so the fragment keeps
    // no reference to the old view hierarchy; a field added to the constructor needs a matching
    // line here.
    target.calledTermTv1 = null;
    target.calledTermTv2 = null;
    target.tvCreditCustomerCount = null;
    target.tvDebitCustomerCount = null;
    target.tvCreditAmount = null;
    target.tvDebitAmount = null;
    target.tvTotalAmount = null;
    target.upcomingRecycleView = null;
    target.lastTransactionRecycler = null;
    target.mainDashboard = null;
    target.creditLabel = null;
    target.debitLabel = null;
    target.monthTitle = null;
    target.creditorTermTitleTv = null;
    target.creditAmountTv = null;
    target.debtorTermTitleTv = null;
    target.debtorAmountTv = null;
    target.balanceAmountTv = null;
    target.calculationInfoText = null;
    target.balanceTitle = null;
    target.monthlySummeryByTransactionCategoryPie = null;
    target.monthTitle2 = null;
    target.barChart = null;
    target.advancedAccGraphLayout = null;
    target.monthTitle3 = null;
    target.transactionSummeryLayout = null;
    target.transactionSummeryRecycleView = null;
    target.monthTitle4 = null;
    target.accTypeSummeryRecycleView = null;
    target.calledTermTypeLabel = null;
    target.creditorTermLabel = null;
    target.debtorTermLabel = null;
    target.addDebitLayout = null;
    target.addCreditLayout = null;
    target.transferLayout = null;
    target.latestTransactionLayout = null;
    target.amountReceivableLayout = null;
    target.accTypeSummeryLayout = null;
    target.monthlySummeryLayout = null;
    target.accTypePieSummeryLayout = null;
    target.flowRecentDaysLayout = null;
    target.creditDebitShortcutLayout = null;
    target.creditDebitBalancePanelLayout = null;
    target.quickEntryPanelLayout = null;
  }
}
