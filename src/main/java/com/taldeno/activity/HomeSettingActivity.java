/*
 * Dashboard settings screen. It previews each dashboard section filled from DummyData, with one
 * switch per section whose state is read from the settings table at creation and written back on
 * every click. onCreate binds the views, creates the DatabaseHelper, shows the
 * transaction-category sections only when advanced accounting is enabled, sets labels from the
 * stored terms, builds the charts and lists, and only then registers this activity as the click
 * listener. onClick maps the clicked switch id to a SettingEnum key, and setSetting stores ENABLE
 * or DISABLE and marks the customer data as updated.
 */
package com.taldeno.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.taldeno.R;
import com.taldeno.adapter.DashboardSummeryRowAdapter;
import com.taldeno.adapter.DashboardTransactionRowAdapter;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.SettingModel;
import com.taldeno.subscription.SubscriptionUtil;
import com.taldeno.util.Constants;
import com.taldeno.util.DummyData;
import com.taldeno.util.SettingEnum;
import com.taldeno.util.Utility;

import java.text.MessageFormat;

/**
 * Implements OnClickListener so that one onClick method serves all eleven switches; each switch id
 * must have a matching case there or its clicks are not saved.
 */
public class HomeSettingActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.credit_debit_shortcut_switch)
    Switch creditDebitShortcutSwitch;
    @BindView(R.id.flow_recent_days_switch)
    Switch flowRecentDaysSwitch;
    @BindView(R.id.acc_type_pie_summery_switch)
    Switch accTypePieSummerySwitch;
    @BindView(R.id.trans_cat_pie_summery_switch)
    Switch transCatPieSummerySwitch;
    @BindView(R.id.monthly_balance_switch)
    Switch monthlyBalanceSwitch;
    @BindView(R.id.acc_type_summery_switch)
    Switch accTypeSummerySwitch;
    @BindView(R.id.trans_cat_summery_switch)
    Switch transCatSummerySwitch;
    @BindView(R.id.amount_receivable_switch)
    Switch amountReceivableSwitch;
    @BindView(R.id.latest_transaction_switch)
    Switch latestTransactionSwitch;
    @BindView(R.id.credit_debit_balance_panel_shortcut_switch)
    Switch creditDebitBalancePanelShortcutSwitch;
    @BindView(R.id.lastTransactionRecycler)
    RecyclerView lastTransactionRecycler;

    @BindView(R.id.quick_entry_shortcut_switch)
    Switch quickEntryShortcutSwitch;

    @BindView(R.id.bar_chart)
    BarChart barChart;

    @BindView(R.id.trans_cat_pie_summery_layout)
    LinearLayout transCatPieSummeryLayout;
    @BindView(R.id.trans_cat_summery_layout)
    LinearLayout transCatSummeryLayout;

    @BindView(R.id.debtor_term_title_tv)
    TextView debtorTermTitleTv;
    @BindView(R.id.creditor_term_title_tv)
    TextView creditorTermTitleTv;
    @BindView(R.id.tvCreditAmount)
    TextView tvCreditAmount;
    @BindView(R.id.tvDebitAmount)
    TextView tvDebitAmount;
    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;
    @BindView(R.id.calledTermTv1)
    TextView calledTermTv1;
    @BindView(R.id.calledTermTv2)
    TextView calledTermTv2;
    @BindView(R.id.called_term_type_label)
    TextView calledTermTypeLabel;
    @BindView(R.id.monthly_summery_by_acc_type_pie)
    PieChart monthlySummeryByAccTypePie;
    @BindView(R.id.monthly_summery_by_transaction_category_pie)
    PieChart monthlySummeryByTransactionCategoryPie;
    @BindView(R.id.acc_type_summery_recycle_view)
    RecyclerView accTypeSummeryRecycleView;
    @BindView(R.id.transaction_summery_recycle_view)
    RecyclerView transactionSummeryRecycleView;
    @BindView(R.id.upcoming_recycle_view)
    RecyclerView upcomingRecycleView;
    @BindView(R.id.credit_amount_tv)
    TextView creditAmountTv;
    @BindView(R.id.debtor_amount_tv)
    TextView debtorAmountTv;
    @BindView(R.id.balance_amount_tv)
    TextView balanceAmountTv;
    @BindView(R.id.credit_label)
    TextView creditLabel;
    @BindView(R.id.debit_label)
    TextView debitLabel;

    /**
     * Created in onCreate before any setting is read. isSettingEnabled, addAccTypeSummery,
     * setMonthlySummeryByAccTypePie and setSetting all depend on it, so none of them may run
     * earlier.
     */
    DatabaseHelper databaseHelper;

    /**
     * Gives true only when a stored model exists and its value is non-empty and equals
     * Constants.ENABLE ignoring case. A missing row, a null or empty value, or any other text
     * (including Constants.DISABLE) all give false, so a key that was never saved shows its switch
     * as off.
     */
    private boolean isSettingEnabled(SettingEnum settingEnum) {
        SettingModel settingModel = databaseHelper.getSettingModel(settingEnum);
        return (settingModel != null && settingModel.getValue() != null && !settingModel.getValue().isEmpty()
                && settingModel.getValue().equalsIgnoreCase(Constants.ENABLE));
    }

    /**
     * Filled in onCreate before setRecentDaysFlow runs, because that method uses them as the bar
     * dataset labels; building the chart first would leave the legend entries null.
     */
    String debtorTerm, creditorTerm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_setting);
        // Fills every @BindView field from the layout set just above. It must come after
        // setContentView, and every field access in this class depends on it having run.
        ButterKnife.bind(this);
        // The up arrow shown here arrives in onOptionsItemSelected as android.R.id.home and is
        // routed to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(R.string.dashboard_settings);

        databaseHelper = new DatabaseHelper(this);

        // The transaction-category list and pie are shown and filled only when advanced accounting
        // is on; otherwise both layouts are GONE and their adapter and chart data are never built.
        if (databaseHelper.isAdvancedAccountingEnabled()) {
            transCatSummeryLayout.setVisibility(View.VISIBLE);
            transCatPieSummeryLayout.setVisibility(View.VISIBLE);
            setMonthlySummeryByTransactionCategoryPie();
            addTransactionSummery();
        } else {
            transCatSummeryLayout.setVisibility(View.GONE);
            transCatPieSummeryLayout.setVisibility(View.GONE);
        }

        creditorTerm = Utility.getCreditorCalledTermFromDb(databaseHelper, this);
        debtorTerm = Utility.getDebtorCalledTermFromDb(databaseHelper, this);

        // Each switch shows the stored value for its key. The listeners are OnClickListeners,
        // which setChecked does not fire, so these calls never write back to the database.
        creditDebitShortcutSwitch.setChecked(isSettingEnabled(SettingEnum.KEY_CREDIT_DEBIT_TRANSFER_SHORTCUT));
        flowRecentDaysSwitch.setChecked(isSettingEnabled(SettingEnum.KEY_ENABLE_FLOW_RECENT_DAYS));
        accTypePieSummerySwitch.setChecked(isSettingEnabled(SettingEnum.KEY_ENABLE_ACC_TYPE_PIE_SUMMERY));
        transCatPieSummerySwitch.setChecked(isSettingEnabled(SettingEnum.KEY_ENABLE_TRANS_CAT_PIE_SUMMERY));
        monthlyBalanceSwitch.setChecked(isSettingEnabled(SettingEnum.KEY_ENABLE_MONTHLY_BALANCE));
        accTypeSummerySwitch.setChecked(isSettingEnabled(SettingEnum.KEY_ENABLE_ACC_TYPE_SUMMERY));
        transCatSummerySwitch.setChecked(isSettingEnabled(SettingEnum.KEY_ENABLE_TRANS_CAT_SUMMERY));
        amountReceivableSwitch.setChecked(isSettingEnabled(SettingEnum.KEY_ENABLE_AMOUNT_RECEIVABLE));
        latestTransactionSwitch.setChecked(isSettingEnabled(SettingEnum.KEY_ENABLE_LATEST_TRANSACTION));
        creditDebitBalancePanelShortcutSwitch.setChecked(isSettingEnabled(SettingEnum.KEY_ENABLE_CREDIT_DEBIT_BALANCE_SHORTCUT));
        quickEntryShortcutSwitch.setChecked(isSettingEnabled(SettingEnum.KEY_QUICK_ENTRY));

        // The title views get a " : " suffix, while the plain credit and debit labels show the
        // bare terms.
        creditorTermTitleTv.setText(creditorTerm + " : ");
        debtorTermTitleTv.setText(debtorTerm + " : ");
        creditLabel.setText(creditorTerm);
        debitLabel.setText(debtorTerm);

        String calledTerm = Utility.getCalledTermFromDb(databaseHelper, this);
        calledTermTv1.setText(calledTerm);
        calledTermTv2.setText(calledTerm);

        // Fixed preview amounts that stay consistent: credit 30000 minus debit 10000 gives the
        // shown total 20000, and 1000 minus 500 gives the shown balance 500.
        tvCreditAmount.setText(Utility.getAmountWithCurrency(this, 30000d));
        tvDebitAmount.setText(Utility.getAmountWithCurrency(this, 10000d));
        tvTotalAmount.setText(Utility.getAmountWithCurrency(this, 20000d));
        creditAmountTv.setText(Utility.getAmountWithCurrency(this, 1000d));
        debtorAmountTv.setText(Utility.getAmountWithCurrency(this, 500d));
        balanceAmountTv.setText(Utility.getAmountWithCurrency(this, 500d));

        final String calledTermForDisplay = Utility.getCalledTermFromDb(databaseHelper, this);
        // MessageFormat substitutes the called term into the argument placeholders of the
        // localized monthly_summery_by_acc_type pattern.
        calledTermTypeLabel.setText(MessageFormat.format(this.
                getString(R.string.monthly_summery_by_acc_type), calledTermForDisplay));

        // Runs after creditorTerm and debtorTerm are set, because the bar chart uses them as
        // dataset labels.
        setRecentDaysFlow();
        setMonthlySummeryByAccTypePie();
        addAccTypeSummery();
        addUpcomingDues();
        addLatestFiveTransactions();

        creditDebitShortcutSwitch.setOnClickListener(this);
        flowRecentDaysSwitch.setOnClickListener(this);
        accTypePieSummerySwitch.setOnClickListener(this);
        transCatPieSummerySwitch.setOnClickListener(this);
        monthlyBalanceSwitch.setOnClickListener(this);
        accTypeSummerySwitch.setOnClickListener(this);
        transCatSummerySwitch.setOnClickListener(this);
        amountReceivableSwitch.setOnClickListener(this);
        latestTransactionSwitch.setOnClickListener(this);
        creditDebitBalancePanelShortcutSwitch.setOnClickListener(this);
        quickEntryShortcutSwitch.setOnClickListener(this);

        // The quick entry switch can be toggled only with an active ad-free subscription. When
        // disabled it still shows its stored state, but it cannot be clicked, so onClick never
        // saves it.
        if (SubscriptionUtil.validateAdFreeSubscription(this)) {
            quickEntryShortcutSwitch.setEnabled(true);
        } else {
            quickEntryShortcutSwitch.setEnabled(false);
        }
    }

    /**
     * Fixed size and disabled nested scrolling let the list lay out all its rows inside the
     * scrolling page instead of scrolling on its own. The adapter is shared with the upcoming dues
     * list; only the type constant passed in differs.
     */
    private void addLatestFiveTransactions() {
        lastTransactionRecycler.setHasFixedSize(true);
        lastTransactionRecycler.setNestedScrollingEnabled(false);
        lastTransactionRecycler.setLayoutManager(new LinearLayoutManager(this));
        DashboardTransactionRowAdapter dashboardRowAdapter = new DashboardTransactionRowAdapter(this, DummyData.getLatestFiveTransaction(), DashboardTransactionRowAdapter.ADAPTOR_TYPE_LATEST_TRANSACTION);
        lastTransactionRecycler.setAdapter(dashboardRowAdapter);
    }

    /**
     * Same setup as the latest transactions list, but fed with upcoming dues and tagged
     * ADAPTOR_TYPE_AMOUNT_RECEIVABLE for the adapter.
     */
    private void addUpcomingDues() {
        upcomingRecycleView.setHasFixedSize(true);
        upcomingRecycleView.setNestedScrollingEnabled(false);
        upcomingRecycleView.setLayoutManager(new LinearLayoutManager(this));
        DashboardTransactionRowAdapter dashboardTransactionRowAdapter = new DashboardTransactionRowAdapter(this, DummyData.getUpcomingDues(), DashboardTransactionRowAdapter.ADAPTOR_TYPE_AMOUNT_RECEIVABLE);
        upcomingRecycleView.setAdapter(dashboardTransactionRowAdapter);
    }

    /**
     * Called only from the advanced accounting branch of onCreate, so this list stays empty when
     * that mode is off.
     */
    private void addTransactionSummery() {
        transactionSummeryRecycleView.setHasFixedSize(true);
        transactionSummeryRecycleView.setNestedScrollingEnabled(false);
        transactionSummeryRecycleView.setLayoutManager(new LinearLayoutManager(this));
        DashboardSummeryRowAdapter dashboardSummeryRowAdapter = new DashboardSummeryRowAdapter(this, DummyData.getTransactionSummeryList());
        transactionSummeryRecycleView.setAdapter(dashboardSummeryRowAdapter);
    }

    /**
     * Unlike the transaction summary, its rows come from DummyData with databaseHelper passed in,
     * and the list is built on every open.
     */
    private void addAccTypeSummery() {
        accTypeSummeryRecycleView.setHasFixedSize(true);
        accTypeSummeryRecycleView.setNestedScrollingEnabled(false);
        accTypeSummeryRecycleView.setLayoutManager(new LinearLayoutManager(this));
        DashboardSummeryRowAdapter dashboardSummeryRowAdapter = new DashboardSummeryRowAdapter(this, DummyData.getAccTypeSummery(databaseHelper));
        accTypeSummeryRecycleView.setAdapter(dashboardSummeryRowAdapter);
    }

    /**
     * Configures a static pie: rotation is off, the description is a single space, slice values
     * and entry labels are hidden, and categories are read from the legend. Called only when
     * advanced accounting is enabled.
     */
    private void setMonthlySummeryByTransactionCategoryPie() {
        Description description = new Description();
        description.setText(" ");
        monthlySummeryByTransactionCategoryPie.setRotationEnabled(false);
        monthlySummeryByTransactionCategoryPie.setDescription(description);
        PieDataSet pieDataSet = new PieDataSet(DummyData.getMonthlySummeryByTransactionCategoryPieEntries(), "");
        pieDataSet.setSliceSpace(1f);
        pieDataSet.setSelectionShift(5f);
        PieData pieData = new PieData(pieDataSet);
        pieData.setDrawValues(false);
        monthlySummeryByTransactionCategoryPie.setDrawEntryLabels(false);
        monthlySummeryByTransactionCategoryPie.setData(pieData);
        // Colors are set on the same dataset object that pieData already holds, so they still
        // apply even though setData ran first. The invalidate at the end redraws with them.
        pieDataSet.setColors(DummyData.getColorList());
        monthlySummeryByTransactionCategoryPie.getLegend().setTextSize(12);
        monthlySummeryByTransactionCategoryPie.getData().setValueTextSize(10);
        monthlySummeryByTransactionCategoryPie.getLegend().setWordWrapEnabled(true);
        monthlySummeryByTransactionCategoryPie.animateY(Constants.GRAPH_ANIMATION_SPEED);
        // notifyDataSetChanged recalculates the chart from the new data, and invalidate then
        // requests the redraw; animateY starts the entry animation for that draw.
        monthlySummeryByTransactionCategoryPie.notifyDataSetChanged();
        monthlySummeryByTransactionCategoryPie.invalidate();
    }

    /**
     * Same configuration as the transaction-category pie, but it always runs and takes its entries
     * from DummyData with databaseHelper passed in.
     */
    private void setMonthlySummeryByAccTypePie() {
        Description description = new Description();
        description.setText(" ");
        monthlySummeryByAccTypePie.setRotationEnabled(false);
        monthlySummeryByAccTypePie.setDescription(description);
        PieDataSet pieDataSet = new PieDataSet(DummyData.getMonthlySummeryByAccTypePieEntries(databaseHelper), "");
        pieDataSet.setSliceSpace(1f);
        pieDataSet.setSelectionShift(5f);
        PieData pieData = new PieData(pieDataSet);
        pieData.setDrawValues(false);
        monthlySummeryByAccTypePie.setDrawEntryLabels(false);
        monthlySummeryByAccTypePie.setData(pieData);
        pieDataSet.setColors(DummyData.getColorList());
        monthlySummeryByAccTypePie.getLegend().setTextSize(12);
        monthlySummeryByAccTypePie.getData().setValueTextSize(10);
        monthlySummeryByAccTypePie.getLegend().setWordWrapEnabled(true);
        monthlySummeryByAccTypePie.animateY(Constants.GRAPH_ANIMATION_SPEED);
        monthlySummeryByAccTypePie.notifyDataSetChanged();
        monthlySummeryByAccTypePie.invalidate();
    }

    private void setRecentDaysFlow() {

        // Six x-axis labels for day offsets -5 through 0. IndexAxisValueFormatter maps x index i
        // to values[i], so x=0 shows the -5 label and x=5 shows the 0 label. The bar entries need
        // x values 0 to 5 for the labels to line up, and setLabelCount(6) matches the array
        // length.
        String[] values = new String[]{Utility.getBeforeDayFromToday(-5),
                Utility.getBeforeDayFromToday(-4),
                Utility.getBeforeDayFromToday(-3),
                Utility.getBeforeDayFromToday(-2),
                Utility.getBeforeDayFromToday(-1),
                Utility.getBeforeDayFromToday(0)};
        // With touch disabled, the chart ignores taps, drags and zooms; the pinch zoom setting
        // below makes no difference while touch stays off.
        barChart.setTouchEnabled(false);
        XAxis xAxis = barChart.getXAxis();
        barChart.setFitBars(true);
        barChart.setPinchZoom(false);
        Description description = new Description();
        description.setText(" ");
        barChart.setDescription(description);
        xAxis.setLabelCount(6);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(values));
        barChart.getAxisRight().setEnabled(false);
        xAxis.setTextSize(10);
        barChart.getAxisLeft().setTextSize(10);

        // The two datasets hold credit and debit entries under the creditor and debtor terms. They
        // are colored green and red after setData, on the same dataset objects the chart holds.
        BarDataSet creditBarDataSet = new BarDataSet(DummyData.getCreditDummyEntriesForBarGraph(), creditorTerm);
        BarDataSet debitBarDataSet = new BarDataSet(DummyData.getDebitDummyEntriesForBarGraph(), debtorTerm);
        BarData barData = new BarData(creditBarDataSet, debitBarDataSet);
        barChart.setData(barData);
        // Bar width is in x-axis units, so at 0.5 each bar covers half the space between
        // neighbouring integer x positions.
        barData.setBarWidth(0.5f);
        creditBarDataSet.setColors(new int[]{(ContextCompat.getColor(this, R.color.colorGreen))});
        debitBarDataSet.setColors(new int[]{(ContextCompat.getColor(this, R.color.colorRed))});
        barChart.getData().setValueTextSize(10);
        barChart.getLegend().setTextSize(12);
        barChart.animateY(Constants.GRAPH_ANIMATION_SPEED);
        barChart.notifyDataSetChanged();
        barChart.invalidate();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The home (up) item leads to onBackPressed. This method returns false for every item,
     * including home.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return false;

        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Switch toggles its checked state before calling the click listener, so isChecked() here
        // already holds the new value. Ids without a case fall through without saving.
        switch (v.getId()) {
            case R.id.quick_entry_shortcut_switch:
                setSetting(SettingEnum.KEY_QUICK_ENTRY, quickEntryShortcutSwitch.isChecked());
                break;
            case R.id.credit_debit_shortcut_switch:
                setSetting(SettingEnum.KEY_CREDIT_DEBIT_TRANSFER_SHORTCUT, creditDebitShortcutSwitch.isChecked());
                break;
            case R.id.flow_recent_days_switch:
                setSetting(SettingEnum.KEY_ENABLE_FLOW_RECENT_DAYS, flowRecentDaysSwitch.isChecked());
                break;
            case R.id.acc_type_pie_summery_switch:
                setSetting(SettingEnum.KEY_ENABLE_ACC_TYPE_PIE_SUMMERY, accTypePieSummerySwitch.isChecked());
                break;
            case R.id.trans_cat_pie_summery_switch:
                setSetting(SettingEnum.KEY_ENABLE_TRANS_CAT_PIE_SUMMERY, transCatPieSummerySwitch.isChecked());
                break;
            case R.id.monthly_balance_switch:
                setSetting(SettingEnum.KEY_ENABLE_MONTHLY_BALANCE, monthlyBalanceSwitch.isChecked());
                break;
            case R.id.acc_type_summery_switch:
                setSetting(SettingEnum.KEY_ENABLE_ACC_TYPE_SUMMERY, accTypeSummerySwitch.isChecked());
                break;
            case R.id.trans_cat_summery_switch:
                setSetting(SettingEnum.KEY_ENABLE_TRANS_CAT_SUMMERY, transCatSummerySwitch.isChecked());
                break;
            case R.id.amount_receivable_switch:
                setSetting(SettingEnum.KEY_ENABLE_AMOUNT_RECEIVABLE, amountReceivableSwitch.isChecked());
                break;
            case R.id.latest_transaction_switch:
                setSetting(SettingEnum.KEY_ENABLE_LATEST_TRANSACTION, latestTransactionSwitch.isChecked());
                break;
            case R.id.credit_debit_balance_panel_shortcut_switch:
                setSetting(SettingEnum.KEY_ENABLE_CREDIT_DEBIT_BALANCE_SHORTCUT,
                        creditDebitBalancePanelShortcutSwitch.isChecked());
                break;
        }
    }

    /**
     * Builds a model holding only the key and the new value. The text written must be
     * Constants.ENABLE for isSettingEnabled to read it back as on; any other value reads as off.
     */
    private void setSetting(SettingEnum settingEnum, boolean checked) {
        SettingModel settingModel = new SettingModel();
        settingModel.setSettingEnumKey(settingEnum);
        if (checked)
            settingModel.setValue(Constants.ENABLE);
        else
            settingModel.setValue(Constants.DISABLE);
        // Each click is saved at once, one row per key, and the customer-updated flag is set after
        // every save, whether the switch was turned on or off.
        databaseHelper.saveSettingData(settingModel);
        Utility.setCustomerUpdatedFlag(this);
    }
}
