/*
 * Shows one account's transactions as rows with date, amount, item, note and an attachment or
 * transfer marker, and lets the user open or delete each entry. The adapter reads from its own
 * DatabaseHelper: once at construction for the advanced-accounting flag, and again while binding
 * to look up each transaction's linked item. A tap opens either a bill preview or the transaction
 * detail screen, the latter after the record is stored as JSON in shared preferences. A long press
 * asks for confirmation, then removes the transaction from the list and the database and has the
 * AccountDetailActivity refresh its balance.
 */
package com.taldeno.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.taldeno.R;
import com.taldeno.activity.AccountDetailActivity;
import com.taldeno.activity.BillPreviewActivity;
import com.taldeno.activity.TransactionDetailActivity;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.TransactionModel;
import com.taldeno.util.Utility;

import java.util.List;

public class TransactionViewAdapter extends RecyclerView.Adapter<TransactionViewAdapter.ViewHolder> {
    AccountDetailActivity accountActivity;
    List<TransactionModel> transactionList;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;
    DatabaseHelper databaseHelper;
    /**
     * Read once in the constructor, so a change to the setting only shows after a new adapter is
     * built.
     */
    boolean advancedAccountingEnabled;

    public TransactionViewAdapter(AccountDetailActivity accountActivity, List<TransactionModel> transactionList) {
        this.accountActivity = accountActivity;
        this.transactionList = transactionList;
        databaseHelper = new DatabaseHelper(accountActivity);
        advancedAccountingEnabled = databaseHelper.isAdvancedAccountingEnabled();
    }

    @Override
    public int getItemCount() {
        return transactionList.size();
    }

    /**
     * Returns the held list itself, so the caller sees rows removed by the delete dialog.
     */
    public List<TransactionModel> getTranscationModelList() {
        return transactionList;
    }

