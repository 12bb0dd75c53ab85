package com.taldeno.activity;

import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.AccountType;
import com.taldeno.model.CustomerModel;
import com.taldeno.model.TransactionModel;
import com.taldeno.util.Constants;

import org.robolectric.RuntimeEnvironment;

/** Data put in through DatabaseHelper for the customer, ledger and transaction tests. */
final class LedgerData {
    /** Built-in account types as MainActivity seeds them: 3 is credit-only, 4 needs a due date, 7 does not. */
    static final int INCOME = 3, INDIVIDUAL = 4, BANK = 7;

    private LedgerData() {
    }

    /** The database with the account types (the test host keeps one external storage per run). */
    static DatabaseHelper db() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        if (db.getAllAccTypes().isEmpty()) {
            db.createOrUpdateAccType(new AccountType(1, "Business", Constants.BOTH_ACC_TYPE_ID, Constants.DUE_DATE_MANDATORY));
            db.createOrUpdateAccType(new AccountType(2, "Expense", Constants.DEBIT_ACC_TYPE_ID, Constants.DUE_DATE_NOT_MANDATORY));
            db.createOrUpdateAccType(new AccountType(3, "Income", Constants.CREDIT_ACC_TYPE_ID, Constants.DUE_DATE_NOT_MANDATORY));
            db.createOrUpdateAccType(new AccountType(4, "Individual", Constants.BOTH_ACC_TYPE_ID, Constants.DUE_DATE_MANDATORY));
            db.createOrUpdateAccType(new AccountType(7, "Bank", Constants.BOTH_ACC_TYPE_ID, Constants.DUE_DATE_NOT_MANDATORY));
        }
        return db;
    }

    static int customer(String name, String mobile, int accTypeId) {
        CustomerModel c = new CustomerModel(name, mobile, "", 0, "", "");
        c.setAccTypeId(accTypeId);
        db().createCustomer(c);
        return c.getId();
    }

    static long entry(int customerId, String type, double amount, long date) {
        TransactionModel t = new TransactionModel();
        t.setCustomerId(customerId);
        t.setType(type);
        t.setAmount(amount);
        t.setTransactionDate(date);
        return db().createTransaction(t);
    }
}
