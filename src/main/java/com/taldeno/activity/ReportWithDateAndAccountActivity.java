/*
 * Shows a transaction report for one period (daily, weekly, monthly, yearly or a custom range
 * picked from two date fields) for the account chosen by name, with credit, debit and difference
 * totals and export to pdf or xls. The period lives in startDate and endDate, set by
 * populateStartAndEndDate from periodOffset or by the two date-picker listeners. Each change
 * reloads the first page of rows, the count and the summary from DatabaseHelper. The scroll
 * listener then appends further pages as the user reaches the bottom, using pageNumber and
 * totalCount, while export queries every matching row and reuses summary.
 */
package com.taldeno.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.taldeno.model.CustomerModel;
import com.taldeno.model.PdfReportDTO;
import com.taldeno.model.ReportSummeryModel;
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

public class ReportWithDateAndAccountActivity extends BaseActivity {

    @BindView(R.id.total_debtor_label)
    TextView totalDebtorLabel;
    @BindView(R.id.total_creditor_label)
    TextView totalCreditorLabel;
    @BindView(R.id.date_panel)
    RelativeLayout datePanel;
    @BindView(R.id.custom_date_panel)
    RelativeLayout customDatePanel;
    @BindView(R.id.start_date)
    TextView startDateTv;
    @BindView(R.id.end_date)
    TextView endDateTv;
    @BindView(R.id.date_backward_img)
    ImageView layoutArrowLeft;
    @BindView(R.id.layoutTransactionDate)
    LinearLayout layoutTransactionDate;
    @BindView(R.id.date_forward_img)
    ImageView layoutArrowRight;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.mainScrollView)
    NestedScrollView nestedScrollView;
    @BindView(R.id.tvDebitAmt)
    TextView calledTermLabel;
    @BindView(R.id.recyclerCustomerDailyView)
    RecyclerView recyclerCustomerDailyView;
    @BindView(R.id.tvTotalDebitAmount)
    TextView tvTotalDebitAmount;
    @BindView(R.id.tvTotalCreditAmount)
    TextView tvTotalCreditAmount;
    @BindView(R.id.tvDifferenceAmount)
    TextView tvDifferenceAmount;
    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;
    @BindView(R.id.spinner_layout)
    RelativeLayout spinnerLayout;
    @BindView(R.id.etCustomerName)
    AutoCompleteTextView etCustomerName;

    /**
     * Read from the "reportType" extra and matched case-insensitively against daily, weekly,
     * monthly, yearly and custom; it must not be null, since onCreate and populateStartAndEndDate
     * call equalsIgnoreCase on it.
     */
    String reportType;
    String reportName;
    /**
     * Starts as a CustomerModel built with 0 so queries can call getId() before any pick; the item
     * click listener replaces it with the result of the name lookup.
     */
    CustomerModel selectedCustomer = new CustomerModel(0);
    DatabaseHelper databaseHelper;
    DailyViewAdapter adapter;

    LinearLayoutManager layoutManager;

    DatePickerDialog.OnDateSetListener startDateListener, endDateListener;
    /**
     * Rows shown by the adapter: the first page after each reload, with later pages appended by
     * the scroll listener.
     */
    List<TransactionModel> transactions;
    /**
     * Number of rows matching the current period and account; it bounds paging in the scroll
     * listener.
     */
    int totalCount;
    List<CustomerModel> customers;
    /**
     * Number of periods away from the current one; the arrows move it by one and
     * populateStartAndEndDate scales it, so -1 in monthly mode means last month and in weekly mode
     * means seven days back.
     */
    int periodOffset = 0;
    /**
     * page of the report to load next while scrolling
     */
    int pageNumber = 1;
    /**
     * Report bounds, null until first set; in custom mode each stays null until its picker is
     * used. Queries pass them through Utility.getStartDate and Utility.getEndDate before taking
     * milliseconds.
     */
    Date startDate, endDate;

    /**
     * Totals from the last updateTotalAmount call, handed to ExportDataOperation along with the
     * rows.
     */
    ReportSummeryModel summary;

    /**
     * NestedScrollView holds a single scroll-change listener, so calling this after each reload
     * replaces the earlier one rather than stacking another.
     */
    private void addOnScrollListener() {
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The last child is the scroll content; scrollY reaching its height minus the
                // viewport height means the bottom is reached, and scrollY > oldScrollY limits
                // loading to downward scrolls.
                View view = v.getChildAt(v.getChildCount() - 1);
                if (view != null && scrollY >= (view.getMeasuredHeight() - v.getMeasuredHeight()) && scrollY > oldScrollY) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    // visibleItemCount + pastVisiblesItems is one past the last visible position;
                    // this passes while that does not exceed the loaded item count.
                    if ((visibleItemCount + pastVisiblesItems) <= totalItemCount) {
                        // Loads only while the page's first record is within min(pageNumber *
                        // limit, totalCount). With a limit of 20 and totalCount 21: page 2 starts
                        // at 21 <= 21 and loads; page 3 starts at 41, which is above 21, so loading
                        // stops.
                        if ((pageNumber * Constants.RECORD_LOADING_LIMIT - Constants.RECORD_LOADING_LIMIT + 1) <= ((pageNumber * Constants.RECORD_LOADING_LIMIT) <=
                                totalCount ? (pageNumber * Constants.RECORD_LOADING_LIMIT) : totalCount)) {
                            // The offset passed is pageNumber * limit - limit + 1, so with a limit
                            // of 20 page 2 asks from 21; pageNumber advances only after a page is
                            // appended.
                            transactions.addAll(databaseHelper.getTransactionByDateAndCustomer(Utility.getStartDate(startDate).getTime(), Utility.getEndDate(endDate).getTime(),
                                    selectedCustomer.getId(), pageNumber * Constants.RECORD_LOADING_LIMIT - Constants.RECORD_LOADING_LIMIT + 1));
                            adapter.notifyDataSetChanged();
                            pageNumber++;
                        }
                    }
                    // bottomLayout shows only while the last loaded item is on screen and hides
                    // otherwise.
                    if ((visibleItemCount + pastVisiblesItems) == totalItemCount) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    } else {
                        bottomLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * @return : return the pdf model for pdf report type.
     */
    private PdfReportDTO getPdfReportDTO() {
        PdfReportDTO pdfReportDTO = new PdfReportDTO();

        final UserProfileModel userProfileData = databaseHelper.getUserProfileData();
        // Without a saved profile the company name and mobile number stay unset; the report name
        // and the tvDate period label are always set.
        if (userProfileData != null) {
            pdfReportDTO.setCompanyName(userProfileData.getBusinessName());
            pdfReportDTO.setMobileNo(userProfileData.getMobileNumber());
        }

        pdfReportDTO.setReportName(reportName);
        pdfReportDTO.setReportTime(tvDate.getText().toString().trim());

        return pdfReportDTO;
    }

    /**
     * Derives startDate, endDate and the tvDate label from the current time shifted by
     * periodOffset. Weekly shifts by offset * 7 days, so -2 goes back 14 days, then takes that
     * week's first and last day from Utility. Monthly and yearly shift by months or years. Any
     * other reportType, daily included, shifts by days and uses the same instant for both bounds.
     */
    private void populateStartAndEndDate() {
        final Calendar calendar = Calendar.getInstance();
        if (reportType.equalsIgnoreCase("weekly")) {
            calendar.add(Calendar.DAY_OF_MONTH, periodOffset * 7);

            startDate = Utility.getFirstDayOfWeek(calendar);
            endDate = Utility.getLastDayOfWeek(calendar);
            final String dateString = Utility.getDateString(this, startDate.getTime()) + " - " + Utility.getDateString(this, endDate.getTime());

            tvDate.setText(dateString);
        } else if (reportType.equalsIgnoreCase("monthly")) {
            calendar.add(Calendar.MONTH, periodOffset);

            startDate = Utility.getFirstDayOfMonth(calendar);
            endDate = Utility.getLastDayOfMonth(calendar);

            // The monthly label is formatted from the shifted calendar with the default locale.
            final String dateString = new SimpleDateFormat("MMM yyyy").format(calendar.getTime());
            tvDate.setText(dateString);
        } else if (reportType.equalsIgnoreCase("yearly")) {
            calendar.add(Calendar.YEAR, periodOffset);
            // YEAR is shifted first; setting January before getFirstDayOfMonth and December before
            // getLastDayOfMonth turns the month helpers into bounds of that year.
            calendar.set(Calendar.MONTH, Calendar.JANUARY);

            startDate = Utility.getFirstDayOfMonth(calendar);

            calendar.set(Calendar.MONTH, Calendar.DECEMBER);

            endDate = Utility.getLastDayOfMonth(calendar);

            String startDateString = new SimpleDateFormat("MMM yyyy").format(startDate.getTime());
            String endDateString = new SimpleDateFormat("MMM yyyy").format(endDate.getTime());
            tvDate.setText(startDateString + " - " + endDateString);
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, periodOffset);
            startDate = calendar.getTime();
            endDate = calendar.getTime();
            final String dateString = Utility.getDateString(this, calendar.getTime());
            tvDate.setText(dateString);
        }
    }

    /**
     * Each date listener passes the other date's field, so nothing reloads until both dates in
     * custom mode are picked. It then reloads the count, page one and totals, and rebuilds the
     * layout manager, adapter and scroll listener. pageNumber is set to 2 because page one is
     * already shown.
     */
    private void setDate(TextView tv) {
        if (!tv.getText().toString().isEmpty()) {
            tvDate.setText(startDateTv.getText() + " - " + endDateTv.getText());
            totalCount = databaseHelper.getTotalCountOfTransactionByDateAndCustomer(Utility.getStartDate(startDate).getTime(), Utility.getEndDate(endDate).getTime(), selectedCustomer.getId());
            transactions = databaseHelper.getTransactionByDateAndCustomer(Utility.getStartDate(startDate).getTime(), Utility.getEndDate(endDate).getTime(),
                    selectedCustomer.getId(), 0);
            updateTotalAmount();

            layoutManager = new LinearLayoutManager(this);
            recyclerCustomerDailyView.setLayoutManager(layoutManager);
            recyclerCustomerDailyView.setNestedScrollingEnabled(false);
            adapter = new DailyViewAdapter(this, transactions,reportType);
            recyclerCustomerDailyView.setAdapter(adapter);
            // An empty first page hides bottomLayout; a non-empty one no larger than totalCount
            // shows it.
            if (transactions.size() > 0 && transactions.size() <= totalCount) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
            addOnScrollListener();
            pageNumber = 2;
        }
    }

    /**
     * Reloads the count, page one and totals for the given account within the current bounds,
     * reusing the adapter already on the RecyclerView. It does nothing while either bound is null.
     * Once both are set, onCreate or setDate has attached the adapter that the cast relies on.
     */
    private void updateAdaptorData(CustomerModel customer) {
        if (startDate != null && endDate != null) {
            totalCount = databaseHelper.getTotalCountOfTransactionByDateAndCustomer(Utility.getStartDate(startDate).getTime(), Utility.getEndDate(endDate).getTime(), customer.getId());
            DailyViewAdapter adapter = (DailyViewAdapter) recyclerCustomerDailyView.getAdapter();
            transactions = databaseHelper.getTransactionByDateAndCustomer(Utility.getStartDate(startDate).getTime(), Utility.getEndDate(endDate).getTime(),
                    customer.getId(), 0);
            if (transactions.size() > 0 && transactions.size() <= totalCount) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
            updateTotalAmount();
            // The adapter is given the new list and refreshed; pageNumber returns to 2 so the next
            // scroll load starts after page one.
            adapter.updateListData(transactions);
            adapter.notifyDataSetChanged();
            pageNumber = 2;
        }
    }

    /**
     * Totals use selectedCustomer, not a parameter, so callers must update selectedCustomer first;
     * startDate and endDate must be non-null. A negative difference shows in red, and zero or
     * positive in green.
     */
    private void updateTotalAmount() {
        summary = databaseHelper.getTotalCreditDebitByDateAndAccount(Utility.getStartDate(startDate).getTime(),
                Utility.getEndDate(endDate).getTime(), selectedCustomer.getId());

        tvTotalCreditAmount.setText(Utility.getAmountWithCurrency(this, summary.getCredit()));
        tvTotalDebitAmount.setText(Utility.getAmountWithCurrency(this, summary.getDebit()));
        tvDifferenceAmount.setText(Utility.getAmountWithCurrency(this, summary.getDifferance()));
        if (summary.getDifferance() < 0) {
            tvDifferenceAmount.setTextColor(ContextCompat.getColor(this, R.color.colorRed));
        } else {
            tvDifferenceAmount.setTextColor(ContextCompat.getColor(this, R.color.colorGreen));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_with_date_and_account_type);
        // Binding must follow setContentView so every bound id exists in the inflated layout.
        ButterKnife.bind(this);

        reportType = getIntent().getStringExtra("reportType");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        databaseHelper = new DatabaseHelper(this);
        // The "name" extra carries a string resource id, used as the action bar title and the pdf
        // report name.
        reportName = getString(getIntent().getIntExtra("name",0));
        getSupportActionBar().setTitle(reportName);
        calledTermLabel.setText(Utility.getDebtorCalledShortTermFromDb(databaseHelper, this));
        totalDebtorLabel.setText(getString(R.string.total) + " " + Utility.getDebtorCalledTermFromDb(databaseHelper, this));
        totalCreditorLabel.setText(getString(R.string.total) + " " + Utility.getCreditorCalledTermFromDb(databaseHelper, this));
        etCustomerName.setHint(Utility.updateStringWithCalledTerm(this, getString(R.string.acc_name)));
        // Only daily hides the period row; custom also swaps datePanel for customDatePanel and
        // places spinnerLayout to the right of the custom panel.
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
            params.addRule(RelativeLayout.RIGHT_OF,customDatePanel.getId());
            spinnerLayout.setLayoutParams(params);

        }

        // The autocomplete dropdown is filled from getCustomerListByName with an empty name.
        customers = databaseHelper.getCustomerListByName("");
        ArrayAdapter<CustomerModel> arrayAdapter = new ArrayAdapter<CustomerModel>(
                ReportWithDateAndAccountActivity.this, android.R.layout.simple_dropdown_item_1line, customers);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        arrayAdapter.notifyDataSetChanged();
        etCustomerName.setAdapter(arrayAdapter);
        etCustomerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                customers = databaseHelper.getCustomerListByName(etCustomerName.getText().toString());
                arrayAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etCustomerName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The account is looked up again by the text the selection put into the field, not
                // by position i, and then the report reloads for it.
                selectedCustomer = databaseHelper.getCustomerByName(etCustomerName.getText().toString());
                updateAdaptorData(selectedCustomer);
            }
        });

        layoutArrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The offset and bounds must be updated before updateAdaptorData, which reads
                // startDate and endDate.
                periodOffset--;
                populateStartAndEndDate();
                updateAdaptorData(selectedCustomer);
            }
        });

        layoutArrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                periodOffset++;
                populateStartAndEndDate();
                updateAdaptorData(selectedCustomer);
            }
        });

        startDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The picked day is written onto the current time, so the time of day is kept;
                // DatePicker months are zero-based like Calendar.MONTH.
                final Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DATE, day);

                startDateTv.setText(Utility.getDateString(ReportWithDateAndAccountActivity.this, calendar.getTime()));
                startDate = calendar.getTime();

                // Passing endDateTv makes the reload wait until an end date is also chosen.
                setDate(endDateTv);
            }
        };

        endDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                final Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DATE, day);

                endDateTv.setText(Utility.getDateString(ReportWithDateAndAccountActivity.this, calendar.getTime()));
                endDate = calendar.getTime();

                // Mirrors the start listener: the reload waits until a start date is also chosen.
                setDate(startDateTv);
            }
        };

        // Fixed-period reports load at once; custom waits for both dates through setDate.
        if (!reportType.equalsIgnoreCase("custom")) {
            populateStartAndEndDate();
            totalCount = databaseHelper.getTotalCountOfTransactionByDateAndCustomer(Utility.getStartDate(startDate).getTime(), Utility.getEndDate(endDate).getTime(), 0);
            transactions = databaseHelper.getTransactionByDateAndCustomer(Utility.getStartDate(startDate).getTime(), Utility.getEndDate(endDate).getTime(),
                    selectedCustomer.getId(), 0);
            updateTotalAmount();

            layoutManager = new LinearLayoutManager(this);
            recyclerCustomerDailyView.setLayoutManager(layoutManager);
            recyclerCustomerDailyView.setNestedScrollingEnabled(false);
            adapter = new DailyViewAdapter(this, transactions,reportType);
            recyclerCustomerDailyView.setAdapter(adapter);
            addOnScrollListener();
            // Page one is already loaded, so the first scroll load asks for page 2.
            pageNumber = 2;
        }

        startDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickStartDate();
            }
        });

        endDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickEndDate();
            }
        });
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
            // Both storage permissions are required; the && short-circuits, so the write check
            // runs only when the read check passes.
            if (PermissionUtility.checkExternalReadPermission(this.getApplicationContext(), this)
                    && PermissionUtility.checkExternalWritePermission(this.getApplicationContext(), this)) {
                // Custom reports need both dates before export and show a toast for the first one
                // missing; other types have bounds from onCreate.
                if (reportType.equalsIgnoreCase("custom")) {
                    if (startDateTv.getText().toString().isEmpty()) {
                        Toast.makeText(ReportWithDateAndAccountActivity.this, R.string.please_select_start_date, Toast.LENGTH_LONG).show();
                    } else if (endDateTv.getText().toString().isEmpty()) {
                        Toast.makeText(ReportWithDateAndAccountActivity.this, R.string.please_select_end_date, Toast.LENGTH_LONG).show();
                    }else {
                        // Export loads every matching row, not just the loaded pages. The file
                        // name comes from the tvDate label with "/" and spaces turned into "_" and
                        // "-" into "to", so "a/b - c/d" becomes "a_b_to_c_d".
                        final List<TransactionModel> allTransactionByDateAndCustomer = databaseHelper.getAllTransactionByDateAndCustomer(Utility.getStartDate(startDate).getTime(), Utility.getEndDate(endDate).getTime(),
                                selectedCustomer.getId());
                        exportChooserDialog(tvDate.getText().toString().replace("/", "_").replace(" ", "_").replace("-", "to"), allTransactionByDateAndCustomer, this);
                    }
                } else {
                    final List<TransactionModel> allTransactionByDateAndCustomer = databaseHelper.getAllTransactionByDateAndCustomer(Utility.getStartDate(startDate).getTime(), Utility.getEndDate(endDate).getTime(),
                            selectedCustomer.getId());
                    exportChooserDialog(tvDate.getText().toString().replace("/", "_").replace(" ", "_").replace("-", "to"), allTransactionByDateAndCustomer, this);
                }
            }
        }
        return false;
    }

    /**
     * Shows a dialog to choose the export format (pdf or xls).
     */
    public void exportChooserDialog(String fileName, List<TransactionModel> transactionModels, final Context context) {
        AlertDialog.Builder exportChooserDialog = new AlertDialog.Builder(context);
        exportChooserDialog.setTitle(R.string.export_data).setItems(
                R.array.export_data_array, (dialog, which) -> {
                    // Item 0 exports a .pdf with the first flag true and item 1 an .xls with it
                    // false, so R.array.export_data_array must list them in that order; any other
                    // index does nothing. Each run gets the chooser dialog, summary and a fresh
                    // PdfReportDTO.
                    switch (which) {
                        case 0:
                            new ExportDataOperation(true, transactionModels, selectedCustomer, ReportWithDateAndAccountActivity.this, summary, dialog,false,getPdfReportDTO()).execute(new String[]{fileName + "_transaction.pdf"});
                            break;
                        case 1:
                            new ExportDataOperation(false, transactionModels, selectedCustomer, ReportWithDateAndAccountActivity.this, summary, dialog,false,getPdfReportDTO()).execute(new String[]{fileName + "_transaction.xls"});
                            break;
                    }
                }).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        exportChooserDialog.create();
        exportChooserDialog.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called to create and show the date picker dialog
     */
    public void pickEndDate() {
        // Opens at today when no end date is set, otherwise at the date parsed back from the
        // label; if parsing throws, the trace is printed and no picker appears.
        Calendar calendar = Calendar.getInstance();
        String dateStr = endDateTv.getText().toString();
        final Calendar calend;
        if (dateStr.isEmpty()) {
            new DatePickerDialog(this, endDateListener, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
        } else {
            try {
                Date date = Utility.getDateFromString(this, dateStr);
                calend = Calendar.getInstance();
                calend.setTime(date);
                new DatePickerDialog(this, endDateListener, calend.get(Calendar.YEAR),
                        calend.get(Calendar.MONTH), calend.get(Calendar.DATE)).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Called to create and show the date picker dialog
     */
    public void pickStartDate() {
        // Same as pickEndDate, but for the start date field and the start listener.
        Calendar calendar = Calendar.getInstance();
        String dateStr = startDateTv.getText().toString();
        final Calendar calend;
        if (dateStr.isEmpty()) {
            new DatePickerDialog(this, startDateListener, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
        } else {
            try {
                Date date = Utility.getDateFromString(this, dateStr);
                calend = Calendar.getInstance();
                calend.setTime(date);
                new DatePickerDialog(this, startDateListener, calend.get(Calendar.YEAR),
                        calend.get(Calendar.MONTH), calend.get(Calendar.DATE)).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
