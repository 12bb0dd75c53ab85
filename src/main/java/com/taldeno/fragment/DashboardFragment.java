/*
 * Builds a configurable home dashboard for a customer ledger and also serves as the customer
 * search screen. onCreateView inflates the layout, binds the views, writes the user's chosen terms
 * and the current month into labels, and calls loadData. loadData reads each panel's on/off
 * setting from DatabaseHelper and fills only the visible panels: balance totals, a six-day
 * credit/debit bar chart, two monthly pie charts, summary lists and short transaction lists. The
 * search view from the options menu drives a customer list held by the host activity, hiding the
 * activity's view pager while results show, and a scroll listener pages more customers into that
 * list. onResume reruns loadData when the app's update flags report changed customers or
 * transactions.
 */
package com.taldeno.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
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
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.taldeno.R;
import com.taldeno.activity.HomeSettingActivity;
import com.taldeno.activity.MainActivity;
import com.taldeno.activity.QuickEntryActivity;
import com.taldeno.activity.RegisterCustomerActivity;
import com.taldeno.activity.TransactionEntryActivity;
import com.taldeno.activity.TransferActivity;
import com.taldeno.adapter.CustomerListAdapter;
import com.taldeno.adapter.DashboardSummeryRowAdapter;
import com.taldeno.adapter.DashboardTransactionRowAdapter;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.AccountType;
import com.taldeno.model.CustomerModel;
import com.taldeno.model.CustomerSummeryModel;
import com.taldeno.model.ReportSummeryModel;
import com.taldeno.model.SettingModel;
import com.taldeno.model.TransactionCategory;
import com.taldeno.model.TransactionModel;
import com.taldeno.model.TransactionSummeryModel;
import com.taldeno.subscription.SubscriptionUtil;
import com.taldeno.util.Constants;
import com.taldeno.util.CustomPercentFormatter;
import com.taldeno.util.DummyData;
import com.taldeno.util.SettingEnum;
import com.taldeno.util.Utility;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Dashboard to track the transactions.
 */
