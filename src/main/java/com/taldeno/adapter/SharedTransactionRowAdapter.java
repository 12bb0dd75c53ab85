/*
 * Binds a list of transaction records into a read-only card layout, one per row. Each row labels
 * the entry as a credit or debit and fills its amount, note, item, date and, for debits, its due
 * date. The RecyclerView asks getItemCount for the row count and creates holders through
 * onCreateViewHolder, which looks up each text view once. It then calls onBindViewHolder for each
 * visible position to copy the record at that index into the cached views. The list is held by
 * reference, so rows reflect whatever the caller's list holds at bind time.
 */
package com.taldeno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldeno.R;
import com.taldeno.model.TransactionModel;
import com.taldeno.util.Utility;

import java.util.List;

public class SharedTransactionRowAdapter extends RecyclerView.Adapter<SharedTransactionRowAdapter.ViewHolder> {
    Context context;
    List<TransactionModel> transactionList;

    public SharedTransactionRowAdapter(Context context, List<TransactionModel> transactionList) {
        this.context = context;
        this.transactionList = transactionList;
    }

    @Override
    public int getItemCount() {
        // The row count follows the held list directly; an empty list shows no rows.
        return transactionList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        try {
            TransactionModel model = transactionList.get(position);

            // Type codes are matched exactly and case-sensitively, so "CR" or "Dr" take neither
            // branch and leave the type text and the due-date views as they were.
            if (model.getType() != null && model.getType().equals("cr")) {

                holder.etTransactionType1.setText(context.getResources().getString(R.string.credit_text));
                // A credit has no due date, also in a holder that showed a debit before.
                holder.tvTransactionDueDateLabel.setVisibility(View.GONE);
                holder.etTransactionDueDate1.setVisibility(View.GONE);
            } else if (model.getType() != null && model.getType().equals("dr")) {
                holder.etTransactionType1.setText(context.getResources().getString(R.string.debit_text));
                // Debit rows show the due-date label and value when a due date is set (0 is none);
                // credit rows hide them above.
                int dueDateVisibility = model.getDueDate() > 0 ? View.VISIBLE : View.GONE;
                holder.tvTransactionDueDateLabel.setVisibility(dueDateVisibility);
                holder.etTransactionDueDate1.setVisibility(dueDateVisibility);
                // The due date is formatted even when it is 0; in that case both views were just
                // hidden, so the text is not seen.
                holder.etTransactionDueDate1.setText(Utility.getDateString(context, model.getDueDate()));
            }
            // Concatenating with an empty string turns the numeric amount into its plain text
            // form, without currency formatting.
            holder.etTransactionAmount1.setText(model.getAmount() + "");
            holder.etTransactionNote1.setText(model.getNote());
            holder.etTransactionItem1.setText(model.getItem());
            holder.etTransactionDate1.setText(Utility.getDateString(context, model.getTransactionDate()));

            holder.tvTransactionHeading.setText(context.getResources().getString(R.string.transaction));

        } catch (Exception ex) {
            // Any exception during binding is printed and swallowed, so the row keeps whatever
            // fields were set before the failure.
            ex.printStackTrace();
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself; the parent is
        // still passed so the layout's parameters are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptor_share_transaction_row, parent, false);

        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView etTransactionType1;
        public TextView etTransactionAmount1;
        public TextView etTransactionNote1;
        public TextView etTransactionItem1;
        public TextView etTransactionDate1;
        public TextView etTransactionDueDate1;
        public TextView tvTransactionDueDateLabel;
        public TextView tvTransactionHeading;

        public ViewHolder(View itemView) {
            super(itemView);
            etTransactionType1 = itemView.findViewById(R.id.etTransactionType1);
            etTransactionAmount1 = itemView.findViewById(R.id.etTransactionAmount1);
            etTransactionNote1 = itemView.findViewById(R.id.etTransactionNote1);
            etTransactionItem1 = itemView.findViewById(R.id.etTransactionItem1);
            etTransactionDate1 = itemView.findViewById(R.id.etTransactionDate1);
            etTransactionDueDate1 = itemView.findViewById(R.id.etTransactionDueDate1);
            tvTransactionDueDateLabel = itemView.findViewById(R.id.tvTransactionDueDateLabel);
            tvTransactionHeading = itemView.findViewById(R.id.tvTransactionHeading);


        }
    }
}
