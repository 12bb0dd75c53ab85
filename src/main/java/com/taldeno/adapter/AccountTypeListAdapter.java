/*
 * Lists account types in a RecyclerView, one row per type with its name and type name, and shows
 * edit and delete icons only for types whose id is above 7. Edit clicks and row taps are passed to
 * AccountTypeListActivity, so the context must be that activity. Delete first asks the
 * DatabaseHelper how many customers use the type. If any do, it shows an OK-only notice. Otherwise
 * it confirms, deletes by id, and reloads every account type into the same list object the adapter
 * holds.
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

import java.text.MessageFormat;
import java.util.List;

/**
 * Account type list recycle view adapter.
 * Display all account type.
 */
public class AccountTypeListAdapter extends RecyclerView.Adapter<AccountTypeListAdapter.ViewHolder> {
    /**
     * Cast to AccountTypeListActivity by the edit and row click handlers.
     */
    Context context;
    /**
     * The caller's list, not a copy; a successful delete clears and refills it in place.
     */
    List<AccountType> accountTypeList;
    DatabaseHelper db;

    public AccountTypeListAdapter(Context context, List<AccountType> list, DatabaseHelper databaseHelper) {
        this.context = context;
        this.accountTypeList = list;
        this.db = databaseHelper;
    }

    @Override
    public int getItemCount() {
        return accountTypeList.size();
    }

    /**
     * Replaces the backing list and redraws all rows.
     */
    public void setAccountTypeList(List<AccountType> list) {
        this.accountTypeList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull AccountTypeListAdapter.ViewHolder holder, final int position) {
        final AccountType accountType = accountTypeList.get(position);
        holder.categoryName.setText(accountType.getName());
        holder.categoryType.setText(accountType.getTypeName());

        // Account types with id up to 7 cannot be edited or deleted
        if (accountType.getId() <= 7) {
            // Visibility is set in both branches so a reused row shows the right icons; for
            // example, id 7 hides them and id 8 shows them.
            holder.editImage.setVisibility(View.GONE);
            holder.deleteImage.setVisibility(View.GONE);
        } else {
            holder.editImage.setVisibility(View.VISIBLE);
            holder.deleteImage.setVisibility(View.VISIBLE);
        }

        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warningDialog(context, accountType);
            }
        });

        holder.editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AccountTypeListActivity)context).updateAccountTypeDialog(context, accountType, position);
            }
        });

        holder.dataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row tap opens the edit dialog only for the rows whose icons are hidden; for
                // example, id 3 opens it and id 12 ignores the tap.
                if (accountType.getId() <= 7) {
                    ((AccountTypeListActivity)context).updateAccountTypeDialog(context, accountType, position);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_row, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView categoryName;
        TextView categoryType;
        ImageView editImage;
        ImageView deleteImage;
        RelativeLayout dataLayout;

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
     * Open dialog to confirm delete account type.
     */
    private void warningDialog(final Context context, final AccountType accountType) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(context.getResources().getString(R.string.delete_acc_type));

        // A type that any customer still uses is not deletable: the notice names it and offers
        // only OK, which does nothing but close.
        if (db.getCustomerCountByAccType(accountType) > 0) {
            // The same quoted name fills both {0} and {1}; for example, Savings becomes "Savings"
            // in both places.
            String[] textList = {"\"" + accountType.getName() + "\"", "\"" + accountType.getName() + "\""};
            String errorMsg = context.getString(R.string.delete_acc_type_alert_with_acc_exist_msg);
            dialog.setMessage(MessageFormat.format(errorMsg, textList));
            dialog.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
        } else {
            dialog.setMessage(context.getResources().getString(R.string.delete_acc_type_alert));
            dialog.setPositiveButton(context.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The list is reloaded only on success, so a failed delete leaves the rows
                    // unchanged.
                    if (db.deleteAccTypeOnId(accountType)) {
                        // Refilled in place: the screen adds and edits through the same list.
                        accountTypeList.clear();
                        accountTypeList.addAll(db.getAllAccTypes());
                        setAccountTypeList(accountTypeList);
                        notifyDataSetChanged();
                    }
                }
            });
            // The dialog places buttons by role, so setting Cancel after Delete does not change
            // their positions.
            dialog.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
        }
        // Back or an outside tap closes the dialog without deleting.
        dialog.setCancelable(true);
        dialog.show();
    }
}
