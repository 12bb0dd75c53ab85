/*
 * Shows the transactions passed in the intent under "transactionModelList" for review. The tick
 * item saves them through saveTransactions, which writes each one to the database and then opens
 * ImportErrorDisplayActivity with a summary. The category header and its divider are shown only
 * when advanced accounting is enabled.
 */
package com.taldeno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldeno.R;
import com.taldeno.adapter.VerifyTransactionListAdapter;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.TransactionModel;
import com.taldeno.util.BaseActivity;

import java.text.MessageFormat;
import java.util.List;

public class VerifyTransactionsActivity extends BaseActivity
{
    @BindView(R.id.rvTransactionList)
    RecyclerView rvTransactionList;
    @BindView(R.id.tvTransactionCat)
    TextView tvTransactionCat;
    @BindView(R.id.viewTransactionCat)
    View viewTransactionCat;
    List<TransactionModel> transactionList;
    VerifyTransactionListAdapter transactionAdapter;
    DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verify_transaction_layout);
        ButterKnife.bind(VerifyTransactionsActivity.this);

        databaseHelper = new DatabaseHelper(VerifyTransactionsActivity.this);

        // Shows or hides the category header and divider together, depending on the advanced
        // accounting setting.
        if (databaseHelper.isAdvancedAccountingEnabled())
        {
            tvTransactionCat.setVisibility(View.VISIBLE);
            viewTransactionCat.setVisibility(View.VISIBLE);
        }
        else
        {
            tvTransactionCat.setVisibility(View.GONE);
            viewTransactionCat.setVisibility(View.GONE);
        }

        // The reviewed list from the intent is held in the field and given to the adapter.
        transactionList = getIntent().getParcelableArrayListExtra("transactionModelList");
        transactionAdapter = new VerifyTransactionListAdapter(VerifyTransactionsActivity.this, transactionList);
        rvTransactionList.setLayoutManager(new LinearLayoutManager(VerifyTransactionsActivity.this));
        rvTransactionList.setAdapter(transactionAdapter);
    }

    /**
     * Inserts the rows in list order. The counter rises on every pass, so after the loop it equals
     * the list size; with 5 rows, both {0} and {1} in the message become 5.
     */
    private void saveTransactions()
    {
        int successfulEntries = 0;
        for (TransactionModel model : transactionList)
        {
            databaseHelper.createTransaction(model);
            successfulEntries++;
        }

        // No detail text is produced here; an empty string is passed with flag 0.
        String errorMsg = "";

        String[] array = new String[2];
        array[0] = String.valueOf(transactionList.size());
        array[1] = String.valueOf(successfulEntries);
        String headerErrorMsg;
        // A count of 0 selects the message for nothing imported.
        if (successfulEntries == 0)
            headerErrorMsg = MessageFormat.format(getString(R.string.no_transaction_imported_final_msg), array);
        else headerErrorMsg = MessageFormat.format(getString(R.string.transaction_imported_final_msg), array);

        Intent intent = new Intent(VerifyTransactionsActivity.this, ImportErrorDisplayActivity.class);
        intent.putExtra("flag", 0);
        intent.putExtra("headerErrorMsg", headerErrorMsg);
        intent.putExtra("errorMsg", errorMsg);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so going back from the summary does
        // not return to it.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_with_tick_icon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        else if (item.getItemId() == R.id.save_or_update)
        {
            // Emptiness is checked on the adapter's list, while saveTransactions iterates the
            // field.
            if (transactionAdapter.getTransactionModelList().size() > 0)
            {
                saveTransactions();
            }
            else
            {
                Toast.makeText(VerifyTransactionsActivity.this, R.string.no_transactions_available, Toast.LENGTH_LONG).show();
            }
        }
        // Returns false even when the item was handled.
        return false;
    }
}
