/*
 * Keeps one Calendar, shownDate, starting at the current moment, and shows its date above a list.
 * The list holds the transactions lying between the start and the end of that day. Each arrow tap
 * moves shownDate by a day, updates the date text and sets a freshly built adapter. Every load
 * goes through getTransactionsOfShownDate, so the text and the list always follow the same
 * Calendar.
 */
package com.taldeno.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldeno.R;
import com.taldeno.adapter.WeeklyViewAdapter;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.TransactionModel;
import com.taldeno.util.Utility;

import java.util.Calendar;
import java.util.List;

/**
 * Shows a single date with left and right arrows above a list of that date's transactions.
 */
public class WeeklyViewActivity extends AppCompatActivity implements View.OnClickListener
{
    RecyclerView recyclerView;
    LinearLayout arrowLeftLayout;
    LinearLayoutManager layoutManager;
    List<TransactionModel> transactionList;
    TextView dateTextView;
    DatabaseHelper databaseHelper;
    /**
     * Changed in place by the arrows; it keeps the time of day of launch, but queries use only its
     * day bounds.
     */
    Calendar shownDate;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(getResources().getString(R.string.weeklyView));

        shownDate = Calendar.getInstance();
        String today = Utility.getDateString(this, shownDate.getTime());

        databaseHelper = new DatabaseHelper(this);
        arrowLeftLayout = findViewById(R.id.layoutArrowLeft);
        LinearLayout arrowRightLayout = findViewById(R.id.layoutArrowRight);
        dateTextView = findViewById(R.id.tvDate);
        TextView remarkTextView = findViewById(R.id.tvRemark);
        TextView creditDebitAmountTextView = findViewById(R.id.tvCreditDebitAmount);
        TextView totalCreditAmountTextView = findViewById(R.id.tvTotalCreditAmount);
        recyclerView = findViewById(R.id.recyclerCustomerWeeklyView);
        // The list does not scroll on its own inside a scrolling parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        dateTextView.setText(today);
        arrowLeftLayout.setOnClickListener(this);
        arrowRightLayout.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerCustomerWeeklyView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(WeeklyViewActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        // Initial load for today, done after shownDate is set so the query and the date text
        // agree.
        transactionList = getTransactionsOfShownDate();
        WeeklyViewAdapter adapter = new WeeklyViewAdapter(WeeklyViewActivity.this, transactionList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        return false;
    }

    @Override
    public void onClick(View v)
    {
        // Each arrow moves the date on screen by one day, and the list then shows that date's
        // transactions.
        switch (v.getId())
        {
            case R.id.layoutArrowLeft:
                // Calendar.add carries across month and year boundaries, so stepping back from the
                // first of a month gives the last day of the previous month.
                shownDate.add(Calendar.DAY_OF_MONTH, -1);
                String dateBeforeOneDay = Utility.getDateString(this, shownDate.getTime());
                dateTextView.setText(dateBeforeOneDay);
                break;
            case R.id.layoutArrowRight:
                shownDate.add(Calendar.DAY_OF_MONTH, 1);
                String dateAfterOneDay = Utility.getDateString(this, shownDate.getTime());
                dateTextView.setText(dateAfterOneDay);
                break;
        }
        // The list is reloaded and a new adapter set after either arrow, after the date text has
        // been updated.
        transactionList = getTransactionsOfShownDate();
        recyclerView.setAdapter(new WeeklyViewAdapter(WeeklyViewActivity.this, transactionList));
    }

    /**
     * Transactions of every customer dated on the day shown on screen.
     */
    private List<TransactionModel> getTransactionsOfShownDate()
    {
        // The bounds come from Utility.getStartDate and Utility.getEndDate of the shown date and
        // are passed as epoch milliseconds.
        return databaseHelper.getAllTransactionByDateAndCustomer(Utility.getStartDate(shownDate.getTime()).getTime(),
                Utility.getEndDate(shownDate.getTime()).getTime(), 0);
    }
}
