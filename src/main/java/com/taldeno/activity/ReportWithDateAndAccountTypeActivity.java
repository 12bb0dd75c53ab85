/*
 * Shows a transaction report for one period, filtered by the account type picked in the spinner.
 * The period is a day, week, month or year stepped by the arrow buttons, or a custom start and end
 * date. Each change of period, dates or account type re-reads the row count, the first page of
 * rows and the credit/debit totals from DatabaseHelper using the shared startDate, endDate and
 * selectedAccountType fields, so those must be set before any query runs. Further pages are
 * appended when the scroll view reaches its bottom, tracked by pageIndex and capped by
 * totalRecordCount. The export menu item runs a separate full query for the period and hands it,
 * with the current totals, to ExportDataOperation as a PDF or spreadsheet file.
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
import com.taldeno.model.AccountType;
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

public class ReportWithDateAndAccountTypeActivity extends BaseActivity {

  @BindView(R.id.recyclerCustomerDailyView)
  RecyclerView recyclerCustomerDailyView;
  @BindView(R.id.date_backward_img)
  ImageView layoutArrowLeft;
  @BindView(R.id.date_forward_img)
  ImageView layoutArrowRight;
  @BindView(R.id.tvDate)
  TextView tvDate;
  @BindView(R.id.tvTotalDebitAmount)
  TextView tvTotalDebitAmount;
  @BindView(R.id.tvTotalCreditAmount)
  TextView tvTotalCreditAmount;
  @BindView(R.id.tvDifferenceAmount)
  TextView tvDifferenceAmount;
  @BindView(R.id.layoutTransactionDate)
  LinearLayout layoutTransactionDate;
  @BindView(R.id.select_acc_type_spinner)
  Spinner selectAccTypeSpinner;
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
  @BindView(R.id.date_panel)
  RelativeLayout datePanel;
  @BindView(R.id.custom_date_panel)
  RelativeLayout customDatePanel;
  @BindView(R.id.start_date)
  TextView startDateTv;
  @BindView(R.id.end_date)
  TextView endDateTv;
  @BindView(R.id.spinner_layout)
  RelativeLayout spinnerLayout;
  DailyViewAdapter dailyViewAdapter;
  LinearLayoutManager layoutManager;
  /**
   * Comes from the "reportType" intent extra and is compared case-insensitively with daily,
   * weekly, monthly, yearly and custom; populateStartAndEndDate handles any other value like
   * daily.
   */
  String reportType;
  String reportName;
  DatabaseHelper databaseHelper;
  /**
   * Number of periods away from the current one: 0 is the current day, week, month or year, each
   * left-arrow tap subtracts one and each right-arrow tap adds one.
   */
  int periodOffset = 0;
  List<TransactionModel> transactions;
  /**
   * Next page number for the scroll loader; every reload reads page one with offset 0, so this is
   * reset to 2 right after.
   */
  int pageIndex = 1;
  /**
   * Row count for the current dates and account type; it caps the end position of the last page.
   */
  int totalRecordCount;
  AccountType selectedAccountType;

  /**
   * Totals from the last updateTotalAmount call; export passes this same object, so exported
   * totals match what is on screen.
   */
  ReportSummeryModel reportSummary;

  DatePickerDialog.OnDateSetListener startDateListener;
  DatePickerDialog.OnDateSetListener endDateListener;
  /**
   * Bounds of the report period, set by populateStartAndEndDate or the date-picker listeners; each
   * query passes them through Utility.getStartDate and Utility.getEndDate first.
   */
  Date startDate;
  Date endDate;

  /**
   * Installs the paging listener; a later call replaces the earlier one, since the scroll view
   * keeps a single scroll-change listener.
   */
  private void addOnScrollListener() {
    nestedScrollView
        .setOnScrollChangeListener(
            new NestedScrollView.OnScrollChangeListener() {
              @Override
              public void onScrollChange(
                  NestedScrollView nestedScrollView,
                  int scrollX, int scrollY, int oldScrollX,
                  int oldScrollY) {
                // The last child is the scrolled content; the check below passes once scrollY
                // reaches that content's height minus the viewport height, i.e. the bottom, and
                // only while scrolling downward.
                if (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1)
                    != null) {
                  if (scrollY >= (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1)
                      .getMeasuredHeight() - nestedScrollView
                      .getMeasuredHeight())
                      && scrollY > oldScrollY) {

                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager
                        .findFirstVisibleItemPosition();

                    // Another page is read only while the visible range has not run past the
                    // adapter's item count.
                    if ((visibleItemCount + firstVisibleItemPosition)
                        <= totalItemCount) {
                      // With limit 20 and pageIndex 2, startPosition is 21 and endPosition is
                      // min(40, totalRecordCount). With 21 records or more the page loads; with
                      // 20, start passes end and nothing loads.
                      int limit = Constants.RECORD_LOADING_LIMIT;
                      int startPosition =
                          pageIndex * limit - (limit - 1);
                      int endPosition =
                          (pageIndex * limit) <= totalRecordCount
                              ? (pageIndex * limit)
                              : totalRecordCount;

                      if (startPosition <= endPosition) {

                        // Rows are appended to the transactions field, the list handed to the
                        // adapter at creation or through updateListData; pageIndex advances only
                        // after a page is actually read.
                        transactions.addAll(databaseHelper
                            .getTransactionByDateForReportDisplay(
                                Utility.getStartDate(startDate).getTime(),
                                Utility.getEndDate(endDate).getTime(),
                                selectedAccountType.getId(), startPosition));

                        recyclerCustomerDailyView.getAdapter().notifyDataSetChanged();
                        pageIndex++;
                      }
                    }
                    // The bottom layout shows only when the last item is in view, i.e. visible
                    // count plus first visible position equals the item count.
                    if ((visibleItemCount + firstVisibleItemPosition)
                        == totalItemCount) {
                      bottomLayout.setVisibility(View.VISIBLE);
                    } else {
                      bottomLayout.setVisibility(View.GONE);
                    }
                  }
                }
              }
            });
  }

  /**
   * Builds the export header: business name and mobile number from the stored profile when one
   * exists, plus the report title and the period text currently shown in tvDate.
   */
  private PdfReportDTO getPdfReportDTO() {
    PdfReportDTO dto = new PdfReportDTO();
    UserProfileModel userProfileModel = databaseHelper
        .getUserProfileData();
    if (userProfileModel != null) {
      dto.setCompanyName(userProfileModel.getBusinessName());
      dto.setMobileNo(userProfileModel.getMobileNumber());
    }
    dto.setReportName(reportName);
    dto.setReportTime(tvDate.getText().toString().trim());
    return dto;
  }

  /**
   * Derives startDate and endDate from today shifted by periodOffset and writes the period label
   * to tvDate. For example, a weekly report with periodOffset -1 moves today back 7 days and takes
   * that week's first and last days from Utility.
   */
  private void populateStartAndEndDate() {
    Calendar now = Calendar.getInstance();
    if (reportType.equalsIgnoreCase("weekly")) {
      now.add(Calendar.DAY_OF_MONTH, periodOffset * 7);
      startDate = Utility.getFirstDayOfWeek(now);
      endDate = Utility.getLastDayOfWeek(now);
      String formattedDate =
          Utility.getDateString(ReportWithDateAndAccountTypeActivity.this,
              startDate.getTime()) + " - "
              + Utility.getDateString(ReportWithDateAndAccountTypeActivity.this,
              endDate.getTime());
      tvDate.setText(formattedDate);
    } else if (reportType.equalsIgnoreCase("monthly")) {
      // Monthly: shift by whole months; the label is the shifted month as abbreviated month name
      // and year.
      now.add(Calendar.MONTH, periodOffset);
      startDate = Utility.getFirstDayOfMonth(now);
      endDate = Utility.getLastDayOfMonth(now);
      String formattedDate = new SimpleDateFormat("MMM yyyy").format(now.getTime());
      tvDate.setText(formattedDate);
    } else if (reportType.equalsIgnoreCase("yearly")) {
      // Yearly: shift by whole years, then take the first day of January and the last day of
      // December of that year; with periodOffset -2 the range covers the year two before the
      // current one.
      now.add(Calendar.YEAR, periodOffset);
      now.set(Calendar.MONTH, Calendar.JANUARY);
      startDate = Utility.getFirstDayOfMonth(now);

      now.set(Calendar.MONTH, Calendar.DECEMBER);
      endDate = Utility.getLastDayOfMonth(now);

      String formattedStartDate = new SimpleDateFormat("MMM yyyy").format(startDate.getTime());
      String formattedEndDate = new SimpleDateFormat("MMM yyyy").format(endDate.getTime());
      tvDate.setText(formattedStartDate + " - " + formattedEndDate);
    } else {
      // Daily and any unrecognised type: shift by days, with start and end set to the same instant
      // of that day.
      now.add(Calendar.DAY_OF_MONTH, periodOffset);

      startDate = now.getTime();
      endDate = now.getTime();

      String formattedDate =
          Utility
              .getDateString(ReportWithDateAndAccountTypeActivity.this, now.getTime());
      tvDate.setText(formattedDate);
    }
  }

  /**
   * Reloads a custom-range report once both dates are chosen: the argument is the field the caller
   * did not just fill, and nothing happens while it is still empty. It then rebuilds the count,
   * the first page, the totals, the layout manager, the adapter and the scroll listener, leaving
   * pageIndex at 2.
   */
  private void setDate(TextView nonPopulatedTextView) {
    if (!nonPopulatedTextView.getText().toString().isEmpty()) {
      tvDate.setText(startDateTv.getText() + " - " + endDateTv.getText());
      totalRecordCount = databaseHelper
          .getTotalCountOfTransactionByDateForReport(Utility.getStartDate(startDate).getTime(),
              Utility.getEndDate(endDate).getTime(), selectedAccountType.getId());

      transactions = (databaseHelper
          .getTransactionByDateForReportDisplay(
              Utility.getStartDate(startDate).getTime(), Utility.getEndDate(endDate).getTime(),
              selectedAccountType.getId(), 0));

      updateTotalAmount();

      // A fresh layout manager replaces any earlier one before the scroll listener is reinstalled,
      // so the listener's item counts come from the current list.
      layoutManager = new LinearLayoutManager(ReportWithDateAndAccountTypeActivity.this);

      recyclerCustomerDailyView.setLayoutManager(layoutManager);
      recyclerCustomerDailyView.setNestedScrollingEnabled(false);

      dailyViewAdapter =
          new DailyViewAdapter(ReportWithDateAndAccountTypeActivity.this, transactions, reportType);
      recyclerCustomerDailyView.setAdapter(dailyViewAdapter);

      // The bottom layout shows when the first page has rows and does not exceed the total count;
      // an empty period hides it.
      if (transactions.size() > 0 && transactions.size() <= totalRecordCount) {
        bottomLayout.setVisibility(View.VISIBLE);
      } else {
        bottomLayout.setVisibility(View.GONE);
      }

      addOnScrollListener();
      pageIndex = 2;
    }
  }

  /**
   * Reloads the count and first page for the given account type with the existing dates. It casts
   * the adapter already set on the RecyclerView, so it must run only after onCreate or setDate has
   * installed one. updateTotalAmount reads the selectedAccountType field rather than the argument;
   * every caller here passes that field.
   */
  private void updateAdaptorData(AccountType accountType) {
    totalRecordCount = databaseHelper
        .getTotalCountOfTransactionByDateForReport(Utility.getStartDate(startDate).getTime(),
            Utility.getEndDate(endDate).getTime(), accountType.getId());

    DailyViewAdapter adapter = (DailyViewAdapter) recyclerCustomerDailyView.getAdapter();
    transactions = databaseHelper.getTransactionByDateForReportDisplay(
        Utility.getStartDate(startDate).getTime(), Utility.getEndDate(endDate).getTime(),
        accountType.getId(), 0);
    if (transactions.size() > 0 && transactions.size() <= totalRecordCount) {
      bottomLayout.setVisibility(View.VISIBLE);
    } else {
      bottomLayout.setVisibility(View.GONE);
    }
    updateTotalAmount();
    // The new list goes to the existing adapter before the refresh; pageIndex returns to 2 because
    // page one was just read.
    adapter.updateListData(transactions);
    adapter.notifyDataSetChanged();

    pageIndex = 2;
  }

  /**
   * Reads credit, debit and difference for the current dates and account type and shows each with
   * currency; a negative difference turns red, zero or positive turns green.
   */
  private void updateTotalAmount() {
    reportSummary = databaseHelper.getTotalCreditDebitByDateAndAccType(
        Utility.getStartDate(startDate).getTime(), Utility.getEndDate(endDate).getTime(),
        selectedAccountType.getId());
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
   * Offers the two export formats: item 0 writes fileName plus "_transaction.pdf", item 1 writes
   * fileName plus "_transaction.xls". The dialog goes to ExportDataOperation along with the list,
   * the on-screen totals and a freshly built header.
   */
  public void exportChooserDialog(final String fileName, final List<TransactionModel> transactions,
      Context context) {

    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder
        .setTitle(R.string.export_data)
        .setItems(R.array.export_data_array, (dialog, which) -> {
          switch (which) {
            case 0:
              new ExportDataOperation(true, transactions, reportSummary,
                  ReportWithDateAndAccountTypeActivity.this, getPdfReportDTO(),
                  dialog).execute(fileName + "_transaction.pdf");
              break;

            case 1:
              new ExportDataOperation(false, transactions, reportSummary,
                  ReportWithDateAndAccountTypeActivity.this, getPdfReportDTO(),
                  dialog).execute(fileName + "_transaction.xls");
              break;
          }
        }).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
    builder.create();
    builder.show();
  }

  /**
   * Reads the report type and title from the intent, sets labels from the stored debtor and
   * creditor terms, arranges the panels for the type, fills the account-type spinner and wires the
   * arrows and date pickers. Non-custom types load the current period at once; custom reports stay
   * empty until both dates are picked.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_daily_view);
    ButterKnife.bind(this);

    reportType = getIntent().getStringExtra("reportType");
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    databaseHelper = new DatabaseHelper(ReportWithDateAndAccountTypeActivity.this);

    // The "name" extra carries a string resource id, which becomes both the action-bar title and
    // the report name used in exports.
    int titleNameResId = getIntent().getIntExtra("name", 0);
    reportName = getString(titleNameResId);
    getSupportActionBar().setTitle(reportName);
    calledTermLabel.setText(
        Utility.getDebtorCalledShortTermFromDb(
            databaseHelper, ReportWithDateAndAccountTypeActivity.this));
    totalDebtorLabel.setText(getString(R.string.total) + " " + Utility
        .getDebtorCalledTermFromDb(databaseHelper, ReportWithDateAndAccountTypeActivity.this));
    totalCreditorLabel.setText(getString(R.string.total) + " " + Utility
        .getCreditorCalledTermFromDb(databaseHelper, ReportWithDateAndAccountTypeActivity.this));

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
      RelativeLayout.LayoutParams layoutParams =
          (RelativeLayout.LayoutParams) spinnerLayout
              .getLayoutParams();
      layoutParams
          .addRule(RelativeLayout.RIGHT_OF, customDatePanel.getId());
      spinnerLayout.setLayoutParams(layoutParams);
    }

    final List<AccountType> accountTypes = databaseHelper.getAllAccTypes();

    // A synthetic "All" entry, labelled with the creditor and debtor terms, is inserted at index
    // 0, so spinner positions line up with accountTypes indices and it is the first selection.
    selectedAccountType = new AccountType(0, getString(R.string.all),
        Utility.getCreditorCalledTermFromDb(databaseHelper,
            ReportWithDateAndAccountTypeActivity.this) +
            " & " +
            Utility.getDebtorCalledTermFromDb(databaseHelper,
                ReportWithDateAndAccountTypeActivity.this));
    accountTypes.add(0, selectedAccountType);

    ArrayAdapter<AccountType> spinnerArrayAdapter = new ArrayAdapter<>(
        this, R.layout.spinner_text_layout, accountTypes); //selected item will look like a
    // spinner set from XML
    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    selectAccTypeSpinner.setAdapter(spinnerArrayAdapter);

    // The spinner reports its initial selection after layout as well as user changes. For custom
    // reports the reload waits until both date fields have text, since startDate and endDate are
    // unset until then.
    selectAccTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        selectedAccountType = accountTypes.get(position);

        if (!reportType.equalsIgnoreCase("custom")) {
          updateAdaptorData(selectedAccountType);
        } else {
          if (!endDateTv.getText().toString().isEmpty() && !startDateTv.getText().toString()
              .isEmpty()) {
            updateAdaptorData(selectedAccountType);
          }
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {
      }
    });

    // Each arrow tap shifts the period by one, recomputes the dates and reloads the count, page
    // one and totals for the selected type.
    layoutArrowLeft.setOnClickListener(view -> {
      periodOffset--;
      populateStartAndEndDate();
      updateAdaptorData(selectedAccountType);
    });

    layoutArrowRight.setOnClickListener(view -> {
      periodOffset++;
      populateStartAndEndDate();
      updateAdaptorData(selectedAccountType);
    });

    // DatePicker months are 0-based like Calendar.MONTH, so they are set directly; the time of day
    // stays that of the moment of picking. setDate then reloads only if the end date is already
    // chosen.
    startDateListener = (view, year, month, dayOfMonth) -> {
      Calendar c = Calendar.getInstance();
      c.set(Calendar.YEAR, year);
      c.set(Calendar.MONTH, month);
      c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
      startDateTv.setText(Utility
          .getDateString(ReportWithDateAndAccountTypeActivity.this, c.getTime()));
      startDate = c.getTime();
      setDate(endDateTv);
    };

    // Mirror of the start listener; setDate reloads only if a start date is already chosen.
    endDateListener = (view, year, month, dayOfMonth) -> {
      Calendar c = Calendar.getInstance();
      c.set(Calendar.YEAR, year);
      c.set(Calendar.MONTH, month);
      c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
      endDateTv.setText(Utility
          .getDateString(ReportWithDateAndAccountTypeActivity.this, c.getTime()));
      endDate = c.getTime();
      setDate(startDateTv);
    };

    // Non-custom types load the current period immediately. The count query passes 0 as its
    // account-type argument, while the page and totals use selectedAccountType, which at this
    // point is the "All" entry.
    if (!reportType.equalsIgnoreCase("custom")) {
      populateStartAndEndDate();

      totalRecordCount = databaseHelper
          .getTotalCountOfTransactionByDateForReport(Utility.getStartDate(startDate).getTime(),
              Utility.getEndDate(endDate).getTime(), 0);

      transactions = (databaseHelper
          .getTransactionByDateForReportDisplay(Utility.getStartDate(startDate).getTime(),
              Utility.getEndDate(endDate).getTime(),
              selectedAccountType.getId(), 0));

      updateTotalAmount();

      layoutManager = new LinearLayoutManager(ReportWithDateAndAccountTypeActivity.this);

      recyclerCustomerDailyView.setLayoutManager(layoutManager);
      recyclerCustomerDailyView.setNestedScrollingEnabled(false);

      dailyViewAdapter =
          new DailyViewAdapter(ReportWithDateAndAccountTypeActivity.this, transactions, reportType);
      recyclerCustomerDailyView.setAdapter(dailyViewAdapter);

      addOnScrollListener();
      pageIndex = 2;
    }

    startDateTv.setOnClickListener(v -> pickStartDate());

    endDateTv.setOnClickListener(v -> pickEndDate());
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_with_import_icon, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow in the action bar behaves as back.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    } else if (R.id.action_export == item.getItemId()) {
      // Export runs only when both storage permission checks return true; custom reports also need
      // both dates, otherwise a toast names the missing one.
      if (PermissionUtility.checkExternalReadPermission(getApplicationContext(), this)
          && PermissionUtility.checkExternalWritePermission(getApplicationContext(), this)) {

        if (reportType.equalsIgnoreCase("custom")) {
          if (startDateTv.getText().toString().isEmpty()) {
            Toast.makeText(ReportWithDateAndAccountTypeActivity.this,
                R.string.please_select_start_date, Toast.LENGTH_LONG).show();
          } else if (endDateTv.getText().toString().isEmpty()) {
            Toast.makeText(ReportWithDateAndAccountTypeActivity.this,
                R.string.please_select_end_date, Toast.LENGTH_LONG).show();
          } else {
            // The file base name comes from the period label: "/" and spaces become "_" and "-"
            // becomes "to", so "x/y - z" turns into "x_y_to_z". The rows come from a separate full
            // export query, not from the paged rows on screen.
            exportChooserDialog(tvDate.getText().toString().replace("/", "_")
                    .replace(" ", "_").replace("-", "to"),
                databaseHelper.getTransactionByDateForReportExport(
                    Utility.getStartDate(this.startDate).getTime(),
                    Utility.getEndDate(this.endDate).getTime(), selectedAccountType.getId()),
                ReportWithDateAndAccountTypeActivity.this);
          }
        } else {
          exportChooserDialog(tvDate.getText().toString().replace("/", "_")
                  .replace(" ", "_").replace("-", "to"),
              databaseHelper.getTransactionByDateForReportExport(
                  Utility.getStartDate(this.startDate).getTime(),
                  Utility.getEndDate(this.endDate).getTime(), this.selectedAccountType.getId()),
              ReportWithDateAndAccountTypeActivity.this);
        }
      }
    }
    // Returns false in every branch, including items it handled.
    return false;
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  /**
   * Opens the end-date picker at today when no end date is shown yet, otherwise at the shown date
   * parsed back through Utility.getDateFromString; if parsing throws, the trace is printed and no
   * picker appears.
   */
  public void pickEndDate() {
    Calendar calendar = Calendar.getInstance();

    String date = endDateTv.getText().toString();
    if (date.isEmpty()) {
      new DatePickerDialog(this, endDateListener, calendar.get(Calendar.YEAR),
          calendar.get(Calendar.MONTH),
          calendar.get(Calendar.DAY_OF_MONTH)).show();
    } else {

      try {
        Date dt = Utility.getDateFromString(ReportWithDateAndAccountTypeActivity.this, date);
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        new DatePickerDialog(this, endDateListener, cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)).show();
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  }

  /**
   * Same as pickEndDate for the start field, using startDateListener so a choice goes through
   * setDate with the end field as the one to check.
   */
  public void pickStartDate() {
    Calendar calendar = Calendar.getInstance();

    String date = startDateTv.getText().toString();
    if (date.isEmpty()) {
      new DatePickerDialog(this, startDateListener, calendar.get(Calendar.YEAR),
          calendar.get(Calendar.MONTH),
          calendar.get(Calendar.DAY_OF_MONTH)).show();
    } else {

      try {
        Date dt = Utility.getDateFromString(ReportWithDateAndAccountTypeActivity.this, date);
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        new DatePickerDialog(this, startDateListener, cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)).show();
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  }
}
