/*
 * Shows one customer's name, balance and recent transactions, and shares them as text. onCreate
 * reads the customer id, balance and name from the launching intent, loads transactions through
 * getLatestFiveTransactionsByCustomerId and hands them to SharedTransactionRowAdapter. The share
 * menu action calls shareData, which builds an HTML string from the text already shown in the
 * header views and in each row's view holder, converts it to plain text and offers it through a
 * chooser. shareData therefore relies on onCreate having filled both the transactions list and the
 * RecyclerView.
 */
package com.taldeno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldeno.R;
import com.taldeno.adapter.SharedTransactionRowAdapter;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.TransactionModel;
import com.taldeno.util.Utility;

import java.util.List;

public class ShareDetailActivity extends AppCompatActivity {
    RecyclerView transactionRecyclerView;
    TextView customerNameText, customerBalanceText;
    List<TransactionModel> transactions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_detail);

        //Toolbar details
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(getResources().getString(R.string.share));

        //View setup
        transactionRecyclerView = findViewById(R.id.recyclerShareTransactionRow);
        transactionRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        transactionRecyclerView.setLayoutManager(layoutManager);
        transactionRecyclerView.setFocusable(false);

        //Data setup
        Integer customerId = getIntent().getIntExtra("customerId", 0);
        Bundle bundle = getIntent().getExtras();
        // getDouble returns 0.0 when the key is missing; a missing name leaves the name view
        // empty.
        double customerBalance = bundle.getDouble("customerBalance");
        String customerName = bundle.getString("customerName");
        // The same list drives the adapter and the loop count in shareData.
        transactions = new DatabaseHelper(ShareDetailActivity.this).getLatestFiveTransactionsByCustomerId(customerId);
        SharedTransactionRowAdapter adapter = new SharedTransactionRowAdapter(ShareDetailActivity.this, transactions);
        transactionRecyclerView.setAdapter(adapter);
        customerNameText = findViewById(R.id.tvCustomerName);
        customerBalanceText = findViewById(R.id.tvCustomerBalance);
        customerNameText.setText(customerName);
        // shareData copies this formatted text as it is, so the shared balance carries the same
        // currency formatting.
        customerBalanceText.setText(Utility.getAmountWithCurrency(ShareDetailActivity.this, customerBalance));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //respond to menu item selection
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        if (item.getItemId() == R.id.action_share) {
            shareData();
        }
        // Both checks run for every item, and false is returned even when one of them handled it.
        return false;
    }

    /**
     * Builds the text from what the views display, not from TransactionModel fields. For a row
     * showing a remark and no items, its block reads: transaction heading, pay type, amount,
     * remark, date, and the due date only if visible.
     */
    public void shareData() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        StringBuilder message = new StringBuilder();

        // basic transaction details
        message.append("<p>");
        message.append(getResources().getString(R.string.name));
        message.append(" : ");
        // htmlEncode turns a name typed as A&B into A&amp;B, so after Html.fromHtml the shared
        // line shows A&B instead of a broken entity.
        message.append(TextUtils.htmlEncode(customerNameText.getText().toString()));
        message.append("<br/>");

        message.append(getResources().getString(R.string.balance));
        message.append(" : ");
        message.append(customerBalanceText.getText().toString());
        message.append("<br/>");

        // all transaction details
        for (int i = 0; i < transactions.size(); i++) {
            // With a LinearLayoutManager and one row per transaction, layout position i is the row
            // for list index i.
            SharedTransactionRowAdapter.ViewHolder holder = (SharedTransactionRowAdapter.ViewHolder) transactionRecyclerView.findViewHolderForLayoutPosition(i);
            message.append("<p>");
            message.append(getResources().getString(R.string.transaction));
            message.append(" : ");
            message.append("<br/>");

            message.append(getResources().getString(R.string.payType));
            message.append(" : ");
            message.append(holder.etTransactionType1.getText().toString());
            message.append("<br/>");

            message.append(getResources().getString(R.string.amount));
            message.append(" : ");
            message.append(holder.etTransactionAmount1.getText().toString());
            message.append("<br/>");
            // Remark and items lines appear only when non-empty, so empty fields add no bare
            // "label : " lines.
            if (!holder.etTransactionNote1.getText().toString().isEmpty()) {
                message.append(getResources().getString(R.string.remark));
                message.append(" : ");
                message.append(TextUtils.htmlEncode(holder.etTransactionNote1.getText().toString()));
                message.append("<br/>");
            }

            if (!holder.etTransactionItem1.getText().toString().isEmpty()) {
                message.append(getResources().getString(R.string.items));
                message.append(" : ");
                message.append(TextUtils.htmlEncode(holder.etTransactionItem1.getText().toString()));
                message.append("<br/>");
            }
            message.append(getResources().getString(R.string.date));
            message.append(" : ");
            message.append(holder.etTransactionDate1.getText().toString());
            message.append("<br/>");

            // The due date is included exactly when the row's view is VISIBLE; INVISIBLE and GONE
            // both skip it.
            if (holder.etTransactionDueDate1.getVisibility() == View.VISIBLE) {
                message.append(getResources().getString(R.string.dueDate));
                message.append(" : ");
                message.append(holder.etTransactionDueDate1.getText().toString());
                message.append("<br/>");
            }
            message.append("</p>");
        }
        // Converting through Html leaves plain text for EXTRA_TEXT, matching the "text/plain"
        // type. The name, remark and items are escaped above, so their text comes back as typed.
        String messageData = Html.fromHtml(message.toString()).toString();
        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, messageData);
        // Checked before the chooser so that a device with no text/plain receiver gets a toast
        // instead.
        if (share.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(share, "Share using"));
        } else {
            Toast.makeText(ShareDetailActivity.this, "No app found on your phone which can perform this action", Toast.LENGTH_SHORT).show();
        }
    }
}