    /**
     * Replaces the list reference and redraws every row; later deletions act on the new list only.
     */
    public void updatetransactionModelList(List<TransactionModel> transactionList) {
        this.transactionList = transactionList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TransactionModel model = transactionList.get(position);
        holder.dateText.setText(Utility.getDateString(accountActivity, model.getTransactionDate()));

        // With advanced accounting on, category id 3 takes precedence over the credit/debit
        // colouring. If the type is neither cr nor dr and that case does not apply, the amount
        // text and colour stay as this holder last had them.
        if (advancedAccountingEnabled
                && model.getCategoryId() == 3) {
            holder.amountText.setText(Utility.getAmountWithCurrency(accountActivity, model.getAmount()));
            holder.amountText.setTextColor(ContextCompat.getColor(accountActivity, R.color.colorPrimaryDark));
        } else if (model.getType() != null && model.getType().equalsIgnoreCase("cr")) {
            holder.amountText.setText(Utility.getAmountWithCurrency(accountActivity, model.getAmount()));
            holder.amountText.setTextColor(ContextCompat.getColor(accountActivity, R.color.colorGreen));
        } else if (model.getType() != null && model.getType().equalsIgnoreCase("dr")) {
            holder.amountText.setText(Utility.getAmountWithCurrency(accountActivity, model.getAmount()));
            holder.amountText.setTextColor(ContextCompat.getColor(accountActivity, R.color.colorRed));
        }

        if (model.getItem() == null || model.getItem().equals("")) {
            holder.itemText.setVisibility(View.GONE);
        } else if (model.getItem() != null) {
            holder.itemText.setText(model.getItem());
        }

        // The final visibility and text of the item view come from the item linked to this
        // transaction id in the database; without a linked item the view is hidden.
        if (databaseHelper.isItemAvailableInTransactionByTransactionId(model.getId())) {
            holder.itemText.setVisibility(View.VISIBLE);
            holder.itemText.setText(databaseHelper.getItemModelByTransactionId(model.getId()).getItemName());
        } else {
            holder.itemText.setVisibility(View.GONE);
        }

        // An empty string is set for a missing note so a reused holder does not show the previous
        // row's note.
        if (model.getNote() == null || model.getNote().equals("")) {

            holder.remarkText.setText("");
        } else {
            holder.remarkText.setText(model.getNote());
        }
        // Marker priority: a positive bill id shows the bill icon, otherwise an attachment file
        // name shows the attachment icon, otherwise a positive transfer reference shows the
        // reference label. With none of these, the icon stays visible but with no image.
        if (model.getBillId() != null && model.getBillId() > 0) {
            holder.attachmentIcon.setVisibility(View.VISIBLE);
            holder.attachmentIcon.setImageResource(R.drawable.bill_icon_dark_grey);
            holder.referenceLabel.setVisibility(View.GONE);
        } else if (model.getAttachmentFileName() != null && !model.getAttachmentFileName().isEmpty()) {
            holder.attachmentIcon.setVisibility(View.VISIBLE);
            holder.attachmentIcon.setImageResource(R.drawable.attachment_icon_grey);
            holder.referenceLabel.setVisibility(View.GONE);
        } else if (model.getTransferRefId() > 0) {
            holder.attachmentIcon.setVisibility(View.GONE);
            holder.referenceLabel.setVisibility(View.VISIBLE);
        } else {
            holder.attachmentIcon.setVisibility(View.VISIBLE);
            holder.attachmentIcon.setImageResource(0);
            holder.referenceLabel.setVisibility(View.GONE);
        }

        // Bill transactions open the bill preview by bill id; any other transaction is serialized
        // to JSON under the key transactionModel before the detail screen opens with the
        // transaction id.
        holder.detailLayout.setOnClickListener(v -> {
            if (model.getBillId() != null && model.getBillId() > 0) {
                accountActivity.startActivity(new Intent(accountActivity,
                        BillPreviewActivity.class).putExtra("billId", model.getBillId()));
            } else {
                Gson gson = new Gson();
                String json = gson.toJson(model);
                // The editor is created in onCreateViewHolder, which runs before any holder is
                // bound, so it exists by the time a row can be tapped.
                sharedPreferencesEditor.putString("transactionModel", json);
                sharedPreferencesEditor.commit();
                sharedPreferencesEditor.apply();
                Intent intent = new Intent(accountActivity, TransactionDetailActivity.class);
                intent.putExtra("selectedTransactionId", model.getId());
                accountActivity.startActivity(intent);
            }
        });

        holder.detailLayout.setOnLongClickListener(v -> {


            addDialog(R.string.conform, R.string.delete_transaction_confirmation, databaseHelper, model);

            // Consumed, so the tap does not also open the detail screen over the dialog.
            return true;
        });

        // Even positions get the light primary background and odd ones white, giving alternating
        // stripes; the colour follows the position at bind time.
        if (position % 2 == 0) {
            holder.detailLayout.setBackgroundColor(ContextCompat.getColor(accountActivity, R.color.colorPrimaryLight));
        } else {
            holder.detailLayout.setBackgroundColor(ContextCompat.getColor(accountActivity, R.color.white));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_customer_details_background, parent, false);
        // Preferences and editor are fetched again for each created holder, and every holder's
        // listener uses the latest editor stored in the field.
        sharedPreferences = accountActivity.getSharedPreferences("MySP", Context.MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();

        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView itemText;
        TextView remarkText;
        TextView amountText;
        LinearLayout detailLayout;
        ImageView attachmentIcon;
        TextView referenceLabel;

        public ViewHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.tvDate);
            itemText = view.findViewById(R.id.tvItem);
            remarkText = view.findViewById(R.id.tvRemark);
            amountText = view.findViewById(R.id.tvCreditDebitAmount);
            detailLayout = view.findViewById(R.id.customerDetailLayout);
            attachmentIcon = view.findViewById(R.id.attachmentIv);
            referenceLabel = view.findViewById(R.id.tvRefLabel);
        }
    }

    private void addDialog(int title, int message, DatabaseHelper databaseHelper, TransactionModel transactionModel) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                accountActivity);

        alertDialogBuilder.setTitle(title);

        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, (dialog, id) -> {

                    // Removes the record from the list, then deletes its transaction row and its
                    // item rows in the database. The activity is then asked to recompute its
                    // balance before the whole list is redrawn.
                    transactionList.remove(transactionModel);
                    databaseHelper.deleteTransactionRowData(transactionModel);
                    databaseHelper.deleteAllTransactionItemsByTransactionId(transactionModel.getId());
                    accountActivity.updateBalanceAmount();
                    notifyDataSetChanged();

                    dialog.dismiss();
                })

                .setNegativeButton(R.string.no, (dialog, id) -> dialog.dismiss());

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }
}
