/*
 * Shows dashboard transaction rows in one of two modes chosen by adaptorType. Both modes use the
 * same layout, and the dueDateText view holds whichever date the mode needs. The receivable mode
 * shows the negated amount with the due date in red. The latest-transaction mode shows the amount
 * as stored with the transaction date, coloured by type.
 */
package com.taldeno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taldeno.R;
import com.taldeno.model.TransactionModel;
import com.taldeno.util.Utility;

import java.util.List;

public class DashboardTransactionRowAdapter extends RecyclerView.Adapter<DashboardTransactionRowAdapter.ViewHolder> {

    /**
     * Mode values compared against adaptorType in onBindViewHolder. Any other value binds only the
     * customer name.
     */
    public static int ADAPTOR_TYPE_LATEST_TRANSACTION = 1;
    public static int ADAPTOR_TYPE_AMOUNT_RECEIVABLE = 2;
    Context context;
    List<TransactionModel> transactionList;
    int adaptorType;


    public DashboardTransactionRowAdapter(Context context, List<TransactionModel>transactionList, int adaptorType)
    {
        this.context = context;
        this.transactionList = transactionList;
        this.adaptorType = adaptorType;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Both modes inflate the receivable row layout.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.amount_receivable_list_item_layout, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView customerName,dueDateText,amountText;


        public ViewHolder(View itemView) {
            super(itemView);

            customerName = itemView.findViewById(R.id.tvCustomerName);
            dueDateText = itemView.findViewById(R.id.tvCustomerDueDate);
            amountText = itemView.findViewById(R.id.tvCustomerDebit);
        }
    }

    @Override
    public int getItemCount() {
        return this.transactionList.size();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final TransactionModel model = transactionList.get(position);

        holder.customerName.setText(model.getCustomerName());

        if(adaptorType == ADAPTOR_TYPE_AMOUNT_RECEIVABLE)
        {
            // The amount is negated for display, so a stored -250 appears as 250.
            String amountWithCurrency = Utility.getAmountWithCurrency(context,-model.getAmount());
            holder.amountText.setText(amountWithCurrency);
            // In this mode the date view holds the due date.
            holder.dueDateText.setText(Utility.getDateString(context,model.getDueDate()));
            holder.amountText.setTextColor(ContextCompat.getColor(context,R.color.colorRed));
        }
        else if(adaptorType == ADAPTOR_TYPE_LATEST_TRANSACTION)
        {
            String amountWithCurrency = Utility.getAmountWithCurrency(context,model.getAmount());
            holder.amountText.setText(amountWithCurrency);
            // The same view that holds the due date in receivable mode shows the transaction date
            // here.
            holder.dueDateText.setText(Utility.getDateString(context,model.getTransactionDate()));


            // "cr" is green and "dr" is red, both matched case-insensitively. A null type or any
            // other value sets no colour.
            if(model.getType() != null && model.getType().equalsIgnoreCase("cr")){

                holder.amountText.setTextColor(ContextCompat.getColor(context,R.color.colorGreen));
            }
            else if (model.getType() != null && model.getType().equalsIgnoreCase("dr")) {

                holder.amountText.setTextColor(ContextCompat.getColor(context,R.color.colorRed));
            }
        }
    }
}
