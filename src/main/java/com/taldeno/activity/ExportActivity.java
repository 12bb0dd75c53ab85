/*
 * Lets the user export either the customer list or transactions, as PDF or Excel, by handing
 * database query results to ExportDataOperation. onCreate wires the screen: a radio group picks
 * customer export (index 0) or transaction export, an "export all" checkbox disables or enables
 * the two date fields, and a spinner picks the account type filter. The export menu item checks
 * permissions and dates, then opens a chooser dialog whose PDF or Excel option runs the matching
 * export. The chooser handlers, date listeners and export methods share state through
 * calendarFrom, calendarTo, exportAll, selectedAccountType and dateRangeLabel.
 */
package com.taldeno.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldeno.R;
import com.taldeno.async.ExportDataOperation;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.AccountType;
import com.taldeno.model.CustomerExcelDataModel;
import com.taldeno.model.ReportSummeryModel;
import com.taldeno.model.TransactionModel;
import com.taldeno.util.BaseActivity;
import com.taldeno.util.PermissionUtility;
import com.taldeno.util.Utility;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/*
 * This class exports transactions and customers as PDF or Excel files.
 */

public class ExportActivity extends BaseActivity {
    private EditText dateFrom, dateTo;
    private Button export;
    private CheckBox checkExportAll;
    /**
     * Hold the chosen range. onCreate starts both at the current moment, the date listeners write
     * them and the export methods read them.
     */
    private Calendar calendarFrom, calendarTo;
    /**
     * True means the whole history is exported and the date fields are ignored. The checkbox
     * listener keeps it in step with checkExportAll.
     */
    private boolean exportAll = true;
    private DatabaseHelper db;
    private List<TransactionModel> transactionModelList;
    private List<CustomerExcelDataModel> customerExcelDataModels;
    private DatePickerDialog.OnDateSetListener dateFromListener, dateToListener;
    LinearLayout transactionPanel;

    @BindView(R.id.radioButtonOne)
    RadioButton radioButtonOne;
    @BindView(R.id.select_acc_type_spinner)
    Spinner selectAccTypeSpinner;
    /**
     * Position of the checked radio button. 0 selects the customer export; any other value selects
     * the transaction export.
     */
    int selectedRadioIndex = 0;
    /**
     * Set each time the customer chooser opens; the chosen format only appends the extension.
     */
    String customerFileBaseName = "";
    /**
     * Passed to Utility.getPdfReportDTO as the report's range text. It is overwritten by a
     * custom-range transaction export and by opening the customer chooser.
     */
    String dateRangeLabel = "";
    /**
     * Starts as the "All" entry built in onCreate and then follows the spinner. Its id filters
     * both queries in saveExcel and savePdf.
     */
    AccountType selectedAccountType;

    /**
     * Runs both queries over the same range and account type, so the transaction list and the
     * credit/debit totals always agree. It then starts ExportDataOperation with false as its first
     * argument and forwards the chooser dialog.
     */
    private void saveExcel(long startDate, long endDate, String fileName, DialogInterface dialog) {
        transactionModelList = db.getTransactionByDateForReportExport(startDate, endDate, selectedAccountType.getId());
        ReportSummeryModel reportSummeryModel = db.getTotalCreditDebitByDateAndAccType(startDate, endDate, selectedAccountType.getId());
        new ExportDataOperation(false, transactionModelList, reportSummeryModel, this, Utility.getPdfReportDTO(this, db, dateRangeLabel, getString(R.string.over_all_summery)), dialog).execute(fileName);

    }

    /**
     * Same steps as saveExcel except that ExportDataOperation gets true as its first argument; the
     * two methods must stay in step.
     */
    private void savePdf(long startDate, long endDate, String fileName, DialogInterface dialog) {
        transactionModelList = db.getTransactionByDateForReportExport(startDate, endDate, selectedAccountType.getId());
        ReportSummeryModel reportSummeryModel = db.getTotalCreditDebitByDateAndAccType(startDate, endDate, selectedAccountType.getId());
        new ExportDataOperation(true, transactionModelList, reportSummeryModel, this, Utility.getPdfReportDTO(this, db, dateRangeLabel, getString(R.string.over_all_summery)), dialog).execute(fileName);
    }

