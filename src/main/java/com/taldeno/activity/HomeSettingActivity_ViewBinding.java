/*
 * Connects the home-settings screen's view fields to the views in its layout and later lets them
 * go. The constructor looks each id up under a root view and writes the typed result straight into
 * a field of the activity. unbind() reverses this by setting all those fields to null and dropping
 * its own reference, so it can succeed only once per binding. Construction must follow the
 * activity's setContentView, because the lookups only search views that already exist.
 */
package com.taldeno.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.taldeno.R;

public class HomeSettingActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields get filled; it becomes null once unbind() has run, which is how a second
   * unbind() is detected.
   */
  private HomeSettingActivity target;

  /**
   * Uses the window's decor view as the search root, so an id anywhere in the window can match,
   * not only one inside the content view.
   */
  @UiThread
  public HomeSettingActivity_ViewBinding(HomeSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any root view given. Each lookup below either returns a view of the requested
   * class or fails, so a layout missing one of these ids stops construction partway, with the
   * earlier fields already set.
   */
  @UiThread
  public HomeSettingActivity_ViewBinding(HomeSettingActivity target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the id is absent under source or
    // the view found is not a Switch. These eleven switches are looked up first.
    target.creditDebitShortcutSwitch = Utils.findRequiredViewAsType(source, R.id.credit_debit_shortcut_switch, "field 'creditDebitShortcutSwitch'", Switch.class);
    target.flowRecentDaysSwitch = Utils.findRequiredViewAsType(source, R.id.flow_recent_days_switch, "field 'flowRecentDaysSwitch'", Switch.class);
    target.accTypePieSummerySwitch = Utils.findRequiredViewAsType(source, R.id.acc_type_pie_summery_switch, "field 'accTypePieSummerySwitch'", Switch.class);
    target.transCatPieSummerySwitch = Utils.findRequiredViewAsType(source, R.id.trans_cat_pie_summery_switch, "field 'transCatPieSummerySwitch'", Switch.class);
    target.monthlyBalanceSwitch = Utils.findRequiredViewAsType(source, R.id.monthly_balance_switch, "field 'monthlyBalanceSwitch'", Switch.class);
    target.accTypeSummerySwitch = Utils.findRequiredViewAsType(source, R.id.acc_type_summery_switch, "field 'accTypeSummerySwitch'", Switch.class);
    target.transCatSummerySwitch = Utils.findRequiredViewAsType(source, R.id.trans_cat_summery_switch, "field 'transCatSummerySwitch'", Switch.class);
    target.amountReceivableSwitch = Utils.findRequiredViewAsType(source, R.id.amount_receivable_switch, "field 'amountReceivableSwitch'", Switch.class);
    target.latestTransactionSwitch = Utils.findRequiredViewAsType(source, R.id.latest_transaction_switch, "field 'latestTransactionSwitch'", Switch.class);
    target.creditDebitBalancePanelShortcutSwitch = Utils.findRequiredViewAsType(source, R.id.credit_debit_balance_panel_shortcut_switch, "field 'creditDebitBalancePanelShortcutSwitch'", Switch.class);
    target.quickEntryShortcutSwitch = Utils.findRequiredViewAsType(source, R.id.quick_entry_shortcut_switch, "field 'quickEntryShortcutSwitch'", Switch.class);
    // Two LinearLayout containers; a view under these ids that is not a LinearLayout fails the
    // type check.
    target.transCatSummeryLayout = Utils.findRequiredViewAsType(source, R.id.trans_cat_summery_layout, "field 'transCatSummeryLayout'", LinearLayout.class);
    target.transCatPieSummeryLayout = Utils.findRequiredViewAsType(source, R.id.trans_cat_pie_summery_layout, "field 'transCatPieSummeryLayout'", LinearLayout.class);
    // Chart views from the charting library: one bar chart and two pie charts, each checked
    // against its chart class.
    target.barChart = Utils.findRequiredViewAsType(source, R.id.bar_chart, "field 'barChart'", BarChart.class);
    target.monthlySummeryByAccTypePie = Utils.findRequiredViewAsType(source, R.id.monthly_summery_by_acc_type_pie, "field 'monthlySummeryByAccTypePie'", PieChart.class);
    target.monthlySummeryByTransactionCategoryPie = Utils.findRequiredViewAsType(source, R.id.monthly_summery_by_transaction_category_pie, "field 'monthlySummeryByTransactionCategoryPie'", PieChart.class);
    target.creditorTermTitleTv = Utils.findRequiredViewAsType(source, R.id.creditor_term_title_tv, "field 'creditorTermTitleTv'", TextView.class);
    target.debtorTermTitleTv = Utils.findRequiredViewAsType(source, R.id.debtor_term_title_tv, "field 'debtorTermTitleTv'", TextView.class);
    target.creditAmountTv = Utils.findRequiredViewAsType(source, R.id.credit_amount_tv, "field 'creditAmountTv'", TextView.class);
    target.debtorAmountTv = Utils.findRequiredViewAsType(source, R.id.debtor_amount_tv, "field 'debtorAmountTv'", TextView.class);
    target.balanceAmountTv = Utils.findRequiredViewAsType(source, R.id.balance_amount_tv, "field 'balanceAmountTv'", TextView.class);
    target.calledTermTypeLabel = Utils.findRequiredViewAsType(source, R.id.called_term_type_label, "field 'calledTermTypeLabel'", TextView.class);
    // Four RecyclerViews are only found here; this binding attaches no adapter or layout manager
    // to them.
    target.accTypeSummeryRecycleView = Utils.findRequiredViewAsType(source, R.id.acc_type_summery_recycle_view, "field 'accTypeSummeryRecycleView'", RecyclerView.class);
    target.transactionSummeryRecycleView = Utils.findRequiredViewAsType(source, R.id.transaction_summery_recycle_view, "field 'transactionSummeryRecycleView'", RecyclerView.class);
    target.upcomingRecycleView = Utils.findRequiredViewAsType(source, R.id.upcoming_recycle_view, "field 'upcomingRecycleView'", RecyclerView.class);
    target.lastTransactionRecycler = Utils.findRequiredViewAsType(source, R.id.lastTransactionRecycler, "field 'lastTransactionRecycler'", RecyclerView.class);
    target.creditLabel = Utils.findRequiredViewAsType(source, R.id.credit_label, "field 'creditLabel'", TextView.class);
    target.debitLabel = Utils.findRequiredViewAsType(source, R.id.debit_label, "field 'debitLabel'", TextView.class);
    // These ids are camelCase, unlike most above; each R.id name must match the id declared in the
    // layout exactly, or the reference will not resolve.
    target.tvCreditAmount = Utils.findRequiredViewAsType(source, R.id.tvCreditAmount, "field 'tvCreditAmount'", TextView.class);
    target.tvDebitAmount = Utils.findRequiredViewAsType(source, R.id.tvDebitAmount, "field 'tvDebitAmount'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.calledTermTv1 = Utils.findRequiredViewAsType(source, R.id.calledTermTv1, "field 'calledTermTv1'", TextView.class);
    target.calledTermTv2 = Utils.findRequiredViewAsType(source, R.id.calledTermTv2, "field 'calledTermTv2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeSettingActivity target = this.target;
    // A second call finds the stored reference already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field writes; the local copy keeps the activity reachable for the rest of
    // this method.
    this.target = null;

    // Nulling every bound field drops the activity's references to the view tree. Any later use of
    // these fields by the activity then gets a NullPointerException rather than a stale view.
    target.creditDebitShortcutSwitch = null;
    target.flowRecentDaysSwitch = null;
    target.accTypePieSummerySwitch = null;
    target.transCatPieSummerySwitch = null;
    target.monthlyBalanceSwitch = null;
    target.accTypeSummerySwitch = null;
    target.transCatSummerySwitch = null;
    target.amountReceivableSwitch = null;
    target.latestTransactionSwitch = null;
    target.creditDebitBalancePanelShortcutSwitch = null;
    target.quickEntryShortcutSwitch = null;
    target.transCatSummeryLayout = null;
    target.transCatPieSummeryLayout = null;
    target.barChart = null;
    target.monthlySummeryByAccTypePie = null;
    target.monthlySummeryByTransactionCategoryPie = null;
    target.creditorTermTitleTv = null;
    target.debtorTermTitleTv = null;
    target.creditAmountTv = null;
    target.debtorAmountTv = null;
    target.balanceAmountTv = null;
    target.calledTermTypeLabel = null;
    target.accTypeSummeryRecycleView = null;
    target.transactionSummeryRecycleView = null;
    target.upcomingRecycleView = null;
    target.lastTransactionRecycler = null;
    target.creditLabel = null;
    target.debitLabel = null;
    target.tvCreditAmount = null;
    target.tvDebitAmount = null;
    target.tvTotalAmount = null;
    target.calledTermTv1 = null;
    target.calledTermTv2 = null;
  }
}
