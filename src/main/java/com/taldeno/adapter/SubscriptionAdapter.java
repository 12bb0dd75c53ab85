/*
 * Lists purchasable subscription packages and lets the user start a purchase when no ad-free plan
 * is active. For each row, onBindViewHolder copies the package's name with price, description,
 * validity and image into the holder. It then asks SubscriptionUtil whether an ad-free
 * subscription is currently valid. If so, the buy button is hidden and an active label is shown;
 * otherwise the button forwards the package's SKU to the hosting SubscriptionActivity.
 */
package com.taldeno.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taldeno.R;
import com.taldeno.activity.SubscriptionActivity;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.PurchasePackage;
import com.taldeno.subscription.SubscriptionUtil;

import java.util.List;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.ViewHolder> {

    private final Context context;
    private final List<PurchasePackage> purchasePackageList;
    private DatabaseHelper db;
    private boolean olderPlan;

    public SubscriptionAdapter(Context context, List<PurchasePackage> purchasePackageList, DatabaseHelper db) {
        this.context = context;
        this.purchasePackageList = purchasePackageList;
        this.db = db;
    }

    @Override
    public int getItemCount() {
        return purchasePackageList.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The holder's current adapter position picks the package, rather than the position
        // argument.
        PurchasePackage pp = purchasePackageList.get(holder.getAdapterPosition());

        holder.packageNameText.setText(pp.getName() + " - " + pp.getPrice());
        holder.descriptionText.setText(pp.getDesc());
        holder.validityText.setText(pp.getValidity());
        holder.packageImage.setImageResource(pp.getImageRes());

        // The same subscription state is applied to every row, so once an ad-free plan is valid,
        // no package offers a buy button.
        if (SubscriptionUtil.validateAdFreeSubscription(context)) {

            holder.buyNowButton.setVisibility(View.GONE);
            holder.activeText.setVisibility(View.VISIBLE);

        } else {

            holder.buyNowButton.setVisibility(View.VISIBLE);
            holder.activeText.setVisibility(View.GONE);

            // The context must be a SubscriptionActivity; any other context makes this cast fail
            // when the button is tapped.
            holder.buyNowButton.setOnClickListener(view -> ((SubscriptionActivity) context).buyClick(pp.getSku()));
        }

        if (SubscriptionUtil.validateAdFreeSubscription(context)) {

            holder.buyNowButton.setVisibility(View.GONE);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_adapter_layout, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Static, so holders keep no reference to the adapter; the view lookups run once per created
     * row and are reused on each bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView packageNameText;
        ImageView packageImage;
        TextView validityText;
        TextView descriptionText;
        Button buyNowButton;
        TextView activeText;

        public ViewHolder(View view) {
            super(view);
            packageNameText = view.findViewById(R.id.tvPackageName);
            packageImage = view.findViewById(R.id.packageImage);
            validityText = view.findViewById(R.id.tvPackageValidity);
            descriptionText = view.findViewById(R.id.tvDesc);
            buyNowButton = view.findViewById(R.id.btnBuyNow);
            activeText = view.findViewById(R.id.tvActive);
        }
    }
}
