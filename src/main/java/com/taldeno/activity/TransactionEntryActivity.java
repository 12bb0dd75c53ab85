/*
 * Drives a screen for creating or editing one customer ledger entry: amount, transaction and due
 * dates, credit or debit type, an optional category, item, note and attached file. onCreate reads
 * the intent extras and either prepares a new entry for a customer or fills the fields from the
 * transaction loaded by selectedTransactionId. The type code "cr" or "dr" held in
 * transactionTypeCode is the shared state that enableRadioButton, setAdvAccSpinner and
 * enableDueDate read to show or hide the radio group, the category spinner and the due-date row.
 * Picker results come back through onActivityResult, and the save tick validates the fields before
 * saveTransaction inserts or updates the row and onBackPressed navigates away.
 */
package com.taldeno.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.maltaisn.calcdialog.CalcDialog;
import com.taldeno.R;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.AccountType;
import com.taldeno.model.CustomerModel;
import com.taldeno.model.ItemModel;
import com.taldeno.model.TransactionCategory;
import com.taldeno.model.TransactionItemModel;
import com.taldeno.model.TransactionModel;
import com.taldeno.util.Constants;
import com.taldeno.util.FileUtility;
import com.taldeno.util.PermissionUtility;
import com.taldeno.util.Utility;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implementing CalcDialogCallback is what routes the calculator dialog's result into
 * onValueEntered, and implementing OnClickListener lets onCreate register this activity as the
 * click handler for the pickers and buttons.
 */
public class TransactionEntryActivity extends AppCompatActivity implements View.OnClickListener, CalcDialog.CalcDialogCallback {

    /**
     * Request code for the customer picker started from onClick; onActivityResult matches on it to
     * load the chosen customer.
     */
    public static final int SELECT_CUSTOMER_RESULT_CODE = 2;
    /**
     * Request code for the item picker; the result carries "itemId", which onActivityResult looks
     * up.
     */
    public static final int SELECT_ITEM_RESULT_CODE = 3;
    /**
     * Request code for the file chooser built in browseDocuments.
     */
    private static final int PICKFILE_RESULT_CODE = 1;
    /**
     * Selects what the attachment button does: false means the next tap picks a file, true means
     * it removes the current one. It is set true after a file is picked and when an edited
     * transaction already has a file.
     */
    boolean hasAttachment = false;
    List<TransactionCategory> transactionCategories;//To be used in insert and upadte
    TransactionCategory selectedCategory;//To be used in insert and update
    /**
     * attachmentFileName starts as "", so a transaction saved with no attachment stores an empty
     * name. transactionType holds the raw "transactionType" extra and is passed on to the customer
     * picker.
     */
    String transactionType, attachmentFileName = "";
    int accountTypeId;//Coming Customer Account Type ID
    @BindView(R.id.btAttachment)
    Button btAttachment;
    @BindView(R.id.dueDateLayout)
    LinearLayout dueDateLayout;
    @BindView(R.id.etAmount)
    EditText etAmount;
    @BindView(R.id.etDueDate)
    EditText etDueDate;
    @BindView(R.id.etItem)
    EditText etItem;
    @BindView(R.id.etNotes)
    EditText etNotes;
    @BindView(R.id.etSelectCustomer)
    EditText etSelectCustomer;
    @BindView(R.id.etTransactionDate)
    EditText etTransactionDate;
    @BindView(R.id.ivAddCustomer)
    ImageView ivAddCustomer;
    @BindView(R.id.ivCalculator)
    ImageView ivCalculator;
    @BindView(R.id.ivDueDate)
    ImageView ivDueDate;
    @BindView(R.id.ivTransactionDate)
    ImageView ivTransactionDate;
    @BindView(R.id.btViewAttachment)
    ImageView ivViewAttachment;
    /**
     * Both listeners are assigned near the end of onCreate; pickDate and pickDueDate pass them to
     * DatePickerDialog, so those pickers rely on onCreate having finished.
     */
    DatePickerDialog.OnDateSetListener transactionDateListener, dueDateListener;
    @BindView(R.id.layoutAddCutomer)
    LinearLayout layoutAddCutomer;
    DatabaseHelper databaseHelper;
    AccountType customerAccountType;
    /**
     * Non-null while editing. saveTransaction also assigns a new model here on insert, so after a
     * first save this is no longer null.
     */
    TransactionModel transaction;
    /**
     * Only onBackPressed reads these to decide which screen to open on leaving;
     * fromMainActivityPage also enables the customer-name check on save.
     */
    boolean fromDetailPage, fromMainActivityPage;
    int customerId;
    @BindView(R.id.radioButtonCredit)
    RadioButton radioButtonCredit;
    @BindView(R.id.radioButtonDebit)
    RadioButton radioButtonDebit;
    @BindView(R.id.radio_group_layout)
    LinearLayout radioGroupLayout;
    ItemModel item;
    @BindView(R.id.select_transaction_category_spinner)
    Spinner selectTransactionCategorySpinner;
    @BindView(R.id.select_transaction_category_spinner_layout)
    RelativeLayout selectTransactionCategorySpinnerLayout;
    CustomerModel customer;
    Uri attachmentUri;
    /**
     * Holds "cr", "dr", "" or null. Save is refused while it is null or empty, and
     * enableRadioButton treats "" as already set.
     */
    String transactionTypeCode;
    long selectedTransactionId;
    Bitmap attachmentBitmap = null;
    /**
     * Seed for the calculator dialog; kept in step by the amount text watcher and by
     * onValueEntered.
     */
    @Nullable
    private BigDecimal value = null;

