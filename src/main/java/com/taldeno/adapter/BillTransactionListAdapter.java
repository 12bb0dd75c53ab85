/*
 * Lists transactions with a checkbox on each row so the user can choose a subset. The selection
 * state lives in a boolean array supplied by the caller and indexed by adapter position, and
 * getCheckedItem returns that same array. Both the checkbox and a tap on the row toggle the
 * selection, and each writes its result to the array. Amounts are green for "cr" and red for "dr"
 * types, and rows alternate background colours.
 */
package com.taldeno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taldeno.R;
import com.taldeno.model.TransactionModel;
import com.taldeno.util.Utility;

import java.util.List;

public class BillTransactionListAdapter extends RecyclerView.Adapter<BillTransactionListAdapter.ViewHolder> {
    Context context;
    List<TransactionModel> transactionList;
    /**
     * One entry per transaction, indexed by position; it must be at least as long as the list, or
     * binding throws ArrayIndexOutOfBoundsException.
     */
    boolean[] checkedItems;

    public BillTransactionListAdapter(Context context, List<TransactionModel> list, boolean[] checkedItems) {
        this.context = context;
        this.transactionList = list;
        this.checkedItems = checkedItems;
    }

    /**
     * Returns the live array, not a copy, so the caller reads the selections made so far.
     */
    public boolean[] getCheckedItem() {
        return checkedItems;
    }

    @Override
    public int getItemCount() {
        return transactionList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BillTransactionListAdapter.ViewHolder holder, final int position) {
        TransactionModel currentModel = transactionList.get(position);
        holder.dateText.setText(Utility.getDateString(context, currentModel.getTransactionDate()));

        // The type is checked for null first so that a transaction with no type does not throw.
        if (currentModel.getType() != null && currentModel.getType().equals("cr")) {
            holder.amountText.setText(Utility.getAmountWithCurrency(context, currentModel.getAmount()));
            holder.amountText.setTextColor(ContextCompat.getColor(context, R.color.colorGreen));
        } else if (currentModel.getType() != null && currentModel.getType().equals("dr")) {
            holder.amountText.setText(Utility.getAmountWithCurrency(context, currentModel.getAmount()));
            holder.amountText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        }

        // The item line is hidden when the item is null or empty, and shown again when it has
        // text, since rows are reused.
        if (currentModel.getItem() != null && !currentModel.getItem().equals("")) {
            holder.itemText.setText(currentModel.getItem());
            holder.itemText.setVisibility(View.VISIBLE);
        } else {
            holder.itemText.setVisibility(View.GONE);
        }

        if (currentModel.getNote() != null && !currentModel.getNote().equals("")) {
            holder.remarkText.setText(currentModel.getNote());
        } else {
            // Cleared so that a reused row does not show a previous transaction's remark.
            holder.remarkText.setText("");
        }

        // Detach the listener of a recycled row so it does not write to the old position
        holder.checkBox.setOnCheckedChangeListener(null);
        // The saved state is applied while no listener is attached, so this setChecked does not
        // write back into the array.
        if (checkedItems[position]) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // A row tap flips the checkbox. Because the listener below is attached by the time a tap
        // happens, that listener also fires and stores the same value in the array again.
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                    checkedItems[position] = false;
                } else {
                    holder.checkBox.setChecked(true);
                    checkedItems[position] = true;
                }
            }
        });

        // Attached only after the saved state is applied, so binding itself never changes the
        // array.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    checkedItems[position] = true;
                } else {
                    checkedItems[position] = false;
                }
            }
        });

        // Even positions get the light primary tint and odd positions white; for example, rows 0
        // and 2 are tinted and row 1 is white.
        if (position % 2 == 0) {
            holder.detailLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryLight));
        } else {
            holder.detailLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_customer_details_background, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView itemText;
        TextView remarkText;
        TextView amountText;
        LinearLayout detailLayout;
        ImageView attachmentImage;
        AppCompatCheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tvDate);
            itemText = itemView.findViewById(R.id.tvItem);
            remarkText = itemView.findViewById(R.id.tvRemark);
            amountText = itemView.findViewById(R.id.tvCreditDebitAmount);
            detailLayout = itemView.findViewById(R.id.customerDetailLayout);
            attachmentImage = itemView.findViewById(R.id.attachmentIv);
            checkBox = itemView.findViewById(R.id.transactionCheckBox);
            // The shared row layout is adjusted for this list once per inflation: the attachment
            // icon is hidden and the checkbox is shown.
            attachmentImage.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
        }
    }
}
