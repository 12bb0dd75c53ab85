/*
 * Lists customers with name, mobile number and address, and starts TransactionEntryActivity for
 * the customer that is tapped. Only a CustomerListActivity can construct the adapter, and the tap
 * passes the customer's id along with a flag that marks where navigation began.
 */
package com.taldeno.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taldeno.R;
import com.taldeno.activity.CustomerListActivity;
import com.taldeno.activity.TransactionEntryActivity;
import com.taldeno.model.CustomerModel;

import java.util.List;

public class SelectCustomerListAdapter extends RecyclerView.Adapter<SelectCustomerListAdapter.ViewHolder>{
    Context context;
    List<CustomerModel> customerList;

    /**
     * The activity is kept as a plain Context, which is all the click handler needs to build the
     * intent and start the activity.
     */
    public SelectCustomerListAdapter(CustomerListActivity context, List<CustomerModel> customerList) {
        this.context = context;
        this.customerList=customerList;
    }

    @Override
    public int getItemCount() {
        return customerList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
       // Each bind sets a new click listener that captures this customer, so a reused row view
       // opens the customer it now shows.
       final CustomerModel customer=customerList.get(position);
        holder.nameText.setText(customer.getName());
        holder.mobileText.setText(customer.getMobileNo());
        holder.addressText.setText(customer.getAddress());

        holder.customerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TransactionEntryActivity.class);
                // The customer's id goes under the key "CustomerId"; the row's list position is
                // not passed.
                intent.putExtra("CustomerId",customer.getId());
                //Flag to be checked Navigation from MainActivity
                intent.putExtra("fromMainActivityPage",true);
                context.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView adds the row view to the list
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_list_item,parent,false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView mobileText;
        TextView addressText;

        LinearLayout customerLayout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText=itemView.findViewById(R.id.tvCustomerName);
            mobileText=itemView.findViewById(R.id.tvContactNo);
            addressText=itemView.findViewById(R.id.tvAddress);
            customerLayout=itemView.findViewById(R.id.customerLayout);
        }
    }




}
