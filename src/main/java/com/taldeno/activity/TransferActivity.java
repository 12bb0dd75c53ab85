/*
 * Lets the user move an amount from one customer to another by writing a linked pair of
 * transactions: a "dr" row for the source and a "cr" row for the target. onCreate picks one of
 * three setups from the intent. The first has a fixed source customer, the second edits a stored
 * pair loaded by its transaction ids, and the third lets the user choose both sides. Customers
 * picked from CustomerListActivity come back through onActivityResult. The tick menu item
 * validates the form and calls saveTransaction, which writes both rows, links them and closes the
 * screen. enableDueDate runs again whenever the amount or the source changes.
 */
package com.taldeno.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldeno.R;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.AccountType;
import com.taldeno.model.CustomerModel;
import com.taldeno.model.TransactionModel;
import com.taldeno.util.Constants;
import com.taldeno.util.Utility;

import java.util.Calendar;
import java.util.Date;

public class TransferActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Request codes for the two customer pickers started in onClick and told apart in
     * onActivityResult, so the two values must stay different.
     */
    public static final int SELECT_SOURCE_CUSTOMER_RESULT_CODE = 1;
    public static final int SELECT_TARGET_CUSTOMER_RESULT_CODE = 2;

    /**
     * The view fields below are assigned in onCreate by ButterKnife.bind through
     * TransferActivity_ViewBinding, which sets them directly, so they must not become private.
     */
    @BindView(R.id.etTargetCustomerName)
    EditText etTargetCustomerName;
    @BindView(R.id.etSourceCustomerName)
    EditText etSourceCustomerName;
    @BindView(R.id.etDueDate)
    EditText etDueDate;
    @BindView(R.id.etAmount)
    EditText etAmount;
    @BindView(R.id.due_date_layout)
    RelativeLayout dueDateLayout;
    @BindView(R.id.etNotes)
    EditText etNotes;
    @BindView(R.id.source_customer_layout)
    RelativeLayout sourceCustomerLayout;

    /**
     * The two sides of the transfer; sourceCustomer and accountType are what enableDueDate reads
     * to decide whether a due date is asked for.
     */
    CustomerModel sourceCustomer;
    CustomerModel targetCustomer;
    AccountType accountType;
    DatabaseHelper databaseHelper;
    /**
     * A value of 0 means no customer is chosen, and save is refused while sourceCustomerId is not
     * above 0.
     */
    int sourceCustomerId;
    int receiverCustomerId;
    String calledTerm;
    long senderTransactionId;
    long receiverTransactionId;
    /**
     * Above 0 when the intent asks to edit a stored transfer; saveTransaction then deletes the
     * stored sender row before writing the new pair.
     */
    int editTransferFlag;
    /**
     * The stored pair being edited, loaded only in the edit branch of onCreate and null otherwise.
     */
    TransactionModel senderTransaction;
    TransactionModel receiverTransaction;
    DatePickerDialog.OnDateSetListener dueDateSetListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_activity_layout);
        ButterKnife.bind(TransferActivity.this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(getResources().getString(R.string.transfer_money));

        // Missing extras read as 0, which leads to the new-transfer branch below.
        sourceCustomerId = getIntent().getIntExtra("CustomerIdOfSender", 0);
        receiverCustomerId = getIntent().getIntExtra("customerIdOfReceiver", 0);
        getIntent().getBooleanExtra("fromDetailPage", false);
        editTransferFlag = getIntent().getIntExtra("editTransfer", 0);

        databaseHelper = new DatabaseHelper(TransferActivity.this);
        // calledTerm is appended to the picker hints here and to the validation errors in
        // onOptionsItemSelected.
        calledTerm = Utility.getCalledTermFromDb(databaseHelper, this);
        etSourceCustomerName.setHint(getString(R.string.select_source_acc) + " " + calledTerm);
        etTargetCustomerName.setHint(getString(R.string.select_target_acc) + " " + calledTerm);

        // A given source customer wins over the edit extras, so with both present the edit branch
        // never runs; the source row is hidden here, leaving only the target to choose.
        if (sourceCustomerId > 0)
        {
            sourceCustomer = databaseHelper.getCustomerById(sourceCustomerId);
            accountType = databaseHelper.getAccTypeOnId(sourceCustomer.getAccTypeId());
            // The amount is still empty at this point, so this call hides the due date layout.
            enableDueDate();
            etTargetCustomerName.setOnClickListener(this);
            etSourceCustomerName.setOnClickListener(this);
            sourceCustomerLayout.setVisibility(View.GONE);
        }
        else if (editTransferFlag > 0)
        {
            // In edit mode the customer ids come from the stored transactions, replacing whatever
            // the id extras held.
            senderTransactionId = getIntent().getLongExtra("SenderTransactionId", 0);
            receiverTransactionId = getIntent().getLongExtra("ReceiverTransactionId", 0);
            senderTransaction = databaseHelper.getTransactionById(senderTransactionId);
            sourceCustomerId = senderTransaction.getCustomerId();
            receiverTransaction = databaseHelper.getTransactionById(receiverTransactionId);
            receiverCustomerId = receiverTransaction.getCustomerId();

            sourceCustomer = databaseHelper.getCustomerById(senderTransaction.getCustomerId());
            accountType = databaseHelper.getAccTypeOnId(sourceCustomer.getAccTypeId());

            targetCustomer = databaseHelper.getCustomerById(receiverTransaction.getCustomerId());

            sourceCustomerLayout.setVisibility(View.VISIBLE);

            etSourceCustomerName.setText(sourceCustomer.getName());
            etTargetCustomerName.setText(targetCustomer.getName());
            // These setText calls run before the amount watcher is added, so they do not trigger
            // enableDueDate; the explicit call after them makes up for that.
            etAmount.setText(String.valueOf(senderTransaction.getAmount()));
            etNotes.setText(senderTransaction.getNote());
            // Puts the cursor after the prefilled amount.
            etAmount.setSelection(String.valueOf(senderTransaction.getAmount()).length());
            // A stored due date of 0 counts as none and leaves the field empty.
            if (senderTransaction.getDueDate() > 0)
            {
                etDueDate.setText(Utility.getDateString(this, senderTransaction.getDueDate()));
            }
            enableDueDate();
        }
        else
        {
            // A new transfer with no preset side: both customers are chosen through the customer
            // list.
            sourceCustomerLayout.setVisibility(View.VISIBLE);
            etTargetCustomerName.setOnClickListener(this);
            etSourceCustomerName.setOnClickListener(this);
        }

        // DatePickerDialog and Calendar both count months from 0, so monthOfYear passes through
        // unchanged; the time of day stays the current one, and only the date reaches the field
        // through setDueDate.
        dueDateSetListener = (view, year, monthOfYear, dayOfMonth) ->
        {
            Calendar time = Calendar.getInstance();
            time.set(Calendar.YEAR, year);
            time.set(Calendar.MONTH, monthOfYear);
            time.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            setDueDate(time);
        };
        etDueDate.setOnClickListener(this);
        // Re-evaluates the due date on every change to the amount. With a source balance of 500
        // and an account type that requires it, typing 8, then 80, then 800 keeps it hidden until
        // the third keystroke.
        etAmount.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                enableDueDate();
            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_with_tick_icon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        else if (item.getItemId() == R.id.save_or_update)
        {
            // Checks run in the order source, target, due date, amount, and only the first failure
            // gets an error and focus. The target is checked by its name text, not by its id.
            if (sourceCustomerId <= 0)
            {
                etSourceCustomerName.setError(getResources().getString(R.string.source) + " " + calledTerm);
                etSourceCustomerName.requestFocus();
            }
            else if (TextUtils.isEmpty(etTargetCustomerName.getText().toString()))
            {
                etTargetCustomerName.setError(getResources().getString(R.string.target) + " " + calledTerm);
                etTargetCustomerName.requestFocus();
            }
            else if (dueDateLayout.getVisibility() == View.VISIBLE)
            {
                if (etDueDate.getText().toString().trim().isEmpty())
                {
                    etDueDate.setError(getResources().getString(R.string.dueDate));
                    etDueDate.requestFocus();
                }
                else if (Utility.parseAmount(etAmount.getText().toString()) == null || Utility.parseAmount(etAmount.getText().toString()) <= 0)
                {
                    etAmount.setError(getResources().getString(R.string.amount_warning));
                    etAmount.requestFocus();
                }
                else
                {
                    saveTransaction();
                }
            }
            else if (Utility.parseAmount(etAmount.getText().toString()) == null || Utility.parseAmount(etAmount.getText().toString()) <= 0)
            {
                etAmount.setError(getResources().getString(R.string.amount_warning));
                etAmount.requestFocus();
            }
            else
            {
                saveTransaction();
            }

        }
        // Returns false even when the item was handled.
        return false;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

    }

    private void saveTransaction()
    {
        //delete the transfer being edited before saving it again
        if (editTransferFlag >= 1)
        {
            databaseHelper.deleteTransactionRowData(senderTransaction);
        }

        // This local shadows the field of the same name; after the delete above, only the new row
        // is used.
        TransactionModel senderTransaction = new TransactionModel();
        senderTransaction.setCustomerId(sourceCustomer.getId());
        // The transaction date is the moment of saving, also when a stored transfer is edited.
        senderTransaction.setTransactionDate(new Date().getTime());
        senderTransaction.setAmount(Double.parseDouble(etAmount.getText().toString()));
        senderTransaction.setItem("");
        senderTransaction.setType("dr");
        senderTransaction.setNote(etNotes.getText().toString());
        senderTransaction.setAttachmentFileName("");

        // The due date and the customer model go on the sender row only when a date was entered;
        // the receiver row never gets a due date.
        if (!etDueDate.getText().toString().isEmpty())
        {
            senderTransaction.setDueDate(Utility.getDateFromString(this, etDueDate.getText().toString()).getTime());
            senderTransaction.setCustomerModel(sourceCustomer);
        }
        // createTransaction returns the new row id. Storing it on each model lets
        // updateTransactionTransferReference link the two rows, so both inserts must come before
        // that call.
        long transactionId = databaseHelper.createTransaction(senderTransaction);
        senderTransaction.setId(transactionId);

        TransactionModel receiverTransaction = new TransactionModel();
        receiverTransaction.setCustomerId(targetCustomer.getId());
        receiverTransaction.setTransactionDate(new Date().getTime());
        receiverTransaction.setAmount(Double.parseDouble(etAmount.getText().toString()));
        receiverTransaction.setItem("");
        receiverTransaction.setType("cr");
        receiverTransaction.setNote(etNotes.getText().toString());
        receiverTransaction.setAttachmentFileName("");
        receiverTransaction.setCustomerModel(targetCustomer);
        long receiverRowId = databaseHelper.createTransaction(receiverTransaction);
        receiverTransaction.setId(receiverRowId);

        databaseHelper.updateTransactionTransferReference(senderTransaction, receiverTransaction);
        // After a save the activity gives a toast and a sound and raises the flags marking
        // transactions and customers as changed. It also sets the newTransactionAdded preference
        // to true and closes.
        Toast.makeText(TransferActivity.this, R.string.transfer_successful_msg, Toast.LENGTH_LONG).show();
        Utility.playTransactionSound(TransferActivity.this, databaseHelper);
        Utility.setTransactionUpdatedFlag(TransferActivity.this);
        Utility.setCustomerUpdatedFlag(TransferActivity.this);
        Utility.setObjectIntoSharedPref(getApplicationContext(), "newTransactionAdded", true);
        onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.etDueDate:
                pickDueDate();
                break;
            case R.id.etTargetCustomerName:
                Intent intent = new Intent(TransferActivity.this, CustomerListActivity.class);
                // Flag 3 opens the list for the target and flag 4 for the source; each passes the
                // other side's id under the key CustomerIdOfSender.
                intent.putExtra("flag", 3);
                intent.putExtra("CustomerIdOfSender", sourceCustomerId);
                startActivityForResult(intent, SELECT_TARGET_CUSTOMER_RESULT_CODE);
                break;
            case R.id.etSourceCustomerName:
                Intent i = new Intent(TransferActivity.this, CustomerListActivity.class);
                i.putExtra("flag", 4);
                i.putExtra("CustomerIdOfSender", receiverCustomerId);
                startActivityForResult(i, SELECT_SOURCE_CUSTOMER_RESULT_CODE);
                break;
        }
    }

    /**
     * Picked ids come back under CustomerIdOfSender for the source and CustomerIdOfReceiver for
     * the target. A source result without an id sets sourceCustomerId to 0 but keeps the old
     * customer object and name, so save then asks for a source again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case SELECT_SOURCE_CUSTOMER_RESULT_CODE:
                if (resultCode == RESULT_OK)
                {
                    sourceCustomerId = data.getIntExtra("CustomerIdOfSender", 0);
                    if (sourceCustomerId > 0)
                    {
                        sourceCustomer = databaseHelper.getCustomerById(sourceCustomerId);
                        accountType = databaseHelper.getAccTypeOnId(sourceCustomer.getAccTypeId());
                        // A new source brings a new balance and account type, so the due date
                        // visibility is worked out again.
                        enableDueDate();
                        if (sourceCustomer != null)
                        {
                            etSourceCustomerName.setText(sourceCustomer.getName());
                            etSourceCustomerName.setError(null);
                        }
                    }

                }
                break;
            case SELECT_TARGET_CUSTOMER_RESULT_CODE:
                if (resultCode == RESULT_OK)
                {
                    receiverCustomerId = data.getIntExtra("CustomerIdOfReceiver", 0);
                    if (receiverCustomerId > 0)
                    {
                        targetCustomer = databaseHelper.getCustomerById(receiverCustomerId);
                        if (targetCustomer != null)
                        {
                            etTargetCustomerName.setText(targetCustomer.getName());
                            etTargetCustomerName.setError(null);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Opens the picker on today when no due date is entered, otherwise on the entered date. If
     * that text cannot be parsed, the exception is dropped and no picker opens.
     */
    public void pickDueDate()
    {
        Calendar time = Calendar.getInstance();
        String dueDateStr = etDueDate.getText().toString();
        if (dueDateStr.isEmpty())
        {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, dueDateSetListener,
                    time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        }
        else
        {
            try
            {
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.setTime(Utility.getDateFromString(this, dueDateStr));
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, dueDateSetListener,
                        selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
            catch (Exception ignored)
            {

            }
        }
    }

    /**
     * Also clears any error left on the field by a failed save.
     */
    public void setDueDate(Calendar date)
    {
        String formattedDate = Utility.getDateString(this, date.getTime());
        etDueDate.setText(formattedDate);
        etDueDate.setError(null);
    }

    /**
     * Shows the due date only when the source's account type makes it mandatory and the amount
     * exceeds the source balance. With a balance of 500, an amount of 800 shows it, while 500
     * hides it. An empty amount, or one that is no number yet such as ".", also hides it.
     */
    private void enableDueDate()
    {
        // The tests are ordered so that accountType is checked for null before its requirement is
        // read, and the amount is checked for null before it is compared with the balance.
        if (accountType == null || accountType.getDueDateRequirement() != Constants.DUE_DATE_MANDATORY
                || Utility.parseAmount(etAmount.getText().toString()) == null
                || sourceCustomer.getBalance() >= Utility.parseAmount(etAmount.getText().toString()))
        {
            dueDateLayout.setVisibility(View.GONE);
        }
        else
        {
            dueDateLayout.setVisibility(View.VISIBLE);
        }
    }
}
