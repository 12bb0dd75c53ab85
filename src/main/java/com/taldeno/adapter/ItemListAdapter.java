/*
 * Shows item records in a RecyclerView in one of two modes. In normal mode each row has edit and
 * delete icons. Edit hands the item and its position to ItemListActivity.updateItemDialog, and
 * delete opens a dialog that checks the database for transactions using the item before it allows
 * removal. In select mode those icons are hidden, and tapping a row returns the item's id to the
 * calling screen as an activity result and closes that screen. The list is held by reference, and
 * setItemList swaps it and redraws.
 */
package com.taldeno.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.taldeno.activity.ItemListActivity;
import com.taldeno.activity.TransactionEntryActivity;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.ItemModel;

import java.text.MessageFormat;
import java.util.List;

public class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ViewHolder> {

    Context context;
    List<ItemModel> items;
    /**
     * Defaults to false, so the three-argument constructor builds the normal list with edit and
     * delete.
     */
    boolean isSelectMode;
    DatabaseHelper databaseHelper;

    public ItemListAdapter(Context context, List<ItemModel> items, DatabaseHelper databaseHelper) {
        this.context = context;
        this.items = items;
        this.databaseHelper = databaseHelper;
    }

    public ItemListAdapter(Context context, List<ItemModel> items, DatabaseHelper databaseHelper, boolean isSelectMode) {
        this.context = context;
        this.items = items;
        this.databaseHelper = databaseHelper;
        this.isSelectMode = isSelectMode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemList(List<ItemModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private void warningDialog(Context context, final ItemModel item) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getResources().getString(R.string.delete_item));

        // An item that any transaction refers to is not deleted here; the dialog only explains why
        // and offers an OK button that just closes it.
        if (databaseHelper.getTransactionCountByItem(item) > 0) {
            //If transaction exist for selected item
            String[] formatArgs = new String[2];
            // The item name is wrapped in double quotes and becomes argument 0 of the
            // MessageFormat pattern, so item Rice appears as "Rice".
            formatArgs[0] = "\"" + item.getItemName() + "\"";
            alertDialog.setMessage(MessageFormat.format(
                    context.getString(R.string.delete_item_alert_with_transaction_exist_msg), (Object[]) formatArgs));
            alertDialog.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        } else {
            alertDialog.setMessage(context.getResources().getString(R.string.delete_item_alert));
            alertDialog.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            alertDialog.setPositiveButton(context.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The list is reloaded from the database only when deleteItem reports success;
                    // on failure the dialog closes and the rows stay as they were.
                    if (databaseHelper.deleteItem(item)) {
                        // Refilled in place: the screen adds and edits through the same list.
                        items.clear();
                        items.addAll(databaseHelper.getAllItems(context));
                        setItemList(items);
                        notifyDataSetChanged();
                    }
                }
            });
        }

        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final ItemModel item = items.get(position);

        holder.itemName.setText(item.getItemName());

        // Both branches set visibility, because rows are recycled and would otherwise keep the
        // previous row's state.
        if (isSelectMode) {
            holder.editImage.setVisibility(View.GONE);
            holder.deleteImage.setVisibility(View.GONE);
        } else {
            holder.editImage.setVisibility(View.VISIBLE);
            holder.deleteImage.setVisibility(View.VISIBLE);
        }

        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warningDialog(context, item);
            }
        });

        // The context must be an ItemListActivity for this cast; the position passed is the one
        // captured at bind time.
        holder.editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ItemListActivity) ItemListAdapter.this.context).updateItemDialog(ItemListAdapter.this.context, item, position);
            }
        });
        holder.dataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps outside select mode do nothing. In select mode the intent carries the item
                // id under "itemId" and serves only as the result data for the activity that
                // started this screen for a result.
                if (isSelectMode) {
                    Intent intent = new Intent(context, TransactionEntryActivity.class);
                    intent.putExtra("itemId", item.getId());
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).finish();
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_row, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView itemName;
        ImageView editImage;
        ImageView deleteImage;
        RelativeLayout dataLayout;

        public ViewHolder(View view) {
            super(view);
            dataLayout = view.findViewById(R.id.data_layout);
            itemName = view.findViewById(R.id.item_name);
            editImage = view.findViewById(R.id.edit_image);
            deleteImage = view.findViewById(R.id.delete_image);
        }
    }
}
