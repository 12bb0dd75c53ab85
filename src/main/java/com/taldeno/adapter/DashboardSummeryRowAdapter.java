/*
 * Binds dashboard summary rows, each a title plus an amount with its currency. The amount is
 * coloured and suffixed by its type. "cr" and a null type give green with " (+) ". Any other
 * non-null type gives red with " (-) ".
 */
package com.taldeno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taldeno.R;
import com.taldeno.model.DashboardSummeryModel;
import com.taldeno.util.Utility;

import java.util.List;

public class DashboardSummeryRowAdapter extends RecyclerView.Adapter<DashboardSummeryRowAdapter.ViewHolder> {

    Context context;
    List<DashboardSummeryModel> summaryList;


    public DashboardSummeryRowAdapter(Context context, List<DashboardSummeryModel>summaryList)
    {
        this.context = context;
        this.summaryList = summaryList;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dashboard_summery_row_layout, parent, false);
        // The row layout is inflated with attachToRoot false, and RecyclerView attaches it.
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleText,amountText;


        public ViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.title_tv);
            amountText = itemView.findViewById(R.id.amount_tv);
        }
    }

    @Override
    public int getItemCount() {
        return this.summaryList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        final DashboardSummeryModel model = summaryList.get(position);

        holder.titleText.setText(model.getName());
        // The formatted amount is set before the sign marker, so the marker follows it. For
        // example, a "dr" row ends in " (-) ".
        String amountWithCurrency = Utility.getAmountWithCurrency(context,model.getAmount());
        holder.amountText.setText(amountWithCurrency);

        // A null type skips this branch and lands in the green " (+) " case, the same as "cr". For
        // example, "DR" goes red, while null or "Cr" goes green.
        if(model.getType() != null && !model.getType().equalsIgnoreCase("cr")){

            holder.amountText.setTextColor(ContextCompat.getColor(context,R.color.colorRed));
            holder.amountText.append(" (-) ");
        }
        else
        {
            holder.amountText.setTextColor(ContextCompat.getColor(context,R.color.colorGreen));
            // append adds the marker after the text set above, rather than replacing it.
            holder.amountText.append(" (+) ");
        }
    }
}
