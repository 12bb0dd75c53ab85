/*
 * Lists transactions with customer name, formatted amount and a bill icon. The date only appears
 * when reportType is not "daily" (compared case-insensitively). "cr" amounts are green and "dr"
 * amounts are red. updateListData only swaps the list, so the caller must trigger the notify
 * afterwards for the rows to change.
 */
package com.taldeno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taldeno.R;
import com.taldeno.model.TransactionModel;
import com.taldeno.util.Utility;

import java.util.List;

public class DailyViewAdapter extends RecyclerView.Adapter<DailyViewAdapter.ViewHolder> {

    private Context context;
    private List<TransactionModel> transactionModelList;
    /**
     * Compared case-insensitively with "daily". It must not be null, because equalsIgnoreCase is
     * called on it.
     */
    private String reportType;

    public DailyViewAdapter(Context context,List<TransactionModel> transactionModelList,String reportType)
    {
        this.context = context;
        this.transactionModelList = transactionModelList;
        this.reportType = reportType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The row layout is inflated with attachToRoot false. RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_daily_view_transaction, parent, false);
        return new ViewHolder(view);
    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView customerName, debitAmount,transactionDate;
        ImageView billIndicator;

        public ViewHolder(View itemView) {
            super(itemView);

            customerName = itemView.findViewById(R.id.tvCustomerName);
            debitAmount = itemView.findViewById(R.id.tvCustomerDebit);
            transactionDate = itemView.findViewById(R.id.tvTransactionDate);
            billIndicator = itemView.findViewById(R.id.bill_indicator_image);

        }
    }

    @Override
    public int getItemCount() {
        return transactionModelList.size();
    }

    /**
     * Does not notify the adapter, so the caller must call a notify method after this for the rows
     * to change.
     */
    public void updateListData(List<TransactionModel> transactionModelList)
    {
        this.transactionModelList = transactionModelList;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        TransactionModel transactionModel = transactionModelList.get(position);

        holder.customerName.setText(transactionModel.getCustomerName());

        // Any report type other than "daily" shows the transaction date. For the daily type the
        // date view is hidden with GONE.
        if(!reportType.equalsIgnoreCase("daily"))
        {
            holder.transactionDate.setText(Utility.getDateString(context,transactionModel.getTransactionDate()));
        }
        else
        {
            holder.transactionDate.setVisibility(View.GONE);
        }

        String formattedAmount = Utility.getAmountWithCurrency(context,transactionModel.getAmount());
        holder.debitAmount.setText(formattedAmount);

        // The type is matched case-insensitively against "cr" and "dr". A null type passes both
        // checks without setting a colour.
        if(transactionModel.getType() != null && transactionModel.getType().equalsIgnoreCase("cr")){

            holder.debitAmount.setTextColor(ContextCompat.getColor(context,R.color.colorGreen));

        } else if (transactionModel.getType() != null && transactionModel.getType().equalsIgnoreCase("dr")) {

            holder.debitAmount.setTextColor(ContextCompat.getColor(context,R.color.colorRed));

        }

        // A billId above 0 marks the transaction as linked to a bill. Zero or a negative value
        // hides the icon.
        if(transactionModel.getBillId() > 0)
        {
            holder.billIndicator.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.billIndicator.setVisibility(View.GONE);
        }

    }


}
