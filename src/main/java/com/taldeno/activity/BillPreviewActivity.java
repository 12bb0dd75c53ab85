/*
 * Shows a read-only preview of one stored bill, found by the "billId" intent extra, and lets the
 * user export it to PDF, share it, or reopen it for editing. onCreate loads the bill, its customer
 * and the user profile through DatabaseHelper and fills the bound views, hiding payment rows whose
 * amount is not positive. Export and share both go through addDialog. It builds the PDF only when
 * the bill's imported flag is not set, records the flag, then calls shareBill or
 * fileExportedDialog with the invoice-number file name set in onCreate. onPrepareOptionsMenu hides
 * the edit action once the imported value is positive.
 */
package com.taldeno.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldeno.R;
import com.taldeno.adapter.BillPreviewAdapter;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.BillSummaryModel;
import com.taldeno.model.CustomerModel;
import com.taldeno.model.LinedItemModel;
import com.taldeno.model.UserProfileModel;
import com.taldeno.util.Constants;
import com.taldeno.util.ImportExportUtility;
import com.taldeno.util.Utility;

import java.io.File;
import java.util.List;

public class BillPreviewActivity extends AppCompatActivity {
    DatabaseHelper databaseHelper;
    /**
     * Loaded in onCreate; when no bill matches billId it stays null and every view keeps its
     * layout defaults.
     */
    BillSummaryModel billSummary;
    UserProfileModel userProfile;
    /**
     * Read from the "billId" intent extra, defaulting to 0 when absent, and passed to
     * updateImportedBillFlag after a PDF is created.
     */
    public int billId;
    /**
     * Passed together with the bill and profile to the PDF builder in addDialog.
     */
    CustomerModel customer;
    @BindView(R.id.bill_heading)
    TextView billHeading;
    @BindView(R.id.main_layout)
    LinearLayout mainLayout;
    @BindView(R.id.tv_paid_from_balance_amount)
    TextView tvPaidFromBalanceAmount;
    @BindView(R.id.tv_paid_from_paid_amount)
    TextView tvPaidFromPaidAmount;
    @BindView(R.id.tv_remaining_payment_amount)
    TextView tvRemainingPaymentAmount;
    @BindView(R.id.paidFromBalanceLayout)
    LinearLayout paidFromBalanceLayout;
    @BindView(R.id.paidFromBalanceLayoutView)
    View paidFromBalanceLayoutView;
    @BindView(R.id.paidFromPaidLayout)
    LinearLayout paidFromPaidLayout;
    @BindView(R.id.paidFromPaidLayoutView)
    View paidFromPaidLayoutView;
    @BindView(R.id.remainingPaymentLayout)
    LinearLayout remainingPaymentLayout;
    @BindView(R.id.remainingPaymentLayoutView)
    View remainingPaymentLayoutView;
    @BindView(R.id.iv_paid_stamp)
    ImageView ivPaidStamp;

