/*
 * Lists transactions for review, showing customer name, amount, date, type, optional category, due
 * date, item and note, with a delete icon on each row. The advanced-accounting flag is read once
 * from the database when the adapter is built and decides whether the category column appears.
 * Deleting a row after confirmation only takes it out of the held list, which callers read back
 * through getTransactionModelList; the database is not changed here.
 */
package com.taldeno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.taldeno.R;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.TransactionModel;
import com.taldeno.util.Utility;

import java.util.List;

public class VerifyTransactionListAdapter extends RecyclerView.Adapter<VerifyTransactionListAdapter.ViewHolder> {
    Context context;
    List<TransactionModel> transactionList;
    DatabaseHelper databaseHelper;
    boolean advancedAccountingEnabled;

    public VerifyTransactionListAdapter(Context context, List<TransactionModel> transactionList) {
        this.context = context;
        this.transactionList = transactionList;
        databaseHelper = new DatabaseHelper(context);
        advancedAccountingEnabled = databaseHelper.isAdvancedAccountingEnabled();

    }

    @Override
    public int getItemCount() {
        return transactionList.size();
    }

    public List<TransactionModel> getTransactionModelList() {
        return transactionList;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The holder's adapter position picks the record, which the delete listener below then
        // captures.
        TransactionModel model = transactionList.get(holder.getAdapterPosition());
        holder.customerNameText.setText(model.getCustomerName());
        holder.amountText.setText(Utility.getAmountWithCurrency(context, model.getAmount()));
        holder.dateText.setText(Utility.getDateString(context, model.getTransactionDate()));
        // The type code is shown as stored, without being turned into a credit or debit label.
        holder.typeText.setText(model.getType());

        if (advancedAccountingEnabled) {
            holder.categoryText.setVisibility(View.VISIBLE);
            // With advanced accounting on, every transaction must carry a category, since its name
            // is read without a null check.
            holder.categoryText.setText(model.getTransactionCategory().getName());
        } else {
            holder.categoryText.setVisibility(View.GONE);
        }

        // A due date is shown only for debits or category id 3, and only when it is positive; for
        // example, a debit with due date 0 gets empty text. The type must not be null here.
        if (model.getType().equalsIgnoreCase("dr") || model.getCategoryId() == 3) {
            holder.dueDateText.setText(model.getDueDate() > 0 ? Utility.getDateString(context, model.getDueDate()) : "");
        } else {
            holder.dueDateText.setText("");
        }

        // A null item or note becomes empty text, so a reused holder never keeps the previous
        // row's values.
        holder.itemText.setText(model.getItem() != null ? model.getItem() : "");
        holder.remarkText.setText(model.getNote() != null ? model.getNote() : "");


        holder.deleteIcon.setOnClickListener(v -> addDialog(R.string.delete_transaction,
                R.string.delete_transaction_confirmation, model));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.verify_transaction_list_adapter_layout,
                parent, false);

        return new ViewHolder(view);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView customerNameText;
        TextView amountText;
        TextView dateText;
        TextView typeText;
        TextView categoryText;
        TextView dueDateText;
        ImageView deleteIcon;
        TextView itemText;
        TextView remarkText;


        public ViewHolder(View view) {
            super(view);
            customerNameText = view.findViewById(R.id.tvCustname);
            amountText = view.findViewById(R.id.tvAmount);
            dateText = view.findViewById(R.id.tvTransactionDate);
            typeText = view.findViewById(R.id.tvTransactionType);
            categoryText = view.findViewById(R.id.tvTransactionCategory);
            dueDateText = view.findViewById(R.id.tvDueDate);
            deleteIcon = view.findViewById(R.id.ivDelete);
            itemText = view.findViewById(R.id.tvItem);
            remarkText = view.findViewById(R.id.tvRemark);
        }
    }

    private void addDialog(int title, int message, TransactionModel transactionModel) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                context);

        alertDialogBuilder.setTitle(title);

        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, (dialog, id) -> {

                    // Removal uses the model captured at bind time, so the intended record is
                    // removed even if positions have shifted; the full redraw then renumbers the
                    // rows.
                    transactionList.remove(transactionModel);
                    notifyDataSetChanged();

                    dialog.dismiss();
                })

                .setNegativeButton(R.string.no, (dialog, id) -> dialog.dismiss());

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

}