    /**
     * Builds an ACTION_GET_CONTENT chooser restricted to office documents, plain text, PDF and
     * JPEG or PNG images; the picked file comes back to onActivityResult under
     * PICKFILE_RESULT_CODE.
     */
    private void browseDocuments() {
        String[] mimeTypes =
                {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                        "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
                        "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
                        "text/plain",
                        "application/pdf",
                        "image/jpeg",
                        "image/png",
                        "image/jpg"};

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            StringBuilder mimeTypesStr = new StringBuilder();
            for (String mimeType : mimeTypes) {
                mimeTypesStr.append(mimeType).append("|");
            }
            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        } else {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), PICKFILE_RESULT_CODE);
    }

    /**
     * Prepares a new entry for a known customer: today's date goes into the date field and the
     * type is fixed by the account type. Credit and debit accounts hide the radio group and load
     * categories, with 1 passed for credit and 2 for debit. Other or missing types fall back to
     * the dashboard's "transactionType" extra.
     */
    private void createNewTransactionByCustomer(AccountType accountType) {
        String currentDateString = Utility.getDateString(this, new Date().getTime());
        etTransactionDate.setText(currentDateString);
        if (accountType != null) {//Account Type Not null
            if (accountType.getType() == Constants.DEBIT_ACC_TYPE_ID) {//DR Account Type
                transactionTypeCode = "dr";
                radioGroupLayout.setVisibility(View.GONE);
                setAdvAccSpinner(2);

            } else if (accountType.getType() == Constants.CREDIT_ACC_TYPE_ID) {//CR Account Type
                transactionTypeCode = "cr";
                radioGroupLayout.setVisibility(View.GONE);
                setAdvAccSpinner(1);
            } else {//BOTH Account Type
                transactionTypeCode = "";
                radioGroupLayout.setVisibility(View.VISIBLE);
                selectTransactionCategorySpinnerLayout.setVisibility(View.GONE);
                getTransactionTypeFromDashboard();
            }
        } else {//No Account Type
            transactionTypeCode = "";
            radioGroupLayout.setVisibility(View.VISIBLE);
            selectTransactionCategorySpinnerLayout.setVisibility(View.GONE);
            getTransactionTypeFromDashboard();
            // getTransactionTypeFromDashboard has already called enableRadioButton once; this
            // second call applies the same visibility rules again using the current
            // transactionTypeCode.
            enableRadioButton();
        }
    }

    /**
     * Decides whether the due-date row is shown. A selected category with id 3 always shows it.
     * Otherwise the row needs a debit entry, an account type whose due date is mandatory, a known
     * customer and a parseable amount. Editing example: balance 500 and saved amount 200 leave
     * 300, so typing 350 shows the row. New-entry example: balance 100 and amount 150 show it.
     */
    private void enableDueDate() {
        if (selectedCategory != null && selectedCategory.getId() == 3) {
            dueDateLayout.setVisibility(View.VISIBLE);
        } else if (customerAccountType != null && (customerAccountType.getDueDateRequirement() == Constants.DUE_DATE_MANDATORY)
                && transactionTypeCode != null && transactionTypeCode.equalsIgnoreCase("dr")) {
            // When the customer is missing or the amount text does not parse, the row is hidden.
            if (customer != null && Utility.parseAmount(etAmount.getText().toString()) != null) {
                if (transaction != null && ((customer.getBalance() - transaction.getAmount() < 0.0) || (Utility.parseAmount(etAmount.getText().toString()) > (customer.getBalance() - transaction.getAmount())))) {
                    dueDateLayout.setVisibility(View.VISIBLE);
                } else if (transaction == null) {
                    if (Utility.parseAmount(etAmount.getText().toString()) > customer.getBalance()) {
                        dueDateLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                dueDateLayout.setVisibility(View.GONE);
            }

        } else {
            dueDateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Starts by hiding the radio group, then shows it again only where the type is free to choose.
     * A "both" account shows it and, while editing, restores the saved type, checks the matching
     * radio button and loads that type's categories. Credit or debit accounts fix the type. With
     * no account type, the group stays hidden once any type code, even "", is set, and shows only
     * while the code is null.
     */
    private void enableRadioButton() {
        radioGroupLayout.setVisibility(View.GONE);
        if (customerAccountType != null) {
            if (customerAccountType.getType() == Constants.BOTH_ACC_TYPE_ID) {//Both
                radioGroupLayout.setVisibility(View.VISIBLE);
                if (transaction != null) {
                    if (transaction.getType().equalsIgnoreCase("dr")) {
                        transactionTypeCode = "dr";
                        radioButtonDebit.setChecked(true);
                        enableDueDate();
                        setAdvAccSpinner(2);
                    } else {
                        transactionTypeCode = "cr";
                        radioButtonCredit.setChecked(true);
                        dueDateLayout.setVisibility(View.GONE);
                        setAdvAccSpinner(1);
                    }
                }
            } else if (customerAccountType.getType() == Constants.CREDIT_ACC_TYPE_ID) {//Credit
                transactionTypeCode = "cr";
                radioGroupLayout.setVisibility(View.GONE);
                dueDateLayout.setVisibility(View.GONE);
                setAdvAccSpinner(1);
            } else if (customerAccountType.getType() == Constants.DEBIT_ACC_TYPE_ID) {//Debit
                transactionTypeCode = "dr";
                radioGroupLayout.setVisibility(View.GONE);
                enableDueDate();
                setAdvAccSpinner(2);
            }
        } else if (transactionTypeCode != null) {
            radioGroupLayout.setVisibility(View.GONE);
        } else {
            radioGroupLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Linear scan for the spinner index of the category with this id. It returns 0 when no
     * category matches, so the spinner falls back to its first entry. transactionCategories must
     * already be loaded, as setAdvAccSpinner does just before calling this.
     */
    private int getCategoryPosition(int id) {
        int p = 0;
        for (TransactionCategory transactionCategory : transactionCategories) {
            if (id == transactionCategory.getId()) {
                p = transactionCategories.indexOf(transactionCategory);
                break;
            }
        }
        return p;
    }

    /**
     * Reads the "transactionType" extra and, when it is "cr" or "dr" in any letter case, checks
     * the matching radio button and sets the type code. A missing or other value leaves the code
     * untouched. The closing enableRadioButton call can still override the result from the
     * customer's account type.
     */
    private void getTransactionTypeFromDashboard() {
        transactionType = getIntent().getStringExtra("transactionType");
        if (transactionType != null && !transactionType.isEmpty()) {
            if (transactionType.equalsIgnoreCase("cr")) {
                radioButtonCredit.setChecked(true);
                transactionTypeCode = "cr";
                dueDateLayout.setVisibility(View.GONE);
            } else if (transactionType.equalsIgnoreCase("dr")) {
                radioButtonDebit.setChecked(true);
                transactionTypeCode = "dr";
                enableDueDate();
            }
        }
        enableRadioButton();
    }

    /**
     * Shows the category spinner only when advanced accounting is on and at least one category
     * exists. type is 1 for credit and 2 for debit, as every caller passes it. Each call replaces
     * transactionCategories and the adapter, so the list always matches the latest type chosen.
     * The spinner row itself stays hidden until a type code is set.
     */
    private void setAdvAccSpinner(int type) {
        if (databaseHelper.isAdvancedAccountingEnabled() && databaseHelper.getAllTransactionCategories(this).size() > 0) {
            if (transactionTypeCode != null && !transactionTypeCode.isEmpty()) {
                selectTransactionCategorySpinnerLayout.setVisibility(View.VISIBLE);
            } else {
                selectTransactionCategorySpinnerLayout.setVisibility(View.GONE);
            }
            transactionCategories = databaseHelper.getAllTransactionCategoriesOnType(this, type);
            ArrayAdapter<TransactionCategory> categoryAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_dropdown_item, transactionCategories);
            categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            selectTransactionCategorySpinner.setAdapter(categoryAdapter);

            // While editing, this restores the saved category. The due-date row is shown for
            // category id 3 only when a due date was saved, and its date is filled in from the
            // transaction.
            if (transaction != null) {
                selectTransactionCategorySpinner.setSelection(getCategoryPosition(transaction.getCategoryId()));
                selectedCategory = databaseHelper.getTransactionCategoryOnId(transaction.getCategoryId(), this);
                if (selectedCategory != null && selectedCategory.getId() == 3 && transaction.getDueDate() > 0) {
                    dueDateLayout.setVisibility(View.VISIBLE);
                    if (transaction.getDueDate() > 0) {
                        etDueDate.setText(Utility.getDateString(this, transaction.getDueDate()));
                    }
                } else {
                    dueDateLayout.setVisibility(View.GONE);
                }
            }
        } else {
            selectTransactionCategorySpinnerLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the calculator seeded with the current amount value (null when nothing has parsed yet)
     * and shows the typed expression; the result is delivered to onValueEntered.
     */
    public void addCalculator() {
        CalcDialog dialog = new CalcDialog();
        dialog.getSettings().setInitialValue(value);
        dialog.getSettings().setExpressionShown(true);
        dialog.show(getSupportFragmentManager(), "calc_dialog");
    }

    /**
     * Handles the three pickers: the file chooser, the customer list and the item list. A result
     * other than RESULT_OK leaves every field as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PICKFILE_RESULT_CODE:
                if (resultCode == RESULT_OK) {
                    attachmentBitmap = null;
                    String fileString = data.getData().getPath();
                    // The stored name is the last segment of the returned URI path, e.g. a path
                    // ending in "/report.pdf" gives "report.pdf".
                    attachmentFileName = fileString.substring(fileString.lastIndexOf("/") + 1);
                    attachmentUri = data.getData();
                    // Images are decoded and saved through FileUtility, and the preview is
                    // reloaded from the saved copy. On API 24 and above ".jpg" is appended to the
                    // name first, so the saved file and the stored name carry that suffix.
                    if (FileUtility.getMimeType(attachmentUri, this).contains("image")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            attachmentFileName += ".jpg";
                        }
                        try {
                            attachmentBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), attachmentUri);
                            FileUtility.saveAttachmentImage(attachmentBitmap, attachmentFileName);
                            ivViewAttachment.setImageBitmap(FileUtility.getAttachmentBitmapImage(this, attachmentFileName));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Non-image files are copied as documents under the same name, and a
                        // generic file icon stands in for a preview.
                        FileUtility.saveAttachmentDocument(this, attachmentUri, attachmentFileName);
                        ivViewAttachment.setImageResource(R.drawable.file_attachment);
                    }
                    btAttachment.setText(R.string.remove);
                    ivViewAttachment.setVisibility(View.VISIBLE);
                    hasAttachment = true;

                }
                break;
            case SELECT_CUSTOMER_RESULT_CODE:
                if (resultCode == RESULT_OK) {
                    // The customer picker returns the id, the flag and the account type. A missing
                    // id reads as 0, and then no customer is loaded.
                    customerId = data.getIntExtra("CustomerId", 0);
                    fromMainActivityPage = data.getBooleanExtra("fromMainActivityPage", false);
                    accountTypeId = data.getIntExtra("accountType", 0);
                    if (fromMainActivityPage) {
                        layoutAddCutomer.setVisibility(View.VISIBLE);
                    }
                    if (customerId > 0) {
                        customer = databaseHelper.getCustomerById(customerId);
                        customerAccountType = databaseHelper.getAccTypeOnId(customer.getAccTypeId());
                        String currentDateString = Utility.getDateString(this, new Date().getTime());
                        etTransactionDate.setText(currentDateString);
                        // The returned account type, not the customer's stored one, fixes the type
                        // here. Values other than credit or debit keep the current code, and
                        // enableDueDate then re-checks the row against the new customer's balance.
                        if (accountTypeId == Constants.CREDIT_ACC_TYPE_ID) {
                            //bind adv accounting category
                            transactionTypeCode = "cr";
                            radioGroupLayout.setVisibility(View.GONE);
                            setAdvAccSpinner(1);
                        } else if (accountTypeId == Constants.DEBIT_ACC_TYPE_ID) {
                            transactionTypeCode = "dr";
                            radioGroupLayout.setVisibility(View.GONE);
                            setAdvAccSpinner(2);
                        }
                        enableDueDate();
                    }
                    // The name is written into the field only in the main-page flow;
                    // setError(null) clears the "name" error that a failed save may have left.
                    if (fromMainActivityPage) {
                        if (customer != null) {
                            etSelectCustomer.setText(customer.getName());
                            etSelectCustomer.setError(null);
                        }
                    }
                }
                break;
            case SELECT_ITEM_RESULT_CODE:
                if (resultCode == RESULT_OK) {
                    // The item id defaults to 0 when the extra is missing; the item's name is
                    // shown and the item is linked on save.
                    int itemId = data.getIntExtra("itemId", 0);
                    item = databaseHelper.getItemModelById(itemId, this);
                    etItem.setText(item.getItemName());
                }
                break;
        }
    }

    /**
     * Sets the customer-updated flag on every exit, whether or not anything was saved. A
     * detail-page start reopens AccountDetailActivity for this customer, a main-page start reopens
     * MainActivity, and either way this screen finishes. Otherwise the default back behaviour
     * runs. saveTransaction also leaves through here.
     */
    @Override
    public void onBackPressed() {
        Utility.setCustomerUpdatedFlag(this);

        if (fromDetailPage) {
            Intent i = new Intent(this, AccountDetailActivity.class);
            i.putExtra("selectedCustomerId", customer.getId());
            startActivity(i);
            finish();
        } else if (fromMainActivityPage) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btAttachment:
                // Both read and write permission checks must pass; if either returns false, this
                // tap does nothing further.
                if (PermissionUtility.checkExternalReadPermission(this, this)
                        && PermissionUtility.checkExternalWritePermission(this, this)) {
                    // The button toggles. It picks a file when there is no attachment and
                    // otherwise removes it, deleting a copy picked here at ATTACHMENT_PATH plus
                    // the name. Clearing the name makes a later save store "".
                    if (!hasAttachment) {
                        browseDocuments();
                    } else {
                        btAttachment.setText(R.string.attachment);
                        ivViewAttachment.setVisibility(View.GONE);
                        hasAttachment = false;
                        // The saved transaction's own file stays until the edit is saved, so
                        // leaving without saving keeps it.
                        if (transaction == null || !attachmentFileName.equals(transaction.getAttachmentFileName())) {
                            FileUtility.deleteAttachment(FileUtility.ATTACHMENT_PATH + attachmentFileName);
                        }
                        attachmentFileName = "";
                    }
                }
                break;
            case R.id.btViewAttachment:
                // Opens the file from the attachment folder under the current name, so it works
                // both for a new pick and for a stored attachment.
                FileUtility.openFile(new File(FileUtility.ATTACHMENT_PATH + attachmentFileName), this);
                break;
            case R.id.etDueDate:
                pickDueDate();
                break;
            // Opens the item list in selection mode; the chosen id returns under
            // SELECT_ITEM_RESULT_CODE.
            case R.id.etItem: {
                Intent intent = new Intent(this, ItemListActivity.class);
                intent.putExtra("fromTransaction", true);
                startActivityForResult(intent, SELECT_ITEM_RESULT_CODE);
                break;
            }
            // Opens the customer list with flag 1 and passes on the dashboard type and account
            // type; the choice returns under SELECT_CUSTOMER_RESULT_CODE.
            case R.id.etSelectCustomer: {
                Intent intent = new Intent(this, CustomerListActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("transactionType", transactionType);
                intent.putExtra("accountType", accountTypeId);
                startActivityForResult(intent, SELECT_CUSTOMER_RESULT_CODE);
                break;
            }
            case R.id.etTransactionDate:
                pickDate();
                break;
            // Starts customer registration without waiting for a result, so the new customer still
            // has to be picked from the list afterwards.
            case R.id.ivAddCustomer: {
                Intent intent = new Intent(this, RegisterCustomerActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.ivCalculator:
                addCalculator();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is locked before super.onCreate, so the screen is never built in landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_entry);
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(getResources().getString(R.string.transactionAct));

        databaseHelper = new DatabaseHelper(this);
        Intent intent = getIntent();
        // Missing extras read as 0 or false. With selectedTransactionId 0, transaction is set only
        // if the database returns a row for that id.
        customerId = intent.getIntExtra("CustomerId", 0);
        fromDetailPage = intent.getBooleanExtra("fromDetailPage", false);
        fromMainActivityPage = intent.getBooleanExtra("fromMainActivityPage", false);
        selectedTransactionId = intent.getLongExtra("selectedTransactionId", 0);
        accountTypeId = intent.getIntExtra("accountType", 0);

        etSelectCustomer.setHint(getString(R.string.select) + " " + Utility.getCalledTermFromDb(databaseHelper, this));
        // Clears any "transactionModelData" object left in shared preferences each time the screen
        // opens.
        Utility.removeObjectFromSharedPref(getApplicationContext(), "transactionModelData");
        transaction = databaseHelper.getTransactionById(selectedTransactionId);

        radioButtonCredit.setText(Utility.getCreditorCalledTermFromDb(databaseHelper, this) + " (+)");
        radioButtonDebit.setText(Utility.getDebtorCalledTermFromDb(databaseHelper, this) + " (-)");

        // Presets the type from the caller's account type; the customer and transaction branches
        // below may replace it.
        if (accountTypeId == Constants.CREDIT_ACC_TYPE_ID) {
            transactionTypeCode = "cr";
            radioGroupLayout.setVisibility(View.GONE);
        } else if (accountTypeId == Constants.DEBIT_ACC_TYPE_ID) {
            transactionTypeCode = "dr";
            radioGroupLayout.setVisibility(View.GONE);
        }

        // A passed customer id sets the screen up as a new entry for that customer. The else
        // branch, which fills every field from the saved transaction, runs only when no customer
        // id was passed.
        if (customerId > 0) {
            customer = databaseHelper.getCustomerById(customerId);
            customerAccountType = databaseHelper.getAccTypeOnId(customer.getAccTypeId());
            createNewTransactionByCustomer(customerAccountType);
        } else {
            if (transaction != null) {
                customer = databaseHelper.getCustomerById(transaction.getCustomerId());
                customerAccountType = databaseHelper.getAccTypeOnId(customer.getAccTypeId());
                transactionTypeCode = transaction.getType();
                // The amount is shown as Java prints a double, e.g. 250 becomes "250.0".
                etAmount.setText("" + transaction.getAmount());
                etTransactionDate.setText(Utility.getDateString(this, transaction.getTransactionDate()));

                // When the transaction stores an item name, the item is looked up by that name. If
                // none exists, one is created and linked through a TransactionItemModel row, so
                // the screen and save path can work with an item id.
                if (transaction.getItem() != null && !transaction.getItem().isEmpty()) {
                    item = databaseHelper.getItemModelByName(transaction.getItem(), this);
                    if (item == null) {

                        item = new ItemModel();
                        item.setItemName(transaction.getItem());
                        item.setId(databaseHelper.createOrUpdateItem(item, this));

                        TransactionItemModel transactionItemModel = new TransactionItemModel();
                        transactionItemModel.setItemId(item.getId());
                        // The long id goes through its string form into an int; an id outside int
                        // range would throw NumberFormatException here.
                        transactionItemModel.setTransactionId(Integer.parseInt(String.valueOf(transaction.getId())));
                        databaseHelper.createTransactionItem(transactionItemModel, this);

                    }

                    etItem.setText(item.getItemName());
                } else if (databaseHelper.isItemAvailableInTransactionByTransactionId(transaction.getId())) {
                    item = databaseHelper.getItemModelByTransactionId(transaction.getId());
                    etItem.setText(item.getItemName());
                }

                etNotes.setText(transaction.getNote());
                if (transaction.getAttachmentFileName() != null && !transaction.getAttachmentFileName().isEmpty()) {
                    attachmentFileName = transaction.getAttachmentFileName();
                    hasAttachment = true;
                    ivViewAttachment.setVisibility(View.VISIBLE);
                    // The type is guessed from the stored name through a file URI; an unknown or
                    // non-image type shows the generic file icon.
                    String fileType = FileUtility.getMimeType(Uri.fromFile(new File(transaction.getAttachmentFileName())), this);
                    if (fileType != null && !fileType.isEmpty() && fileType.contains("image")) {
                        ivViewAttachment.setImageBitmap(FileUtility.getAttachmentBitmapImage(this, transaction.getAttachmentFileName()));
                    } else {
                        ivViewAttachment.setImageResource(R.drawable.file_attachment);
                    }
                    btAttachment.setText(R.string.remove);
                }
                // Runs after the fields are filled, so the radio buttons, categories and due-date
                // row reflect the saved type.
                enableRadioButton();

                if (transaction.getDueDate() > 0) {
                    etDueDate.setText(Utility.getDateString(this, transaction.getDueDate()));
                } else {
                    etDueDate.setText("");
                }

            } else {
                getTransactionTypeFromDashboard();
            }
        }

        // Choosing a type reloads the categories for it; credit hides the due-date row, while
        // debit lets enableDueDate decide.
        radioButtonCredit.setOnClickListener(view -> {
            transactionTypeCode = "cr";
            dueDateLayout.setVisibility(View.GONE);
            setAdvAccSpinner(1);
        });
        radioButtonDebit.setOnClickListener(view -> {
            transactionTypeCode = "dr";
            enableDueDate();
            setAdvAccSpinner(2);
        });

        // In the main-page flow the add-customer link is shown, and categories are loaded for a
        // type preset from the extras.
        if (fromMainActivityPage) {
            layoutAddCutomer.setVisibility(View.VISIBLE);
            if ("cr".equalsIgnoreCase(transactionTypeCode)) {
                setAdvAccSpinner(1);
            } else if ("dr".equalsIgnoreCase(transactionTypeCode)) {
                setAdvAccSpinner(2);
            }
        }

        // Every selection refreshes selectedCategory. Category id 3 shows the row with the
        // payment-date hint. A debit entry on an account with a mandatory due date whose amount
        // exceeds the balance shows it with the due-date hint. Any other case hides it.
        selectTransactionCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (transactionCategories != null && !transactionCategories.isEmpty()) {
                    selectedCategory = transactionCategories.get(position);
                    if (selectedCategory.getId() == 3) {
                        etDueDate.setHint(R.string.payment_date);
                        dueDateLayout.setVisibility(View.VISIBLE);
                    } else if (transactionTypeCode != null && transactionTypeCode.equalsIgnoreCase("dr") && customerAccountType != null && (customerAccountType.getDueDateRequirement() == Constants.DUE_DATE_MANDATORY
                            &&
                            customer != null && Utility.parseAmount(etAmount.getText().toString()) != null && (Utility.parseAmount(etAmount.getText().toString()) > customer.getBalance()))) {
                        dueDateLayout.setVisibility(View.VISIBLE);
                        etDueDate.setHint(R.string.dueDate);
                    } else {
                        dueDateLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Puts the cursor at the end of any prefilled amount or note.
        etAmount.setSelection(etAmount.getText().length());
        etNotes.setSelection(etNotes.getText().length());
        etSelectCustomer.setOnClickListener(this);
        ivTransactionDate.setOnClickListener(this);
        ivDueDate.setOnClickListener(this);
        etTransactionDate.setOnClickListener(this);
        etDueDate.setOnClickListener(this);
        btAttachment.setOnClickListener(this);
        ivViewAttachment.setOnClickListener(this);
        ivCalculator.setOnClickListener(this);
        etItem.setOnClickListener(this);
        ivAddCustomer.setOnClickListener(this);


        // Each listener starts from the current time and replaces only the year, the 0-based month
        // and the day, so the stored date keeps the time of day at which it was picked.
        transactionDateListener = (datePicker, year, month, dayOfMonth) -> {
            Calendar newDate = Calendar.getInstance();
            newDate.set(Calendar.YEAR, year);
            newDate.set(Calendar.MONTH, month);
            newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            setTransactionDate(newDate);
        };

        dueDateListener = (datePicker, year, month, dayOfMonth) -> {   //Due Date Picker
            Calendar newDate = Calendar.getInstance();
            newDate.set(Calendar.YEAR, year);
            newDate.set(Calendar.MONTH, month);
            newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            setDueDate(newDate);
        };

        // Every edit re-runs enableDueDate and re-parses the text into value for the calculator.
        // Text that does not parse, including the empty string left when the field is cleared,
        // throws here and sets the "amount should be number" error while value keeps its last good
        // number.
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    enableDueDate();
                    value = BigDecimal.valueOf(Double.parseDouble(etAmount.getText().toString()));
                    if (s != null && !s.toString().isEmpty()) {
                        etAmount.setError(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    etAmount.setError(getString(R.string.amount_should_be_number));
                    Log.e("onTextChanged", "Exception: " + e.getMessage());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the save tick handled as save_or_update.
        getMenuInflater().inflate(R.menu.menu_with_tick_icon, menu);
        return true;
    }

    /**
     * The home arrow goes back; the tick validates in a fixed order and stops at the first
     * failure: customer name (main-page flow only), type, empty amount, non-numeric amount, amount
     * not above zero, transaction date, then the due-date rules. The method returns false in every
     * case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.save_or_update) {
            String transactionDate = etTransactionDate.getText().toString();
            String dueDate = etDueDate.getText().toString();
            String customerName = etSelectCustomer.getText().toString();

            // A failed parse leaves amount null, which the checks below report as "not a number".
            Double amount = null;
            try {
                amount = Double.parseDouble(etAmount.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (fromMainActivityPage && TextUtils.isEmpty(customerName)) {
                etSelectCustomer.setError(getResources().getString(R.string.name));
                etSelectCustomer.requestFocus();
            } else if (transactionTypeCode == null || transactionTypeCode.isEmpty()) {
                Toast.makeText(this, R.string.select_transaction_type, Toast.LENGTH_LONG).show();
            } else if (etAmount.getText().toString().isEmpty()) {
                etAmount.setError(getResources().getString(R.string.amount));
                etAmount.requestFocus();
            } else if (amount == null) {
                etAmount.setError(getResources().getString(R.string.amount_should_be_number));
                etAmount.requestFocus();
            } else if (amount <= 0) {
                etAmount.setError(getResources().getString(R.string.amount_warning));
                etAmount.requestFocus();
            } else if (TextUtils.isEmpty(transactionDate)) {
                etTransactionDate.setError(getResources().getString(R.string.date));
                etTransactionDate.requestFocus();

            } else if (transaction != null && transactionTypeCode.equalsIgnoreCase("dr")
                    && customerAccountType != null && customerAccountType.getDueDateRequirement() == Constants.DUE_DATE_MANDATORY
                    && TextUtils.isEmpty(dueDate)
                    && ((customer.getBalance() - this.transaction.getAmount()) < 0.0 || (customer.getBalance() - this.transaction.getAmount()) < amount)) {
                    etDueDate.setError(getString(R.string.dueDate));
                    etDueDate.requestFocus();
            } else if (transactionTypeCode.equalsIgnoreCase("dr")
                    && customerAccountType != null && customerAccountType.getDueDateRequirement() == Constants.DUE_DATE_MANDATORY
                    && TextUtils.isEmpty(dueDate)
                    && customer.getBalance() < amount) {
                etDueDate.setError(getString(R.string.dueDate));
                etDueDate.requestFocus();
            } else {
                saveTransaction();
            }
        }
            return false;
        }

        /**
         * Writes the calculator result into the amount field as a double, so 12.5 shows as "12.5";
         * a null result writes "0.0". Setting the text fires the amount watcher, which re-checks
         * the due date.
         */
        @Override
        public void onValueEntered ( int dialogId, @Nullable BigDecimal value){
            this.value = value;
            if (value != null) {
                etAmount.setText(String.valueOf(value.doubleValue()));
                etAmount.setSelection((String.valueOf(value.doubleValue())).length());
            } else {
                etAmount.setText(String.valueOf(0.0));
                etAmount.setSelection((String.valueOf(0.0)).length());
            }
        }

        /**
         * Opens the transaction-date picker on the date already in the field, or on today when it
         * is empty. The field is parsed with the same Utility date format used to write it; if
         * parsing throws, no dialog appears.
         */
        public void pickDate () {
            Calendar newDate = Calendar.getInstance();
            int year;
            int month;
            int day;

            String dateStr = etTransactionDate.getText().toString();
            if (dateStr.isEmpty()) {
                year = newDate.get(Calendar.YEAR);
                month = newDate.get(Calendar.MONTH);
                day = newDate.get(Calendar.DAY_OF_MONTH);
                new DatePickerDialog(this, transactionDateListener, year, month, day).show();
            } else {
                year = newDate.get(Calendar.YEAR);
                month = newDate.get(Calendar.MONTH);
                day = newDate.get(Calendar.DAY_OF_MONTH);
                try {
                    Calendar c = Calendar.getInstance();
                    c.setTime(Utility.getDateFromString(this, dateStr));
                    year = c.get(Calendar.YEAR);
                    month = c.get(Calendar.MONTH);
                    day = c.get(Calendar.DAY_OF_MONTH);

                    new DatePickerDialog(this, transactionDateListener, year, month, day).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Same flow as pickDate, but for the due-date field and dueDateListener.
         */
        public void pickDueDate () {
            Calendar newDate = Calendar.getInstance();
            int year;
            int month;
            int day;

            String dateStr = etDueDate.getText().toString();
            if (dateStr.isEmpty()) {
                year = newDate.get(Calendar.YEAR);
                month = newDate.get(Calendar.MONTH);
                day = newDate.get(Calendar.DAY_OF_MONTH);
                new DatePickerDialog(this, dueDateListener, year, month, day).show();
            } else {
                year = newDate.get(Calendar.YEAR);
                month = newDate.get(Calendar.MONTH);
                day = newDate.get(Calendar.DAY_OF_MONTH);
                try {
                    Calendar c = Calendar.getInstance();
                    c.setTime(Utility.getDateFromString(this, dateStr));
                    year = c.get(Calendar.YEAR);
                    month = c.get(Calendar.MONTH);
                    day = c.get(Calendar.DAY_OF_MONTH);

                    new DatePickerDialog(this, dueDateListener, year, month, day).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Runs only after onOptionsItemSelected has validated the fields, so the amount and date
         * parses succeed here. A null transaction means insert, anything else means update; both
         * paths play the sound and leave through onBackPressed.
         */
        public void saveTransaction () {
            long insertedTransactionId;
            TransactionItemModel transactionItemModel = new TransactionItemModel();
            String transactionDate = etTransactionDate.getText().toString();
            String dueDate = etDueDate.getText().toString();
            String notes = etNotes.getText().toString();
            double amount = Double.parseDouble(etAmount.getText().toString());

            if (transaction == null) {//To be save new Transaction
                transaction = new TransactionModel();
                transaction.setCustomerId(customer.getId());
                Date parsedTransactionDate = Utility.getDateFromString(this, transactionDate);
                transaction.setTransactionDate(parsedTransactionDate.getTime());
                transaction.setAmount(amount);
                transaction.setType(transactionTypeCode);
                transaction.setNote(notes);
                transaction.setAttachmentFileName(attachmentFileName);
                transaction.setCustomerModel(customer);

                // An empty due-date field leaves the due date unset on a new transaction.
                if (!dueDate.isEmpty()) {
                    Date parsedDueDate = Utility.getDateFromString(this, dueDate);
                    transaction.setDueDate(parsedDueDate.getTime());
                }

                // The category is taken from the spinner's current position in the list loaded for
                // the chosen type.
                if (databaseHelper.isAdvancedAccountingEnabled() && transactionCategories != null && transactionCategories.size() > 0) {
                    transaction.setCategoryId(transactionCategories.get(selectTransactionCategorySpinner.getSelectedItemPosition()).getId());
                }
                insertedTransactionId = databaseHelper.createTransaction(transaction);
                if(item != null){
                    transactionItemModel.setItemId(item.getId());
                    // The link row needs the id returned by the insert, converted from long to
                    // int.
                    transactionItemModel.setTransactionId(Integer.parseInt(String.valueOf(insertedTransactionId)));
                    databaseHelper.createTransactionItem(transactionItemModel, this);
                }

                // Records in shared preferences that a new transaction was added.
                Utility.setObjectIntoSharedPref(getApplicationContext(), "newTransactionAdded", true);
            } else {
                transaction.setTransactionDate(Utility.getDateFromString(this, transactionDate).getTime());
                transaction.setAmount(amount);
                // The item name text is cleared because the item is kept through the link table
                // instead.
                transaction.setItem(null);
                transaction.setType(transactionTypeCode);
                transaction.setNote(notes);
                // A removed or replaced attachment's file is deleted now that the edit is saved.
                if (!TextUtils.isEmpty(transaction.getAttachmentFileName()) && !transaction.getAttachmentFileName().equals(attachmentFileName)) {
                    FileUtility.deleteAttachment(FileUtility.ATTACHMENT_PATH + transaction.getAttachmentFileName());
                }
                transaction.setAttachmentFileName(attachmentFileName);
                if(item != null){
                    transactionItemModel.setItemId(item.getId());
                    transactionItemModel.setTransactionId(Integer.parseInt(String.valueOf(transaction.getId())));
                    // The link rows are replaced only when this item-transaction pair is not
                    // stored yet, so saving the same item again writes nothing.
                    if(!databaseHelper.isTransactionItemExist(transactionItemModel)){
                        databaseHelper.deleteAllTransactionItemsByTransactionId(transaction.getId());
                        databaseHelper.createTransactionItem(transactionItemModel, this);
                    }
                }

                // An empty field keeps whatever due date the transaction already had.
                if (!dueDate.isEmpty()) {//due date
                    transaction.setDueDate(Utility.getDateFromString(this, dueDate).getTime());
                }

                transaction.setCustomerModel(customer);

                if (databaseHelper.isAdvancedAccountingEnabled() && transactionCategories != null && transactionCategories.size() > 0) {
                    transaction.setCategoryId(transactionCategories.get(selectTransactionCategorySpinner.getSelectedItemPosition()).getId());
                }

                databaseHelper.updateTransaction(transaction);
            }
            Utility.playTransactionSound(this, databaseHelper);
            onBackPressed();
        }

        /**
         * Fills the due-date field in the Utility date format and clears the error left by a
         * failed save.
         */
        public void setDueDate (
        Calendar newDate){
            etDueDate.setText(Utility.getDateString(this, newDate.getTime()));
            etDueDate.setError(null);
        }

        /**
         * Writes the picked date in the same Utility format that pickDate and saveTransaction
         * parse back.
         */
        public void setTransactionDate (Calendar newDate){
            etTransactionDate.setText(Utility.getDateString(this, newDate.getTime()));
        }
    }