public class DashboardFragment extends Fragment implements MaterialSearchView.OnQueryTextListener,
        MaterialSearchView.SearchViewListener, View.OnClickListener {

    public static final String TAG = DashboardFragment.class.getName();
    View rootView;
    NestedScrollView recycleScrollView;
    RecyclerView customerListRecycler;
    CustomerListAdapter customerListAdapter;
    /**
     * Customers loaded by an empty search query. The scroll listener appends further pages to this
     * same list object, and it tells the paged list from search results by comparing against this
     * reference.
     */
    List<CustomerModel> customerList;
    MaterialSearchView searchView;
    /**
     * Set once onCreateView has bound and filled the views, so callers can check isViewCreated
     * before asking the fragment to touch them.
     */
    private boolean viewCreated = false;
    PieChart accTypePieChart;
    /**
     * ButterKnife assigns this and every other annotated view from the inflated layout during
     * onCreateView, so none of them can be used before that bind call.
     */
    @BindView(R.id.balance_amount_tv)
    TextView balanceAmountTv;
    @BindView(R.id.credit_amount_tv)
    TextView creditAmountTv;
    @BindView(R.id.debtor_amount_tv)
    TextView debtorAmountTv;
    @BindView(R.id.calledTermTv1)
    TextView calledTermTv1;
    @BindView(R.id.calledTermTv2)
    TextView calledTermTv2;
    @BindView(R.id.debit_label)
    TextView debitLabel;
    @BindView(R.id.credit_label)
    TextView creditLabel;
    @BindView(R.id.debit_label1)
    TextView debtorTermLabel;
    @BindView(R.id.credit_label1)
    TextView creditorTermLabel;
    @BindView(R.id.called_term_type_label)
    TextView calledTermTypeLabel;
    @BindView(R.id.creditor_term_title_tv)
    TextView creditorTermTitleTv;
    @BindView(R.id.debtor_term_title_tv)
    TextView debtorTermTitleTv;
    @BindView(R.id.calculation_info_text)
    TextView calculationInfoText;
    @BindView(R.id.balance_title)
    TextView balanceTitle;
    @BindView(R.id.monthly_summery_layout)
    LinearLayout monthlySummeryLayout;
    @BindView(R.id.advanced_acc_graph_layout)
    LinearLayout advancedAccGraphLayout;
    @BindView(R.id.amount_receivable_layout)
    LinearLayout amountReceivableLayout;
    @BindView(R.id.latest_transaction_layout)
    LinearLayout latestTransactionLayout;
    @BindView(R.id.flow_recent_days_layout)
    LinearLayout flowRecentDaysLayout;
    @BindView(R.id.acc_type_pie_summery_layout)
    LinearLayout accTypePieSummeryLayout;
    @BindView(R.id.acc_type_summery_layout)
    LinearLayout accTypeSummeryLayout;
    @BindView(R.id.transaction_summery_layout)
    LinearLayout transactionSummeryLayout;
    @BindView(R.id.upcoming_recycle_view)
    RecyclerView upcomingRecycleView;
    @BindView(R.id.lastTransactionRecycler)
    RecyclerView lastTransactionRecycler;
    @BindView(R.id.main_dashboard)
    LinearLayout mainDashboard;
    @BindView(R.id.credit_debit_shortcut_layout)
    LinearLayout creditDebitShortcutLayout;
    @BindView(R.id.credit_debit_balance_panel_layout)
    LinearLayout creditDebitBalancePanelLayout;
    @BindView(R.id.add_credit_layout)
    LinearLayout addCreditLayout;
    @BindView(R.id.add_debit_layout)
    LinearLayout addDebitLayout;
    @BindView(R.id.transfer_layout)
    LinearLayout transferLayout;
    @BindView(R.id.quick_entry_panel_layout)
    LinearLayout quickEntryPanelLayout;
    @BindView(R.id.month_title)
    TextView monthTitle;
    @BindView(R.id.month_title2)
    TextView monthTitle2;
    @BindView(R.id.month_title3)
    TextView monthTitle3;
    @BindView(R.id.month_title4)
    TextView monthTitle4;
    @BindView(R.id.bar_chart)
    BarChart barChart;
    @BindView(R.id.acc_type_summery_recycle_view)
    RecyclerView accTypeSummeryRecycleView;
    @BindView(R.id.transaction_summery_recycle_view)
    RecyclerView transactionSummeryRecycleView;
    @BindView(R.id.monthly_summery_by_transaction_category_pie)
    PieChart monthlySummeryByTransactionCategoryPie;
    @BindView(R.id.tvCreditCustomerCount)
    TextView tvCreditCustomerCount;
    @BindView(R.id.tvDebitCustomerCount)
    TextView tvDebitCustomerCount;
    @BindView(R.id.tvCreditAmount)
    TextView tvCreditAmount;
    @BindView(R.id.tvDebitAmount)
    TextView tvDebitAmount;
    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;
    /**
     * Number of the next customer page to load. onQueryTextChange resets it to 2 because its
     * unfiltered query has already loaded the first page, and the scroll listener advances it
     * after each further page.
     */
    int currentPage = 1;
    LinearLayoutManager customerListLayoutManager;
    List<TransactionModel> upcomingTransactions;
    List<TransactionModel> latestTransactions;
    /**
     * Total customer count, read at view creation and on each empty query; it caps the end index
     * of the last page.
     */
    int customerCount;
    DatabaseHelper databaseHelper;

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which is where the search view gets set up.
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.dashboard_layout, container, false);
        ButterKnife.bind(this, rootView);
        // These two views are looked up in the activity's layout rather than in rootView, so the
        // host must already hold them when the fragment's view is created.
        recycleScrollView = getActivity().findViewById(R.id.recycleLayout);
        customerListRecycler = getActivity().findViewById(R.id.recyclerCustomerList);
        databaseHelper = new DatabaseHelper(getActivity());

        // The same term appears in both labels and, further down, inside the monthly account type
        // heading.
        String calledTerm = Utility.getCalledTermFromDb(databaseHelper, getActivity());
        calledTermTv1.setText(calledTerm);
        calledTermTv2.setText(calledTerm);

        String currentMonth = Utility.getCurrentMonth();
        // All four month titles show the same current month, which matches the month-based queries
        // behind the panels.
        monthTitle.setText(currentMonth);
        monthTitle2.setText(currentMonth);
        monthTitle3.setText(currentMonth);
        monthTitle4.setText(currentMonth);

        String creditorCalledTerm = Utility.getCreditorCalledTermFromDb(databaseHelper, getActivity());
        String debtorCalledTerm = Utility.getDebtorCalledTermFromDb(databaseHelper, getActivity());
        creditLabel.setText(creditorCalledTerm);
        debitLabel.setText(debtorCalledTerm);
        creditorTermTitleTv.setText(creditorCalledTerm + " : ");
        debtorTermTitleTv.setText(debtorCalledTerm + " : ");
        creditorTermLabel.setText(creditorCalledTerm);
        debtorTermLabel.setText(debtorCalledTerm);
        // append adds to the text already set in the layout, so the currency code and the
        // separator follow the static title text.
        calculationInfoText.append(" " + Utility.getCurrencyCode(getActivity()));
        balanceTitle.append(" : ");

        customerCount = databaseHelper.getCustomerCount();
        customerListLayoutManager = new LinearLayoutManager(getActivity());
        upcomingRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        customerListRecycler.setHasFixedSize(true);
        customerListRecycler.setLayoutManager(customerListLayoutManager);
        // The format string receives the called term as its first argument.
        calledTermTypeLabel.setText(MessageFormat.format(getString(R.string.monthly_summery_by_acc_type),
                Utility.getCalledTermFromDb(databaseHelper, getActivity())));
        // Panels are filled before the scroll listener is added and before the search results are
        // hidden. The search list stays hidden until the search view opens or receives text.
        loadData();
        addOnScrollListener();
        recycleScrollView.setVisibility(View.GONE);
        setViewCreated(true);
        // All four shortcut panels share onClick, which tells them apart by view id.
        addDebitLayout.setOnClickListener(this);
        addCreditLayout.setOnClickListener(this);
        transferLayout.setOnClickListener(this);
        quickEntryPanelLayout.setOnClickListener(this);
        return rootView;
    }

    /**
     * Shows or hides each dashboard panel according to the settings and fills the visible ones.
     */
    public void loadData() {
        // Each block follows the same pattern: a panel whose setting is off is hidden and its fill
        // method is skipped, so a disabled panel runs no queries.
        if (isSettingEnabled(SettingEnum.KEY_ENABLE_CREDIT_DEBIT_BALANCE_SHORTCUT)) {
            creditDebitBalancePanelLayout.setVisibility(View.VISIBLE);
            addCreditDebitBalancePanel();
        } else {
            creditDebitBalancePanelLayout.setVisibility(View.GONE);
        }

        if (isSettingEnabled(SettingEnum.KEY_CREDIT_DEBIT_TRANSFER_SHORTCUT)) {
            creditDebitShortcutLayout.setVisibility(View.VISIBLE);
        } else {
            creditDebitShortcutLayout.setVisibility(View.GONE);
        }

        if (isSettingEnabled(SettingEnum.KEY_ENABLE_FLOW_RECENT_DAYS)) {
            flowRecentDaysLayout.setVisibility(View.VISIBLE);
            setRecentDaysFlow();
        } else {
            flowRecentDaysLayout.setVisibility(View.GONE);
        }

        if (isSettingEnabled(SettingEnum.KEY_ENABLE_ACC_TYPE_PIE_SUMMERY)) {
            accTypePieSummeryLayout.setVisibility(View.VISIBLE);
            setMonthlySummeryByAccTypePie();
        } else {
            accTypePieSummeryLayout.setVisibility(View.GONE);
        }

        // The two category-based panels also need advanced accounting to be enabled in the
        // database, so if either condition is false they stay hidden.
        if (isSettingEnabled(SettingEnum.KEY_ENABLE_TRANS_CAT_PIE_SUMMERY)
                && databaseHelper.isAdvancedAccountingEnabled()) {
            advancedAccGraphLayout.setVisibility(View.VISIBLE);
            setMonthlySummeryByTransactionCategoryPie();
        } else {
            advancedAccGraphLayout.setVisibility(View.GONE);
        }

        if (isSettingEnabled(SettingEnum.KEY_ENABLE_MONTHLY_BALANCE)) {
            monthlySummeryLayout.setVisibility(View.VISIBLE);
            setMonthlySummeryLayout();
        } else {
            monthlySummeryLayout.setVisibility(View.GONE);
        }

        if (isSettingEnabled(SettingEnum.KEY_ENABLE_ACC_TYPE_SUMMERY)) {
            accTypeSummeryLayout.setVisibility(View.VISIBLE);
            addAccTypeSummery();
        } else {
            accTypeSummeryLayout.setVisibility(View.GONE);
        }

        if (isSettingEnabled(SettingEnum.KEY_ENABLE_TRANS_CAT_SUMMERY)
                && databaseHelper.isAdvancedAccountingEnabled()) {
            transactionSummeryLayout.setVisibility(View.VISIBLE);
            addTransactionSummery();
        } else {
            transactionSummeryLayout.setVisibility(View.GONE);
        }

        if (isSettingEnabled(SettingEnum.KEY_ENABLE_AMOUNT_RECEIVABLE)) {
            amountReceivableLayout.setVisibility(View.VISIBLE);
            // Only this list's adapter is replaced here. Its layout manager was set once in
            // onCreateView, while the latest-transaction list gets a new one on every load.
            upcomingTransactions = databaseHelper.getFiveDebitTransactionReminderList();
            DashboardTransactionRowAdapter dashboardTransactionRowAdapter = new DashboardTransactionRowAdapter(getContext(), upcomingTransactions, DashboardTransactionRowAdapter.ADAPTOR_TYPE_AMOUNT_RECEIVABLE);
            upcomingRecycleView.setAdapter(dashboardTransactionRowAdapter);
        } else {
            amountReceivableLayout.setVisibility(View.GONE);
        }

        if (isSettingEnabled(SettingEnum.KEY_ENABLE_LATEST_TRANSACTION)) {
            latestTransactionLayout.setVisibility(View.VISIBLE);
            // Both transaction lists get a new adapter on every load rather than being updated in
            // place.
            latestTransactions = databaseHelper.getLatestFiveTransactions();
            lastTransactionRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            DashboardTransactionRowAdapter dashboardTransactionRowAdapter = new DashboardTransactionRowAdapter(getContext(), latestTransactions, DashboardTransactionRowAdapter.ADAPTOR_TYPE_LATEST_TRANSACTION);
            lastTransactionRecycler.setAdapter(dashboardTransactionRowAdapter);
        } else {
            latestTransactionLayout.setVisibility(View.GONE);
        }

        // Focus is requested only while the panel is visible, since a view that is gone cannot
        // take focus.
        if (creditDebitBalancePanelLayout.getVisibility() == View.VISIBLE) {
            creditDebitBalancePanelLayout.requestFocus();
        }

        // Quick entry needs both a valid ad-free subscription and its setting. Without the
        // subscription, the setting is not read at all.
        if (SubscriptionUtil.validateAdFreeSubscription(getActivity())) {
            if (isSettingEnabled(SettingEnum.KEY_QUICK_ENTRY)) {
                quickEntryPanelLayout.setVisibility(View.VISIBLE);
            } else {
                quickEntryPanelLayout.setVisibility(View.GONE);
            }
        } else {
            quickEntryPanelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when a stored setting exists and its value matches Constants.ENABLE,
     * ignoring case. A missing row, a null value or an empty value all count as disabled.
     */
    private boolean isSettingEnabled(SettingEnum settingEnum) {
        SettingModel settingModel = databaseHelper.getSettingModel(settingEnum);
        return settingModel != null && settingModel.getValue() != null && !settingModel.getValue().isEmpty()
                && settingModel.getValue().equalsIgnoreCase(Constants.ENABLE);
    }

    @Override
    public void onResume() {
        // Reloading only when one of the update flags is set avoids rerunning every panel's
        // queries each time the fragment resumes.
        if (Utility.isTransactionUpdatedFlag(getActivity()) || Utility.isCustomerUpdatedFlag(getActivity())) {
            loadData();
        }
        super.onResume();
    }

    /**
     * Submitting only switches the screen to the results list. The list itself is filled by
     * onQueryTextChange as the text changes.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        ((MainActivity) getActivity()).getViewPager().setVisibility(View.GONE);
        recycleScrollView.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Non-empty text shows all search matches at once, while empty text reloads the first page of
     * all customers in ascending order. In both cases the adapter is created on the first call and
     * is only given a new list afterwards.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        ((MainActivity) getActivity()).getViewPager().setVisibility(View.GONE);
        recycleScrollView.setVisibility(View.VISIBLE);
        if (newText != null && !newText.isEmpty()) {
            if (customerListAdapter == null) {
                customerListAdapter = new CustomerListAdapter(getActivity(), databaseHelper.searchCustomer(newText), 0);
                customerListRecycler.setAdapter(customerListAdapter);
            } else customerListAdapter.setCustomerModelList(databaseHelper.searchCustomer(newText));
        } else {
            customerCount = databaseHelper.getCustomerCount();
            // Offset 0 loads the first page. The list object is kept in customerList so that
            // paging can extend it.
            customerList = databaseHelper.getCustomerListOrderByAscendingWithLimit(0);
            if (customerListAdapter == null) {
                customerListAdapter = new CustomerListAdapter(getActivity(), customerList, 0);
                customerListRecycler.setAdapter(customerListAdapter);
            } else customerListAdapter.setCustomerModelList(customerList);
        }
        // Set in both branches, so after any query the next page to load is page 2. The scroll
        // listener pages only when the adapter holds customerList, so this count matters only for
        // the unfiltered list.
        currentPage = 2;
        return false;
    }

    /**
     * Shown and closed are opposite states, so the activity's view pager and the results scroll
     * view are never visible together. The cast requires the host activity to be MainActivity.
     */
    @Override
    public void onSearchViewShown() {
        ((MainActivity) getActivity()).getViewPager().setVisibility(View.GONE);
        recycleScrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSearchViewClosed() {
        ((MainActivity) getActivity()).getViewPager().setVisibility(View.VISIBLE);
        recycleScrollView.setVisibility(View.GONE);
    }


    /**
     * Looks the search view up in the activity's layout and registers this fragment for its
     * open/close events and its query text. It runs from onCreateOptionsMenu, so searchView stays
     * null until the menu has been created.
     */
    public void initializeMaterialSearchView() {
        searchView = getActivity().findViewById(R.id.dashboard_search_view);
        searchView.setVoiceSearch(true);
        searchView.setHint(getResources().getString(R.string.name) + ", "
                + getResources().getString(R.string.mobileNo) + ", "
                + getResources().getString(R.string.address));
        searchView.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.list_view_line));
        searchView.setEllipsize(true);
        searchView.setOnSearchViewListener(this);
        searchView.setOnQueryTextListener(this);
    }

    /**
     * Returns null until onCreateOptionsMenu has run initializeMaterialSearchView.
     */
    public MaterialSearchView getMaterialSearchView() {
        return searchView;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_dashboard_fragement, menu);
        // The search view must be set up first, because setMenuItem below is called on searchView.
        initializeMaterialSearchView();
        MenuItem item = menu.findItem(R.id.action_Search);
        searchView.setMenuItem(item);
    }

    /**
     * add listener to customer list to load customers on pagination.
     */
    private void addOnScrollListener() {
        customerListRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Child count plus the first visible position equals the item count exactly when
                // the last item is on screen. For example, 6 children starting at position 14 out
                // of 20 items.
                int visibleItemCount = customerListRecycler.getChildCount();
                int firstVisibleItem = customerListLayoutManager.findFirstVisibleItemPosition();
                int totalItemCount = customerListLayoutManager.getItemCount();

                // Loading is triggered only while scrolling down (dy > 0), once the last adapter
                // item is on screen, and only for the paged list (search results are not paged).
                if ((visibleItemCount + firstVisibleItem == totalItemCount) && dy > 0
                        && customerListAdapter.getCustomerModelList() == customerList) {
                    // Pages are numbered from 1. With a limit of 10, page 2 gives start 11 and end
                    // 20, or the customer count if that is smaller, such as 15.
                    int startIndex = currentPage * Constants.RECORD_LOADING_LIMIT - (Constants.RECORD_LOADING_LIMIT - 1);
                    int endIndex = currentPage * Constants.RECORD_LOADING_LIMIT <= customerCount ? currentPage * Constants.RECORD_LOADING_LIMIT : customerCount;
                    // A start past the capped end means every customer is already loaded, so
                    // the page counter stays put and scrolling further does nothing.
                    if (startIndex <= endIndex) {
                        // Only the start index is passed to the query, which decides how many rows
                        // come back. The end index is used only to decide whether any customers
                        // remain.
                        List<CustomerModel> models = databaseHelper.getCustomerListOrderByAscendingWithLimit(startIndex);
                        customerList.addAll(models);
                        customerListAdapter.notifyDataSetChanged();
                        // The page number advances only after a load. Once the start passes the
                        // capped end, the test above keeps failing and no more loads happen.
                        currentPage++;
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        int id = menuItem.getItemId();

        // Both items open an activity and then still pass the item on to the superclass.
        if (id == R.id.actionAddCustomer) {
            startActivity(new Intent(getActivity(), RegisterCustomerActivity.class));
        } else if (id == R.id.homeSettings) {
            startActivity(new Intent(getActivity(), HomeSettingActivity.class));
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    public void setViewCreated(boolean viewCreated) {
        this.viewCreated = viewCreated;
    }

    /**
     * Lists this month's amounts grouped by account type, from the first to the last day of the
     * current calendar month. Nested scrolling is turned off so the list moves with the
     * surrounding dashboard.
     */
    private void addAccTypeSummery() {
        Calendar calendar = Calendar.getInstance();
        accTypeSummeryRecycleView.setHasFixedSize(true);
        accTypeSummeryRecycleView.setNestedScrollingEnabled(false);
        accTypeSummeryRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DashboardSummeryRowAdapter dashboardSummeryRowAdapter = new DashboardSummeryRowAdapter(getActivity(),
                databaseHelper.getAccSummeryByAccType(Utility.getFirstDayOfMonth(calendar).getTime(),
                        Utility.getLastDayOfMonth(calendar).getTime()));
        accTypeSummeryRecycleView.setAdapter(dashboardSummeryRowAdapter);
    }

    /**
     * Works like addAccTypeSummery but groups by transaction category. loadData calls it only when
     * advanced accounting is enabled.
     */
    private void addTransactionSummery() {
        Calendar calendar = Calendar.getInstance();
        transactionSummeryLayout.setVisibility(View.VISIBLE);
        transactionSummeryRecycleView.setHasFixedSize(true);
        transactionSummeryRecycleView.setNestedScrollingEnabled(false);
        transactionSummeryRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DashboardSummeryRowAdapter dashboardSummeryRowAdapter = new DashboardSummeryRowAdapter(getActivity(),
                databaseHelper.getAccSummeryByTransactionCategory(Utility.getFirstDayOfMonth(calendar).getTime(),
                        Utility.getLastDayOfMonth(calendar).getTime()));
        transactionSummeryRecycleView.setAdapter(dashboardSummeryRowAdapter);
    }

    /**
     * Bar x positions 0 to 5 map to day offsets -5 to 0, so position 0 is five days ago and
     * position 5 is today. This matches the date labels in setRecentDaysFlow.
     */
    private ArrayList<BarEntry> getCreditEntries() {
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        for (int i = 0; i <= 5; i++) {
            float amount = getAmount(true, i - 5);
            barEntries.add(new BarEntry(i, amount));
        }
        return barEntries;
    }

    /**
     * Mirrors getCreditEntries for the debit side, so both data sets share the same six x
     * positions.
     */
    private ArrayList<BarEntry> getDebitEntries() {
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        for (int i = 0; i <= 5; i++) {
            float amount = getAmount(false, i - 5);
            barEntries.add(new BarEntry(i, amount));
        }
        return barEntries;
    }

    /**
     * Queries the day's transaction summary between its start and end times and keeps one side.
     * Only the chosen branch of the conditional runs, so each call costs one query and a full
     * chart costs twelve.
     */
    private float getAmount(boolean isCreditAmount, int days) {
        return isCreditAmount ? (float) databaseHelper.getTransactionSummeryByDate(
                Utility.getBeforeDayFromTodayStartTime(days),
                Utility.getBeforeDayFromTodayEndTime(days))
                .getCreditAmount() : (float) databaseHelper
                .getTransactionSummeryByDate(Utility.getBeforeDayFromTodayStartTime(days),
                        Utility.getBeforeDayFromTodayEndTime(days))
                .getDebitAmount();
    }

    private void setRecentDaysFlow() {

        // Labels run from five days ago to today, so index i of this array names bar position i.
        String[] dateLabels = {Utility.getBeforeDayFromToday(-5),
                Utility.getBeforeDayFromToday(-4),
                Utility.getBeforeDayFromToday(-3),
                Utility.getBeforeDayFromToday(-2),
                Utility.getBeforeDayFromToday(-1),
                Utility.getBeforeDayFromToday(0)};

        // Touch and pinch zoom are off, so the chart is view-only. A space as description text
        // replaces the library's default description label.
        barChart.setTouchEnabled(false);
        barChart.setFitBars(true);
        barChart.setPinchZoom(false);
        Description description = new Description();
        description.setText(" ");
        barChart.setDescription(description);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setLabelCount(6);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(dateLabels));
        xAxis.setTextSize(10);

        barChart.getAxisRight().setEnabled(false);
        barChart.getAxisLeft().setTextSize(10);
        // Each data set's legend label is the user's creditor or debtor term; credits are drawn
        // green and debits red.
        BarDataSet credits = new BarDataSet(getCreditEntries(), Utility.getCreditorCalledTermFromDb(databaseHelper, getActivity()));
        BarDataSet debits = new BarDataSet(getDebitEntries(), Utility.getDebtorCalledTermFromDb(databaseHelper, getActivity()));
        BarData barData = new BarData(credits, debits);
        barChart.setData(barData);

        credits.setColors(ContextCompat.getColor(getActivity(), R.color.colorGreen));
        debits.setColors(ContextCompat.getColor(getActivity(), R.color.colorRed));

        barChart.getLegend().setTextSize(12);
        barChart.getBarData().setValueTextSize(10);
        barData.setBarWidth(0.5f);
        barData.setValueFormatter(new CustomPercentFormatter());
        // Animating, notifying and invalidating after all settings are applied makes the chart
        // redraw with the new data.
        barChart.animateY(Constants.GRAPH_ANIMATION_SPEED);

        barChart.notifyDataSetChanged();
        barChart.invalidate();
    }

    /**
     * Shows the month's totals: credit as returned, debit with its sign flipped, and the balance
     * as their plain sum. For example, credit 500 and debit -200 show as 500, 200 and a balance of
     * 300.
     */
    private void setMonthlySummeryLayout() {
        Calendar calendar = Calendar.getInstance();
        TransactionSummeryModel transactionSummeryModel = databaseHelper.getTransactionSummeryByDate(Utility.getFirstDayOfMonth(calendar).getTime(),
                Utility.getLastDayOfMonth(calendar).getTime());
        creditAmountTv.setText(Utility.getAmountWithCurrency(getActivity(), (transactionSummeryModel.getCreditAmount())));
        debtorAmountTv.setText(Utility.getAmountWithCurrency(getActivity(), (-transactionSummeryModel.getDebitAmount())));
        double balance = transactionSummeryModel.getCreditAmount() + transactionSummeryModel.getDebitAmount();
        balanceAmountTv.setText(Utility.getAmountWithCurrency(getActivity(), (balance)));
        // The red colour is applied only when the balance is below zero.
        if (balance < 0) {
            balanceAmountTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorRed));
        }
    }


    /**
     * The chart is looked up from rootView on each call and cleared first, so a reload replaces
     * the old slices instead of adding to them.
     */
    private void setMonthlySummeryByAccTypePie() {
        accTypePieChart = rootView.findViewById(R.id.monthly_summery_by_acc_type_pie);
        Description description = new Description();
        description.setText(" ");
        accTypePieChart.clear();
        accTypePieChart.setRotationEnabled(false);
        accTypePieChart.setDescription(description);
        PieDataSet dataSet = new PieDataSet(getMonthlySummeryByAccTypePieEntries(), "");
        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(5f);
        PieData pieData = new PieData(dataSet);
        // Values and entry labels are not drawn on the slices; the legend shows each label, which
        // already contains its percentage.
        pieData.setDrawValues(false);
        accTypePieChart.setDrawEntryLabels(false);
        accTypePieChart.setData(pieData);
        accTypePieChart.getLegend().setTextSize(12);
        accTypePieChart.getData().setValueTextSize(10);
        accTypePieChart.getLegend().setWordWrapEnabled(true);
        dataSet.setColors(DummyData.getColorList());
        accTypePieChart.animateY(Constants.GRAPH_ANIMATION_SPEED);
        accTypePieChart.notifyDataSetChanged();
        accTypePieChart.invalidate();
    }

    /**
     * Unlike the account type pie, the old data here is emptied only when it holds entries, and
     * then a fresh data set replaces it.
     */
    private void setMonthlySummeryByTransactionCategoryPie() {
        Description description = new Description();
        description.setText(" ");
        monthlySummeryByTransactionCategoryPie.setRotationEnabled(false);
        monthlySummeryByTransactionCategoryPie.setDescription(description);
        PieData pieData = monthlySummeryByTransactionCategoryPie.getData();
        if (pieData != null) {
            if (pieData.getDataSet().getEntryCount() > 0) {
                pieData.getDataSet().clear();
                pieData.clearValues();
                monthlySummeryByTransactionCategoryPie.clearValues();
                monthlySummeryByTransactionCategoryPie.clear();
            }
        }
        PieDataSet dataSet = new PieDataSet(getMonthlySummeryByTransactionCategoryPieEntries(), "");
        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(5f);

        PieData newPieData = new PieData(dataSet);
        newPieData.setDrawValues(false);
        monthlySummeryByTransactionCategoryPie.setDrawEntryLabels(false);
        monthlySummeryByTransactionCategoryPie.setData(newPieData);
        dataSet.setColors(DummyData.getColorList());
        monthlySummeryByTransactionCategoryPie.getLegend().setTextSize(12);
        monthlySummeryByTransactionCategoryPie.getData().setValueTextSize(10);
        monthlySummeryByTransactionCategoryPie.getLegend().setWordWrapEnabled(true);
        monthlySummeryByTransactionCategoryPie.animateY(Constants.GRAPH_ANIMATION_SPEED);

        monthlySummeryByTransactionCategoryPie.notifyDataSetChanged();
        monthlySummeryByTransactionCategoryPie.invalidate();
    }

    /**
     * Each slice is the share of all customers on one account type. For example, 3 of 8 customers
     * gives 37.5, labelled with the type name and 37.5%. Types with no share get no slice.
     */
    private List<PieEntry> getMonthlySummeryByAccTypePieEntries() {
        int totalCustomerCount = databaseHelper.getCustomerCount();
        List<PieEntry> pieEntries = new ArrayList<PieEntry>();
        List<AccountType> accountTypes = databaseHelper.getAllAccTypes();
        for (AccountType accType : accountTypes) {
            String label = accType.getName();
            float percentage = ((float) databaseHelper.getCustomerCountOnAccType(accType.getId())
                    / (float) totalCustomerCount) * 100;
            if (percentage > 0)
                pieEntries.add(new PieEntry(percentage, label + " (" + roundTwoDecimals(percentage) + "%)"));
        }
        return pieEntries;
    }

    /**
     * Each share is a category's amount in the current month divided by the month's total. For
     * example, with a total of 1000 and categories of 600 and 300, slices of 60% and 30% are added
     * and the remainder slice gets 10%.
     */
    private List<PieEntry> getMonthlySummeryByTransactionCategoryPieEntries() {
        float total = 0f;
        Calendar calendar = Calendar.getInstance();
        TransactionSummeryModel transactionSummeryModel = databaseHelper.getTransactionSummeryByDate(Utility.getFirstDayOfMonth(calendar).getTime(),
                Utility.getLastDayOfMonth(calendar).getTime());

        // The month total is the denominator for every category share below.
        total = (float) transactionSummeryModel.getTotalAmount();

        List<PieEntry> pieEntries = new ArrayList<PieEntry>();
        List<TransactionCategory> categories = databaseHelper.getAllTransactionCategories(getActivity());
        float occupied = 0;
        for (TransactionCategory category : categories) {
            String label = category.getName();

            float percentage = ((float) databaseHelper.getTransactionAmountOnTransactionCategory(category
                    , Utility.getFirstDayOfMonth(calendar).getTime()
                    , Utility.getLastDayOfMonth(calendar).getTime()) / total) * 100;
            // The running sum includes every category, so the remainder is the part of the total
            // that no category accounts for.
            occupied = occupied + percentage;

            if (percentage > 0) {
                // Labels here are rounded to whole percents, whereas the account type pie uses two
                // decimals.
                pieEntries.add(new PieEntry(percentage, label + " (" + Math.round(percentage) + "%)"));
            }
        }

        // If the categories add up to the full total, the remainder is 0 and a 0% None slice is
        // still added.
        float remaining = 100f - occupied;

        // This slice is added even when no category has an amount, but not for a month without
        // any amount, which has no shares.
        if (total > 0) {
            pieEntries.add(new PieEntry(remaining, "None (" + Math.round(remaining) + "%)"));
        }

        return pieEntries;
    }

    /**
     * Fills the credit/debit balance panel with customer counts and total amounts.
     */
    private void addCreditDebitBalancePanel() {
        CustomerSummeryModel customerSummeryModel = databaseHelper.getCustomerSummeryModel();
        // Counts come from the customer summary and amounts from the overall credit and debit
        // totals, which are two separate queries.
        tvCreditCustomerCount.setText(String.valueOf(customerSummeryModel.getCreditCount()));
        tvDebitCustomerCount.setText(String.valueOf(customerSummeryModel.getDebitCount()));
        ReportSummeryModel reportSummeryModel = databaseHelper.getTotalCreditDebit();
        tvCreditAmount.setText(Utility.getAmountWithCurrency(getActivity(), (reportSummeryModel.getCredit())));
        tvDebitAmount.setText(Utility.getAmountWithCurrency(getActivity(), (reportSummeryModel.getDebit())));
        // Here the total is credit minus debit, so credit 500 and debit 200 show a total of 300.
        double total = reportSummeryModel.getCredit() - reportSummeryModel.getDebit();
        tvTotalAmount.setText(Utility.getAmountWithCurrency(getActivity(), (total)));
    }

    /**
     * Rounding percentage values
     */
    public float roundTwoDecimals(float value) {
        // Returns 0 when formatting or parsing throws, so a failed rounding reads as zero.
        float rValue = 0;
        try {
            // A '.' decimal separator whatever the locale, as parseFloat reads.
            DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            // The #.## pattern keeps at most two decimals and drops trailing zeros. For example,
            // 37.5 stays 37.5 and 33.3333 becomes 33.33.
            rValue = Float.parseFloat(twoDForm.format(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rValue;
    }

    @Override
    public void onClick(View view) {
        // The debit and credit shortcuts open the same entry screen and differ only in the account
        // type extra.
        switch (view.getId()) {
            case R.id.add_debit_layout:
                startActivity(new Intent(getActivity(), TransactionEntryActivity.class)
                        .putExtra("fromMainActivityPage", true)
                        .putExtra("accountType", Constants.DEBIT_ACC_TYPE_ID));
                break;

            case R.id.add_credit_layout:
                startActivity(new Intent(getActivity(), TransactionEntryActivity.class)
                        .putExtra("fromMainActivityPage", true)
                        .putExtra("accountType", Constants.CREDIT_ACC_TYPE_ID));
                break;

            case R.id.transfer_layout:
                Intent intent = new Intent(getActivity(), TransferActivity.class);
                intent.putExtra("CustomerIdOfSender", 0);
                intent.putExtra("fromDetailPage", false);
                startActivity(intent);
                break;
            case R.id.quick_entry_panel_layout:
                startActivity(new Intent(getActivity(), QuickEntryActivity.class));
                break;

        }
    }
}
