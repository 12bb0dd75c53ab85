/*
 * Shows a read-only list of reminder transactions, one row per TransactionModel, with the customer
 * name, the due date and the amount. The list is held by reference, and setReminderModuleList
 * swaps it and redraws every row.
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

public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.ViewHolder> {
   Context context;
   List<TransactionModel> reminderList;

    public ReminderAdapter(Context context,List<TransactionModel> reminderList) {
        this.context = context;
        this.reminderList=reminderList;
    }
    @Override
    public int getItemCount() {
        return reminderList.size();
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<TransactionModel> getReminderModuleList() {
        return reminderList;
    }
    public void setReminderModuleList(List<TransactionModel> reminderList) {
        this.reminderList = reminderList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TransactionModel transactionModel=reminderList.get(position);
        holder.customerNameText.setText(transactionModel.getCustomerName());
        holder.dueDateText.setText(Utility.getDateString(context,transactionModel.getDueDate()));
        // The amount is negated before formatting, so an amount of 250 goes to
        // getAmountWithCurrency as -250, the debit side.
        holder.debitText.setText(Utility.getAmountWithCurrency(context,-transactionModel.getAmount()));

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_reminder_background,parent,false);
        return new ViewHolder(v);
    }



    public class ViewHolder extends RecyclerView.ViewHolder {
         TextView customerNameText;
         TextView dueDateText;
         TextView debitText;

         public ViewHolder(View itemView) {
            super(itemView);
            customerNameText=itemView.findViewById(R.id.tvCustomerName);
            dueDateText=itemView.findViewById(R.id.tvCustomerDueDate);
            debitText=itemView.findViewById(R.id.tvCustomerDebit);

        }
    }
}
