/*
 * Shows one customer's account and runs the actions on it. The customer is loaded by the id in the
 * starting intent, and the screen shows credit, debit and balance totals and a paged list of
 * transactions. The list is ordered by a stored sort choice and grows as the user scrolls. From
 * here the user can record a payment, set a due date, call, send SMS or WhatsApp, share, or export
 * and email PDF or XLS reports. The `customer` field is reloaded from the database after each
 * balance change. `sortByType` resets the list to its first page; the scroll listener and
 * `pageNumber` then fetch later pages into the same `transactions` list. onCreate binds the views
 * and builds the date listeners, and onResume reloads the list and totals each time the screen
 * returns.
 */
package com.taldeno.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldeno.R;
import com.taldeno.adapter.TransactionViewAdapter;
import com.taldeno.async.ExportDataOperation;
import com.taldeno.comparators.TransactionModelComparator;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.AccountType;
import com.taldeno.model.CustomerModel;
import com.taldeno.model.PdfReportDTO;
import com.taldeno.model.ReportSummeryModel;
import com.taldeno.model.SettingModel;
import com.taldeno.model.TransactionModel;
import com.taldeno.model.UserProfileModel;
import com.taldeno.util.BaseActivity;
import com.taldeno.util.Constants;
import com.taldeno.util.FileUtility;
import com.taldeno.util.ImportExportUtility;
import com.taldeno.util.PermissionUtility;
import com.taldeno.util.SettingEnum;
import com.taldeno.util.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Also acts as the click listener for most of the bound views, which route through onClick by view
 * id.
 */
public class AccountDetailActivity extends BaseActivity implements View.OnClickListener, Serializable {
    @BindView(R.id.btPayAmount)
    Button btPayAmount;
    @BindView(R.id.layoutContactNumber)
    LinearLayout callLayout;
    @BindView(R.id.called_term_label)
    TextView calledTermLabel;
    @BindView(R.id.change_due_date_btn)
    LinearLayout changeDueDateBtn;
    @BindView(R.id.change_due_date_layout)
    LinearLayout changeDueDateLayout;
    @BindView(R.id.due_date_tv)
    TextView dueDateTv;
    @BindView(R.id.email_layout)
    LinearLayout emailLayout;
    /**
     * Layout manager of the transaction list, which the scroll listener queries for visible and
     * total item counts.
     */
    LinearLayoutManager layoutManager;
    DatabaseHelper databaseHelper;
    /**
     * `transactions` is the list the adapter shows and the scroll listener appends pages to; PDF
     * export and the email picker also read it. `emailTransactions` is refilled on each email
     * click.
     */
    List<TransactionModel> transactions, emailTransactions;
    @BindView(R.id.scrollView)
    NestedScrollView nestedScrollView;
    /**
     * Replaced by a fresh database read in updateBalanceAmount and after a payment, so code after
     * those calls sees the stored balance and due date.
     */
    CustomerModel customer;
    TransactionViewAdapter transactionAdapter;
    @BindView(R.id.pdf_layout)
    LinearLayout pdfLayout;
    @BindView(R.id.profile_img)
    CircleImageView profileImg;
    /**
     * Id taken from the "selectedCustomerId" extra, 0 when absent; updateBalanceAmount queries
     * totals with it.
     */
    int customerId;
    @BindView(R.id.recyclerCustomerDetail)
    RecyclerView recyclerCustomerDetail;
    /**
     * Credit and debit totals from the last updateBalanceAmount, handed to every export operation.
     */
    ReportSummeryModel reportSummary;
    @BindView(R.id.share_layout)
    LinearLayout shareLayout;
    @BindView(R.id.sms_layout)
    LinearLayout smsLayout;
    @BindView(R.id.sortby_img)
    ImageView sortByImg;
    /**
     * Date listener for the payment dialog's due-date field. It fills `dueDateEditText` when that
     * exists and otherwise saves the date on the customer.
     */
    DatePickerDialog.OnDateSetListener textDueDateListener;
    @BindView(R.id.tvBalanceAmount)
    TextView tvBalanceAmount;
    @BindView(R.id.tvCategory)
    TextView tvCategory;
    @BindView(R.id.tvContactNumber)
    TextView tvContactNumber;
    @BindView(R.id.tvCreditAmount)
    TextView tvCreditAmount;
    @BindView(R.id.tvCreditor)
    TextView tvCreditor;
    @BindView(R.id.tvCustomerAddress)
    TextView tvCustomerAddress;
    @BindView(R.id.tvCustomerName)
    TextView tvCustomerName;
    @BindView(R.id.tvDebitAmount)
    TextView tvDebitAmount;
    @BindView(R.id.tvDebtor)
    TextView tvDebtor;
    /**
     * Row count for the customer from the database, set in sortByType; the scroll listener uses it
     * as the upper bound when paging.
     */
    int totalTransactionCount;
    /**
     * Number of latest transactions to email, read from settings; 0 means all of them.
     */
    int emailTransactionCount = 0;
    /**
     * Next page to fetch; sortByType sets it to 2 after loading the first page, and each appended
     * page adds one.
     */
    int pageNumber = 1;
    /**
     * Date listener for the due-date row on the main screen; it saves the date right away.
     */
    DatePickerDialog.OnDateSetListener dueDateListener;
    /**
     * Stays null until payAmountDialog first runs, which is how textDueDateListener tells its two
     * cases apart.
     */
    EditText dueDateEditText;
    PdfReportDTO pdfReport;
    @BindView(R.id.whats_app_layout)
    LinearLayout whatsAppLayout;

