/*
 * Displays the transactions and the credit, debit and difference totals for one day, week, month,
 * year or user-chosen range, narrowed by a transaction category picked from a spinner. onCreate
 * reads the report type from the intent and sets up the date panel. For fixed periods it computes
 * the range with populateStartAndEndDate and loads the first page at once; in custom mode nothing
 * loads until setDate sees both dates picked. The arrows, spinner and pickers rewrite the shared
 * fields startDate, endDate, transactionCategory, totalCount and pageNumber, then reload through
 * updateAdaptorData or setDate, while a scroll listener appends later pages.
 */
package com.taldeno.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldeno.R;
import com.taldeno.adapter.DailyViewAdapter;
import com.taldeno.async.ExportDataOperation;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.PdfReportDTO;
import com.taldeno.model.ReportSummeryModel;
import com.taldeno.model.TransactionCategory;
import com.taldeno.model.TransactionModel;
import com.taldeno.model.UserProfileModel;
import com.taldeno.util.BaseActivity;
import com.taldeno.util.Constants;
import com.taldeno.util.PermissionUtility;
import com.taldeno.util.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Shows transactions of a day, week, month, year or custom date range, filtered by transaction category.
 */
public class ReportWithDateAndTransactionCategoryActivity extends BaseActivity {
    String title;
    String reportType;
    /**
     * Number of periods away from the current one, in the unit of the report type, negative for
     * the past; it is added to today's date on every recalculation, so -1 in monthly mode means
     * the previous calendar month.
     */
    int periodOffset = 0;
    Date startDate;
    Date endDate;
    /**
     * Count of all rows matching the range and category; it clips loadingTill so paging stops at
     * the last row.
     */
    int totalCount;
    /**
     * Page to fetch on the next scroll to the bottom; every full reload resets it to 2 because the
     * reload already fetched page 1 at offset 0.
     */
    int pageNumber = 1;
    DatabaseHelper databaseHelper;
    DailyViewAdapter adapter;
    /**
     * Rows shown in the list. The scroll listener appends to this list and only notifies the
     * adapter, so appended rows appear only while the adapter reads this same list object.
     */
    List<TransactionModel> transactions;
    /**
     * Currently selected category; it starts as the synthetic all-categories entry built in
     * onCreate.
     */
    TransactionCategory transactionCategory;
    @BindView(R.id.layoutTransactionDate)
    LinearLayout layoutTransactionDate;
    @BindView(R.id.date_backward_img)
    ImageView layoutArrowLeft;
    @BindView(R.id.date_forward_img)
    ImageView layoutArrowRight;
    @BindView(R.id.date_panel)
    RelativeLayout datePanel;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvTotalDebitAmount)
    TextView tvTotalDebitAmount;
    @BindView(R.id.tvTotalCreditAmount)
    TextView tvTotalCreditAmount;
    @BindView(R.id.tvDifferenceAmount)
    TextView tvDifferenceAmount;
    @BindView(R.id.recyclerCustomerDailyView)
    RecyclerView recyclerCustomerDailyView;
    @BindView(R.id.select_acc_type_spinner)
    Spinner selectTransactionCategorySpinner;
    @BindView(R.id.mainScrollView)
    NestedScrollView nestedScrollView;
    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;
    @BindView(R.id.tvDebitAmt)
    TextView calledTermLabel;
    @BindView(R.id.total_debtor_label)
    TextView totalDebtorLabel;
    @BindView(R.id.total_creditor_label)
    TextView totalCreditorLabel;
    @BindView(R.id.custom_date_panel)
    RelativeLayout customDatePanel;
    @BindView(R.id.start_date)
    TextView startDateTv;
    @BindView(R.id.end_date)
    TextView endDateTv;
    @BindView(R.id.spinner_layout)
    RelativeLayout spinnerLayout;
    /**
     * Each picker listener stores its date and then tries a reload through setDate.
     */
    DatePickerDialog.OnDateSetListener startDateListener, endDateListener;
    LinearLayoutManager layoutManager;
    /**
     * Totals from the last updateTotalAmount call; export reuses them instead of querying again.
     */
    ReportSummeryModel reportSummary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_view);
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        databaseHelper = new DatabaseHelper(this);
        // The report type drives every branch below and in populateStartAndEndDate; there any
        // value other than weekly, monthly or yearly is handled like daily, while onCreate changes
        // no visibility for an unknown value.
        reportType = getIntent().getStringExtra("reportType");
        title = getString(getIntent().getIntExtra("name", 0));
        getSupportActionBar().setTitle(title);
        calledTermLabel.setText(Utility.getDebtorCalledShortTermFromDb(databaseHelper, this));
        totalDebtorLabel.setText(getString(R.string.total) + " " + Utility.getDebtorCalledTermFromDb(databaseHelper, this));
        totalCreditorLabel.setText(getString(R.string.total) + " " + Utility.getCreditorCalledTermFromDb(databaseHelper, this));

        // Daily hides the date row and the other types show it; custom also swaps the arrow panel
        // for the two date fields and anchors the spinner to the right of them.
        if (reportType.equalsIgnoreCase("daily")) {
            layoutTransactionDate.setVisibility(View.GONE);
        } else if (reportType.equalsIgnoreCase("weekly")) {
            layoutTransactionDate.setVisibility(View.VISIBLE);
        } else if (reportType.equalsIgnoreCase("monthly")) {
            layoutTransactionDate.setVisibility(View.VISIBLE);
        } else if (reportType.equalsIgnoreCase("yearly")) {
            layoutTransactionDate.setVisibility(View.VISIBLE);
        } else if (reportType.equalsIgnoreCase("custom")) {
            layoutTransactionDate.setVisibility(View.VISIBLE);
            datePanel.setVisibility(View.GONE);
            customDatePanel.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) spinnerLayout.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, customDatePanel.getId());
            spinnerLayout.setLayoutParams(params);
        }

        // A synthetic category with id 0 is put in front, so it is the first spinner entry and
        // matches the literal 0 passed to the first count query below.
        final List<TransactionCategory> categories = databaseHelper.getAllTransactionCategories(this);
        transactionCategory = new TransactionCategory(0, getString(R.string.all), Utility.getCreditorCalledTermFromDb(databaseHelper, this) +
                " & " + Utility.getDebtorCalledTermFromDb(databaseHelper, this));
        categories.add(0, transactionCategory);
        ArrayAdapter<TransactionCategory> adapterSubAccount = new ArrayAdapter<>(this, R.layout.spinner_text_layout, categories);
        adapterSubAccount.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectTransactionCategorySpinner.setAdapter(adapterSubAccount);
        selectTransactionCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // In custom mode a reload waits until both dates are chosen; before that startDate
                // and endDate are unset and no adapter is attached, since only setDate creates one
                // in that mode.
                ReportWithDateAndTransactionCategoryActivity.this.transactionCategory = categories.get(position);
                if (!reportType.equalsIgnoreCase("custom")) {
                    updateAdaptorData(ReportWithDateAndTransactionCategoryActivity.this.transactionCategory);
                } else if (!endDateTv.getText().toString().isEmpty() &&
                        !startDateTv.getText().toString().isEmpty()) {
                    updateAdaptorData(ReportWithDateAndTransactionCategoryActivity.this.transactionCategory);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Each arrow moves one period, recomputes the range from today plus the offset and reloads
        // the first page for the current category.
        layoutArrowLeft.setOnClickListener(view -> {
            --periodOffset;
            populateStartAndEndDate();
            updateAdaptorData(ReportWithDateAndTransactionCategoryActivity.this.transactionCategory);
        });
        layoutArrowRight.setOnClickListener(view -> {
            ++periodOffset;
            populateStartAndEndDate();
            updateAdaptorData(ReportWithDateAndTransactionCategoryActivity.this.transactionCategory);
        });
        // The calendar keeps the current time of day; the queries pass the stored date through
        // Utility.getStartDate or getEndDate before use. After storing its date, each listener
        // calls setDate with the other field, so the list reloads only once both dates are picked,
        // in whichever order.
        startDateListener = (view, year, month, dayOfMonth) -> {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            startDateTv.setText(Utility.getDateString(this, calendar.getTime()));
            startDate = calendar.getTime();
            setDate(endDateTv);
        };
        endDateListener = (view, year, month, dayOfMonth) -> {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            endDateTv.setText(Utility.getDateString(this, calendar.getTime()));
            endDate = calendar.getTime();
            setDate(startDateTv);
        };

        // Fixed periods load page 1 immediately; custom mode leaves all loading to setDate.
        if (!reportType.equalsIgnoreCase("custom")) {
            populateStartAndEndDate();
            totalCount = databaseHelper.getTotalCountOfTransactionByDateAndCategory(Utility.getStartDate(startDate).getTime(),
                    Utility.getEndDate(endDate).getTime(), 0);
            transactions = databaseHelper.getTransactionByDateAndTransactionCategory(Utility.getStartDate(startDate).getTime(),
                    Utility.getEndDate(endDate).getTime(), transactionCategory.getId(), 0);

            updateTotalAmount();
            layoutManager = new LinearLayoutManager(this);
            recyclerCustomerDailyView.setLayoutManager(layoutManager);
            recyclerCustomerDailyView.setNestedScrollingEnabled(false);
            adapter = new DailyViewAdapter(this, transactions, reportType);
            recyclerCustomerDailyView.setAdapter(adapter);
            addOnScrollListener();
            // Page 1 was just fetched at offset 0, so the next scroll asks for page 2.
            pageNumber = 2;
        }
        startDateTv.setOnClickListener(view -> pickStartDate());
        endDateTv.setOnClickListener(view -> pickEndDate());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_with_import_icon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_export) {
            // Export runs only if both storage permission checks pass.
            if (PermissionUtility.checkExternalReadPermission(getApplicationContext(), this) &&
                    PermissionUtility.checkExternalWritePermission(getApplicationContext(), this)) {
                if (!reportType.equalsIgnoreCase("custom")) {
                    // The file prefix is the shown period label with slashes and spaces turned
                    // into underscores, so a label "a - b" becomes "a_-_b"; the export query
                    // fetches the whole range without paging.
                    exportChooserDialog(tvDate.getText().toString().replace("/", "_").replace(" ", "_"),
                            databaseHelper.getTransactionByDateAndTransactionCategoryForExport(Utility.getStartDate(startDate).getTime(),
                                    Utility.getEndDate(endDate).getTime(), transactionCategory.getId()), this);
                } else {
                    // A custom range needs both dates before export, since startDate and endDate
                    // stay unset until picked.
                    if (startDateTv.getText().toString().isEmpty()) {
                        Toast.makeText(this, R.string.please_select_start_date, Toast.LENGTH_LONG).show();
                    } else if (endDateTv.getText().toString().isEmpty()) {
                        Toast.makeText(this, R.string.please_select_end_date, Toast.LENGTH_LONG).show();
                    } else {
                        exportChooserDialog(tvDate.getText().toString().replace("/", "_").replace(" ", "_"),
                                databaseHelper.getTransactionByDateAndTransactionCategoryForExport(Utility.getStartDate(startDate).getTime(),
                                        Utility.getEndDate(endDate).getTime(), transactionCategory.getId()), this);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Installs the paging listener on the outer scroll view; the recycler has nested scrolling
     * disabled, so this view does the scrolling and reaching its bottom means the end of the
     * loaded list.
     */
    private void addOnScrollListener() {
        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Load the next page when scrolled down to the bottom of the content
            if (view.getChildAt(view.getChildCount() - 1) != null) {
                // True at the bottom: the last child's height minus the viewport height is the
                // largest possible scrollY, and scrollY > oldScrollY ignores upward moves.
                if ((scrollY >= (view.getChildAt(view.getChildCount() - 1).getMeasuredHeight() - view
                        .getMeasuredHeight())) && scrollY > oldScrollY) {
                    final int visibleItemCount = layoutManager.getChildCount();
                    final int totalItemCount = layoutManager.getItemCount();
                    final int pastVisibleItems = layoutManager
                            .findFirstVisibleItemPosition();
                    if ((visibleItemCount + pastVisibleItems) <= totalItemCount) {
                        // startIndex is the page's first row counted from 1, and loadingTill its
                        // last row clipped to totalCount: with a limit of 20, page 3 and 50 rows,
                        // startIndex is 60 - 19 = 41 and loadingTill is min(60, 50) = 50.
                        Integer startIndex = (pageNumber * Constants.RECORD_LOADING_LIMIT) - (Constants.RECORD_LOADING_LIMIT - 1);
                        Integer loadingTill = pageNumber * Constants.RECORD_LOADING_LIMIT <= totalCount ? pageNumber * Constants.RECORD_LOADING_LIMIT : totalCount;
                        // This stops paging once the total is reached. With a limit of 20 and 25
                        // records, page 2 loads (21 <= 25), while page 3 gives 41 against 25 and
                        // loads nothing.
                        if (startIndex <= loadingTill) {
                            transactions.addAll(databaseHelper.getTransactionByDateAndTransactionCategory(Utility.getStartDate(startDate).getTime(),
                                    Utility.getEndDate(endDate).getTime(), transactionCategory.getId(), startIndex));
                            recyclerCustomerDailyView.getAdapter().notifyDataSetChanged();
                            // Advances only after a fetch, so further scrolls past the end repeat
                            // the same check without loading.
                            pageNumber++;
                        }
                    }
                    // The bottom layout shows only while the last item of the list is reached.
                    if ((visibleItemCount + pastVisibleItems) == totalItemCount) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    } else {
                        bottomLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Recomputes startDate, endDate and the period label from a fresh calendar shifted by
     * periodOffset, so the result depends only on the offset and the current date.
     */
    private void populateStartAndEndDate() {
        String date;
        Calendar calendar = Calendar.getInstance();
        if (reportType.equalsIgnoreCase("weekly")) {
            // Weekly shifts seven days per offset and then takes the bounds of the week containing
            // that day.
            calendar.add(Calendar.DATE, periodOffset * 7);
            startDate = Utility.getFirstDayOfWeek(calendar);
            endDate = Utility.getLastDayOfWeek(calendar);
            date = Utility.getDateString(this, startDate.getTime()) + " - " + Utility.getDateString(this, endDate.getTime());
            tvDate.setText(date);
        } else if (reportType.equalsIgnoreCase("monthly")) {
            calendar.add(Calendar.MONTH, periodOffset);
            startDate = Utility.getFirstDayOfMonth(calendar);
            endDate = Utility.getLastDayOfMonth(calendar);
            date = new SimpleDateFormat("MMM yyyy").format(calendar.getTime());
            tvDate.setText(date);
        } else if (reportType.equalsIgnoreCase("yearly")) {
            // Yearly moves the year, then takes the first day of January and the last day of
            // December, labelled as two month-year values.
            calendar.add(Calendar.YEAR, periodOffset);
            calendar.set(Calendar.MONTH, Calendar.JANUARY);
            startDate = Utility.getFirstDayOfMonth(calendar);
            calendar.set(Calendar.MONTH, Calendar.DECEMBER);
            endDate = Utility.getLastDayOfMonth(calendar);
            // These locals shadow the fields, hence this.startDate and this.endDate for the stored
            // values.
            String startDate = new SimpleDateFormat("MMM yyyy").format(this.startDate.getTime());
            String endDate = new SimpleDateFormat("MMM yyyy").format(this.endDate.getTime());
            tvDate.setText(startDate + " - " + endDate);
        } else {
            // Daily, and any unmatched type, stores one instant as both bounds; the queries pass
            // them through Utility.getStartDate and getEndDate before use.
            calendar.add(Calendar.DATE, periodOffset);
            this.startDate = calendar.getTime();
            this.endDate = calendar.getTime();
            date = Utility.getDateString(this, calendar.getTime());
            tvDate.setText(date);

        }
    }

    /**
     * Full reload for custom ranges. It runs only when the given field already holds a date, which
     * right after a pick means both dates are set. It builds a new layout manager and adapter
     * because custom mode has none before the first complete range, then resets paging to page 2.
     */
    private void setDate(TextView dateTextView) {
        if (!dateTextView.getText().toString().isEmpty()) {
            tvDate.setText(startDateTv.getText() + " - " + endDateTv.getText());
            totalCount = databaseHelper.getTotalCountOfTransactionByDateAndCategory(Utility.getStartDate(startDate).getTime(),
                    Utility.getEndDate(endDate).getTime(), transactionCategory.getId());
            transactions = databaseHelper.getTransactionByDateAndTransactionCategory(Utility.getStartDate(startDate).getTime(),
                    Utility.getEndDate(endDate).getTime(), transactionCategory.getId(), 0);
            updateTotalAmount();
            layoutManager = new LinearLayoutManager(ReportWithDateAndTransactionCategoryActivity.this);
            recyclerCustomerDailyView.setLayoutManager(layoutManager);
            recyclerCustomerDailyView.setNestedScrollingEnabled(false);
            adapter = new DailyViewAdapter(ReportWithDateAndTransactionCategoryActivity.this,
                    transactions, reportType);
            recyclerCustomerDailyView.setAdapter(adapter);
            // The bottom layout is shown when the first page has rows and does not exceed
            // totalCount.
            if (transactions.size() > 0 && transactions.size() <= totalCount)
                bottomLayout.setVisibility(View.VISIBLE);
            else
                bottomLayout.setVisibility(View.GONE);
            addOnScrollListener();
            pageNumber = 2;
        }
    }

    /**
     * Reloads page 1 for the current range into the attached adapter; onCreate or setDate must
     * have attached one first. totalCount is refreshed so paging uses the new limit, and
     * pageNumber is reset to 2.
     */
    private void updateAdaptorData(TransactionCategory transactionCategory) {
        totalCount = databaseHelper.getTotalCountOfTransactionByDateAndCategory(Utility.getStartDate(startDate).getTime(),
                Utility.getEndDate(endDate).getTime(), transactionCategory.getId());
        DailyViewAdapter adapter = (DailyViewAdapter) recyclerCustomerDailyView.getAdapter();
        transactions = databaseHelper.getTransactionByDateAndTransactionCategory(Utility.getStartDate(startDate).getTime(),
                Utility.getEndDate(endDate).getTime(), transactionCategory.getId(), 0);
        if (transactions.size() > 0 && transactions.size() <= totalCount) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        updateTotalAmount();
        adapter.updateListData(transactions);
        adapter.notifyDataSetChanged();
        pageNumber = 2;
    }

    /**
     * Queries the credit, debit and difference totals for the whole range, not just the loaded
     * page, and keeps them in reportSummary for export; a difference below zero turns red, zero or
     * positive turns green.
     */
    private void updateTotalAmount() {
        reportSummary = databaseHelper.getTotalCreditDebitByDateAndTransactionCategory(Utility.getStartDate(startDate).getTime(),
                Utility.getEndDate(endDate).getTime(), transactionCategory.getId());
        tvTotalCreditAmount.setText(Utility.getAmountWithCurrency(this, reportSummary.getCredit()));
        tvTotalDebitAmount.setText(Utility.getAmountWithCurrency(this, reportSummary.getDebit()));
        tvDifferenceAmount.setText(Utility.getAmountWithCurrency(this, reportSummary.getDifferance()));
        if (reportSummary.getDifferance() < 0) {
            tvDifferenceAmount.setTextColor(ContextCompat.getColor(this, R.color.colorRed));
        } else {
            tvDifferenceAmount.setTextColor(ContextCompat.getColor(this, R.color.colorGreen));
        }
    }

    /**
     * Opens a dialog to choose between PDF and Excel export of the given transactions.
     *
     * @param filePrefix      prefix of the exported file name
     * @param transactionData transactions to export
     * @param context         context for the dialog
     */
    public void exportChooserDialog(final String filePrefix, List<TransactionModel> transactionData, Context context) {
        // Item 0 exports a PDF and item 1 an Excel file, told apart by the first constructor flag
        // and the file extension; both pass the totals from updateTotalAmount and the dialog to
        // the export task.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.export_data)
                .setItems(R.array.export_data_array, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            new ExportDataOperation(true, transactionData, reportSummary,
                                    ReportWithDateAndTransactionCategoryActivity.this,
                                    getPdfReportDTO(), dialog)
                                    .execute(filePrefix + "_transaction.pdf");
                            break;
                        case 1:
                            new ExportDataOperation(false, transactionData, reportSummary,
                                    ReportWithDateAndTransactionCategoryActivity.this, getPdfReportDTO(), dialog).execute(filePrefix + "_transaction.xls");
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> {
                    dialog.dismiss();
                });
        builder.create();
        builder.show();
    }

    /**
     * Builds the export header: business name and mobile number only when a profile exists, the
     * upper-cased report type plus the report word, and the current period label.
     */
    private PdfReportDTO getPdfReportDTO() {
        PdfReportDTO pdfReportDTO = new PdfReportDTO();
        UserProfileModel userProfileModel = databaseHelper.getUserProfileData();
        if (userProfileModel != null) {
            pdfReportDTO.setCompanyName(userProfileModel.getBusinessName());
            pdfReportDTO.setMobileNo(userProfileModel.getMobileNumber());
        }
        pdfReportDTO.setReportName(reportType.toUpperCase() + " " + getString(R.string.report));
        pdfReportDTO.setReportTime(tvDate.getText().toString().trim());
        return pdfReportDTO;
    }

    /**
     * Opens the picker at today if no end date is set, otherwise at the date parsed from the
     * field; if parsing fails the exception is printed and no picker appears.
     */
    public void pickEndDate() {
        Calendar cal = Calendar.getInstance();
        String dateString = endDateTv.getText().toString();
        if (dateString.isEmpty()) {
            DatePickerDialog dialog = new DatePickerDialog(this, endDateListener,
                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        } else {
            try {
                cal.setTime(Utility.getDateFromString(this, dateString));
                DatePickerDialog dialog = new DatePickerDialog(this, endDateListener,
                        cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors pickEndDate for the start field and its listener.
     */
    public void pickStartDate() {
        Calendar cal = Calendar.getInstance();
        String dateString = startDateTv.getText().toString();
        if (dateString.isEmpty()) {
            DatePickerDialog dialog = new DatePickerDialog(this, startDateListener,
                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        } else {
            try {
                cal.setTime(Utility.getDateFromString(this, dateString));
                DatePickerDialog dialog = new DatePickerDialog(this, startDateListener,
                        cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
