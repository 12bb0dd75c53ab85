/*
 * Runs the screen that creates a new bill or edits a saved one for a customer. onCreate reads the
 * "billId" extra: zero starts a fresh bill with the next invoice number, and any other value loads
 * that record from DatabaseHelper into the form. The line-item list is shared with the
 * RecyclerView adapter, and the add and edit dialogs change it in place. After each change they
 * recompute totalAmount, discountAmount and pendingAmount, and decide how the total splits between
 * the customer's balance and cash. Saving goes through saveBillData, which may open the due-date
 * dialog first, and then saveBillDataIntoDb, which writes the record and opens the preview screen.
 */
package com.taldeno.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldeno.R;
import com.taldeno.adapter.GenerateBillActivityListAdapter;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.BillPaymentModel;
import com.taldeno.model.BillSummaryModel;
import com.taldeno.model.CustomerModel;
import com.taldeno.model.LinedItemModel;
import com.taldeno.model.SettingModel;
import com.taldeno.model.TransactionModel;
import com.taldeno.util.Constants;
import com.taldeno.util.SettingEnum;
import com.taldeno.util.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GenerateBillActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Formats zero with the currency setting and keeps only the first character, so this assumes
     * the symbol is one character placed before the number.
     */
    private String getCurrencyIcon() {

        return Utility.getAmountWithCurrency(GenerateBillActivity.this, 0D).substring(0, 1);
    }

    @BindView(R.id.challan_type_radio_btn)
    RadioButton challanTypeRadio;

    @BindView(R.id.bill_type_radio_btn)
    RadioButton billTypeRadio;

    @BindView(R.id.etSelectCustomer)
    EditText etSelectCustomer;

    @BindView(R.id.etBilDate)
    EditText etBilDate;

    @BindView(R.id.tvdDiscount_title)
    TextView tvDiscountTitle;

    @BindView(R.id.tvdDiscount_amount)
    EditText tvdDiscountAmount;

    @BindView(R.id.tvamount_paid_title)
    TextView tvAmountPaidTitle;

    @BindView(R.id.tvamount_paid)
    TextView tvAmountPaid;

    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;

    @BindView(R.id.tvSubTotalAmount)
    TextView tvSubTotalAmount;

    @BindView(R.id.recyclerBillList)
    RecyclerView recyclerBillTransactionList;

    @BindView(R.id.due_date_layout)
    LinearLayout dueDateLayout;

    @BindView(R.id.amount_paid_layout)
    LinearLayout amountPaidLayout;

    @BindView(R.id.balance_amount_layout)
    LinearLayout balanceAmountLayout;

    @BindView(R.id.balance_amount_title)
    TextView tvBalanceAmountTitle;

    @BindView(R.id.due_date)
    TextView tvDueDate;

    @BindView(R.id.paid_throug_balance_amount)
    TextView tvPaidThroughBalanceAmount;

    /**
     * Created in loadCustomerTransactionList and replaced on every call, together with the
     * adapter.
     */
    LinearLayoutManager layoutManager;

    GenerateBillActivityListAdapter billItemAdapter;

    /**
     * billDateListener is built in onCreate, while dueDateListener is only assigned when the
     * due-date field is clicked, just before its picker opens.
     */
    DatePickerDialog.OnDateSetListener billDateListener, dueDateListener;

    DatabaseHelper databaseHelper;

    /**
     * Comes from the "CustomerId" extra. Zero means no customer is chosen, and in that case the
     * add-item action is refused.
     */
    int customerId = 0;

    /**
     * Zero marks a new bill, and it also stops balance payment rows from being built on save.
     * After saving, it holds the id returned by saveOrUpdateBillRecord.
     */
    Integer billId = 0;

    /**
     * Seed for numbering when there is no previous bill and no bill-prefix setting. For an edited
     * bill it is replaced by the saved invoice number.
     */
    String invoiceNo = "1";

    /**
     * Subtotal minus discount. The discount watcher and both item dialogs keep it current, and
     * saving stores it as the bill total.
     */
    double totalAmount = 0D;

    /**
     * The same list object is given to the adapter, so appending here and then calling
     * notifyDataSetChanged shows the new row.
     */
    List<LinedItemModel> linedItems;

    /**
     * The model that saveBillDataIntoDb fills and saves. The due-date dialog writes its date into
     * it before the save.
     */
    BillSummaryModel billSummary = null;

    double discountAmount = 0D;

    CustomerModel customer;

    /**
     * Part of the total covered neither by balance nor by cash. A value above zero makes saving
     * ask for a due date first.
     */
    Double pendingAmount = 0D;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generate_bill_layout);
        // Binding has to follow setContentView and come before any bound field is used below.
        ButterKnife.bind(this);
        getSupportActionBar().setTitle(R.string.generateBill);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);

        // Adds the currency symbol to the discount and paid titles, e.g. " ($) :", so the input
        // boxes can hold plain numbers.
        tvDiscountTitle.append(" (" + getCurrencyIcon() + ") :");
        tvAmountPaidTitle.append(" (" + getCurrencyIcon() + ") :");
        tvTotalAmount.setText(Utility.getAmountWithCurrency(GenerateBillActivity.this, 0D));

        databaseHelper = new DatabaseHelper(GenerateBillActivity.this);
        customerId = getIntent().getIntExtra("CustomerId", 0);
        // Reads the bill id the caller passed. A missing extra gives 0, which means a new bill.
        billId = getIntent().getIntExtra("billId", 0);
        if (billId == 0) {
            linedItems = new ArrayList<>();
            billSummary = new BillSummaryModel();
            etBilDate.setText(Utility.getDateString(GenerateBillActivity.this, Calendar.getInstance().getTime()));
            tvSubTotalAmount.setText(Utility.getAmountWithCurrency(GenerateBillActivity.this, 0D));
            // This local variable hides the field of the same name. It only holds the latest saved
            // bill for numbering, so the field keeps the fresh empty model.
            BillSummaryModel billSummary = databaseHelper.getLastBillRecord();
            // With no earlier bill, numbering starts from the bill-prefix setting when it exists,
            // otherwise from "1". Either way the result goes through getNextInvoiceRefNumber.
            if (billSummary == null) {
                SettingModel settingModel = databaseHelper.getSettingModel(SettingEnum.KEY_BILL_PREFIX);
                if (settingModel != null) {
                    invoiceNo = settingModel.getValue();
                }
                invoiceNo = Utility.getNextInvoiceRefNumber(invoiceNo);
            } else {
                invoiceNo = Utility.getNextInvoiceRefNumber(billSummary.getInvoiceNo());
            }
            // Bill is checked by default. The challan button takes over only when the summary's
            // type equals BILL_TYPE_CHALLAN.
            billTypeRadio.setChecked(true);
            if (this.billSummary.getType() != null &&
                    this.billSummary.getType() == Constants.BILL_TYPE_CHALLAN) {
                challanTypeRadio.setChecked(true);
            }

            customer = databaseHelper.getCustomerById(customerId);

            // With no customer found, both the paid and the balance rows are hidden. With a
            // negative balance only the balance row is hidden.
            if (customer != null) {
                etSelectCustomer.setText(customer.getName());
                if (customer.getBalance() < 0D) {
                    balanceAmountLayout.setVisibility(View.GONE);
                } else {
                    tvBalanceAmountTitle.setText(getResources().getString(R.string.available_balance) + "( "
                            + Utility.getAmountWithCurrency(GenerateBillActivity.this, customer.getBalance()) + " ) :");
                }
            } else {
                amountPaidLayout.setVisibility(View.GONE);
                balanceAmountLayout.setVisibility(View.GONE);
            }
            // A new bill has nothing pending yet, so the due-date row starts hidden.
            dueDateLayout.setVisibility(View.GONE);
            // Builds the adapter over the new empty list. This has to happen before the watchers
            // below, which read the subtotal from billItemAdapter.
            loadCustomerTransactionList();
        } else {
            // Edit path: loads the stored record and fills the form from it, so the user sees the
            // saved figures.
            billSummary = databaseHelper.getBillRecordOnBillId(billId);
            billTypeRadio.setChecked(true);
            if (this.billSummary.getType() != null &&
                    this.billSummary.getType() == Constants.BILL_TYPE_CHALLAN) {
                challanTypeRadio.setChecked(true);
            }
            // The saved item list becomes the shared list, so edits made on screen change those
            // same objects.
            linedItems = this.billSummary.getLinedItemModelList();
            loadCustomerTransactionList();

            //set all values
            customerId = this.billSummary.getCustomerId();
            // The saved invoice number is kept, so editing does not use up a new number.
            invoiceNo = this.billSummary.getInvoiceNo();
            etBilDate.setText(Utility.getDateString(GenerateBillActivity.this, this.billSummary.getBillCreatedDate()));
            tvSubTotalAmount.setText(Utility.getAmountWithCurrency(GenerateBillActivity.this, this.billSummary.getBillSubTotalAmount()));
            tvdDiscountAmount.setText(String.valueOf(this.billSummary.getBillDiscountAmount()));
            tvTotalAmount.setText(Utility.getAmountWithCurrency(GenerateBillActivity.this, this.billSummary.getBillTotalAmount()));

            customer = databaseHelper.getCustomerById(customerId);

            if (customer != null) {
                etSelectCustomer.setText(customer.getName());
                // Shows the balance as current balance plus bill total minus cash paid. For
                // example, balance 100, total 500 and paid 300 give 300. It then stores that
                // figure on the in-memory customer, so later splits on this screen use it.
                if (this.billSummary.getAmountPaidThroughBalance() >= 0D) {
                    double newBalance = customer.getBalance();
                    tvPaidThroughBalanceAmount.
                            setText(Utility.getAmountWithCurrency(GenerateBillActivity.this, this.billSummary.getAmountPaidThroughBalance()));
                    newBalance = (newBalance + this.billSummary.getBillTotalAmount()) - this.billSummary.getAmountPaidThroughPaidAmount();
                    tvBalanceAmountTitle.setText(getResources().getString(R.string.available_balance) + "( "
                            + Utility.getAmountWithCurrency(GenerateBillActivity.this, newBalance) + " ) :");
                    customer.setBalance(newBalance);
                } else {
                    balanceAmountLayout.setVisibility(View.GONE);
                }
                // Rewrites the balance title from customer.getBalance(), which already holds the
                // adjusted figure when the block above ran.
                if (this.billSummary.getAmountPaidThroughPaidAmount() >= 0D) {
                    tvBalanceAmountTitle.setText(getResources().getString(R.string.available_balance) + "( "
                            + Utility.getAmountWithCurrency(GenerateBillActivity.this, customer.getBalance()) + " ) :");
                    tvAmountPaid.setText(String.valueOf(this.billSummary.getAmountPaidThroughPaidAmount()));
                } else {
                    amountPaidLayout.setVisibility(View.GONE);
                }
            }

            // Pending is the total minus cash and balance payments. For example, total 500, cash
            // 200 and balance 100 leave 200 pending, which shows the due-date row with the stored
            // date.
            pendingAmount = this.billSummary.getBillTotalAmount() -
                    (this.billSummary.getAmountPaidThroughPaidAmount() + this.billSummary.getAmountPaidThroughBalance());
            if (pendingAmount > 0) {
                dueDateLayout.setVisibility(View.VISIBLE);
                tvDueDate.setText(Utility.getDateString(GenerateBillActivity.this, this.billSummary.getDueDateForRemainingPayment()));
            } else {
                dueDateLayout.setVisibility(View.GONE);
            }
            // The total is rebuilt from subtotal minus discount rather than read back, which
            // matches how the watchers compute it.
            this.totalAmount = this.billSummary.getBillSubTotalAmount() - this.billSummary.getBillDiscountAmount();
            discountAmount = this.billSummary.getBillDiscountAmount();
        }
        // Both fields open other screens or dialogs on click, as handled in onClick.
        etSelectCustomer.setOnClickListener(this);
        etBilDate.setOnClickListener(this);

        // Writes the picked day into the bill-date field, using the same Utility format that
        // saveBillDataIntoDb parses back.
        billDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar myCalendar = Calendar.getInstance();
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String dateString = Utility.getDateString(GenerateBillActivity.this, myCalendar.getTime());
                etBilDate.setText(dateString);
            }

        };

        // Attached after the edit path has set the saved discount, so that first setText does not
        // run this watcher.
        tvdDiscountAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text, or text that is not yet a number such as ".", counts as no discount.
                Double typedDiscount = Utility.parseAmount(tvdDiscountAmount.getText().toString());
                discountAmount = typedDiscount != null ? typedDiscount : 0D;
                // Uses the adapter's running subtotal, so the total always reflects the current
                // item list. For example, subtotal 600 minus discount 100 gives 500.
                totalAmount = billItemAdapter.getSubTotalAmount() - discountAmount;
                tvTotalAmount.setText(Utility.getAmountWithCurrency(GenerateBillActivity.this, totalAmount));
                // Without a customer there is no balance to split yet.
                if (customer == null) {
                    return;
                }
                // If the balance covers the total, the balance pays it all and nothing is pending.
                // Otherwise the whole balance is used and the rest is pending. Example: balance
                // 200, total 500 gives 200 from balance and 300 pending.
                if (totalAmount <= customer.getBalance()) {
                    amountPaidLayout.setVisibility(View.GONE);
                    tvPaidThroughBalanceAmount.setText(Utility.getAmountWithCurrency(GenerateBillActivity.this, totalAmount));
                    pendingAmount = 0D;
                } else {
                    // Here the total is above the balance, so the whole balance is shown as used
                    // and the rest becomes pending.
                    if (customer.getBalance() < totalAmount) {
                        amountPaidLayout.setVisibility(View.VISIBLE);
                        tvPaidThroughBalanceAmount.setText(Utility.getAmountWithCurrency(GenerateBillActivity.this, customer.getBalance()));
                        pendingAmount = totalAmount - customer.getBalance();
                    } else {
                        amountPaidLayout.setVisibility(View.VISIBLE);
                        balanceAmountLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Recomputes pendingAmount whenever the cash-paid figure changes. The displayed balance
        // payment and the typed cash are both taken off the total.
        tvAmountPaid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While the balance row is hidden, no balance payment is counted.
                String balanceString = "0";
                // Reads the balance payment back from its formatted label by dropping the first
                // character, which relies on a one-character leading symbol as in getCurrencyIcon.
                if (balanceAmountLayout.getVisibility() == View.VISIBLE) {
                    // strip the leading currency symbol
                    balanceString = tvPaidThroughBalanceAmount.getText().toString().
                            substring(1, tvPaidThroughBalanceAmount.getText().toString().length());
                }

                if (!tvAmountPaid.getText().toString().isEmpty()) {
                    // Commas are removed so grouped figures such as 1,200.00 parse. For example,
                    // total 500, balance 200 and typed 100 leave 200 pending. Typed text that is
                    // not a number makes parseDouble throw NumberFormatException.
                    pendingAmount = totalAmount - (Double.parseDouble(balanceString.replace(",", "")) + Double.parseDouble(tvAmountPaid.getText().toString()));
                } else {
                    pendingAmount = totalAmount - Double.parseDouble(balanceString.replace(",", ""));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Inflates the menu whose save and add-item entries are handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.generate_billl_activity_menu, menu);
        return true;
    }

    /**
     * Refuses to save with no items. With an amount pending, it routes through the due-date
     * dialog, whose OK button calls saveBillDataIntoDb. Otherwise it saves at once.
     */
    private void saveBillData() {
        if (billItemAdapter.getListOfBillLinedItem().size() == 0) {
            Toast.makeText(GenerateBillActivity.this, R.string.insert_item, Toast.LENGTH_LONG).show();
        } else {
            if (pendingAmount > 0D) {
                getDueDateDialog();
            } else {
                saveBillDataIntoDb();
            }
        }
    }

    /**
     * Builds the bill model from the screen, records how the balance payment draws on the
     * customer's credit transactions, saves it, and then opens the preview for the resulting id.
     */
    private void saveBillDataIntoDb() {
        billSummary.setId(billId);
        billSummary.setInvoiceNo(invoiceNo);
        billSummary.setCustomerId(customerId);
        // The bill date is parsed back from the text field and stored as epoch milliseconds.
        billSummary.setBillCreatedDate(Utility.getDateFromString(GenerateBillActivity.this, etBilDate.getText().toString()).getTime());
        billSummary.setLinedItemModelList(billItemAdapter.getListOfBillLinedItem());
        billSummary.setBillSubTotalAmount(billItemAdapter.getSubTotalAmount());
        // An empty discount box is stored as zero. Any other text must parse as a double.
        if (tvdDiscountAmount.getText().toString().isEmpty()) {
            billSummary.setBillDiscountAmount(0D);
        } else {
            billSummary.setBillDiscountAmount(Double.parseDouble(tvdDiscountAmount.getText().toString()));
        }
        billSummary.setBillTotalAmount(totalAmount);
        billSummary.setBillImported(Constants.BILL_NOT_IMPORTED);
        List<BillPaymentModel> billPaymentModels = new ArrayList<>();
        // A balance payment is only recorded when the customer's balance is above zero. Otherwise
        // the balance part is set to zero.
        if (customer.getBalance() > 0D) {
            // The amount comes from the formatted label, with the first character dropped and
            // commas removed, the same way the paid watcher reads it.
            String balanceString = tvPaidThroughBalanceAmount.getText().toString().
                    substring(1, tvPaidThroughBalanceAmount.getText().toString().length());
            billSummary.setAmountPaidThroughBalance(Double.parseDouble(balanceString.replace(",", "")));
            List<TransactionModel> transactionList = databaseHelper.getAllCreditTransactionByCustomerId(customerId);
            double balance = 0D;
            // Only a new bill gets payment rows. For an edited bill the amount to spread starts at
            // zero, so the loop below breaks on its first pass.
            if (billId == 0) {
                balance = billSummary.getAmountPaidThroughBalance();
            } else {
                balance = 0D;
            }
            // consume the paid-through-balance amount from the customer's credit transactions in order
            double consumedAmount;
            // Spends the balance payment across credit transactions in list order, each up to its
            // own amount. For example, 250 against credits of 100 and 200 records 100 and then
            // 150.
            for (TransactionModel transactionModel : transactionList) {
                consumedAmount = 0D;
                if (balance > 0D) {
                    BillPaymentModel billPaymentModel = new BillPaymentModel();
                    billPaymentModel.setTransactionId(transactionModel.getId());
                    if (balance > transactionModel.getAmount()) {
                        consumedAmount = transactionModel.getAmount();
                        balance = balance - transactionModel.getAmount();
                    } else {
                        consumedAmount = balance;
                        balance = 0D;
                    }
                    billPaymentModel.setConsumedAmount(consumedAmount);
                    billPaymentModels.add(billPaymentModel);
                } else {
                    // Stops once the amount is used up, so later transactions get no rows.
                    break;
                }
            }
        } else {
            billSummary.setAmountPaidThroughBalance(0D);
        }

        // An empty cash box counts as zero paid in cash.
        if (tvAmountPaid.getText().toString().isEmpty()) {
            billSummary.setAmountPaidThroughPaidAmount(0D);
        } else {
            billSummary.setAmountPaidThroughPaidAmount(Double.parseDouble(tvAmountPaid.getText().toString()));
        }
        // Sets the paid flag from cash plus balance. Zero or less is not paid, below the total is
        // partial, and anything else is paid. For example, 200 against 500 is partial.
        double totalAmountPaid = billSummary.getAmountPaidThroughPaidAmount() + billSummary.getAmountPaidThroughBalance();
        if (totalAmountPaid <= 0D) {
            billSummary.setAmountPaidFlag(Constants.BILL_NOT_PAID);
        } else if (totalAmountPaid > 0D && totalAmountPaid < totalAmount) {
            billSummary.setAmountPaidFlag(Constants.PARTIALLY_BILL_PAID);
        } else {
            billSummary.setAmountPaidFlag(Constants.BILL_PAID);
        }
        if (challanTypeRadio.isChecked()) {
            billSummary.setType(Constants.BILL_TYPE_CHALLAN);
        } else {
            billSummary.setType(Constants.BILL_TYPE_BILL);
        }

        // Pending is taken again from the stored split, so the value saved matches the payment
        // figures in the record.
        pendingAmount = totalAmount - (billSummary.getAmountPaidThroughPaidAmount() + billSummary.getAmountPaidThroughBalance());

        // The returned id replaces billId and is passed to the preview. finish then removes this
        // screen from the back stack.
        billId = databaseHelper.saveOrUpdateBillRecord(billSummary, pendingAmount, billPaymentModels);
        startActivity(new Intent(GenerateBillActivity.this, BillPreviewActivity.class).putExtra("billId", billId));
        finish();
    }

    /**
     * Collects a new line item. The OK handler is attached to the shown button rather than through
     * the builder, so failed checks leave the dialog open. Clicks set up only through the builder
     * would close it.
     */
    public void addDialog(final TextView tvSubTotalAmount, final TextView tvDiscount, final LinearLayout amountPaidLayout) {
        final Boolean[] closeDialog = {false};
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View inputDialogView = layoutInflater.inflate(R.layout.add_item_dialog_layout, null);
        inputDialog.setView(inputDialogView);
        final EditText etItem = inputDialogView.findViewById(R.id.etItem);
        final EditText etQty = inputDialogView.findViewById(R.id.etQty);
        final EditText etAmount = inputDialogView.findViewById(R.id.etAmount);
        inputDialog.setTitle(R.string.fill_item_detail);
        inputDialog.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        inputDialog.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
        final AlertDialog alertDialog = inputDialog.create();
        alertDialog.show();
        // getButton returns the button only after show, so this lookup has to follow
        // alertDialog.show().
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks item, then quantity, then amount. The first empty field gets an error and
                // focus, and nothing is added.
                if (TextUtils.isEmpty(etItem.getText().toString())) {
                    etItem.setError(getResources().getString(R.string.items));
                    etItem.requestFocus();

                } else if (TextUtils.isEmpty(etQty.getText().toString())) {
                    etQty.setError(getResources().getString(R.string.quantity));
                    etQty.requestFocus();
                } else if (TextUtils.isEmpty(etAmount.getText().toString())) {
                    etAmount.setError(getResources().getString(R.string.amount));
                    etAmount.requestFocus();
                } else {
                    String itemName = etItem.getText().toString();
                    // Quantity must parse as an int and the price as a double. Other text throws
                    // NumberFormatException.
                    Integer qty = Integer.parseInt(etQty.getText().toString());
                    double price = Double.parseDouble(etAmount.getText().toString());
                    // Appending to the shared list and notifying the adapter updates both the rows
                    // and the adapter's subtotal.
                    linedItems.add(new LinedItemModel(itemName, qty, price));
                    billItemAdapter.notifyDataSetChanged();
                    tvSubTotalAmount.setText(Utility.getAmountWithCurrency(GenerateBillActivity.this, billItemAdapter.getSubTotalAmount()));
                    // Splits the new total against the balance the same way the discount watcher
                    // does. For example, balance 200 and total 500 show 200 from balance and 300
                    // pending.
                    totalAmount = billItemAdapter.getSubTotalAmount() - discountAmount;
                    if (totalAmount <= customer.getBalance()) {
                        amountPaidLayout.setVisibility(View.GONE);
                        tvPaidThroughBalanceAmount.setText(Utility.getAmountWithCurrency(GenerateBillActivity.this, totalAmount));
                        pendingAmount = 0D;
                    } else {
                        if (customer.getBalance() < totalAmount) {
                            amountPaidLayout.setVisibility(View.VISIBLE);
                            tvPaidThroughBalanceAmount.setText(Utility.getAmountWithCurrency(GenerateBillActivity.this, customer.getBalance()));
                            pendingAmount = totalAmount - customer.getBalance();
                        } else {
                            amountPaidLayout.setVisibility(View.VISIBLE);
                            balanceAmountLayout.setVisibility(View.GONE);
                        }
                    }
                    // An empty discount box shows the subtotal as the total. Otherwise it shows
                    // the subtotal minus the current discount.
                    if (tvDiscount.getText().toString().isEmpty()) {
                        tvTotalAmount.setText(Utility.getAmountWithCurrency(GenerateBillActivity.this, billItemAdapter.getSubTotalAmount()));
                    } else {
                        tvTotalAmount.setText(Utility.getAmountWithCurrency(GenerateBillActivity.this, billItemAdapter.getSubTotalAmount() - discountAmount));
                    }
                    // The flag is set just before it is checked, so a valid entry always closes
                    // the dialog.
                    closeDialog[0] = true;
                    if (closeDialog[0]) {
                        alertDialog.dismiss();
                    }

                }
            }
        });
    }

    /**
     * Edits the item at position in place, so its place in the list stays the same. Only that row
     * is refreshed through the adapter.
     */
    public void editItemDialog(final int position, final List<LinedItemModel> linedItemModelList, final GenerateBillActivityListAdapter adapter) {
        final Boolean[] closeDialog = {false};
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View inputDialogView = layoutInflater.inflate(R.layout.add_item_dialog_layout, null);
        inputDialog.setView(inputDialogView);
        final EditText etItem = inputDialogView.findViewById(R.id.etItem);
        final EditText etQty = inputDialogView.findViewById(R.id.etQty);
        final EditText etAmount = inputDialogView.findViewById(R.id.etAmount);
        inputDialog.setTitle(R.string.edit_lined_item);
        // The dialog starts filled with the item's current name, quantity and price.
        final LinedItemModel linedItemModel = linedItemModelList.get(position);
        etItem.setText(linedItemModel.getItem());
        etQty.setText(String.valueOf(linedItemModel.getQuantity()));
        etAmount.setText(String.valueOf(linedItemModel.getAmount()));
        inputDialog.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        inputDialog.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        final AlertDialog alertDialog = inputDialog.create();
        alertDialog.show();
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the same empty-field checks as the add dialog, in the same order.
                if (TextUtils.isEmpty(etItem.getText().toString())) {
                    etItem.setError(getResources().getString(R.string.items));
                    etItem.requestFocus();

                } else if (TextUtils.isEmpty(etQty.getText().toString())) {
                    etQty.setError(getResources().getString(R.string.quantity));
                    etQty.requestFocus();
                } else if (TextUtils.isEmpty(etAmount.getText().toString())) {
                    etAmount.setError(getResources().getString(R.string.amount));
                    etAmount.requestFocus();
                } else {
                    String itemName = etItem.getText().toString();
                    Integer qty = Integer.parseInt(etQty.getText().toString());
                    double price = Double.parseDouble(etAmount.getText().toString());
                    // Changes the existing object rather than replacing it, so the shared list and
                    // the adapter see the new values.
                    linedItemModel.setItem(itemName);
                    linedItemModel.setQuantity(qty);
                    linedItemModel.setAmount(price);
                    adapter.notifyItemChanged(position);
                    tvSubTotalAmount.setText(Utility.getAmountWithCurrency(GenerateBillActivity.this, adapter.getSubTotalAmount()));
                    totalAmount = adapter.getSubTotalAmount() - discountAmount;
                    if (tvdDiscountAmount.getText().toString().isEmpty()) {
                        tvTotalAmount.setText(Utility.getAmountWithCurrency(GenerateBillActivity.this, adapter.getSubTotalAmount()));
                    } else {
                        tvTotalAmount.setText(Utility.getAmountWithCurrency(GenerateBillActivity.this, adapter.getSubTotalAmount() - discountAmount));
                    }
                    // Setting the discount text again runs its watcher, which splits the new total
                    // between balance and pending.
                    tvdDiscountAmount.setText(tvdDiscountAmount.getText().toString());
                    closeDialog[0] = true;
                    if (closeDialog[0]) {
                        alertDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Asks for a due date for the pending amount. Its OK button writes the date into the bill
     * model and saves. Cancel saves nothing.
     */
    public void getDueDateDialog() {
        final Boolean[] closeDialog = {false};
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View inputDialogView = layoutInflater.inflate(R.layout.get_due_date_dailog, null);
        inputDialog.setView(inputDialogView);
        final EditText etDueDate = inputDialogView.findViewById(R.id.etDueDate);
        LinearLayout dueDateLayout = inputDialogView.findViewById(R.id.dueDateLayout);
        inputDialog.setTitle(R.string.enter_due_date_for_pending_payment);
        inputDialog.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        inputDialog.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The field text is parsed with the app's date format. Whatever
                        // getDateFromString returns for empty or bad text decides what happens
                        // here.
                        billSummary.setDueDateForRemainingPayment(
                                Utility.getDateFromString(GenerateBillActivity.this, etDueDate.getText().toString()).getTime()
                        );
                        saveBillDataIntoDb();
                    }
                });

        // Each tap assigns dueDateListener, which writes the picked day into this dialog's field,
        // and then opens a picker starting from the field's current text.
        etDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dueDateListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar myCalendar = Calendar.getInstance();
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String dateString = Utility.getDateString(GenerateBillActivity.this, myCalendar.getTime());
                        etDueDate.setText(dateString);
                    }

                };
                pickTransactionDueDate(etDueDate.getText().toString());
            }
        });

        final AlertDialog alertDialog = inputDialog.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Opens the picker at today when the bill-date field is empty, otherwise at the date parsed
     * from it. If parsing throws, the exception is ignored and no picker opens.
     */
    public void pickTransactionDate() {
        Calendar myCalendar = Calendar.getInstance();
        String dateString = etBilDate.getText().toString();
        if (dateString == null || dateString.isEmpty()) {
            new DatePickerDialog(GenerateBillActivity.this, billDateListener, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        } else {
            try {
                myCalendar.setTime(Utility.getDateFromString(GenerateBillActivity.this, dateString));
                new DatePickerDialog(GenerateBillActivity.this, billDateListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Works like pickTransactionDate but reports through dueDateListener, which has to be assigned
     * before this is called, as the due-date field's click handler does.
     */
    public void pickTransactionDueDate(String dateString) {
        Calendar myCalendar = Calendar.getInstance();
        if (dateString == null || dateString.isEmpty()) {
            new DatePickerDialog(GenerateBillActivity.this, dueDateListener, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        } else {
            try {

                myCalendar.setTime(Utility.getDateFromString(GenerateBillActivity.this, dateString));
                new DatePickerDialog(GenerateBillActivity.this, dueDateListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Tapping the date opens the picker. Tapping the customer opens the customer list with flag 2
     * and finishes this screen, so an unsaved bill is dropped.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.etBilDate:
                pickTransactionDate();
                break;
            case R.id.etSelectCustomer:
                startActivity(new Intent(GenerateBillActivity.this, CustomerListActivity.class).putExtra("flag", 2));
                finish();
                break;
        }
    }

    /**
     * Handles Up, save and add item. Adding an item needs a chosen customer, otherwise an error is
     * set on the customer field. Every path returns false.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        } else if (item.getItemId() == R.id.save_or_update) {
            saveBillData();
        } else if (item.getItemId() == R.id.add_item) {
            if (customerId == 0) {
                etSelectCustomer.setError(getResources().getString(R.string.quantity));
                etSelectCustomer.requestFocus();
            } else {
                addDialog(tvSubTotalAmount, tvdDiscountAmount, amountPaidLayout);
            }
        }
        return false;
    }

    /**
     * Creates the layout manager and the adapter over linedItems, so linedItems must be set first,
     * as both onCreate paths do. Nested scrolling is turned off for the list.
     */
    private void loadCustomerTransactionList() {
        recyclerBillTransactionList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(GenerateBillActivity.this);
        recyclerBillTransactionList.setLayoutManager(layoutManager);
        billItemAdapter = new GenerateBillActivityListAdapter(GenerateBillActivity.this, linedItems);
        recyclerBillTransactionList.setAdapter(billItemAdapter);
        recyclerBillTransactionList.setNestedScrollingEnabled(false);
    }

}
