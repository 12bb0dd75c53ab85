/*
 * Shows one stored transaction read-only and lets the user edit or delete it. onCreate reads the
 * transaction id from the launching intent and loads the row through DatabaseHelper. When a row is
 * found, loadActivityLayout fills the bound views, also querying the customer, account type,
 * linked item, category and the advanced-accounting flag to decide which rows of the screen are
 * shown. The loaded row is kept in a field, so the menu handlers can open the matching edit screen
 * or delete it behind a confirmation dialog.
 */
package com.taldeno.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldeno.R;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.AccountType;
import com.taldeno.model.CustomerModel;
import com.taldeno.model.TransactionCategory;
import com.taldeno.model.TransactionModel;
import com.taldeno.util.Constants;
import com.taldeno.util.FileUtility;
import com.taldeno.util.Utility;

import java.io.File;

public class TransactionDetailActivity extends AppCompatActivity {

    @BindView(R.id.tvAmount)
    TextView tvAmount;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvDueDate)
    TextView tvDueDate;
    @BindView(R.id.tvPaymentType)
    TextView tvPaymentType;
    @BindView(R.id.tvItem)
    TextView tvItem;
    @BindView(R.id.tvNotes)
    TextView tvNotes;

    @BindView(R.id.dueDateLayout)
    LinearLayout dueDateLayout;
    @BindView(R.id.noteLayout)
    LinearLayout noteLayout;
    @BindView(R.id.itemLayout)
    LinearLayout itemLayout;
    @BindView(R.id.attachmentLayout)
    LinearLayout attachmentLayout;
    @BindView(R.id.transactionCategoryLayout)
    LinearLayout transactionCategoryLayout;

    @BindView(R.id.attachment_image)
    ImageView ivAttachmentImage;

    @BindView(R.id.tvTransactionCategory)
    TextView tvTransactionCategory;

    TransactionModel transactionModel;

    DatabaseHelper databaseHelper;

    long selectedTransactionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_detail);

        // Binding must follow setContentView because the annotated fields are looked up in the
        // inflated layout, and every view used below depends on it.
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.transactionDetails));

        Utility.loadDetailPageRectangleAd(this);

        databaseHelper = new DatabaseHelper(this);

        // A missing extra gives id 0. If no row comes back, the views stay unfilled, the
        // attachment click listener is never set and the menu offers no edit or delete.
        selectedTransactionId = getIntent().getLongExtra("selectedTransactionId", 0);
        transactionModel = databaseHelper.getTransactionById(selectedTransactionId);

        if (transactionModel != null) {

            loadActivityLayout(transactionModel);

            // The file path joins the attachment folder path with the stored file name, and the
            // row is read from the field at click time.
            ivAttachmentImage.setOnClickListener(v -> {
                FileUtility.openFile(new File(FileUtility.ATTACHMENT_PATH + transactionModel.getAttachmentFileName()), this);
            });
        }
    }

    /**
     * Sets each part of the detail screen from the given row, hiding with GONE the sections that
     * have nothing to show.
     */
    private void loadActivityLayout(TransactionModel transactionModel) {

        tvDate.setText(Utility.getDateString(this, transactionModel.getTransactionDate()));

        CustomerModel customerModel = databaseHelper.getCustomerById(transactionModel.getCustomerId());
        // The account type is looked up from the customer's account type id and may be null, which
        // leads to the third due-date branch below.
        AccountType accountType = databaseHelper.getAccTypeOnId(customerModel.getAccTypeId());

        // With advanced accounting on, category id 3 and a positive due date, the due date is
        // shown. Otherwise a mandatory due-date account shows it only for "dr" rows, and an
        // account with no type shows it for "dr" rows with a positive due date. Anything else is
        // hidden. For example, a "cr" row with due date 0 under an optional account fails all
        // three conditions and falls to GONE.
        if(databaseHelper.isAdvancedAccountingEnabled() && transactionModel.getCategoryId() == 3 &&
                transactionModel.getDueDate() > 0){
            dueDateLayout.setVisibility(View.VISIBLE);
            tvDueDate.setText(Utility.getDateString(this, transactionModel.getDueDate()));
        }else if(accountType != null && accountType.getDueDateRequirement() == Constants.DUE_DATE_MANDATORY && transactionModel.getDueDate() > 0){
            if(transactionModel.getType().equalsIgnoreCase("cr")){
                dueDateLayout.setVisibility(View.GONE);
            }else if(transactionModel.getType().equalsIgnoreCase("dr")){
                dueDateLayout.setVisibility(View.VISIBLE);
                tvDueDate.setText(Utility.getDateString(this, transactionModel.getDueDate()));
            }
        }else if(accountType == null && transactionModel.getDueDate() > 0 && transactionModel.getType().equalsIgnoreCase("dr")){
            dueDateLayout.setVisibility(View.VISIBLE);
            tvDueDate.setText(Utility.getDateString(this, transactionModel.getDueDate()));
        }
        else
            dueDateLayout.setVisibility(View.GONE);

        //Shows the amount with currency
        tvAmount.setText(Utility.getAmountWithCurrency(this, transactionModel.getAmount()));

        //Shows the item name
        if(transactionModel.getItem()!= null && !transactionModel.getItem().isEmpty()){
            tvItem.setText(transactionModel.getItem());
        }else{
            itemLayout.setVisibility(View.GONE);
        }

        // A linked item record, when present, replaces the text and visibility set from the row's
        // own item field just above. With no linked record, the row is hidden whatever that field
        // held.
        if(databaseHelper.isItemAvailableInTransactionByTransactionId(transactionModel.getId())){
            itemLayout.setVisibility(View.VISIBLE);
            tvItem.setText(databaseHelper.getItemModelByTransactionId(transactionModel.getId()).getItemName());
        } else {
            itemLayout.setVisibility(View.GONE);
        }

        //set color of amount depending on the credit or debit
        if(transactionModel.getType().equalsIgnoreCase("cr")) {
            if(databaseHelper.isAdvancedAccountingEnabled() && transactionModel.getCategoryId() == 3) {
                tvAmount.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            }else  {
                tvAmount.setTextColor(ContextCompat.getColor(this, R.color.colorGreen));
            }
        }
        else
            tvAmount.setTextColor(ContextCompat.getColor(this, R.color.colorRed));

        //Sets the type
        if(transactionModel.getType().equalsIgnoreCase("cr"))
            tvPaymentType.setText(getResources().getString(R.string.credit_text));
        else if(transactionModel.getType().equalsIgnoreCase("dr"))
            tvPaymentType.setText(getResources().getString(R.string.debit_text));

        //shows the notes
        tvNotes.setText(transactionModel.getNote());
        // The text is set before the check, so a null or empty note still reaches setText before
        // the row is hidden.
        if(transactionModel.getNote() == null || transactionModel.getNote().isEmpty())
            noteLayout.setVisibility(View.GONE);

        // The category row needs advanced accounting on and a category found for the row's id; if
        // either is missing, the row is hidden.
        if(databaseHelper.isAdvancedAccountingEnabled()) {
            transactionCategoryLayout.setVisibility(View.VISIBLE);
            TransactionCategory transactionCategory = databaseHelper.getTransactionCategoryOnId(transactionModel.getCategoryId(), this);
            if (transactionCategory != null){
                tvTransactionCategory.setText(transactionCategory.getName());
            } else {
                transactionCategoryLayout.setVisibility(View.GONE);
            }
        }else {
            transactionCategoryLayout.setVisibility(View.GONE);
        }

        if (transactionModel.getAttachmentFileName() != null && !transactionModel.getAttachmentFileName().isEmpty()) {
            attachmentLayout.setVisibility(View.VISIBLE);

            // The MIME type is looked up from a URI built from the bare stored file name. A null
            // result hides the whole attachment section.
            String mimeType = FileUtility.getMimeType(Uri.fromFile(new File(transactionModel.getAttachmentFileName())), this);

            if (mimeType != null) {
                // Any type containing "image" gets a preview bitmap, while other types show the
                // generic file icon.
                if (mimeType.contains("image")) {
                    Bitmap bitmapImage = FileUtility.getAttachmentBitmapImage(this, transactionModel.getAttachmentFileName());

                    if (bitmapImage != null) {
                        ivAttachmentImage.setVisibility(View.VISIBLE);
                        ivAttachmentImage.setImageBitmap(bitmapImage);
                    } else {
                        // When no bitmap comes back, the generic file icon is used and the view's
                        // visibility is left as the layout sets it.
                        ivAttachmentImage.setImageResource(R.drawable.file_attachment);
                    }
                } else {
                    ivAttachmentImage.setVisibility(View.VISIBLE);
                    ivAttachmentImage.setImageResource(R.drawable.file_attachment);
                }
            } else {
                attachmentLayout.setVisibility(View.GONE);
            }
        } else {
            attachmentLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Called from the up button and after a delete, it only defers to the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //Inflates the edit transaction menu, only when a row was found to edit or delete
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (transactionModel != null)
            getMenuInflater().inflate(R.menu.menu_edit_transaction, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }else if(item.getItemId() == R.id.actionEditCustomer) {
            // A positive transfer reference marks one side of a transfer pair, which is edited in
            // TransferActivity. The "dr" row is passed as sender and the row found by the
            // reference id as the other side. For example, a "dr" row with id 10 and reference 11
            // sends sender 10 and, as receiver, the id of the row loaded for 11.
            if(transactionModel.getTransferRefId() > 0) {
                Intent intent = new Intent(this, TransferActivity.class);
                intent.putExtra("editTransfer", 1);
                intent.putExtra("fromDetailPage", true);

                if (transactionModel.getType().equalsIgnoreCase("dr")) {
                    intent.putExtra("SenderTransactionId", transactionModel.getId());
                    intent.putExtra("ReceiverTransactionId", databaseHelper.getTransactionById(transactionModel.getTransferRefId()).getId());
                } else {
                    intent.putExtra("SenderTransactionId", databaseHelper.getTransactionById(transactionModel.getTransferRefId()).getId());
                    intent.putExtra("ReceiverTransactionId", transactionModel.getId());
                }

                startActivity(intent);

                finish();
            } else{
                // Plain transactions reopen TransactionEntryActivity with the same extra name this
                // screen reads its id from.
                Intent intent = new Intent(TransactionDetailActivity.this, TransactionEntryActivity.class);
                intent.putExtra("selectedTransactionId", transactionModel.getId());
                startActivity(intent);
                finish();
            }

            // finish() does not end this method, so on both edit paths the row is still saved to
            // shared preferences under "transactionModelData" after the next screen is started.
            Utility.setObjectIntoSharedPref(getApplicationContext(), "transactionModelData", transactionModel);
        }else if(item.getItemId() == R.id.actionDelete){
            addDialog(R.string.conform, R.string.delete_transaction_confirmation, databaseHelper, transactionModel);
        }
        return false;
    }

    /**
     * Builds a non-cancelable yes/no dialog whose yes button deletes the given transaction, while
     * no has a null listener and only closes the dialog.
     */
    private void addDialog(int title, int message, DatabaseHelper databaseHelper, TransactionModel transactionModel) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.yes, null)
                .setNegativeButton(R.string.no, null);

        AlertDialog alert = builder.create();
        alert.show();

        // The button exists only after show(). A listener set on it directly replaces the dialog's
        // own click handling, so the dialog does not close by itself and dismiss is called below.
        Button theButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        theButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                databaseHelper.deleteTransactionRowData(transactionModel);
                alert.dismiss();
                // Leaves the detail screen once the delete call returns.
                onBackPressed();
            }
        });

    }
}
