/*
 * Builds a list of transaction rows plus one shared date, then hands the rows to a background
 * save. The adapter owns the row list: addRow grows it through the adapter, and saveTransactions
 * reads it back and lets the adapter both validate and filter it. The date lives in
 * transactionCalendar while editing. The save receives only the formatted text of the date field,
 * so that text format is what the later step has to parse.
 */
package com.taldeno.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldeno.R;
import com.taldeno.adapter.QuickEntryAdapter;
import com.taldeno.async.QuickEntryOperation;
import com.taldeno.model.TransactionModel;
import com.taldeno.util.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Bulk entry of transactions: one row per transaction (QuickEntryAdapter) and one date for all
 * rows. The tick checks the rows and saves them through QuickEntryOperation, which closes this
 * screen with onBackPressed.
 */
public class QuickEntryActivity extends AppCompatActivity {

    /**
     * Shows the chosen date. Its text, not transactionCalendar, is what saveTransactions passes
     * on.
     */
    EditText etTransactionDate;
    RecyclerView rvTransactionList;
    QuickEntryAdapter quickEntryAdapter;
    /**
     * Starting rows handed to the adapter. Later code reads rows back through
     * quickEntryAdapter.getTransactionModelList instead of this field.
     */
    List<TransactionModel> transactionModelList = new ArrayList<>();
    /**
     * Starts at the moment the screen opens. A date pick replaces only year, month and day, so the
     * time of day from opening is kept.
     */
    Calendar transactionCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_entry);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(getResources().getString(R.string.quick_entry_title));

        // The date applies to every row; it starts at today.
        etTransactionDate = findViewById(R.id.etTransactionDate);
        // Utility.getDateString decides the text format. The same call is used after each pick, so
        // the field always shows one format.
        etTransactionDate.setText(Utility.getDateString(this, transactionCalendar.getTime()));
        // DatePickerDialog and Calendar.MONTH both count months from 0, so month is stored as
        // given; for example, March arrives as 2.
        DatePickerDialog.OnDateSetListener dateListener = (view, year, month, dayOfMonth) -> {
            transactionCalendar.set(Calendar.YEAR, year);
            transactionCalendar.set(Calendar.MONTH, month);
            transactionCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            etTransactionDate.setText(Utility.getDateString(this, transactionCalendar.getTime()));
        };
        // Each opening of the dialog starts on the stored date, so reopening shows the last pick
        // rather than today.
        etTransactionDate.setOnClickListener(view -> new DatePickerDialog(this, dateListener,
                transactionCalendar.get(Calendar.YEAR), transactionCalendar.get(Calendar.MONTH),
                transactionCalendar.get(Calendar.DAY_OF_MONTH)).show());

        // The screen opens with one empty row.
        transactionModelList.add(new TransactionModel());
        rvTransactionList = findViewById(R.id.rvTransactionList);
        rvTransactionList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter also gets the RecyclerView itself, alongside the list and the context.
        quickEntryAdapter = new QuickEntryAdapter(this, transactionModelList, rvTransactionList);
        rvTransactionList.setAdapter(quickEntryAdapter);

        Button addRowButton = findViewById(R.id.btAddRow);
        addRowButton.setOnClickListener(view -> addRow());
    }

    /**
     * Appends one blank row and notifies only that position. With 3 rows, the new row lands at
     * index 3 and the list scrolls to it, so rows already typed are not rebound.
     */
    private void addRow() {
        List<TransactionModel> rows = quickEntryAdapter.getTransactionModelList();
        rows.add(new TransactionModel());
        quickEntryAdapter.notifyItemInserted(rows.size() - 1);
        rvTransactionList.scrollToPosition(rows.size() - 1);
    }

    /**
     * Rows without a picked customer are left out. The adapter marks failing rows and returns
     * null when any row fails, so nothing is saved then.
     */
    private void saveTransactions() {
        // Quick pre-check. If no row has a customer picked, for example a single blank row, a
        // toast is shown and the adapter's validation is never run.
        boolean anyCustomer = false;
        for (TransactionModel model : quickEntryAdapter.getTransactionModelList()) {
            if (model.getCustomerModel() != null)
                anyCustomer = true;
        }
        if (!anyCustomer) {
            Toast.makeText(this, R.string.no_transactions_available, Toast.LENGTH_LONG).show();
            return;
        }

        // A null result means the adapter found a failing row and marked it; the method then ends
        // without saving anything.
        List<TransactionModel> transactionsToSave = quickEntryAdapter.getTransactionModelListForSaveInDb();
        if (transactionsToSave != null) {
            // The date goes as display text, and the list as returned by the adapter.
            // QuickEntryOperation closes the screen once it is done.
            new QuickEntryOperation(this, transactionsToSave).execute(etTransactionDate.getText().toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_with_tick_icon, menu);
        // Returning true makes the tick menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.save_or_update) {
            // The tick item id is save_or_update; any other item falls through to the false
            // return.
            saveTransactions();
        }
        return false;
    }
}
