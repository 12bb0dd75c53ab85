/*
 * Fills weekly-view rows with a transaction's customer id, date value and amount, split into
 * separate credit and debit columns. Both columns first get the plain amount text. The column
 * matching the type code is then overwritten with the currency-formatted amount. For example, a
 * credit of 250 gets the formatted amount in the credit column and the plain number text in the
 * debit column.
 */
package com.taldeno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taldeno.R;
import com.taldeno.activity.WeeklyViewActivity;
import com.taldeno.model.TransactionModel;
import com.taldeno.util.Utility;

import java.util.List;

public class WeeklyViewAdapter extends RecyclerView.Adapter<WeeklyViewAdapter.ViewHolder> {
    Context context;
    List<TransactionModel> transactionList;

    /**
     * Only a WeeklyViewActivity is accepted, though the adapter uses it purely as a Context.
     */
    public WeeklyViewAdapter(WeeklyViewActivity weeklyViewActivity, List<TransactionModel> transactionList) {
        this.context = weeklyViewActivity;
        this.transactionList = transactionList;
    }

    @Override
    public int getItemCount() {
        return transactionList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TransactionModel model = transactionList.get(position);
        holder.customerIdText.setText("" + model.getCustomerId());
        holder.blankText.setText("");
        // The date is shown as its plain text form rather than through Utility.getDateString.
        holder.dateText.setText("" + model.getTransactionDate());
        holder.creditAmountText.setText("" + model.getAmount());
        holder.debitAmountText.setText("" + model.getAmount());
        // Type codes match case-sensitively; for any other code, both columns keep the plain
        // amount.
        if (model.getType() != null && model.getType().equals("cr")) {
            holder.creditAmountText.setText(Utility.getAmountWithCurrency(context, model.getAmount()));
        } else if (model.getType() != null && model.getType().equals("dr")) {

            holder.debitAmountText.setText(Utility.getAmountWithCurrency(context, model.getAmount()));

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_weekly_view_transaction, parent, false);
        return new ViewHolder(view);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView customerIdText;
        TextView blankText;
        TextView dateText;
        TextView creditAmountText;
        TextView debitAmountText;


        public ViewHolder(View view) {
            super(view);
            customerIdText = view.findViewById(R.id.tvCustomerId);
            blankText = view.findViewById(R.id.tvBlank);
            dateText = view.findViewById(R.id.tvTransactionDate);
            creditAmountText = view.findViewById(R.id.tvCreditAmount);
            debitAmountText = view.findViewById(R.id.tvDebitAmount);

        }
    }
}
