/*
 * Shows account types in a list, one row per type, with its name and a credit, debit or both
 * label. Rows whose id is 7 or less hide the edit and delete icons. Other rows offer both icons.
 * The delete icon opens warningDialog, which asks databaseHelper how many customers use the type.
 * It only offers deletion when that count is zero, and after a delete it reloads the whole list
 * from the database. Edit requests go through a cast to AccountTypeListActivity, so the context
 * given to the constructor has to be that activity.
 */
package com.taldeno.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.taldeno.R;
import com.taldeno.activity.AccountTypeListActivity;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.AccountType;
import com.taldeno.util.Constants;

import java.text.MessageFormat;
import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.ViewHolder> {

    /**
     * Used for resources and dialogs, and cast to AccountTypeListActivity by the edit and row
     * listeners.
     */
    Context context;
    List<AccountType> accountTypeList;
    /**
     * Supplied by the caller and used for the customer count, the delete and the reload after a
     * delete.
     */
    DatabaseHelper databaseHelper;



    public CategoryListAdapter(Context context,List<AccountType>accountTypeList,DatabaseHelper databaseHelper)
    {
        this.context = context;
        this.accountTypeList = accountTypeList;
        this.databaseHelper = databaseHelper;
    }



    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_list_row, parent, false);
        return new CategoryListAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {



        RelativeLayout dataLayout;
        TextView categoryName,categoryType;
        ImageView editImage,deleteImage;


        public ViewHolder(View itemView) {
            super(itemView);

            dataLayout = itemView.findViewById(R.id.data_layout);
            categoryName = itemView.findViewById(R.id.category_name);
            categoryType = itemView.findViewById(R.id.category_type);
            editImage = itemView.findViewById(R.id.edit_image);
            deleteImage = itemView.findViewById(R.id.delete_image);
        }
    }

    /**
     * Builds one of two dialogs for the type that was tapped. If the type is still in use it only
     * informs, and otherwise it confirms deletion.
     */
    private void warningDialog(Context context,AccountType accountType)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.delete_acc_type));

        // The count decides the branch. For example, 3 customers on this type give the info dialog
        // with a single OK button, while 0 customers give the Delete/Cancel dialog.
        int accTypeCount = databaseHelper.getCustomerCountByAccType(accountType);
        if(accTypeCount > 0)
        {
            // The type name is passed as both MessageFormat arguments of the alert string.
            String[] msgParameter = {accountType.getName(),accountType.getName()};
            builder.setMessage(MessageFormat.format(
                    context.getString(R.string.delete_acc_type_alert_with_acc_exist_msg),(Object[]) msgParameter));
            builder.setPositiveButton(context.getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //  do nothing
                        }
                    });
        }
        else {
            builder.setMessage(context.getResources().getString(R.string.delete_acc_type_alert));
            // If deleteAccTypeOnId reports failure, nothing changes and no message is shown.
            builder.setPositiveButton(context.getResources().getString(R.string.delete),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //  Delete account type
                            if(databaseHelper.deleteAccTypeOnId(accountType))
                            {
                                //  notify list
                                accountTypeList = databaseHelper.getAllAccTypes();
                                // The fresh database list replaces the adapter's list, so it is
                                // rebuilt rather than edited in place.
                                setAccountTypeList(accountTypeList);
                                notifyDataSetChanged();
                            }
                        }
                    });
            builder.setNegativeButton(context.getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }


        // Back or an outside tap dismisses the dialog without deleting anything.
        builder.setCancelable(true);
        builder.show();
    }


    @Override
    public int getItemCount() {
        // accountTypeList must not be null, or counting the rows fails.
        return this.accountTypeList.size();
    }

    /**
     * Swaps in a new list reference and rebinds every row.
     */
    public void setAccountTypeList(List<AccountType>accountTypeList)
    {
        this.accountTypeList = accountTypeList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position)
    {
        final AccountType accountType = accountTypeList.get(position);

        holder.categoryName.setText(accountType.getName());

        // Each of the three type constants maps to its own label string.
        if(accountType.getType() == Constants.BOTH_ACC_TYPE_ID)
        {
            holder.categoryType.setText(context.getResources().getString(R.string.both_credit_debit));
        }
        else
        if(accountType.getType() == Constants.CREDIT_ACC_TYPE_ID)
        {
            holder.categoryType.setText(context.getResources().getString(R.string.credit));
        }
        else
        if(accountType.getType() == Constants.DEBIT_ACC_TYPE_ID)
        {
            holder.categoryType.setText(context.getResources().getString(R.string.debit));
        }

        // Both visibilities are set in each branch because recycled holders keep the state from
        // their last bind. For example, a holder reused from id 9 to id 3 has to hide icons it had
        // shown.
        if(accountType.getId() <= 7)
        {
            //  hide delete and edit image
            holder.editImage.setVisibility(View.GONE);
            holder.deleteImage.setVisibility(View.GONE);
        }
        else {
            //  show delete and edit image
            holder.editImage.setVisibility(View.VISIBLE);
            holder.deleteImage.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on each bind so they capture this row's accountType and
        // position.
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                warningDialog(context,accountType);
            }
        });

        holder.editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AccountTypeListActivity)context).updateAccountTypeDialog(context,accountType,position);
            }
        });

        holder.dataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The row tap only opens the edit dialog for ids 7 or less, the rows with the edit
                // icon hidden. For example, id 5 can be edited by tapping the row, while id 9
                // needs its edit icon.
                if(accountType.getId() <= 7) {
                    ((AccountTypeListActivity) context).updateAccountTypeDialog(context, accountType, position);
                }
            }
        });

    }
}
