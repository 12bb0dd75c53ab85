/*
 * Binds a list of bill line items to RecyclerView rows that show the item name, the quantity and
 * the amount with its currency, using alternating row colours. The adapter works on the very list
 * passed in. Delete removes from it directly, edit hands the list, the position and this adapter
 * to GenerateBillActivity.editItemDialog, and getListOfBillLinedItem returns the same list.
 * getSubTotalAmount sums at call time, so it reflects changes made through either path.
 */
package com.taldeno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taldeno.R;
import com.taldeno.activity.GenerateBillActivity;
import com.taldeno.model.LinedItemModel;
import com.taldeno.util.Utility;

import java.util.List;

public class GenerateBillActivityListAdapter extends RecyclerView.Adapter<GenerateBillActivityListAdapter.ViewHolder> {
    List<LinedItemModel> billItems;
    Context context;

    public GenerateBillActivityListAdapter(Context context, List<LinedItemModel> billItems) {
        this.context = context;
        this.billItems = billItems;
    }

    @Override
    public int getItemCount() {
        return billItems.size();
    }

    public List<LinedItemModel> getListOfBillLinedItem() {
        return billItems;
    }

    /**
     * Adds each item's amount, and an empty list gives 0; for amounts 12.5 and 7.5 the result is
     * 20.0.
     */
    public double getSubTotalAmount() {
        double total = 0;
        if (billItems.size() > 0) {
            for (LinedItemModel item : billItems) {
                total += item.getAmount();
            }
        }
        return total;
    }

    @Override
    public void onBindViewHolder(@NonNull GenerateBillActivityListAdapter.ViewHolder holder, final int position) {

        final LinedItemModel item = billItems.get(position);
        holder.itemName.setText(item.getItem());
        holder.quantity.setText(String.valueOf(item.getQuantity()));
        holder.amount.setText(Utility.getAmountWithCurrency(context, item.getAmount()));

        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured at bind time, then redraws all rows so each is
                // rebound with its new index.
                billItems.remove(position);
                notifyDataSetChanged();
            }
        });

        // The context must be a GenerateBillActivity, because it is cast to one when the edit icon
        // is tapped; any other context makes the cast throw ClassCastException.
        holder.editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GenerateBillActivity) context).editItemDialog(position, billItems, GenerateBillActivityListAdapter.this);
            }
        });


        // Odd positions get the light primary colour and even ones white, so rows 0, 2 and 4 are
        // white and rows 1 and 3 are tinted. Both branches set a colour, so a recycled row never
        // keeps the old one.
        if (position % 2 != 0) {
            holder.mainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryLight));
        } else {
            holder.mainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bill_adapter_content_layout, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView itemName;
        TextView quantity;
        TextView amount;
        ImageView deleteImage;
        LinearLayout mainLayout;
        ImageView editImage;

        public ViewHolder(View view) {
            super(view);
            itemName = view.findViewById(R.id.tvItem);
            quantity = view.findViewById(R.id.tvQty);
            amount = view.findViewById(R.id.tvAmount);
            deleteImage = view.findViewById(R.id.delete_image);
            mainLayout = view.findViewById(R.id.main_layout);
            editImage = view.findViewById(R.id.edit_image);
        }
    }
}