    /**
     * Attaches the paging listener. Each call replaces the previous scroll listener, so the
     * repeated calls from sortByType leave only one.
     */
    private void addOnScrollListener() {
        // Lets the scroll view take focus before its children, so the non-scrolling list inside it
        // does not pull the scroll position to itself.
        nestedScrollView.setFocusableInTouchMode(true);
        nestedScrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // Loads the next page of transactions when scrolled down to the bottom
        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // The last child is the scroll view's content; its height minus the view's height is
            // the largest scroll offset.
            View lastChild = view.getChildAt(view.getChildCount() - 1);
            if (lastChild != null) {
                // Fires only at the bottom edge and only on downward movement, so scrolling back
                // up never loads anything.
                if (scrollY >= (lastChild.getMeasuredHeight() - view.getMeasuredHeight()) &&
                        scrollY > oldScrollY) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    // Compares the rows already passed plus the rows on screen against the
                    // adapter's count before asking for more.
                    if (visibleItemCount + pastVisiblesItems <= totalItemCount) {
                        // With a limit of 20 and pageNumber 2, start is 40, offset is 40 - 19 = 21
                        // and end is min(40, total). For a total of 30 the page loads, since 21 <
                        // 30; for a total of 15 it does not.
                        int start = pageNumber * Constants.RECORD_LOADING_LIMIT;
                        int offset = start - (Constants.RECORD_LOADING_LIMIT - 1);

                        int end = ((start > totalTransactionCount) ? totalTransactionCount : start);

                        // Once offset reaches the total, no query runs and pageNumber stops
                        // growing, so further scrolls do nothing.
                        if (offset < end) {

                            // Uses the same stored sort choice as the first page, so appended rows
                            // keep its order.
                            transactions.addAll(getTransactionModelList(Utility.getAccDetailTransactionSortConstant(AccountDetailActivity.this), offset));
                            recyclerCustomerDetail.getAdapter().notifyDataSetChanged();
                            pageNumber++;
                        }
                    }
                }

            }
        });
    }

    /**
     * Shows the four sort options with the stored choice pre-checked, and reloads the list with
     * the chosen order on OK.
     */
    private void displaySortingDialog() {
        View v = getLayoutInflater().inflate(R.layout.sort_by_dailoge_layout, null);
        RadioGroup sortRadioGroup = v.findViewById(R.id.sort_radio_grp);
        RadioButton sortByDateAsc = v.findViewById(R.id.sort_by_date_asc);
        RadioButton sortByDateDsc = v.findViewById(R.id.sort_by_date_dsc);
        RadioButton sortByNew = v.findViewById(R.id.sort_by_new);
        RadioButton sortByOld = v.findViewById(R.id.sort_by_old);
        // Stored codes: 1 date ascending, 2 date descending, 3 newest entry first, 4 oldest entry
        // first; any other value leaves every button unchecked.
        switch (Utility.getAccDetailTransactionSortConstant(this)) {

            case 1:
                sortByDateAsc.setChecked(true);
                break;
            case 2:
                sortByDateDsc.setChecked(true);
                break;

            case 3:
                sortByNew.setChecked(true);
                break;
            case 4:
                sortByOld.setChecked(true);
                break;
        }
        // The choice is stored as soon as a button is checked. Cancel closes without reloading,
        // but the stored choice stays and the next reload uses it.
        sortRadioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            switch (checkedId) {
                case R.id.sort_by_date_asc:

                    Utility.setAccDetailTransactionSortConstant(this, 1);
                    break;
                case R.id.sort_by_date_dsc:

                    Utility.setAccDetailTransactionSortConstant(this, 2);
                    break;

                case R.id.sort_by_new:

                    Utility.setAccDetailTransactionSortConstant(this, 3);
                    break;
                case R.id.sort_by_old:

                    Utility.setAccDetailTransactionSortConstant(this, 4);
                    break;
                default:
                    break;
            }
        });
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.sort);
        alertDialogBuilder.setView(v);
        // Not cancelable, so the dialog closes only through OK or Cancel.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setNegativeButton(R.string.cancel,
                (dialog, id) -> dialog.dismiss());
        alertDialogBuilder.setPositiveButton(R.string.ok,
                (dialog, id) -> {
                    // Reloads from offset 0, which also resets paging through sortByType.
                    sortByType(Utility.getAccDetailTransactionSortConstant(this), 0);
                    dialog.dismiss();
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Builds the reminder text for SMS and WhatsApp from the balance and an optional bank detail.
     */
    private String getMsg() {

            Object[] msgData = new Object[2];
            // Stays empty when the profile has no non-blank bank detail, so a {1} placeholder then
            // prints nothing.
            String bankDetails = "";
            UserProfileModel userProfileModel = databaseHelper.getUserProfileData();
            // Adds two line breaks before the bank detail so it sits apart from the main message.
            if(userProfileModel!=null && userProfileModel.getBankDetail()!=null && !userProfileModel.getBankDetail().trim().isEmpty()){
                bankDetails= "\n\n"+ userProfileModel.getBankDetail();
            }
            msgData[1] = bankDetails;

            String msg = "";
            // A zero or negative balance selects the debit template; only a positive balance uses
            // the credit one.
            if (customer.getBalance() <= 0) {
                // Flips the sign so the amount reads positive: a balance of -250 becomes 250.
                msgData[0] = Utility.getAmountWithCurrency(this, -customer.getBalance());
                SettingModel settingModel = databaseHelper.getSettingModel( SettingEnum.KEY_DEFAULT_DEBIT_SMS);
                // With no stored template the string resource is used. A stored template is
                // lower-cased first, so "{Amount}" also matches, and then "{amount}" or "[amount]"
                // becomes {0} and "{bank}" or "[bank]" becomes {1}. For example, "Pay [amount]
                // soon{bank}" becomes "pay {0} soon{1}".
                if (settingModel == null
                        || settingModel.getValue() == null
                        || settingModel.getValue().isEmpty())
                    msg = getString(R.string.debit_amount_msg);
                else
                    msg = settingModel.getValue().toLowerCase().replace("{amount}", "{0}").replace("[amount]", "{0}").replace("{bank}", "{1}").replace("[bank]", "{1}");

            } else {
                // A positive balance is shown as is, e.g. 300.
                msgData[0] = Utility.getAmountWithCurrency(this, customer.getBalance());
                SettingModel settingModel = databaseHelper.getSettingModel( SettingEnum.KEY_DEFAULT_CREDIT_SMS);
                if (settingModel == null
                        || settingModel.getValue() == null
                        || settingModel.getValue().isEmpty())
                    msg = getString(R.string.credit_amount_msg);
                else
                    msg = settingModel.getValue().toLowerCase().replace("{amount}", "{0}").replace("[amount]", "{0}").replace("{bank}", "{1}").replace("[bank]", "{1}");

            }

            // MessageFormat treats a single quote as the start of quoted text. The settings screen
            // stores a custom template with its apostrophes doubled, so they print as typed.
            return MessageFormat.format(msg, msgData);



    }

    /**
     * Maps the stored sort code to a column and direction, e.g. 3 gives "id" DESC. An unknown code
     * returns an empty list, never null.
     */
    private List<TransactionModel> getTransactionModelList(int value, int offset) {

        List<TransactionModel> transactionModels = new ArrayList<>();
        switch (value) {

            case 1:
                transactionModels = databaseHelper.getSortedTransactionByCustomerId(customer.getId(), "transaction_date", "ASC", offset);
                break;
            case 2:
                transactionModels = databaseHelper.getSortedTransactionByCustomerId(customer.getId(), "transaction_date", "DESC", offset);
                break;
            case 3:
                transactionModels = databaseHelper.getSortedTransactionByCustomerId(customer.getId(), "id", "DESC", offset);
                break;
            case 4:
                transactionModels = databaseHelper.getSortedTransactionByCustomerId(customer.getId(), "id", "ASC", offset);
                break;
        }
        return transactionModels;
    }

    /**
     * Records a payment from the customer as a "cr" transaction. When the amount leaves part of
     * the debt open, it can also set a new due date.
     */
    private void payAmountDialog(Context context) {
        View v = getLayoutInflater().inflate(R.layout.activity_pay_due_dialog, null);
        EditText etPayDues = v.findViewById(R.id.etPayDues);
        EditText etPayDuesNote = v.findViewById(R.id.etPayDuesNote);
        // Stored in the field so textDueDateListener writes the picked date into this dialog
        // rather than onto the customer.
        dueDateEditText = v.findViewById(R.id.etDueDate);
        LinearLayout dueDateLayout = v.findViewById(R.id.dueDateLayout);

        etPayDues.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The due-date field shows when the amount is empty or no number yet, or less
                // than what is owed (-balance). With a balance of -500, typing 200 shows it and
                // 500 hides it.
                if (Utility.parseAmount(charSequence.toString()) == null)
                    dueDateLayout.setVisibility(View.VISIBLE);
                else if (Double.valueOf(charSequence.toString()) < -customer.getBalance()) {
                    dueDateLayout.setVisibility(View.VISIBLE);
                } else dueDateLayout.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Opens the picker at the field's current date, or at today when the field is empty.
        dueDateEditText.setOnClickListener(view -> pickDueDate(dueDateEditText));
        // The balance without its sign: a balance of -150.0 pre-fills "150.0".
        etPayDues.setText(Math.abs(customer.getBalance()) + "");
        etPayDues.setSelection(etPayDues.getText().length());
        // Both buttons get null listeners here; the real positive handler is attached after
        // show().
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(v);
        alertDialogBuilder.setTitle(R.string.payDues);
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton(R.string.yes, null)
                .setNegativeButton(R.string.no, null);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // A listener set through getButton after show() replaces the default, so the dialog stays
        // open when validation fails. Only the success path dismisses it.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> {
            String payDues = etPayDues.getText().toString();
            String payDuesNote = etPayDuesNote.getText().toString();
            // An unreadable amount is checked first; the due date is checked only when its field
            // is visible.
            if (Utility.parseAmount(payDues) == null) {
                etPayDues.setError(getResources().getString(R.string.amount));
                etPayDues.requestFocus();
            } else if(dueDateLayout.getVisibility()== View.VISIBLE && dueDateEditText.getText().toString().isEmpty()){
                dueDateEditText.setError(getResources().getString(R.string.dueDate));
                dueDateEditText.requestFocus();
            }else {
                // Stamped with the current time and linked to this customer; the payment amount is
                // stored as typed.
                TransactionModel transactionModel = new TransactionModel();
                transactionModel.setCustomerId(customer.getId());
                transactionModel.setType("cr");
                transactionModel.setAmount(Double.valueOf(payDues));
                transactionModel.setNote(payDuesNote);
                transactionModel.setTransactionDate(new Date().getTime());
                transactionModel.setCustomerModel(customer);
                databaseHelper.createTransaction(transactionModel);
                // Reloads the customer so the balance and other fields reflect the new transaction
                // before the due date is written back.
                customer = databaseHelper.getCustomerById(customer.getId());
                // Sets the updated-dues flag and saves the parsed date in milliseconds on the
                // reloaded customer.
                if(dueDateLayout.getVisibility() == View.VISIBLE) {
                    Utility.setCustomerDuesUpdatedFlag(this);
                    customer.setDueDate(Utility.getDateFromString(this, dueDateEditText.getText().toString()).getTime());
                    databaseHelper.createCustomer(customer);
                }

                Utility.setCustomerDataIntoSharedPref(getApplicationContext(), customer);
                // Restarts this activity with its own intent so every view is rebuilt from the
                // updated database.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Opens the messaging app addressed to the customer's number with the reminder pre-filled
     * through the "sms_body" extra.
     */
    private void sendSms() {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + customer.getMobileNo()));
        sendIntent.putExtra("sms_body", getMsg());
        startActivity(sendIntent);
    }

    /**
     * Sends the customer's name, a blank line and the reminder; the blank line is skipped when the
     * reminder is empty.
     */
    private void sendWhatsAppMsg() {
        String msg = customer.getName();
        if(!getMsg().isEmpty())
            msg +="\n\n"+getMsg();

        Utility.sendWhatsAppMessage(this, customer.getMobileNo(), msg);
    }

    /**
     * Passes balance and name in a bundle and the id as a separate extra to the sharing screen.
     */
    private void shareCustomerData() {
        Intent intent = new Intent(this, ShareDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("customerBalance", customer.getBalance());
        bundle.putString("customerName", customer.getName());
        intent.putExtras(bundle);
        intent.putExtra("customerId", customer.getId());
        startActivity(intent);

    }

    /**
     * Reloads the first page in the given order and refreshes the total count. It reuses the
     * existing adapter when there is one, so the list view keeps its adapter.
     */
    private void sortByType(int value, int offset) {

        try {
            transactions = getTransactionModelList(value, offset);
            totalTransactionCount = databaseHelper.getTotalTransactionCountByCustomer(customer);
            // The adapter is created once per activity; later reloads swap its list.
            if (transactionAdapter == null) {
                transactionAdapter = new TransactionViewAdapter(this, transactions);
                recyclerCustomerDetail.setAdapter(transactionAdapter);
            } else {
                transactionAdapter.updatetransactionModelList(transactions);
            }
            // Page 1 is now loaded, so the next scroll fetch starts at page 2.
            pageNumber = 2;
        }catch (Exception e){
            e.printStackTrace();
            ImportExportUtility.createLogFileInDevice(getApplicationContext(), "\n" + e.getMessage() + "\n", "AccountDetailLog742.txt");
        }

        // Runs even if the load failed, so scrolling can still try to fetch pages.
        addOnScrollListener();

    }

    /**
     * Simple notice with an OK button that only closes it.
     */
    public void addDialogue(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, id) -> {

                });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Lets the user pick PDF (item 0) or XLS (item 1) to build an email attachment from the given
     * transactions. The file is named after the customer with a "_transaction" suffix.
     */
    public void emailAttachmentChooserDialog(String customerName, List<TransactionModel> trList, CustomerModel customerModel, Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(R.string.attach).setItems(R.array.export_data_array, (dialog, which) -> {

            switch (which) {
                case 0:
                    // The first argument chooses PDF (true) or XLS (false). The seventh is true
                    // here and false in exportChooserDialog, the only difference between the two
                    // calls.
                    new ExportDataOperation(true, trList, customerModel, this, reportSummary, dialog, true, pdfReport).execute(new String[]{customerName + "_transaction.pdf"});

                    break;
                case 1:
                    new ExportDataOperation(false, trList, customerModel, this, reportSummary, dialog, true, pdfReport).execute(new String[]{customerName + "_transaction.xls"});
                    break;
                default:
                    break;
            }

        }).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

    /**
     * Same choice as the email dialog, but for a plain export.
     */
    public void exportChooserDialog(String customerName, List<TransactionModel> trList, CustomerModel customerModel, Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(R.string.export_data).setItems(R.array.export_data_array, (dialog, which) -> {

            switch (which) {
                case 0:
                    new ExportDataOperation(true, trList, customerModel, this, reportSummary, dialog, false, pdfReport).execute(new String[]{customerName + "_transaction.pdf"});

                    break;
                case 1:
                    new ExportDataOperation(false, trList, customerModel, this, reportSummary, dialog, false, pdfReport).execute(new String[]{customerName + "_transaction.xls"});

                    break;
                default:
                    break;
            }
            // Closes the chooser after the export starts; the email chooser leaves closing to the
            // operation it passes the dialog to.
            dialog.dismiss();

        }).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

    /**
     * Opens the email screen addressed to the customer, with the file name and its full path under
     * the import folder.
     */
    public void loadEmailActivity(String fileName) {


        Intent mIntent = new Intent(this, SendEmailActivity.class);
        String path = ImportExportUtility.IMPORT_PATH + fileName;
        mIntent.putExtra("To", customer.getEmail());
        mIntent.putExtra("fileName", fileName);
        mIntent.putExtra("fileLocation", path);
        startActivity(mIntent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles all clicks routed through this listener; the SMS row has its own listener in
     * onCreate.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btPayAmount:
                payAmountDialog(this);
                break;
            case R.id.change_due_date_btn:
                pickDueDate();
                break;
            case R.id.email_layout:
                // Needs a non-blank address with an "@"; otherwise an email-missing dialog is
                // shown.
                if (customer.getEmail() != null && !customer.getEmail().trim().isEmpty() && customer.getEmail().contains("@")) {
                    emailTransactions.clear();
                    // A stored "0" or a missing setting leaves `emailTransactionCount` as it was.
                    SettingModel settingModel = databaseHelper.getSettingModel(SettingEnum.KEY_EMAIL_NO_OF_TRANSACTIONS);
                    if(settingModel!=null && !settingModel.getValue().equals("0")){
                        emailTransactionCount = Integer.parseInt(settingModel.getValue());
                    }
                    // Sorts a copy, so the on-screen list keeps its order, before taking its
                    // tail.
                    List<TransactionModel> sortedTransactions = new ArrayList<>(transactions);
                    Collections.sort(sortedTransactions, new TransactionModelComparator());

                    // Sends all when the count is 0 or larger than the list. Otherwise it sends
                    // the last count entries: with 10 rows and a count of 3, indices 7, 8 and 9.
                    if (emailTransactionCount == 0 || sortedTransactions.size()<emailTransactionCount) {
                        for (TransactionModel tr : sortedTransactions) {
                            emailTransactions.add(tr);
                        }
                    } else {
                        for (int i=(sortedTransactions.size()- emailTransactionCount);i<sortedTransactions.size();i++) {

                            emailTransactions.add(sortedTransactions.get(i));
                        }
                    }

                    emailAttachmentChooserDialog(customer.getName(), emailTransactions, customer, this);

                } else {
                    Utility.addDialog(R.string.email_id_not_found, R.string.customer_email_not_found, this);
                }
                break;
            case R.id.layoutContactNumber:

                if (customer.getMobileNo() != null && !customer.getMobileNo().equals("")) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customer.getMobileNo())));
                } else {
                    addDialogue(getApplicationContext().getText(R.string.no_mob_number_warning).toString());
                }
                break;
            // Both the read and write permission checks must pass before the chooser opens.
            case R.id.pdf_layout:
                if (PermissionUtility.checkExternalReadPermission(getApplicationContext(), this)) {
                    if (PermissionUtility.checkExternalWritePermission(getApplicationContext(), this)) {
                        // Spaces in the name become underscores in the file name: "Ann Lee" gives
                        // "Ann_Lee". Only the pages loaded so far are exported.
                        exportChooserDialog(customer.getName().replace(" ", "_"), transactions, customer, this);

                    }
                }
                break;
            case R.id.share_layout:
                shareCustomerData();
                break;

            case R.id.sortby_img:

                displaySortingDialog();
                break;

            // A null or blank number shows the missing-number warning instead of opening WhatsApp.
            case R.id.whats_app_layout:
                if(customer.getMobileNo() !=null && !customer.getMobileNo().trim().isEmpty()) {
                    sendWhatsAppMsg();
                }else{
                    addDialogue(getApplicationContext().getText(R.string.no_mob_number_warning).toString());

                }

                break;
            default:
                break;

        }

    }


    /**
     * Binds views, reads the customer, fills the header and hooks up listeners, then loads the
     * list and sets the date listeners and the PDF report data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_detail_layout);
        ButterKnife.bind(this);

        databaseHelper = new DatabaseHelper(this);
        calledTermLabel.setText(Utility.getDebtorCalledShortTermFromDb(databaseHelper, this));
        Intent intent = getIntent();
        // The customer is read with this id; a missing extra gives 0.
        customerId = intent.getIntExtra("selectedCustomerId", 0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(Utility.getCalledTermFromDb(databaseHelper, this) + " " + getResources().getString(R.string.detail));
        tvCreditor.setText(Utility.getCreditorCalledTermFromDb(databaseHelper, this));
        tvDebtor.setText(Utility.getDebtorCalledTermFromDb(databaseHelper, this));
        sortByImg.setOnClickListener(this);
        whatsAppLayout.setOnClickListener(this);
        changeDueDateBtn.setOnClickListener(this);
        recyclerCustomerDetail.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(AccountDetailActivity.this);
        recyclerCustomerDetail.setLayoutManager(layoutManager);
        recyclerCustomerDetail.setNestedScrollingEnabled(false);
        recyclerCustomerDetail.setFocusable(false);
        emailTransactions = new ArrayList<>();
        customer = databaseHelper.getCustomerById(customerId);

        // Any failure while filling the header is logged to a device file, and the rest of
        // onCreate still runs.
        try{
        updateBalanceAmount();
        tvCustomerName.setText(customer.getName());
        if (customer.getMobileNo() != null && !customer.getMobileNo().equals("")) {
            tvContactNumber.setText(customer.getMobileNo());

        } else {
            tvContactNumber.setVisibility(View.GONE);
        }
        if (customer.getAddress() != null && !customer.getAddress().equals("")) {
            tvCustomerAddress.setText(customer.getAddress());

        } else {
            tvCustomerAddress.setVisibility(View.GONE);
        }
        if(customer.getAccTypeName()!=null && !customer.getAccTypeName().isEmpty()){
            tvCategory.setText(customer.getAccTypeName());

        }else{
            tvCategory.setVisibility(View.GONE);
        }
        // A missing path or an image that cannot be decoded both fall back to the default user
        // picture.
        if (customer.getUserImagePath()==null || customer.getUserImagePath().isEmpty()) {

            profileImg.setImageResource(R.drawable.user);
        }else {
            Bitmap selectedImage = FileUtility.getBitmapImage(this, customer.getUserImagePath());
            if (selectedImage != null) {
                profileImg.setImageBitmap(selectedImage);
            } else {
                profileImg.setImageResource(R.drawable.user);
            }
        }
        btPayAmount.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        smsLayout.setOnClickListener(view -> {

            if(customer.getMobileNo() == null || customer.getMobileNo().trim().isEmpty()){
                addDialogue(getApplicationContext().getText(R.string.no_mob_number_warning).toString());
            }else{
                sendSms();
            }
                });
        pdfLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        // onResume repeats this load, so the first display fetches the first page twice.
        sortByType(Utility.getAccDetailTransactionSortConstant(this), 0);
        }catch (Exception e){
            e.printStackTrace();
            ImportExportUtility.createLogFileInDevice(getApplicationContext(), "\n" + e.getMessage() + "\n", "AccountDetailLog207.txt");
        }

        // Built after the try block, so it exists even if the header setup failed. The picker's
        // 0-based month matches Calendar.MONTH, and the time of day stays at the current time.
        textDueDateListener = (picker, year, month, dayOfMonth) -> {
            Calendar myCalendar = Calendar.getInstance();
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Non-null once the payment dialog has been opened in this activity, so the text field
            // is filled instead of saving the date on the customer.
            if (dueDateEditText != null) {
                dueDateEditText.setText(Utility.getDateString(this, myCalendar.getTime()));
                dueDateEditText.setError(null);
            } else {


                customer.setDueDate(myCalendar.getTime().getTime());
                databaseHelper.createCustomer(customer);
                Utility.setCustomerUpdatedFlag(this);

            }

        };
        // Updates the label, saves the date on the customer, confirms with a toast and sets the
        // customer-updated flag.
        dueDateListener = (picker, year, month, dayOfMonth) -> {
            Calendar myCalendar = Calendar.getInstance();
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            dueDateTv.setText(getString(R.string.dueDateWithColon) + " " + Utility.getDateString(this, myCalendar.getTime().getTime()));

            customer.setDueDate(myCalendar.getTime().getTime());
            databaseHelper.createCustomer(customer);
            Toast.makeText(this, R.string.due_date_changed_msg, Toast.LENGTH_LONG).show();
            Utility.setCustomerUpdatedFlag(this);

        };
        // Report settings handed to every export operation.
        pdfReport = Utility.getPdfReportDTO(this, databaseHelper," "," ");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.account_detail_menu, menu);
        return true;
    }

    /**
     * Edit and add-transaction close this screen after starting the next one; transfer keeps it on
     * the back stack.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.actionEditCustomer:
                Intent intent = new Intent(this, RegisterCustomerActivity.class);
                intent.putExtra("customerId", customer.getId());
                intent.putExtra("editCustFlag", 1);
                startActivity(intent);
                finish();
                break;
            case R.id.actionAddTransaction:
                intent = new Intent(this, TransactionEntryActivity.class);
                intent.putExtra("CustomerId", customer.getId());
                intent.putExtra("fromDetailPage", true);
                startActivity(intent);
                finish();

                break;
            case R.id.transfer:
                intent = new Intent(this, TransferActivity.class);
                intent.putExtra("CustomerIdOfSender", customer.getId());
                intent.putExtra("fromDetailPage", true);
                startActivity(intent);
                break;
            default:
                break;

        }
        // Returns false for every item, including those it handled.
        return false;
    }

    /**
     * Reloads the list and totals on each return, then stores the reloaded customer in shared
     * preferences and sets the data-change flag.
     */
    @Override
    public void onResume() {
        sortByType(Utility.getAccDetailTransactionSortConstant(this), 0);
        updateBalanceAmount();
        Utility.setCustomerDataIntoSharedPref(this, customer);
        Utility.setCustomerDataChangeFlag(this);

        super.onResume();
    }

    /**
     * Opens the picker for the main-screen due date at the stored date, or at today when the
     * stored value is not above the threshold.
     */
    public void pickDueDate() {
        Calendar myCalendar = Calendar.getInstance();
        // Compares the stored millisecond value itself; wrapping it in a Date does not change it.
        if (new Date(customer.getDueDate()).getTime() > 66599628) {
            try {

                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date(customer.getDueDate()));
                new DatePickerDialog(this, dueDateListener,
                        cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)).show();
            } catch (Exception e) {

            }
        } else {
            new DatePickerDialog(this, dueDateListener,
                    myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    /**
     * Reloads the customer, shows the totals, and shows the due-date row only for a negative
     * balance that has a due date set.
     */
    public void updateBalanceAmount() {
        // Uses the id of the current customer object, so `customer` must be set before this is
        // called.
        customer = databaseHelper.getCustomerById(customer.getId());
        try {
            reportSummary = databaseHelper.getTotalCreditDebitByCustomerId(customerId);
            tvCreditAmount.setText(Utility.getAmountWithCurrency(this, reportSummary.getCredit()));
            tvDebitAmount.setText(Utility.getAmountWithCurrency(this, reportSummary.getDebit()));
            // Balance is credit minus debit: 1000 credited and 1500 debited shows -500.
            tvBalanceAmount.setText(Utility.getAmountWithCurrency(this, (reportSummary.getCredit() - reportSummary.getDebit())));

            // A zero or positive balance always hides the due-date row.
            if (customer.getBalance() < 0) {
                AccountType accountType = databaseHelper.getAccTypeOnId(customer.getAccTypeId());
                // Shows the row when the account type requires a due date, or when no account type
                // is found; either way the due date must be above 0.
                if (accountType != null && (accountType.getDueDateRequirement().intValue() == Constants.DUE_DATE_MANDATORY && customer.getDueDate() > 0)) {
                    changeDueDateLayout.setVisibility(View.VISIBLE);
                    dueDateTv.setText(getString(R.string.dueDateWithColon) + " " + Utility.getDateString(this, customer.getDueDate()));
                } else if (accountType == null && customer.getDueDate() > 0) {
                    dueDateTv.setText(getString(R.string.dueDateWithColon) + " " + Utility.getDateString(this, customer.getDueDate()));
                    changeDueDateLayout.setVisibility(View.VISIBLE);
                } else {
                    changeDueDateLayout.setVisibility(View.GONE);
                }
            } else {
                changeDueDateLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
            ImportExportUtility.createLogFileInDevice(getApplicationContext(), "\n" + e.getMessage() + "\n", "AccountDetailLog276.txt");

        }

    }

    /**
     * Opens the picker for the payment dialog's field. It starts at today when the field is empty
     * and otherwise at the date parsed from its text.
     */
    public void pickDueDate(EditText editText) {
        Calendar myCalendar = Calendar.getInstance();
        String dateString = editText.getText().toString();
        if (dateString.isEmpty()) {
            new DatePickerDialog(this, textDueDateListener,
                    myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        } else {
            // If the text cannot be parsed, no picker opens.
            try {

                Calendar cal = Calendar.getInstance();
                cal.setTime(Utility.getDateFromString(this, dateString));
                new DatePickerDialog(this, textDueDateListener,
                        cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)).show();
            } catch (Exception e) {

            }
        }
    }
}