    /*
     * Set transaction date in dateFrom text view
     * @param - None
     * @return - None
     * */
    private void updateLabelFrom() {
        String dateStr = Utility.getDateString(this, calendarFrom.getTime());
        dateFrom.setText(dateStr);
    }

    /*
     * Set transaction date in dateTo text view
     * @param - None
     * @return - None
     * */
    private void updateLabelTo() {
        String dateStr = Utility.getDateString(this, calendarTo.getTime());
        dateTo.setText(dateStr);
    }

    /*
     * Creates the date set listener for the dateFrom field
     * @param - None
     * @return - None
     * */
    public void datePickerDialogDateFrom() {
        // Only builds the listener. onCreate calls it before the dateFrom click handler can open a
        // picker, so the picker is never given a null listener.
        dateFromListener = ((view, year, month, dayOfMonth) -> {
            calendarFrom.set(Calendar.YEAR, year);
            calendarFrom.set(Calendar.MONTH, month);
            calendarFrom.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Resets the time fields so the stored moment depends only on the picked day.
            calendarFrom.set(Calendar.HOUR, 0);
            calendarFrom.set(Calendar.MINUTE, 0);
            calendarFrom.set(Calendar.SECOND, 0);
            updateLabelFrom();
        });
    }

    /**
     * Mirrors datePickerDialogDateFrom for calendarTo and the dateTo field.
     */
    public void datePickerDialogDateTo() {
        dateToListener = ((view, year, month, dayOfMonth) -> {
            calendarTo.set(Calendar.YEAR, year);
            calendarTo.set(Calendar.MONTH, month);
            calendarTo.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            calendarTo.set(Calendar.HOUR, 0);
            calendarTo.set(Calendar.MINUTE, 0);
            calendarTo.set(Calendar.SECOND, 0);
            updateLabelTo();
        });
    }

    /**
     * Names the file from today's date and then picks the range. With exportAll, the start is 0
     * and the end is Utility.getEndDate of now. Otherwise, the start comes from calendarFrom and
     * the end from calendarTo, or from now when dateTo is empty. An empty dateFrom stops the
     * export with an error on that field.
     */
    public void exportTransactionInExcel(DialogInterface dialog) {
        String filename = "TaldeNo_Transaction_" + Utility.getDateStringWithoutSeperator(this, new Date().getTime()) + ".xls";
        if (!exportAll) {
            if (!TextUtils.isEmpty(dateFrom.getText().toString())) {
                Date endDate;
                // Example: dateFrom shows a date and dateTo is blank. The end becomes now, and the
                // label below reads that date followed by " - " and nothing.
                if (TextUtils.isEmpty(dateTo.getText().toString())) endDate = new Date();
                else endDate = calendarTo.getTime();
                dateRangeLabel = dateFrom.getText().toString() + " - " + dateTo.getText().toString();
                saveExcel(Utility.getStartDate(calendarFrom.getTime()).getTime(), Utility.getEndDate(endDate).getTime(), filename, dialog);
            } else {
                dateFrom.setError(getResources().getString(R.string.dateFrom));
                dateFrom.requestFocus();
            }
        } else {
            saveExcel(0, Utility.getEndDate(new Date()).getTime(), filename, dialog);
        }
    }