    /**
     * Set to the bill's invoice number in onCreate; addDialog appends ".pdf" to it, so it stays
     * empty when no bill was loaded.
     */
    private String fileName = "";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @BindView(R.id.tv_from_address)
    TextView tvFromAddress;
    @BindView(R.id.tv_to_address)
    TextView tvToAddress;
    @BindView(R.id.tv_order_no)
    TextView tvOrderNo;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_bill_no)
    TextView tvBillNo;
    @BindView(R.id.bill_recycle_view)
    RecyclerView billRecycleView;
    @BindView(R.id.tv_sub_total_amount)
    TextView tvSubTotalAmount;
    @BindView(R.id.tv_discount_amount)
    TextView tvDiscountAmount;
    @BindView(R.id.tv_total_amount)
    TextView tvTotalAmount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_preview_layout);
        // Binding must come after setContentView, because the bound views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        getSupportActionBar().setTitle(R.string.bill_preview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);

        Intent intent = getIntent();
        billId = intent.getIntExtra("billId", 0);
        databaseHelper = new DatabaseHelper(this);
        //Load Bill Data
        billSummary = databaseHelper.getBillRecordOnBillId(billId);

        // Every step below depends on the loaded bill; when it is null, the screen shows only the
        // unfilled layout.
        if (billSummary != null) {
            //Load Customer Data
            customer = databaseHelper.getCustomerById(billSummary.getCustomerId());
            //Load User Profile Data
            userProfile = databaseHelper.getUserProfileData();

            if (userProfile != null) {
                // Puts the business name and address on two lines when both exist, otherwise shows
                // whichever is non-null; with neither, the view keeps its layout text.
                if (userProfile.getBusinessName() != null && userProfile.getAddress() != null) {
                    tvFromAddress.setText(userProfile.getBusinessName() + "\n" + userProfile.getAddress());
                } else if (userProfile.getBusinessName() != null) {
                    tvFromAddress.setText(userProfile.getBusinessName());
                } else if (userProfile.getAddress() != null) {
                    tvFromAddress.setText(userProfile.getAddress());
                }
            }

            if (customer != null) {
                // Same rule as the sender block, except that a space precedes the line break.
                if (customer.getName() != null && customer.getAddress() != null) {
                    tvToAddress.setText(customer.getName() + " \n" + customer.getAddress());
                } else if (customer.getName() != null) {
                    tvToAddress.setText(customer.getName());
                } else if (customer.getAddress() != null) {
                    tvToAddress.setText(customer.getAddress());
                }
            }

            // append keeps the label already in the layout and adds the formatted date after a
            // space.
            tvDate.append(" " + Utility.getDateString(this, billSummary.getBillCreatedDate()));

            // Only plain bills get the invoice heading and have the bill-number text replaced by
            // the bill_no string plus the number; other types keep the layout label and append the
            // number after a space.
            if (billSummary.getType() == Constants.BILL_TYPE_BILL) {
                billHeading.setText(getResources().getString(R.string.invoice_heading));
                tvBillNo.setText(getResources().getString(R.string.bill_no) + billSummary.getInvoiceNo());
            } else {
                tvBillNo.append(" " + billSummary.getInvoiceNo());
            }

            List<LinedItemModel> linedItemModelList = billSummary.getLinedItemModelList();
            // A null item list leaves the RecyclerView without an adapter; nested scrolling is
            // turned off so the list does not scroll on its own inside the page.
            if (linedItemModelList != null) {
                billRecycleView.setHasFixedSize(true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                billRecycleView.setLayoutManager(layoutManager);
                billRecycleView.setNestedScrollingEnabled(false);
                billRecycleView.setFocusable(false);
                BillPreviewAdapter billPreviewAdapter = new BillPreviewAdapter(this, linedItemModelList);
                billRecycleView.setAdapter(billPreviewAdapter);
            }

            tvSubTotalAmount.setText(Utility.getAmountWithCurrency(this, billSummary.getBillSubTotalAmount()));
            tvDiscountAmount.setText(Utility.getAmountWithCurrency(this, billSummary.getBillDiscountAmount()));
            tvTotalAmount.setText(Utility.getAmountWithCurrency(this, billSummary.getBillTotalAmount()));

            this.fileName = billSummary.getInvoiceNo();

            // Each payment row and its companion view are hidden when the amount is zero or
            // negative.
            if(billSummary.getAmountPaidThroughBalance() > 0.0){
                tvPaidFromBalanceAmount.setText(Utility.getAmountWithCurrency(this, billSummary.getAmountPaidThroughBalance()));
            }else{
                paidFromBalanceLayout.setVisibility(View.GONE);
                paidFromBalanceLayoutView.setVisibility(View.GONE);
            }

            if(billSummary.getAmountPaidThroughPaidAmount() > 0.0){
                tvPaidFromPaidAmount.setText(Utility.getAmountWithCurrency(this, billSummary.getAmountPaidThroughPaidAmount()));
            }else{
                paidFromPaidLayout.setVisibility(View.GONE);
                paidFromPaidLayoutView.setVisibility(View.GONE);
            }

            // Remaining is the total minus both payments. For example, a total of 500 with 200
            // from balance and 100 paid shows 200, while 200 plus 300 gives 0 and hides the row,
            // as any negative result does.
            double amountPaidTotal = billSummary.getAmountPaidThroughBalance() + billSummary.getAmountPaidThroughPaidAmount();

            double remainingAmount = billSummary.getBillTotalAmount() - amountPaidTotal;

            if(remainingAmount > 0.0){
                tvRemainingPaymentAmount.setText(Utility.getAmountWithCurrency(this, remainingAmount));
            }else{
                remainingPaymentLayout.setVisibility(View.GONE);
                remainingPaymentLayoutView.setVisibility(View.GONE);
            }

            // The stamp follows the stored paid flag, not the remaining amount computed above.
            if(billSummary.getAmountPaidFlag() == Constants.BILL_PAID){
                ivPaidStamp.setVisibility(View.VISIBLE);
            }else{
                ivPaidStamp.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.bill_preview_activity_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as Back. Edit opens GenerateBillActivity with the bill and customer ids and
        // finishes this preview. Export and share differ only in the isSharedFlag they pass to
        // addDialog.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        } else if (item.getItemId() == R.id.action_export) {
            addDialog(R.string.warning, R.string.bill_import_warning, this, false);
        } else if (item.getItemId() == R.id.action_edit_bill) {
            Intent intent = new Intent(this, GenerateBillActivity.class).putExtra("billId", billSummary.getId()).putExtra("CustomerId",billSummary.getCustomerId());
            startActivity(intent);
            finish();
        } else if (item.getItemId() == R.id.share) {
            addDialog(R.string.warning, R.string.bill_share_warning, this, true);
        }
        return false;
    }

    /**
     * Asks the user to confirm before exporting or sharing; isSharedFlag selects which follow-up
     * runs once the PDF exists.
     */
    private void addDialog(int title, int messages, Context context, boolean isSharedFlag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        builder.setMessage(messages)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An imported bill already has its PDF, so it goes straight to sharing or
                        // to the exported-path message without building the file again.
                        if(billSummary.getBillImported() == Constants.BILL_IMPORTED){
                            dialog.dismiss();
                            //share
                            if (isSharedFlag) {
                                shareBill(fileName + ".pdf");
                            } else {
                                // The message shows this fixed descriptive path text, not the
                                // value of ImportExportUtility.BILL_PATH.
                                fileExportedDialog("Device storage/TaldeNo/Bills/" + fileName + ".pdf");
                            }
                        }else {
                            // Otherwise the PDF is built first, and the follow-up runs only when
                            // both the file creation and the database flag update report success;
                            // on either failure nothing further happens.
                            boolean isDone = ImportExportUtility.createBillPdf(BillPreviewActivity.this, fileName + ".pdf", billSummary, userProfile, customer);
                            if (isDone) {
                                if (databaseHelper.updateImportedBillFlag(billId)) {
                                    dialog.dismiss();
                                    if (isSharedFlag) {
                                        shareBill(fileName + ".pdf");
                                    } else {
                                        fileExportedDialog("Device storage/TaldeNo/Bills/" + fileName + ".pdf");
                                    }
                                }
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void shareBill(String billName) {
        // Looks for the PDF under ImportExportUtility.BILL_PATH; when the file is missing, nothing
        // is shared and no message appears.
        File file = new File(ImportExportUtility.BILL_PATH + billName);
        if (file.exists()) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            Uri uri;
            // From N onward a FileProvider content URI is used. The authority "com.taldeno"
            // must match the provider declared in the manifest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, "com.taldeno", file);
            } else {
                uri = Uri.fromFile(file);
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("application/pdf");
            // The send intent with the PDF stream and type is started directly, without a chooser.
            startActivity(shareIntent);
        }
    }

    /**
     * Shows a non-cancelable message: the file_exported_msg text, a space, then the given path; OK
     * only dismisses it.
     */
    public void fileExportedDialog(String billName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.file_exported);
        builder.setMessage(getApplicationContext().getResources().getString(R.string.file_exported_msg) + " " + billName)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, id) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // A bill whose imported value is positive loses the edit action; the null check covers a
        // preview whose bill was not found.
        if(billSummary != null && billSummary.getBillImported() > 0) {
            menu.findItem(R.id.action_edit_bill).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
