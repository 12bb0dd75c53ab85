/*
 * Binds customer rows and sends taps to the screen chosen by flag. Each row shows name, formatted
 * balance and optional category, phone, address and image. A negative balance turns red and may
 * show a due date, using an account-type lookup through db. db is only created in
 * onCreateViewHolder, and RecyclerView always calls that before any bind, so the bind and delete
 * code can rely on it. Taps and long presses cast context to Activity, and the delete path casts
 * it to MainActivity.
 */
package com.taldeno.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taldeno.R;
import com.taldeno.activity.AccountDetailActivity;
import com.taldeno.activity.GenerateBillActivity;
import com.taldeno.activity.MainActivity;
import com.taldeno.activity.TransactionEntryActivity;
import com.taldeno.activity.TransferActivity;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.AccountType;
import com.taldeno.model.CustomerModel;
import com.taldeno.util.Constants;
import com.taldeno.util.FileUtility;
import com.taldeno.util.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Lists customers with balance, category, contact, address and due date. flag picks what a tap
 * does: 1, 3 and 4 return the chosen customer id to the calling activity, 2 reopens the bill
 * screen for the customer, and any other value opens the account detail. Long-press delete is
 * offered only when flag is 0.
 */
public class CustomerListAdapter extends RecyclerView.Adapter<CustomerListAdapter.ViewHolder> {

    /**
     * Stored as a Context but always the Activity given to the constructor, which the casts in the
     * listeners rely on.
     */
    Context context;
    List<CustomerModel> customerModelList;
    /**
     * Null until the first onCreateViewHolder. Each later call replaces it with a new helper.
     */
    DatabaseHelper db;
    int flag;


    public CustomerListAdapter(Activity context, List<CustomerModel> customerModelList, int flag)
    {
        this.context = context;
        this.customerModelList = customerModelList;
        this.flag = flag;
    }

    /**
     * Returns the adapter's own list, so removals made by the delete dialog are visible to whoever
     * holds it.
     */
    public List<CustomerModel> getCustomerModelList()
    {
        return this.customerModelList;
    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.account_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        // A new DatabaseHelper is made on each inflation and overwrites the field. Binds use
        // whichever one was created last.
        db = new DatabaseHelper(context);

        return viewHolder;
    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView customerName, contactNo, balanceAmount,categoryName,addressText,dueDateText;
        LinearLayout customerLayout;
        CircleImageView profileImage;

        public ViewHolder(View itemView) {
            super(itemView);

            customerName = itemView.findViewById(R.id.tvCustomerName);
            contactNo = itemView.findViewById(R.id.tvContactNo);
            balanceAmount = itemView.findViewById(R.id.tvBalanceAmount);
            addressText = itemView.findViewById(R.id.tvAddress);
            dueDateText = itemView.findViewById(R.id.tvDueDate);
            customerLayout = itemView.findViewById(R.id.customerLayout);
            profileImage = itemView.findViewById(R.id.profile_img);
            categoryName = itemView.findViewById(R.id.tvCategory);

        }
    }

    @Override
    public int getItemCount() {
        return this.customerModelList.size();
    }