    /**
     * Same flow as exportTransactionInExcel, with a .pdf name and savePdf.
     */
    public void exportTransactionInPdf(DialogInterface dialog) {
        String filename = "TaldeNo_Transaction_" + Utility.getDateStringWithoutSeperator(this, new Date().getTime()) + ".pdf";
        if (!exportAll) {
            if (!TextUtils.isEmpty(dateFrom.getText().toString())) {
                Date endDate;
                if (TextUtils.isEmpty(dateTo.getText().toString())) endDate = new Date();
                else endDate = calendarTo.getTime();
                dateRangeLabel = dateFrom.getText().toString() + " - " + dateTo.getText().toString();
                savePdf(Utility.getStartDate(calendarFrom.getTime()).getTime(), Utility.getEndDate(endDate).getTime(), filename, dialog);
            } else {
                dateFrom.setError(getResources().getString(R.string.dateFrom));
                dateFrom.requestFocus();
            }
        } else {
            savePdf(0, Utility.getEndDate(new Date()).getTime(), filename, dialog);
        }
    }

    /**
     * Loads all customer rows, the "till today" label and the file base name before the dialog
     * opens, so the picked option only adds the extension.
     */
    public void importCustomerDataChooserDialog(Context context) {
        customerExcelDataModels = db.getCustomerExcel();
        dateRangeLabel = getString(R.string.till) + " " + Utility.getDateString(this, new Date());
        customerFileBaseName = "TaldeNo_Customer_" + Utility.getDateStringWithoutSeperator(this, new Date().getTime());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.export_data)
                .setItems(R.array.export_data_array, (dialog, option) -> {
                    // option 0 is PDF, option 1 is Excel
                    switch (option) {
                        case 0:
                            // Unlike the transaction export's single file name, execute here
                            // receives two strings: the file name and the "customer" marker.
                            String[] pdfDetails = {customerFileBaseName + ".pdf", "customer"};
                            new ExportDataOperation(true, this, Utility.getPdfReportDTO(this, db, dateRangeLabel, getString(R.string.over_all_summery)), customerExcelDataModels, dialog).execute(pdfDetails);
                            break;
                        case 1:
                            String[] excelDetails = {customerFileBaseName + ".xls", "customer"};
                            new ExportDataOperation(false, this, Utility.getPdfReportDTO(this, db, dateRangeLabel, getString(R.string.over_all_summery)), customerExcelDataModels, dialog).execute(excelDetails);
                            break;
                        default:
                            break;
                    }

                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> dialog.dismiss());
        builder.create();
        builder.show();

    }

