/*
 * Shows a bill's line items read-only, one row per item with its name, quantity and amount
 * formatted with the currency. It keeps the list it is given and has no click handling or update
 * method.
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
import com.taldeno.model.LinedItemModel;
import com.taldeno.util.Utility;

import java.util.List;

/**
 * Adapter class for bill preview
 */
public class BillPreviewAdapter extends RecyclerView.Adapter<BillPreviewAdapter.ViewHolder> {
    Context context;
    List<LinedItemModel> itemList;

    public BillPreviewAdapter(Context context, List<LinedItemModel> list) {
        this.context = context;
        this.itemList = list;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BillPreviewAdapter.ViewHolder holder, final int position) {
        LinedItemModel linedItemModel = itemList.get(position);
        holder.itemText.setText(linedItemModel.getItem());
        // The quantity goes through String.valueOf because setText with a bare int would be read
        // as a string resource id.
        holder.quantityText.setText(String.valueOf(linedItemModel.getQuantity()));
        holder.amountText.setText(Utility.getAmountWithCurrency(context, linedItemModel.getAmount()));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row is inflated into the parent without attaching, as RecyclerView requires.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bill_preview_content_layout, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView itemText;
        TextView quantityText;
        TextView amountText;


        public ViewHolder(View itemView) {
            super(itemView);
            itemText = itemView.findViewById(R.id.tv_item);
            quantityText = itemView.findViewById(R.id.tv_qty);
            amountText = itemView.findViewById(R.id.tv_amount);
        }
    }
}
