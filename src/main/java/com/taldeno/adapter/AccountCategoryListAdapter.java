/*
 * Shows transaction categories in a RecyclerView, one row per category with its name and type
 * name, and offers edit and delete only for categories that are not system-generated. Edit clicks
 * are passed to TransactionCategoryListActivity, so the context given to the constructor must be
 * that activity. A delete click opens a dialog that first asks the DatabaseHelper how many
 * transactions use the category. If any do, the dialog only explains and closes. Otherwise it
 * confirms, deletes through the helper, and refills the adapter's list from the database.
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
import com.taldeno.activity.TransactionCategoryListActivity;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.TransactionCategory;

import java.text.MessageFormat;
import java.util.List;

public class AccountCategoryListAdapter extends RecyclerView.Adapter<AccountCategoryListAdapter.ViewHolder> {
    /**
     * Must be a TransactionCategoryListActivity, because the edit and row click handlers cast it
     * to that type.
     */
    private Context context;
    /**
     * Kept by reference, not copied, so a delete that clears and refills it changes the caller's
     * list object too.
     */
    private List<TransactionCategory> transactionCategoryList;
    /**
     * Counts the transactions that use a category, deletes categories and reloads the full
     * category list.
     */
    private DatabaseHelper db;

    public AccountCategoryListAdapter(Context context, List<TransactionCategory> list, DatabaseHelper databaseHelper) {
        this.context = context;
        this.transactionCategoryList = list;
        this.db = databaseHelper;
    }

    @Override
    public int getItemCount() {
        return transactionCategoryList.size();
    }

    /**
     * Swaps the backing list and redraws every row, with no per-item change notifications.
     */
    public void setTransactionCategoryList(List<TransactionCategory> list) {
        this.transactionCategoryList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull AccountCategoryListAdapter.ViewHolder holder, final int position) {
        final TransactionCategory transactionCategory = transactionCategoryList.get(position);
        holder.categoryName.setText(transactionCategory.getName());
        holder.categoryType.setText(transactionCategory.getTypeName());

        // Both branches set visibility because rows are reused, and a row last bound to a system
        // category would otherwise keep its icons hidden.
        if (transactionCategory.isSystemGenerated()) {
            holder.editImage.setVisibility(View.GONE);
            holder.deleteImage.setVisibility(View.GONE);
        } else {
            holder.editImage.setVisibility(View.VISIBLE);
            holder.deleteImage.setVisibility(View.VISIBLE);
        }

        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warningDialog(context, transactionCategory);
            }
        });

        holder.editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TransactionCategoryListActivity)context).updateTransactionCategoryDialog(context, transactionCategory, position);
            }
        });

        // The row body opens the edit dialog only for system-generated categories, whose edit icon
        // is hidden; for other categories a row tap does nothing and the edit icon is the entry
        // point.
        holder.dataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (transactionCategory.isSystemGenerated()) {
                    ((TransactionCategoryListActivity)context).updateTransactionCategoryDialog(context, transactionCategory, position);
                }
            }
        });
    }

    private void warningDialog(final Context context, final TransactionCategory transactionCategory) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(context.getResources().getString(R.string.delete_transaction_category));
        // A category that one or more transactions still use cannot be deleted here: the dialog
        // shows an explanation whose only button, OK, just closes it.
        if (db.getTransactionCountByTransactionCategory(transactionCategory) > 0) {
            // Two identical arguments are passed, so {0} and {1} in the pattern both become the
            // name in double quotes; for example, a category named Rent appears as "Rent".
            String[] quotedNames = new String[]{"\"" + transactionCategory.getName() + "\"", "\"" + transactionCategory.getName() + "\""};
            String pattern = context.getString(R.string.delete_transaction_category_alert_with_acc_exist_msg);
            dialog.setMessage(MessageFormat.format(pattern, quotedNames));
            dialog.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
        } else {
            dialog.setMessage(context.getResources().getString(R.string.delete_transaction_category_alert));
            dialog.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            dialog.setPositiveButton(context.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The list is reloaded only when the helper reports success; a false return
                    // leaves the list and rows as they were.
                    if (db.deleteTransactionCategory(transactionCategory)) {
                        // Refilled in place: the screen adds and edits through the same list.
                        transactionCategoryList.clear();
                        transactionCategoryList.addAll(db.getAllTransactionCategories(context));
                        setTransactionCategoryList(transactionCategoryList);
                        notifyDataSetChanged();
                    }
                }
            });
        }
        // Back or an outside tap dismisses the dialog without deleting.
        dialog.setCancelable(true);
        dialog.show();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the row's layout params, while
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_row, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up each row's views once per inflation so that binding does no view searches.
     */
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
}