    /**
     * Shows the same format list as the customer chooser but routes the choice to the transaction
     * exports. Those read the range and account type at the moment of the click, not when the
     * dialog opened.
     */
    public void importTransactionDataChooserDialog(Context context) {
        customerExcelDataModels = db.getCustomerExcel();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.export_data)
                .setItems(R.array.export_data_array, (dialog, option) -> {
                    // option 0 is PDF, option 1 is Excel
                    switch (option) {
                        case 0:
                            exportTransactionInPdf(dialog);
                            break;
                        case 1:
                            exportTransactionInExcel(dialog);
                            break;
                        default:
                            break;

                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> {
                    dialog.dismiss();
                });
        builder.create();
        builder.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: ButterKnife.bind fills radioButtonOne and selectAccTypeSpinner before
        // they are used below, and the calendars and listeners exist before the date fields get
        // click handlers.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_transaction);

        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(getResources().getString(R.string.exportTitle));

        Utility.loadDetailPageRectangleAd(this);
        /*
         * Database initialization connection
         * */
        db = new DatabaseHelper(this);
        // The first radio label is a term read from the database followed by the summary string.
        radioButtonOne.setText(Utility.getCalledTermFromDb(db, this) + " " + getString(R.string.summery));
        checkExportAll = findViewById(R.id.checkBoxExportAll);
        dateFrom = findViewById(R.id.dateFrom);
        dateTo = findViewById(R.id.dateTo);

        calendarFrom = Calendar.getInstance();
        calendarTo = Calendar.getInstance();

        datePickerDialogDateFrom();
        datePickerDialogDateTo();

        transactionPanel = findViewById(R.id.transaction_panel);
        // Applies the checkbox's initial state; the change listener below fires only on later
        // toggles.
        if (checkExportAll.isChecked()) {
            dateFrom.setEnabled(false);
            dateTo.setEnabled(false);
            dateFrom.setBackgroundResource(R.drawable.edit_text_background_disable);
            dateTo.setBackgroundResource(R.drawable.edit_text_background_disable);
            exportAll = true;
        }

        // Each toggle updates exportAll, the fields' enabled state and their backgrounds together.
        checkExportAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                dateFrom.setEnabled(false);
                dateTo.setEnabled(false);
                exportAll = true;
                dateFrom.setBackgroundResource(R.drawable.edit_text_background_disable);
                dateTo.setBackgroundResource(R.drawable.edit_text_background_disable);
            } else {
                dateFrom.setEnabled(true);
                dateTo.setEnabled(true);
                exportAll = false;
                dateFrom.setBackgroundResource(R.drawable.edit_text_background);
                dateTo.setBackgroundResource(R.drawable.edit_text_background);
            }
        });

        dateFrom.setOnClickListener(view -> {
            // The picker opens on the day already held in calendarFrom, so a new pick starts from
            // the previous one.
            new DatePickerDialog(this, dateFromListener, calendarFrom
                    .get(Calendar.YEAR), calendarFrom.get(Calendar.MONTH),
                    calendarFrom.get(Calendar.DAY_OF_MONTH)).show();

        });
        dateTo.setOnClickListener(view -> {
            new DatePickerDialog(this, dateToListener, calendarTo
                    .get(Calendar.YEAR), calendarTo.get(Calendar.MONTH),
                    calendarTo.get(Calendar.DAY_OF_MONTH)).show();
        });
        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Converts the checked id to a child position so the choice does not depend on ids.
            // Position 0 hides the transaction panel; any other position shows it.
            selectedRadioIndex = group.indexOfChild(group.findViewById(checkedId));
            if (selectedRadioIndex == 0) {
                transactionPanel.setVisibility(View.GONE);
            } else {
                transactionPanel.setVisibility(View.VISIBLE);
            }
        });
        List<AccountType> accountTypes = db.getAllAccTypes();
        // A synthetic "All" entry is inserted at position 0 and selected by default. Spinner
        // positions therefore map directly onto list indexes in onItemSelected.
        selectedAccountType = new AccountType(0, "All", "Credit & Debit");
        accountTypes.add(0, selectedAccountType);
        ArrayAdapter dataAdapter = new ArrayAdapter<>(this, R.layout.export_spinner_text_layout, accountTypes);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectAccTypeSpinner.setAdapter(dataAdapter);
        selectAccTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selectedAccountType = accountTypes.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_with_export, menu);
        return true;
    }

    /**
     * Home goes back. The export item needs the write check and then the read check to pass; &&
     * skips the read check when write fails. A transaction export with a custom range opens the
     * chooser only when both date fields are filled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        else if (item.getItemId() == R.id.export) {
            if (PermissionUtility.checkExternalWritePermission(getApplicationContext(), this) && PermissionUtility.checkExternalReadPermission(getApplicationContext(), this))
                if (selectedRadioIndex == 0) {
                    importCustomerDataChooserDialog(this);
                } else {
                    if (!checkExportAll.isChecked()) {
                        if (dateFrom.getText().toString().isEmpty()) {
                            dateFrom.setError(getResources().getString(R.string.dateFrom));
                            dateFrom.requestFocus();
                        } else if (dateTo.getText().toString().isEmpty()) {
                            dateTo.setError(getResources().getString(R.string.dateTo));
                            dateTo.requestFocus();
                        } else {
                            importTransactionDataChooserDialog(this);
                        }
                    } else {
                        importTransactionDataChooserDialog(this);
                    }
                }
        }
        return false;
    }
}