    /**
     * Replaces the list reference and rebinds all rows.
     */
    public void setCustomerModelList(List<CustomerModel> customerModelList)
    {
        this.customerModelList = customerModelList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        final CustomerModel customerModel = customerModelList.get(position);

        holder.customerName.setText(customerModel.getName());

        // The balance is shown with its currency formatting from Utility. Its sign drives the
        // colour chosen further down.
        String formattedAmount = Utility.getAmountWithCurrency(context,customerModel.getBalance());

        holder.balanceAmount.setText(formattedAmount);

        // A null or empty category hides the view with GONE, so the row collapses instead of
        // leaving a blank line. The phone and address checks below follow the same rule.
        if(customerModel.getAccTypeName() != null && !customerModel.getAccTypeName().isEmpty())
        {
            holder.categoryName.setText(customerModel.getAccTypeName());
            holder.categoryName.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.categoryName.setVisibility(View.GONE);
        }

        if(customerModel.getMobileNo() != null && !customerModel.getMobileNo().isEmpty())
        {
            holder.contactNo.setText(customerModel.getMobileNo());
            holder.contactNo.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.contactNo.setVisibility(View.GONE);
        }

        if(customerModel.getUserImagePath() != null && !customerModel.getUserImagePath().isEmpty())
        {
            //  set user image into profile image

            Bitmap bitmapImage = FileUtility.getBitmapImage(context, customerModel.getUserImagePath());

            // A path that cannot be decoded into a bitmap falls back to the default user drawable,
            // the same as having no path at all.
            if (bitmapImage != null)
            {
                holder.profileImage.setImageBitmap(bitmapImage);
            }
            else
            {
                holder.profileImage.setImageResource(R.drawable.user);
            }
        }
        else
        {
            //  set icon image as profile image
            holder.profileImage.setImageResource(R.drawable.user);
        }

        // Only a strictly negative balance is red, so zero counts as green. The due date shows
        // when the balance is negative, the due date is above 0, and the account type is either
        // missing or marks the due date as mandatory. For example, balance -500 with a mandatory
        // type and a set date shows the date, while the same row with a non-mandatory type hides
        // it.
        if(customerModel.getBalance() < 0)
        {
            holder.balanceAmount.setTextColor(ContextCompat.getColor(context,R.color.colorRed));

            // The account type is looked up by id for every negative-balance row as it is bound.
            AccountType accountType = db.getAccTypeOnId(customerModel.getAccTypeId());

            if(accountType != null && accountType.getDueDateRequirement() == Constants.DUE_DATE_MANDATORY && customerModel.getDueDate() > 0L)
            {
                holder.dueDateText.setVisibility(View.VISIBLE);
                holder.dueDateText.setText(Utility.getDateString(context,customerModel.getDueDate()));
            }
            else if(accountType == null && customerModel.getDueDate() > 0L)
            {
                holder.dueDateText.setVisibility(View.VISIBLE);
                holder.dueDateText.setText(Utility.getDateString(context,customerModel.getDueDate()));
            }
            else
            {
                holder.dueDateText.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.balanceAmount.setTextColor(ContextCompat.getColor(context,R.color.colorGreen));
            // A due-date view recycled from a red row is hidden here.
            holder.dueDateText.setVisibility(View.GONE);
        }

        if(customerModel.getAddress() != null && !customerModel.getAddress().isEmpty())
        {
            holder.addressText.setText(customerModel.getAddress());
            holder.addressText.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.addressText.setVisibility(View.GONE);
        }

        holder.customerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(flag == 1){

                    // Return the selected customer for transaction entry

                    Intent intent = new Intent(context, TransactionEntryActivity.class);
                    // The customer id goes back to the caller under "CustomerId", along with a
                    // marker of where the pick came from.
                    intent.putExtra("CustomerId", customerModel.getId());
                    intent.putExtra("fromMainActivityPage", true);
                    // Forwards the "accountType" extra this activity was started with, defaulting
                    // to 0, so the caller gets it back with the result.
                    intent.putExtra("accountType", ((Activity) context).getIntent().getIntExtra("accountType", 0));
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).finish();
                }
                else if(flag == 3) {

                    // Return the selected customer as the transfer receiver

                    Intent intent = new Intent(context, TransferActivity.class);
                    // The picked id goes back under a receiver-specific key and the list closes.
                    // The sender branch below uses its own key the same way.
                    intent.putExtra("CustomerIdOfReceiver", customerModel.getId());
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).finish();
                }
                else if(flag == 4) {

                    // Return the selected customer as the transfer sender

                    Intent intent = new Intent(context, TransferActivity.class);
                    intent.putExtra("CustomerIdOfSender", customerModel.getId());
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).finish();

                }
                else if(flag == 2) {

                    // GenerateBillActivity finished when it opened this list, so it is started again
                    Intent intent = new Intent(context, GenerateBillActivity.class);
                    // Starts the bill screen for the picked customer, then closes this list.
                    intent.putExtra("CustomerId", customerModel.getId());
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
                else
                {
                    // The customer is stored in shared preferences before the detail screen opens,
                    // alongside the id extra.
                    Utility.setCustomerDataIntoSharedPref(context,customerModel);

                    Intent intent = new Intent(context, AccountDetailActivity.class);
                    // Opens the detail screen on fragment position 1.
                    intent.putExtra("SELECTED_FRAGMENT_POSITION",1);
                    intent.putExtra("selectedCustomerId",customerModel.getId());
                    context.startActivity(intent);
                }

            }
        });

        holder.customerLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Only flag 0 offers deletion. In that mode the delete path casts context to
                // MainActivity.
                if(flag == 0) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getResources().getString(R.string.deleteCustomer));
                    builder.setMessage(context.getResources().getString(R.string.delete_customer_alert));
                    builder.setNegativeButton(context.getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                    builder.setPositiveButton(context.getResources().getString(R.string.delete),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    //  Delete customer

                                    db.deleteCustomer(customerModel.getId());

                                    // Sets a "customerDeleted" marker in shared preferences, then
                                    // calls MainActivity's onRestart directly.
                                    Utility.setObjectIntoSharedPref(context, "customerDeleted", true);

                                    ((MainActivity)context).onRestart();

                                    // Removes the row at the position captured when it was bound,
                                    // then signals the removal and the shift of the rows after it.
                                    customerModelList.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, customerModelList.size());

                                    // The full refresh rebinds every row, so each listener
                                    // captures its position again after the removal.
                                    notifyDataSetChanged();
                                }
                            });
                    // Back or an outside tap closes the dialog without deleting.
                    builder.setCancelable(true);
                    builder.show();
                }

                // Consumed when the delete dialog opens, so the tap does not also open the account;
                // in the picker modes the long press stays unconsumed.
                return flag == 0;
            }
        });
    }
}
