/*
 * Keeps a shop's ledger in one SQLite file: the owner profile, settings, customers grouped by
 * account type, credit and debit transactions with optional categories, item links and transfer
 * pairs, and bills with their lines and payments. Public methods join a shared SELECT prefix
 * (customers, transactions or totals) with a WHERE, ORDER BY and LIMIT tail, then map each cursor
 * row to a model. Balances are not stored; every read sums them from the transactions. The schema
 * has no foreign keys, so deleting a customer or transaction, and saving a bill, each run in one
 * database transaction and remove dependent rows by hand. A bill also writes its own ledger rows,
 * tagged with its bill_id, and replaces them on every save.
 */
package com.taldeno.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.taldeno.R;
import com.taldeno.model.AccountType;
import com.taldeno.model.BillPaymentModel;
import com.taldeno.model.BillSummaryModel;
import com.taldeno.model.CustomerExcelDataModel;
import com.taldeno.model.CustomerModel;
import com.taldeno.model.CustomerSummeryModel;
import com.taldeno.model.DashboardSummeryModel;
import com.taldeno.model.ItemModel;
import com.taldeno.model.LinedItemModel;
import com.taldeno.model.ReportSummeryModel;
import com.taldeno.model.SettingModel;
import com.taldeno.model.TransactionCategory;
import com.taldeno.model.TransactionItemModel;
import com.taldeno.model.TransactionModel;
import com.taldeno.model.TransactionSummeryModel;
import com.taldeno.model.UserProfileModel;
import com.taldeno.util.Constants;
import com.taldeno.util.SettingEnum;
import com.taldeno.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The app's SQLite database. A helper is created per screen; every method opens the shared
 * connection through getWritableDatabase and closes only its cursors.
 *
 * Conventions:
 * - Transaction type is "cr" (credit, +) or "dr" (debit, -); a customer's balance is
 *   sum(credit) - sum(debit), so a negative balance means the customer owes.
 * - Paged queries take startIndex = 0 for the first page, else the 1-based index of the first row
 *   of the page ((page - 1) * RECORD_LOADING_LIMIT + 1); they return at most
 *   RECORD_LOADING_LIMIT rows.
 * - An id of 0 for customer, account type or category in report queries means "all".
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares DATABASE_VERSION with the version stored in the file. A higher
     * number makes it call onUpgrade, which currently changes nothing.
     */
    public static final String DATABASE_NAME = "taldeno.db";
    public static final int DATABASE_VERSION = 1;

    /**
     * Folder of local ".db" backups; ends with a separator so a file name can be appended.
     */
    public static final String LOCAL_BACKUP_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "TaldeNo" + File.separator + "Backup" + File.separator;

    // Tables
    public static final String TABLE_SETTINGS = "settings";
    /**
     * Table names are pasted into SQL text rather than bound as arguments, so each must stay a
     * plain identifier.
     */
    public static final String TABLE_USER_PROFILE = "user_profile";
    public static final String TABLE_CUSTOMERS = "customers";
    public static final String TABLE_ACCOUNT_TYPES = "account_types";
    public static final String TABLE_TRANSACTION_CATEGORIES = "transaction_categories";
    public static final String TABLE_ITEMS = "items";
    public static final String TABLE_TRANSACTION_ITEMS = "transaction_items";
    public static final String TABLE_TRANSACTIONS = "transactions";
    public static final String TABLE_BILLS = "bills";
    public static final String TABLE_BILL_LINED_ITEMS = "bill_lined_items";
    public static final String TABLE_BILL_PAYMENTS = "bill_payments";

    // Ids up to these values are reserved for the built-in account types and categories
    private static final int LAST_BUILT_IN_ACC_TYPE_ID = 7;
    /**
     * nextId uses these as floors. With no custom rows, the first custom account type gets id 8
     * and the first custom category gets id 11.
     */
    private static final int LAST_BUILT_IN_CATEGORY_ID = 10;

    /**
     * Stored in lower case. The queries compare LOWER(t.type), so a row stored as "CR" or "Dr" is
     * still counted.
     */
    private static final String CR = "cr";
    private static final String DR = "dr";

    /**
     * IFNULL turns a customer with no transactions (all LEFT JOIN columns NULL) into 0 instead of
     * NULL, so their balance reads 0. Example: credits 500 and 200 and a debit of 300 give 700 -
     * 300 = 400.
     */
    private static final String CREDIT_SUM = "IFNULL(SUM(CASE WHEN LOWER(t.type) = 'cr' THEN t.amount ELSE 0 END), 0)";
    /**
     * The CASE expressions let one grouped pass yield both sums. CUSTOMER_SELECT also counts
     * COUNT(t.id), which skips the NULL ids of unmatched joins, so a customer without transactions
     * has transaction_count 0.
     */
    private static final String DEBIT_SUM = "IFNULL(SUM(CASE WHEN LOWER(t.type) = 'dr' THEN t.amount ELSE 0 END), 0)";

    // Customer rows with their account type and computed balance; add WHERE, then GROUP BY c.id
    private static final String CUSTOMER_SELECT = "SELECT c.*, ac.id AS acc_type_row_id, ac.name AS acc_type_name,"
            + " ac.type AS acc_type_kind, ac.due_date_requirement AS acc_type_due_date_requirement,"
            + " " + CREDIT_SUM + " - " + DEBIT_SUM + " AS balance,"
            + " MAX(t.transaction_date) AS last_transaction_date, COUNT(t.id) AS transaction_count"
            + " FROM " + TABLE_CUSTOMERS + " c"
            + " LEFT JOIN " + TABLE_ACCOUNT_TYPES + " ac ON ac.id = c.acc_type_id"
            + " LEFT JOIN " + TABLE_TRANSACTIONS + " t ON t.customer_id = c.id ";

    // Transaction rows with customer name and the customer's account type
    private static final String TRANSACTION_SELECT = "SELECT t.*, c.name AS customer_name,"
            + " c.acc_type_id AS customer_acc_type_id, ac.name AS acc_type_name"
            + " FROM " + TABLE_TRANSACTIONS + " t"
            + " LEFT JOIN " + TABLE_CUSTOMERS + " c ON c.id = t.customer_id"
            + " LEFT JOIN " + TABLE_ACCOUNT_TYPES + " ac ON ac.id = c.acc_type_id ";

    // Credit, debit and total sums of transactions; add WHERE
    private static final String TOTALS_SELECT = "SELECT " + CREDIT_SUM + ", " + DEBIT_SUM + ", IFNULL(SUM(t.amount), 0)"
            + " FROM " + TABLE_TRANSACTIONS + " t"
            + " LEFT JOIN " + TABLE_CUSTOMERS + " c ON c.id = t.customer_id ";

    /**
     * Used for the settled-accounts toggle and for the credit and debit terms. getAllAccTypes
     * skips naming the terms when it is null.
     */
    private final Context context;

    /**
     * Does not open the file. SQLiteOpenHelper opens it lazily on the first getWritableDatabase,
     * and runs onCreate then if the file is new.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE key means a second plain insert of the same key fails, so saveSettingData
        // looks the key up first and updates that row.
        db.execSQL("CREATE TABLE " + TABLE_SETTINGS + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "setting_key TEXT NOT NULL UNIQUE,"
                + "value TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_USER_PROFILE + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_name TEXT,"
                + "business_name TEXT,"
                + "mobile_number TEXT,"
                + "address TEXT,"
                + "user_image BLOB,"
                + "bank_detail TEXT)");
        // acc_type_id and due_date default to 0, which the code reads as none; otp stays NULL
        // until set.
        db.execSQL("CREATE TABLE " + TABLE_CUSTOMERS + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name TEXT,"
                + "mobile_no TEXT,"
                + "address TEXT,"
                + "email TEXT,"
                + "user_image_path TEXT,"
                + "acc_type_id INTEGER DEFAULT 0,"
                + "due_date INTEGER DEFAULT 0,"
                + "otp INTEGER)");
        // Plain INTEGER PRIMARY KEY without AUTOINCREMENT. Ids are chosen in
        // createOrUpdateAccType, so built-in rows can be inserted with fixed ids.
        db.execSQL("CREATE TABLE " + TABLE_ACCOUNT_TYPES + " ("
                + "id INTEGER PRIMARY KEY,"
                + "name TEXT,"
                + "type INTEGER,"
                + "due_date_requirement INTEGER DEFAULT " + Constants.DUE_DATE_NOT_MANDATORY + ")");
        // Same id scheme as account types. system_generated is stored as 1 or 0.
        db.execSQL("CREATE TABLE " + TABLE_TRANSACTION_CATEGORIES + " ("
                + "id INTEGER PRIMARY KEY,"
                + "name TEXT,"
                + "type INTEGER,"
                + "system_generated INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE " + TABLE_ITEMS + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "item_name TEXT)");
        // Link table with no constraints. Callers avoid duplicate pairs with
        // isTransactionItemExist, and deletes clear the links by hand.
        db.execSQL("CREATE TABLE " + TABLE_TRANSACTION_ITEMS + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "transaction_id INTEGER,"
                + "item_id INTEGER)");
        // type holds "cr" or "dr". transfer_ref_id and bill_id use 0 for none, while category_id
        // uses NULL for none, as written by transactionValues.
        db.execSQL("CREATE TABLE " + TABLE_TRANSACTIONS + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "customer_id INTEGER,"
                + "transaction_date INTEGER,"
                + "due_date INTEGER DEFAULT 0,"
                + "amount REAL,"
                + "type TEXT,"
                + "note TEXT,"
                + "item TEXT,"
                + "payment_type TEXT,"
                + "category_id INTEGER,"
                + "transfer_ref_id INTEGER DEFAULT 0,"
                + "bill_id INTEGER DEFAULT 0,"
                + "attachment_file_name TEXT)");
        // Bill amounts and flags. The ledger effect lives in transactions rows whose bill_id
        // points back here.
        db.execSQL("CREATE TABLE " + TABLE_BILLS + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "invoice_no TEXT,"
                + "bill_created_date INTEGER,"
                + "bill_total_amount REAL,"
                + "bill_sub_total_amount REAL,"
                + "bill_discount_amount REAL,"
                + "customer_id INTEGER,"
                + "due_date_for_remaining_payment INTEGER DEFAULT 0,"
                + "bill_imported INTEGER DEFAULT " + Constants.BILL_NOT_IMPORTED + ","
                + "amount_paid_through_paid_amount REAL DEFAULT 0,"
                + "amount_paid_through_balance REAL DEFAULT 0,"
                + "amount_paid_flag INTEGER DEFAULT " + Constants.BILL_NOT_PAID + ","
                + "type INTEGER DEFAULT " + Constants.BILL_TYPE_BILL + ","
                + "pending_amount REAL DEFAULT 0)");
        db.execSQL("CREATE TABLE " + TABLE_BILL_LINED_ITEMS + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "bill_id INTEGER,"
                + "item TEXT,"
                + "quantity INTEGER,"
                + "amount REAL)");
        // Each row records how much of one credit transaction a bill used up;
        // getAllCreditTransactionByCustomerId subtracts these sums.
        db.execSQL("CREATE TABLE " + TABLE_BILL_PAYMENTS + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "bill_id INTEGER,"
                + "transaction_id INTEGER,"
                + "consumed_amount REAL)");

        // These indexes back the per-customer and date-range filters and the link lookups used
        // throughout the queries below.
        db.execSQL("CREATE INDEX idx_transactions_customer ON " + TABLE_TRANSACTIONS + " (customer_id)");
        db.execSQL("CREATE INDEX idx_transactions_date ON " + TABLE_TRANSACTIONS + " (transaction_date)");
        db.execSQL("CREATE INDEX idx_transaction_items_transaction ON " + TABLE_TRANSACTION_ITEMS + " (transaction_id)");
        db.execSQL("CREATE INDEX idx_bill_lined_items_bill ON " + TABLE_BILL_LINED_ITEMS + " (bill_id)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far; nothing to migrate.
    }

    // ---------------------------------------------------------------------------------------------
    // Settings and profile
    // ---------------------------------------------------------------------------------------------

    /**
     * The stored row of the key, or null. A stored null value comes back as "".
     */
    public SettingModel getSettingModel(SettingEnum key) {
        // A null key returns null without querying.
        if (key == null) {
            return null;
        }
        // Rows are keyed by the enum constant's name(), so renaming a constant leaves its stored
        // row unreachable.
        Cursor cursor = getWritableDatabase().rawQuery("SELECT id, setting_key, value FROM " + TABLE_SETTINGS
                + " WHERE setting_key = ?", new String[]{key.name()});
        try {
            if (cursor.moveToFirst()) {
                // Column positions 0 to 2 follow the SELECT list order: id, setting_key, value.
                SettingModel model = new SettingModel(key, cursor.isNull(2) ? "" : cursor.getString(2));
                model.setId(cursor.getInt(0));
                return model;
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Inserts the setting, or updates the value when the key is already stored. Returns the row id.
     */
    public long saveSettingData(SettingModel setting) {
        SQLiteDatabase db = getWritableDatabase();
        String key = setting.getSettingEnumKey().name();
        ContentValues values = new ContentValues();
        values.put("setting_key", key);
        // A null value is saved as "", so settings written here never read back as NULL.
        values.put("value", setting.getValue() == null ? "" : setting.getValue());

        long id;
        Cursor cursor = db.rawQuery("SELECT id FROM " + TABLE_SETTINGS + " WHERE setting_key = ?", new String[]{key});
        try {
            // An existing key keeps its row id and gets its value replaced; a missing key gets a
            // new row.
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
                db.update(TABLE_SETTINGS, values, "id = ?", new String[]{String.valueOf(id)});
            } else {
                id = db.insert(TABLE_SETTINGS, null, values);
            }
        } finally {
            cursor.close();
        }
        // On a failed insert, db.insert returns -1, and that value ends up in the model and in the
        // return value.
        setting.setId((int) id);
        return id;
    }

    public boolean isAdvancedAccountingEnabled() {
        SettingModel model = getSettingModel(SettingEnum.KEY_ADVANCED_ACCOUNTING);
        // A missing row or any value other than Constants.ADV_ACC_ENABLED counts as off.
        return model != null && Constants.ADV_ACC_ENABLED.equals(model.getValue());
    }

    /**
     * On when the value is set and not "0".
     */
    public boolean isSoundEffectAllowed() {
        SettingModel model = getSettingModel(SettingEnum.KEY_SOUND_EFFECT);
        // Examples: "1" is on, "0" is off, and "" or no row is off.
        return model != null && !model.getValue().isEmpty() && !model.getValue().equals("0");
    }

    /**
     * The single owner profile, or null when none is stored.
     */
    public UserProfileModel getUserProfileData() {
        // If several rows exist, the lowest id wins, the same row createUserProfile updates.
        Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM " + TABLE_USER_PROFILE + " ORDER BY id LIMIT 1", null);
        try {
            if (cursor.moveToFirst()) {
                UserProfileModel user = new UserProfileModel();
                user.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                user.setUserName(getString(cursor, "user_name"));
                user.setBusinessName(getString(cursor, "business_name"));
                user.setMobileNumber(getString(cursor, "mobile_number"));
                user.setAddress(getString(cursor, "address"));
                // Read as raw bytes; NULL in the column stays null in the model.
                user.setUserImage(cursor.getBlob(cursor.getColumnIndexOrThrow("user_image")));
                user.setBankDetail(getString(cursor, "bank_detail"));
                return user;
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores the profile. Only one profile is kept: when one exists it is updated, else a row is
     * inserted.
     */
    public void createUserProfile(UserProfileModel user) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_name", user.getUserName());
        values.put("business_name", user.getBusinessName());
        values.put("mobile_number", user.getMobileNumber());
        values.put("address", user.getAddress());
        values.put("user_image", user.getUserImage());
        values.put("bank_detail", user.getBankDetail());

        // Looked up before writing, so that the single-profile rule decides between update and
        // insert.
        UserProfileModel existing = getUserProfileData();
        if (existing != null) {
            // The caller's id is preferred when positive, otherwise the stored id is used.
            Integer id = (user.getId() != null && user.getId() > 0) ? user.getId() : existing.getId();
            // update returns the number of rows changed. If the caller's id matches no row (say id
            // 5 while the stored row is 1), the second update writes row 1 and the model's id
            // becomes 1.
            if (db.update(TABLE_USER_PROFILE, values, "id = ?", new String[]{String.valueOf(id)}) == 0) {
                db.update(TABLE_USER_PROFILE, values, "id = ?", new String[]{String.valueOf(existing.getId())});
                id = existing.getId();
            }
            user.setId(id);
        } else {
            // A failed insert stores -1 as the id.
            user.setId((int) db.insert(TABLE_USER_PROFILE, null, values));
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Customers
    // ---------------------------------------------------------------------------------------------

    /**
     * Inserts a new customer, or updates the stored one with the same id. On update the due date
     * and otp are only overwritten when set (a due date above 0, a non-null otp), so editing the
     * profile keeps a due date set elsewhere.
     */
    public void createCustomer(CustomerModel customer) {
        // Name, contact fields and account type are written on both paths; only due date and otp
        // differ.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", customer.getName());
        values.put("mobile_no", customer.getMobileNo());
        values.put("address", customer.getAddress());
        values.put("email", customer.getEmail());
        values.put("user_image_path", customer.getUserImagePath());
        values.put("acc_type_id", customer.getAccTypeId());

        Integer id = customer.getId();
        // The id must be positive and already stored for an update. A positive id that is not
        // stored falls through to an insert that keeps that id.
        if (id != null && id > 0 && exists(TABLE_CUSTOMERS, id)) {
            if (customer.getDueDate() > 0) {
                values.put("due_date", customer.getDueDate());
            }
            if (customer.getOtp() != null) {
                values.put("otp", customer.getOtp());
            }
            db.update(TABLE_CUSTOMERS, values, "id = ?", new String[]{String.valueOf(id)});
        } else {
            if (id != null && id > 0) {
                // Inserting with the given id keeps ids from outside sources, such as an import,
                // stable. An id already in use would make this insert fail.
                values.put("id", id);
            }
            // On insert, due date and otp are always written, even as 0 or null.
            values.put("due_date", customer.getDueDate());
            values.put("otp", customer.getOtp());
            long newId = db.insert(TABLE_CUSTOMERS, null, values);
            // Only the insert path sets the id on the model; a failed insert leaves -1.
            customer.setId((int) newId);
        }
    }

    /**
     * Deletes the customer with its transactions (and their item links and bill payments) and its
     * bills. Transfer partners of the deleted transactions lose their reference.
     */
    public void deleteCustomer(Integer customerId) {
        // A null id does nothing.
        if (customerId == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {String.valueOf(customerId)};
        // Wrapped so the customer and all dependent rows are removed together or not at all.
        db.beginTransaction();
        try {
            // Used as a subquery in the next statements. Each statement contains exactly one
            // placeholder, so the same one-element args array binds them all.
            String transactionIds = "SELECT id FROM " + TABLE_TRANSACTIONS + " WHERE customer_id = ?";
            // Must run while the customer's transactions still exist, because the subquery finds
            // them. Partners owned by other customers keep their row but point to 0.
            db.execSQL("UPDATE " + TABLE_TRANSACTIONS + " SET transfer_ref_id = 0 WHERE transfer_ref_id IN ("
                    + transactionIds + ")", args);
            // Item links and payments are removed before the transactions, since their subqueries
            // read the transactions table.
            db.delete(TABLE_TRANSACTION_ITEMS, "transaction_id IN (" + transactionIds + ")", args);
            db.delete(TABLE_BILL_PAYMENTS, "transaction_id IN (" + transactionIds + ")", args);
            String billIds = "SELECT id FROM " + TABLE_BILLS + " WHERE customer_id = ?";
            // Bill children go before the bills for the same reason; their subquery reads the
            // bills table.
            db.delete(TABLE_BILL_LINED_ITEMS, "bill_id IN (" + billIds + ")", args);
            db.delete(TABLE_BILL_PAYMENTS, "bill_id IN (" + billIds + ")", args);
            db.delete(TABLE_BILLS, "customer_id = ?", args);
            // Transactions written by the customer's bills also match on customer_id and are
            // removed here.
            db.delete(TABLE_TRANSACTIONS, "customer_id = ?", args);
            db.delete(TABLE_CUSTOMERS, "id = ?", args);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The customer with balance, account type name and due date, or null.
     */
    public CustomerModel getCustomerById(Integer customerId) {
        if (customerId == null) {
            return null;
        }
        // GROUP BY c.id yields at most one row, so the first element is the customer.
        List<CustomerModel> list = queryCustomers("WHERE c.id = ?", new String[]{String.valueOf(customerId)},
                null, null, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The first customer whose name equals the given text (surrounding spaces ignored), with its
     * AccountType set; null if none.
     */
    public CustomerModel getCustomerByName(String name) {
        if (name == null) {
            return null;
        }
        // The stored name is trimmed too. = is case-sensitive under SQLite's default collation,
        // and ordering by id with LIMIT 1 returns the oldest match.
        List<CustomerModel> list = queryCustomers("WHERE TRIM(c.name) = ?", new String[]{name.trim()},
                null, "c.id", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public CustomerModel getCustomerWithDueDateById(Integer customerId) {
        // queryCustomers already maps due_date, so this returns the same model as getCustomerById.
        return getCustomerById(customerId);
    }

    /**
     * True when some customer has this mobile number. An empty number never counts as taken.
     */
    public boolean isCustomerExistByCustomerMobileNumber(String mobileNo) {
        if (mobileNo == null || mobileNo.trim().isEmpty()) {
            return false;
        }
        // Both sides are trimmed, so "98765 " matches a stored "98765".
        return count("SELECT COUNT(*) FROM " + TABLE_CUSTOMERS + " WHERE TRIM(mobile_no) = ?",
                new String[]{mobileNo.trim()}) > 0;
    }

    public int getCustomerCount() {
        return count("SELECT COUNT(*) FROM " + TABLE_CUSTOMERS, null);
    }

    public int getCustomerCountByAccType(AccountType accountType) {
        // Delegates using the type's id.
        return getCustomerCountOnAccType(accountType.getId());
    }

    public int getCustomerCountOnAccType(int accTypeId) {
        return count("SELECT COUNT(*) FROM " + TABLE_CUSTOMERS + " WHERE acc_type_id = ?",
                new String[]{String.valueOf(accTypeId)});
    }

    /**
     * Customers with a positive balance (credit) and a negative balance (debit), plus the total.
     */
    public CustomerSummeryModel getCustomerSummeryModel() {
        CustomerSummeryModel summery = new CustomerSummeryModel();
        // The inner query yields one balance per customer; the outer query counts them. A zero
        // balance adds to the total only. Example: balances 100, -50 and 0 give total 3, credit 1,
        // debit 1.
        Cursor cursor = getWritableDatabase().rawQuery("SELECT COUNT(*),"
                + " SUM(CASE WHEN b.balance > 0 THEN 1 ELSE 0 END),"
                + " SUM(CASE WHEN b.balance < 0 THEN 1 ELSE 0 END)"
                + " FROM (SELECT c.id, " + CREDIT_SUM + " - " + DEBIT_SUM + " AS balance"
                + " FROM " + TABLE_CUSTOMERS + " c LEFT JOIN " + TABLE_TRANSACTIONS + " t ON t.customer_id = c.id"
                + " GROUP BY c.id) b", null);
        try {
            if (cursor.moveToFirst()) {
                // With no customers the two SUMs are NULL, which getInt reads as 0.
                summery.setTotalCount(cursor.getInt(0));
                summery.setCreditCount(cursor.getInt(1));
                summery.setDebitCount(cursor.getInt(2));
            }
        } finally {
            cursor.close();
        }
        return summery;
    }

    /**
     * Customers whose name contains the text, by name; "" gives all customers.
     */
    public List<CustomerModel> getCustomerListByName(String text) {
        // A null text searches as "". LIKE '%%' matches every non-null name, and SQLite's LIKE
        // ignores case for ASCII letters.
        String value = text == null ? "" : text.trim();
        return queryCustomers("WHERE c.name LIKE ?", new String[]{"%" + value + "%"}, null,
                "c.name COLLATE NOCASE ASC", null);
    }

    /**
     * Customers whose name, mobile number or address contains the query, by name (not paged).
     */
    public List<CustomerModel> searchCustomer(String query) {
        // A customer is included if any of the three columns matches; NULL columns never match.
        String like = "%" + (query == null ? "" : query.trim()) + "%";
        return queryCustomers("WHERE c.name LIKE ? OR c.mobile_no LIKE ? OR c.address LIKE ?",
                new String[]{like, like, like}, null, "c.name COLLATE NOCASE ASC", null);
    }

    /**
     * One page of all customers by name ascending.
     */
    public List<CustomerModel> getCustomerListOrderByAscendingWithLimit(int startIndex) {
        // Example: startIndex 0 and 1 both give offset 0, and any other value n gives offset n -
        // 1.
        return queryCustomers("", null, null, "c.name COLLATE NOCASE ASC", pageLimit(startIndex));
    }

    /**
     * One page of customers whose account type id is in accTypeIds (the app-built list
     * "'1', '5'"; empty = all types). sortConstant: 1 name A-Z, 2 name Z-A, 3 latest transaction
     * first, 4 oldest transaction first (by each customer's last transaction date; customers
     * without transactions come last). Unless the settled-accounts toggle is on, settled customers
     * (with transactions and a zero balance) are left out.
     */
    public List<CustomerModel> getCustomerListFilterByAccTypeAndOrder(int startIndex, int sortConstant, String accTypeIds) {
        List<String> args = new ArrayList<>();
        String where = "";
        // An empty or null list leaves the WHERE off, which shows all account types.
        List<Integer> ids = parseIdList(accTypeIds);
        if (!ids.isEmpty()) {
            StringBuilder in = new StringBuilder();
            for (Integer id : ids) {
                // The ids are bound as arguments; only the right number of placeholders is built
                // into the SQL. Example: [1, 5] gives "IN (?, ?)" with args "1", "5".
                in.append(in.length() == 0 ? "?" : ", ?");
                args.add(String.valueOf(id));
            }
            where = "WHERE c.acc_type_id IN (" + in + ")";
        }

        String having = null;
        if (!Utility.isSettledAccVisible(context)) {
            // balance and transaction_count are aliases from CUSTOMER_SELECT, which SQLite allows
            // in HAVING. The 0.005 tolerance treats rounding leftovers such as 0.001 as settled.
            // Customers without transactions always stay listed.
            having = "NOT (transaction_count > 0 AND ABS(balance) < 0.005)";
        }

        String orderBy;
        switch (sortConstant) {
            case 2:
                orderBy = "c.name COLLATE NOCASE DESC";
                break;
            case 3:
                // The IS NULL test is 0 for customers with transactions and 1 for those without,
                // so those without sort last in both directions; the name breaks ties.
                orderBy = "(last_transaction_date IS NULL), last_transaction_date DESC, c.name COLLATE NOCASE ASC";
                break;
            case 4:
                orderBy = "(last_transaction_date IS NULL), last_transaction_date ASC, c.name COLLATE NOCASE ASC";
                break;
            // Covers 1 and any value other than 2 to 4.
            default:
                orderBy = "c.name COLLATE NOCASE ASC";
                break;
        }
        // The args array holds only the IN values, because HAVING and ORDER BY have no
        // placeholders.
        return queryCustomers(where, args.toArray(new String[0]), having, orderBy, pageLimit(startIndex));
    }

    /**
     * One export row per customer, by name.
     */
    public List<CustomerExcelDataModel> getCustomerExcel() {
        List<CustomerExcelDataModel> rows = new ArrayList<>();
        // Not paged: every customer is read, with the computed balance and the account type name.
        for (CustomerModel c : queryCustomers("", null, null, "c.name COLLATE NOCASE ASC", null)) {
            rows.add(new CustomerExcelDataModel(c.getId(), c.getName(), c.getMobileNo(), c.getAddress(),
                    c.getEmail(), c.getAccTypeName(), c.getBalance(), c.getDueDate()));
        }
        return rows;
    }

    // ---------------------------------------------------------------------------------------------
    // Account types
    // ---------------------------------------------------------------------------------------------

    /**
     * All account types by id, with typeName from the current credit/debit terms.
     */
    public List<AccountType> getAllAccTypes() {
        List<AccountType> list = new ArrayList<>();
        Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM " + TABLE_ACCOUNT_TYPES + " ORDER BY id", null);
        try {
            while (cursor.moveToNext()) {
                list.add(mapAccountType(cursor));
            }
        } finally {
            cursor.close();
        }
        // The terms are read once per call rather than per row. Without a context the types keep
        // whatever typeName the model gives them.
        if (!list.isEmpty() && context != null) {
            String creditor = Utility.getCreditorCalledTermFromDb(this, context);
            String debtor = Utility.getDebtorCalledTermFromDb(this, context);
            for (AccountType type : list) {
                if (type.getType() == Constants.CREDIT_ACC_TYPE_ID) {
                    type.setTypeName(creditor);
                } else if (type.getType() == Constants.DEBIT_ACC_TYPE_ID) {
                    type.setTypeName(debtor);
                } else if (type.getType() == Constants.BOTH_ACC_TYPE_ID) {
                    // BOTH shows both terms joined by " & ", while categories use the localized
                    // R.string.and.
                    type.setTypeName(creditor + " & " + debtor);
                }
            }
        }
        return list;
    }

    public AccountType getAccTypeOnId(Integer accTypeId) {
        if (accTypeId == null) {
            return null;
        }
        Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM " + TABLE_ACCOUNT_TYPES + " WHERE id = ?",
                new String[]{String.valueOf(accTypeId)});
        try {
            // Maps the raw row only; unlike getAllAccTypes, no typeName is filled in here.
            return cursor.moveToFirst() ? mapAccountType(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Updates the type when its id is stored; inserts it with its id when the id is set but not
     * stored (built-ins 1-7); otherwise inserts it with the next id above the built-ins. Returns
     * the id.
     */
    public long createOrUpdateAccType(AccountType type) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", type.getName());
        values.put("type", type.getType());
        // A null requirement is saved as DUE_DATE_NOT_MANDATORY, the same as the column default.
        values.put("due_date_requirement", type.getDueDateRequirement() == null
                ? Constants.DUE_DATE_NOT_MANDATORY : type.getDueDateRequirement());

        int id = type.getId();
        if (id > 0 && exists(TABLE_ACCOUNT_TYPES, id)) {
            db.update(TABLE_ACCOUNT_TYPES, values, "id = ?", new String[]{String.valueOf(id)});
            return id;
        }
        // Only ids of 0 or below get a generated id. Example: stored ids up to 9 give 10; an empty
        // table gives 8.
        if (id <= 0) {
            id = nextId(TABLE_ACCOUNT_TYPES, LAST_BUILT_IN_ACC_TYPE_ID);
        }
        // The chosen id is written explicitly, since the column does not allocate ids on its own.
        values.put("id", id);
        db.insert(TABLE_ACCOUNT_TYPES, null, values);
        type.setId(id);
        return id;
    }

    public boolean deleteAccTypeOnId(AccountType type) {
        // Customers pointing to the deleted type keep their acc_type_id; the LEFT JOIN in
        // CUSTOMER_SELECT then gives them no type name and no AccountType.
        return getWritableDatabase().delete(TABLE_ACCOUNT_TYPES, "id = ?",
                new String[]{String.valueOf(type.getId())}) > 0;
    }

    /**
     * Ids of the account types usable for the given kind (CREDIT_ACC_TYPE_ID or DEBIT_ACC_TYPE_ID):
     * that kind and BOTH, as "'1', '3'" for getCustomerListFilterByAccTypeAndOrder.
     */
    public String getAccTypesIdCommaAppendedByTransactionType(int accTypeKind) {
        StringBuilder ids = new StringBuilder();
        // Example: kind 1 with types 2 (kind 1) and 3 (BOTH) gives "'2', '3'". No match gives "",
        // which getCustomerListFilterByAccTypeAndOrder reads as all types.
        Cursor cursor = getWritableDatabase().rawQuery("SELECT id FROM " + TABLE_ACCOUNT_TYPES
                        + " WHERE type = ? OR type = ? ORDER BY id",
                new String[]{String.valueOf(accTypeKind), String.valueOf(Constants.BOTH_ACC_TYPE_ID)});
        try {
            while (cursor.moveToNext()) {
                if (ids.length() > 0) {
                    ids.append(", ");
                }
                ids.append("'").append(cursor.getInt(0)).append("'");
            }
        } finally {
            cursor.close();
        }
        return ids.toString();
    }

    /**
     * Per account type with transactions in [start, end]: net credit - debit as a positive amount
     * with type "cr" (net >= 0) or "dr".
     */
    public List<DashboardSummeryModel> getAccSummeryByAccType(long start, long end) {
        // The inner joins leave out transactions whose customer or account type row is missing.
        // BETWEEN includes both ends. Example: credits 900 and debits 1200 give 300 "dr".
        return summeryRows("SELECT ac.id, ac.name, " + CREDIT_SUM + " - " + DEBIT_SUM
                + " FROM " + TABLE_TRANSACTIONS + " t"
                + " JOIN " + TABLE_CUSTOMERS + " c ON c.id = t.customer_id"
                + " JOIN " + TABLE_ACCOUNT_TYPES + " ac ON ac.id = c.acc_type_id"
                + " WHERE t.transaction_date BETWEEN ? AND ?"
                + " GROUP BY ac.id, ac.name ORDER BY ac.id", start, end);
    }

    // ---------------------------------------------------------------------------------------------
    // Transaction categories
    // ---------------------------------------------------------------------------------------------

    public List<TransactionCategory> getAllTransactionCategories(Context context) {
        // An empty WHERE gives every category ordered by id.
        return queryCategories("", null, context);
    }

    /**
     * Categories of the given type (1 credit, 2 debit) plus the ones of type BOTH.
     */
    public List<TransactionCategory> getAllTransactionCategoriesOnType(Context context, int type) {
        // Example: type 1 returns the credit categories and the ones of type BOTH_ACC_CATEGORY,
        // ordered by id.
        return queryCategories("WHERE type = ? OR type = ?",
                new String[]{String.valueOf(type), String.valueOf(Constants.BOTH_ACC_CATEGORY)}, context);
    }

    public TransactionCategory getTransactionCategoryOnId(Integer categoryId, Context context) {
        if (categoryId == null) {
            return null;
        }
        List<TransactionCategory> list = queryCategories("WHERE id = ?", new String[]{String.valueOf(categoryId)}, context);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Same id rules as createOrUpdateAccType, with built-in ids 1-10. Returns the id.
     */
    public int createOrUpdateTransactionCategory(TransactionCategory category, Context context) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", category.getName());
        values.put("type", category.getType());
        // Read back in queryCategories as == 1, so any other stored number means false.
        values.put("system_generated", category.isSystemGenerated() ? 1 : 0);

        int id = category.getId();
        if (id > 0 && exists(TABLE_TRANSACTION_CATEGORIES, id)) {
            db.update(TABLE_TRANSACTION_CATEGORIES, values, "id = ?", new String[]{String.valueOf(id)});
            return id;
        }
        if (id <= 0) {
            // Example: no custom categories gives 11; stored ids up to 14 give 15.
            id = nextId(TABLE_TRANSACTION_CATEGORIES, LAST_BUILT_IN_CATEGORY_ID);
        }
        values.put("id", id);
        db.insert(TABLE_TRANSACTION_CATEGORIES, null, values);
        category.setId(id);
        return id;
    }

    public boolean deleteTransactionCategory(TransactionCategory category) {
        // Transactions keep the deleted category_id, and the inner join in
        // getAccSummeryByTransactionCategory then leaves them out.
        return getWritableDatabase().delete(TABLE_TRANSACTION_CATEGORIES, "id = ?",
                new String[]{String.valueOf(category.getId())}) > 0;
    }

    public int getTransactionCountByTransactionCategory(TransactionCategory category) {
        // Counts every transaction with this category_id, whatever its date or type.
        return count("SELECT COUNT(*) FROM " + TABLE_TRANSACTIONS + " WHERE category_id = ?",
                new String[]{String.valueOf(category.getId())});
    }

    /**
     * Sum of the amounts (credit and debit alike) of the category in [start, end].
     */
    public double getTransactionAmountOnTransactionCategory(TransactionCategory category, long start, long end) {
        // Credits and debits add alike. Example: cr 200 and dr 50 give 250, not 150.
        Cursor cursor = getWritableDatabase().rawQuery("SELECT IFNULL(SUM(amount), 0) FROM " + TABLE_TRANSACTIONS
                        + " WHERE category_id = ? AND transaction_date BETWEEN ? AND ?",
                new String[]{String.valueOf(category.getId()), String.valueOf(start), String.valueOf(end)});
        try {
            return cursor.moveToFirst() ? cursor.getDouble(0) : 0D;
        } finally {
            cursor.close();
        }
    }

    /**
     * Per category with transactions in [start, end], shaped like getAccSummeryByAccType.
     */
    public List<DashboardSummeryModel> getAccSummeryByTransactionCategory(long start, long end) {
        // Inner join: transactions with NULL category_id, or an id no longer stored, are not
        // included.
        return summeryRows("SELECT tc.id, tc.name, " + CREDIT_SUM + " - " + DEBIT_SUM
                + " FROM " + TABLE_TRANSACTIONS + " t"
                + " JOIN " + TABLE_TRANSACTION_CATEGORIES + " tc ON tc.id = t.category_id"
                + " WHERE t.transaction_date BETWEEN ? AND ?"
                + " GROUP BY tc.id, tc.name ORDER BY tc.id", start, end);
    }

    // ---------------------------------------------------------------------------------------------
    // Items and transaction-item links
    // ---------------------------------------------------------------------------------------------

    public List<ItemModel> getAllItems(Context context) {
        // Ordered by name, ignoring case.
        return queryItems("SELECT id, item_name FROM " + TABLE_ITEMS + " ORDER BY item_name COLLATE NOCASE ASC", null);
    }

    public ItemModel getItemModelById(int itemId, Context context) {
        List<ItemModel> list = queryItems("SELECT id, item_name FROM " + TABLE_ITEMS + " WHERE id = ?",
                new String[]{String.valueOf(itemId)});
        return list.isEmpty() ? null : list.get(0);
    }

    public ItemModel getItemModelByName(String name, Context context) {
        if (name == null) {
            return null;
        }
        // An exact, case-sensitive match; the lowest id wins among duplicates.
        List<ItemModel> list = queryItems("SELECT id, item_name FROM " + TABLE_ITEMS + " WHERE item_name = ? ORDER BY id LIMIT 1",
                new String[]{name});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Updates the item when it has a stored id, else inserts it. Returns the id.
     */
    public Integer createOrUpdateItem(ItemModel item, Context context) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("item_name", item.getItemName());
        // An update returns the model's id. An insert returns the new row id (or -1 on failure)
        // without setting it on the model, so callers must use the returned value.
        if (item.getId() != null && item.getId() > 0 && exists(TABLE_ITEMS, item.getId())) {
            db.update(TABLE_ITEMS, values, "id = ?", new String[]{String.valueOf(item.getId())});
            return item.getId();
        }
        return (int) db.insert(TABLE_ITEMS, null, values);
    }

    public boolean deleteItem(ItemModel item) {
        if (item.getId() == null) {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {String.valueOf(item.getId())};
        // Links go first so no link points to a removed item. The text in the transactions' own
        // item column is left as it is.
        db.delete(TABLE_TRANSACTION_ITEMS, "item_id = ?", args);
        return db.delete(TABLE_ITEMS, "id = ?", args) > 0;
    }

    /**
     * Number of stored transactions linked to the item.
     */
    public int getTransactionCountByItem(ItemModel item) {
        if (item.getId() == null) {
            return 0;
        }
        // The join skips links whose transaction no longer exists.
        return count("SELECT COUNT(*) FROM " + TABLE_TRANSACTION_ITEMS + " ti JOIN " + TABLE_TRANSACTIONS
                + " t ON t.id = ti.transaction_id WHERE ti.item_id = ?", new String[]{String.valueOf(item.getId())});
    }

    public void createTransactionItem(TransactionItemModel link, Context context) {
        ContentValues values = new ContentValues();
        values.put("transaction_id", link.getTransactionId());
        values.put("item_id", link.getItemId());
        // No duplicate check here; isTransactionItemExist is the guard for callers.
        getWritableDatabase().insert(TABLE_TRANSACTION_ITEMS, null, values);
    }

    public boolean isTransactionItemExist(TransactionItemModel link) {
        if (link.getTransactionId() == null || link.getItemId() == null) {
            return false;
        }
        return count("SELECT COUNT(*) FROM " + TABLE_TRANSACTION_ITEMS + " WHERE transaction_id = ? AND item_id = ?",
                new String[]{String.valueOf(link.getTransactionId()), String.valueOf(link.getItemId())}) > 0;
    }

    public void deleteAllTransactionItemsByTransactionId(Long transactionId) {
        // A null id does nothing.
        if (transactionId == null) {
            return;
        }
        getWritableDatabase().delete(TABLE_TRANSACTION_ITEMS, "transaction_id = ?",
                new String[]{String.valueOf(transactionId)});
    }

    /**
     * True when the transaction is linked to an item that still exists.
     */
    public boolean isItemAvailableInTransactionByTransactionId(Long transactionId) {
        // Because the lookup joins items, a link to a deleted item counts as no item.
        return getItemModelByTransactionId(transactionId) != null;
    }

    /**
     * The (first) item linked to the transaction, or null.
     */
    public ItemModel getItemModelByTransactionId(Long transactionId) {
        if (transactionId == null) {
            return null;
        }
        // The earliest link, by link id, decides which item is returned.
        List<ItemModel> list = queryItems("SELECT i.id, i.item_name FROM " + TABLE_TRANSACTION_ITEMS + " ti JOIN "
                        + TABLE_ITEMS + " i ON i.id = ti.item_id WHERE ti.transaction_id = ? ORDER BY ti.id LIMIT 1",
                new String[]{String.valueOf(transactionId)});
        return list.isEmpty() ? null : list.get(0);
    }

    // ---------------------------------------------------------------------------------------------
    // Transactions
    // ---------------------------------------------------------------------------------------------

    /**
     * Inserts the transaction and returns its id. When a customer model is attached and the
     * transaction has a due date, that date becomes the customer's due date.
     */
    public long createTransaction(TransactionModel t) {
        // The model's id is not set here; callers take the returned id, which is -1 if the insert
        // failed.
        long id = getWritableDatabase().insert(TABLE_TRANSACTIONS, null, transactionValues(t));
        updateCustomerDueDate(t);
        return id;
    }

    /**
     * Updates every stored field of the row with t.getId(); due date handling as createTransaction.
     */
    public void updateTransaction(TransactionModel t) {
        if (t.getId() == null) {
            return;
        }
        // Every column is overwritten from the model, including transfer_ref_id and bill_id, so
        // the model has to carry its stored values or those links are reset.
        getWritableDatabase().update(TABLE_TRANSACTIONS, transactionValues(t), "id = ?",
                new String[]{String.valueOf(t.getId())});
        updateCustomerDueDate(t);
    }

    /**
     * Links the two halves of a transfer: each row stores the other's id as transfer_ref_id.
     */
    public void updateTransactionTransferReference(TransactionModel sender, TransactionModel receiver) {
        // Both models must already have stored, non-null ids; otherwise getId().intValue() below
        // throws. Example: sender 12 and receiver 13 store 13 and 12.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues senderValues = new ContentValues();
        senderValues.put("transfer_ref_id", receiver.getId());
        db.update(TABLE_TRANSACTIONS, senderValues, "id = ?", new String[]{String.valueOf(sender.getId())});
        ContentValues receiverValues = new ContentValues();
        receiverValues.put("transfer_ref_id", sender.getId());
        db.update(TABLE_TRANSACTIONS, receiverValues, "id = ?", new String[]{String.valueOf(receiver.getId())});
        sender.setTransferRefId(receiver.getId().intValue());
        receiver.setTransferRefId(sender.getId().intValue());
    }

    /**
     * Deletes the transaction; for a transfer the linked row goes too. Item links and bill
     * payments of the deleted rows are removed.
     */
    public void deleteTransactionRowData(TransactionModel t) {
        if (t == null || t.getId() == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        String id = String.valueOf(t.getId());
        String rows;
        String[] args;
        // Example: id 12 with ref 13 deletes rows 12 and 13 and any row whose ref is 12. The
        // transfer_ref_id test also catches a partner when the model's own ref is 0.
        if (t.getTransferRefId() > 0) {
            rows = "id = ? OR id = ? OR transfer_ref_id = ?";
            args = new String[]{id, String.valueOf(t.getTransferRefId()), id};
        } else {
            rows = "id = ? OR transfer_ref_id = ?";
            args = new String[]{id, id};
        }
        db.beginTransaction();
        try {
            // The subquery must run before the transactions are deleted. All three statements
            // share the same placeholders, so one args array binds them all.
            String ids = "SELECT id FROM " + TABLE_TRANSACTIONS + " WHERE " + rows;
            db.delete(TABLE_TRANSACTION_ITEMS, "transaction_id IN (" + ids + ")", args);
            db.delete(TABLE_BILL_PAYMENTS, "transaction_id IN (" + ids + ")", args);
            db.delete(TABLE_TRANSACTIONS, rows, args);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public TransactionModel getTransactionById(long id) {
        // At most one row, since ids are unique.
        List<TransactionModel> list = queryTransactions("WHERE t.id = ?", new String[]{String.valueOf(id)}, null, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * One page of the customer's transactions ordered by column ("transaction_date" or "id") and
     * order ("ASC" or "DESC"); other values fall back to id / ASC.
     */
    public List<TransactionModel> getSortedTransactionByCustomerId(Integer customerId, String column, String order, int startIndex) {
        // Column and order are pasted into SQL, so only these fixed values pass. Example:
        // ("transaction_date", "desc") gives "t.transaction_date DESC, t.id DESC"; ("name", "x")
        // gives "t.id ASC, t.id ASC".
        String sortColumn = "transaction_date".equals(column) ? "t.transaction_date" : "t.id";
        String sortOrder = "DESC".equalsIgnoreCase(order) ? "DESC" : "ASC";
        return queryTransactions("WHERE t.customer_id = ?", new String[]{String.valueOf(customerId)},
                sortColumn + " " + sortOrder + ", t.id " + sortOrder, pageLimit(startIndex));
    }

    public int getTotalTransactionCountByCustomer(CustomerModel customer) {
        return count("SELECT COUNT(*) FROM " + TABLE_TRANSACTIONS + " WHERE customer_id = ?",
                new String[]{String.valueOf(customer.getId())});
    }

    public ReportSummeryModel getTotalCreditDebitByCustomerId(int customerId) {
        // The total sum is dropped; see totals.
        return totals("WHERE t.customer_id = ?", new String[]{String.valueOf(customerId)});
    }

    /**
     * The customer's credit transactions (not written by a bill) that still have an amount not
     * consumed by bill payments, oldest first. amount holds the remaining unconsumed amount.
     */
    public List<TransactionModel> getAllCreditTransactionByCustomerId(int customerId) {
        List<TransactionModel> result = new ArrayList<>();
        // Credits written by bills have bill_id set and are left out, so only the customer's own
        // payments can be used up.
        List<TransactionModel> credits = queryTransactions("WHERE t.customer_id = ? AND LOWER(t.type) = 'cr'"
                        + " AND IFNULL(t.bill_id, 0) = 0", new String[]{String.valueOf(customerId)},
                "t.transaction_date ASC, t.id ASC", null);
        for (TransactionModel credit : credits) {
            double consumed = 0D;
            // One sum query per credit; with n credits this runs n + 1 queries.
            Cursor cursor = getWritableDatabase().rawQuery("SELECT IFNULL(SUM(consumed_amount), 0) FROM "
                    + TABLE_BILL_PAYMENTS + " WHERE transaction_id = ?", new String[]{String.valueOf(credit.getId())});
            try {
                if (cursor.moveToFirst()) {
                    consumed = cursor.getDouble(0);
                }
            } finally {
                cursor.close();
            }
            // Example: amount 500 with 350 consumed returns 150; 499.999 consumed leaves 0.001,
            // which is at or below 0.005 and treated as used up.
            double remaining = credit.getAmount() - consumed;
            if (remaining > 0.005) {
                // The model's amount now holds the remainder, so saving it back through
                // updateTransaction would overwrite the stored amount.
                credit.setAmount(remaining);
                result.add(credit);
            }
        }
        return result;
    }

    public List<TransactionModel> getLatestFiveTransactions() {
        // Equal dates are ordered by id, so the newest insert comes first.
        return queryTransactions("", null, "t.transaction_date DESC, t.id DESC", "5");
    }

    public List<TransactionModel> getLatestFiveTransactionsByCustomerId(Integer customerId) {
        return queryTransactions("WHERE t.customer_id = ?", new String[]{String.valueOf(customerId)},
                "t.transaction_date DESC, t.id DESC", "5");
    }

    /**
     * All debit transactions with a due date, by due date.
     */
    public List<TransactionModel> getDebitTransactionReminderList() {
        // Includes past-due rows as well; only a due date of 0 is left out.
        return queryTransactions("WHERE LOWER(t.type) = 'dr' AND t.due_date > 0", null,
                "t.due_date ASC, t.id ASC", null);
    }

    /**
     * Debit transactions due within [start, end].
     */
    public List<TransactionModel> getDebitTransactionReminderListForToday(long start, long end) {
        // BETWEEN includes both ends, so callers pass the start and end of the day.
        return queryTransactions("WHERE LOWER(t.type) = 'dr' AND t.due_date > 0 AND t.due_date BETWEEN ? AND ?",
                new String[]{String.valueOf(start), String.valueOf(end)}, "t.due_date ASC, t.id ASC", null);
    }

    /**
     * Up to five debit transactions due today or later, soonest first, limited to customers whose
     * account type requires a due date (or has no stored type).
     */
    public List<TransactionModel> getFiveDebitTransactionReminderList() {
        // Midnight today in the device's time zone, so items due earlier today still appear.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // ac.id IS NULL keeps debits whose customer has no stored account type, or no customer at
        // all.
        return queryTransactions("WHERE LOWER(t.type) = 'dr' AND t.due_date >= ?"
                        + " AND (ac.id IS NULL OR ac.due_date_requirement = ?)",
                new String[]{String.valueOf(today.getTimeInMillis()), String.valueOf(Constants.DUE_DATE_MANDATORY)},
                "t.due_date ASC, t.id ASC", "5");
    }

    // ---------------------------------------------------------------------------------------------
    // Reports (0 = all customers / account types / categories)
    // ---------------------------------------------------------------------------------------------

    public List<TransactionModel> getTransactionByDateAndCustomer(long start, long end, Integer customerId, int startIndex) {
        // With customerId null or 0, all customers in the range are returned.
        Filter f = filter(start, end, "t.customer_id", customerId);
        return queryTransactions(f.where, f.args, "t.transaction_date ASC, t.id ASC", pageLimit(startIndex));
    }

    public List<TransactionModel> getAllTransactionByDateAndCustomer(long start, long end, Integer customerId) {
        Filter f = filter(start, end, "t.customer_id", customerId);
        return queryTransactions(f.where, f.args, "t.transaction_date ASC, t.id ASC", null);
    }

    public int getTotalCountOfTransactionByDateAndCustomer(long start, long end, Integer customerId) {
        // Uses the same Filter as the list, so the count matches the pages.
        return countTransactions(filter(start, end, "t.customer_id", customerId));
    }

    public ReportSummeryModel getTotalCreditDebitByDateAndAccount(long start, long end, Integer customerId) {
        Filter f = filter(start, end, "t.customer_id", customerId);
        return totals(f.where, f.args);
    }

    public List<TransactionModel> getTransactionByDateForReportDisplay(long start, long end, int accTypeId, int startIndex) {
        // The c alias comes from the customers join that TRANSACTION_SELECT, countTransactions and
        // TOTALS_SELECT each include; a filter on c needs that join.
        Filter f = filter(start, end, "c.acc_type_id", accTypeId);
        return queryTransactions(f.where, f.args, "t.transaction_date ASC, t.id ASC", pageLimit(startIndex));
    }

    public List<TransactionModel> getTransactionByDateForReportExport(long start, long end, int accTypeId) {
        Filter f = filter(start, end, "c.acc_type_id", accTypeId);
        return queryTransactions(f.where, f.args, "t.transaction_date ASC, t.id ASC", null);
    }

    public int getTotalCountOfTransactionByDateForReport(long start, long end, int accTypeId) {
        return countTransactions(filter(start, end, "c.acc_type_id", accTypeId));
    }

    public ReportSummeryModel getTotalCreditDebitByDateAndAccType(long start, long end, int accTypeId) {
        // TOTALS_SELECT left-joins customers as c, so the account type filter works for the sums
        // too.
        Filter f = filter(start, end, "c.acc_type_id", accTypeId);
        return totals(f.where, f.args);
    }

    public List<TransactionModel> getTransactionByDateAndTransactionCategory(long start, long end, int categoryId, int startIndex) {
        // Filters on t.category_id directly, so no join is needed; 0 gives all categories,
        // including uncategorised rows.
        Filter f = filter(start, end, "t.category_id", categoryId);
        return queryTransactions(f.where, f.args, "t.transaction_date ASC, t.id ASC", pageLimit(startIndex));
    }

    public List<TransactionModel> getTransactionByDateAndTransactionCategoryForExport(long start, long end, int categoryId) {
        Filter f = filter(start, end, "t.category_id", categoryId);
        return queryTransactions(f.where, f.args, "t.transaction_date ASC, t.id ASC", null);
    }

    public int getTotalCountOfTransactionByDateAndCategory(long start, long end, int categoryId) {
        return countTransactions(filter(start, end, "t.category_id", categoryId));
    }

    public ReportSummeryModel getTotalCreditDebitByDateAndTransactionCategory(long start, long end, int categoryId) {
        Filter f = filter(start, end, "t.category_id", categoryId);
        return totals(f.where, f.args);
    }

    /**
     * Credit and debit totals of all transactions.
     */
    public ReportSummeryModel getTotalCreditDebit() {
        // An empty WHERE sums every transaction.
        return totals("", null);
    }

    /**
     * Credit sum, debit sum as a NEGATIVE number, and the sum of all amounts in [start, end].
     */
    public TransactionSummeryModel getTransactionSummeryByDate(long start, long end) {
        double[] sums = sums("WHERE t.transaction_date BETWEEN ? AND ?",
                new String[]{String.valueOf(start), String.valueOf(end)});
        // Example: credits 800 and debits 300 give (800, -300, 1100); the third value adds both
        // types.
        return new TransactionSummeryModel(sums[0], -sums[1], sums[2]);
    }

    // ---------------------------------------------------------------------------------------------
    // Bills
    // ---------------------------------------------------------------------------------------------

    /**
     * All bills with their lines, newest bill date first.
     */
    public List<BillSummaryModel> getAllBillRecords() {
        // Equal dates fall back to id, so the later-saved bill comes first.
        return queryBills("", null, "bill_created_date DESC, id DESC", null);
    }

    public BillSummaryModel getBillRecordOnBillId(int billId) {
        List<BillSummaryModel> list = queryBills("WHERE id = ?", new String[]{String.valueOf(billId)}, null, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The most recently saved bill (highest id), or null.
     */
    public BillSummaryModel getLastBillRecord() {
        // Ordered by id rather than date, so a bill back-dated but saved last is returned.
        List<BillSummaryModel> list = queryBills("", null, "id DESC", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Inserts the bill (id null or 0) or updates it, replaces its lined items, stores the given
     * payments (consumed amounts of the customer's credit transactions) and rewrites the
     * transactions the bill puts in the customer's ledger: a debit of the bill total (carrying the
     * remaining-payment due date when pendingAmount > 0) and a credit of the amount paid directly,
     * both with bill_id set and the bill date. Returns the bill id.
     */
    public Integer saveOrUpdateBillRecord(BillSummaryModel bill, Double pendingAmount, List<BillPaymentModel> payments) {
        SQLiteDatabase db = getWritableDatabase();
        // A null pending amount is treated as 0, which skips the due date handling below.
        double pending = pendingAmount == null ? 0D : pendingAmount;
        ContentValues values = new ContentValues();
        values.put("invoice_no", bill.getInvoiceNo());
        values.put("bill_created_date", bill.getBillCreatedDate());
        values.put("bill_total_amount", bill.getBillTotalAmount());
        values.put("bill_sub_total_amount", bill.getBillSubTotalAmount());
        values.put("bill_discount_amount", bill.getBillDiscountAmount());
        values.put("customer_id", bill.getCustomerId());
        values.put("due_date_for_remaining_payment", bill.getDueDateForRemainingPayment());
        // Null flags are saved as the same defaults the table declares.
        values.put("bill_imported", bill.getBillImported() == null ? Constants.BILL_NOT_IMPORTED : bill.getBillImported());
        values.put("amount_paid_through_paid_amount", bill.getAmountPaidThroughPaidAmount());
        values.put("amount_paid_through_balance", bill.getAmountPaidThroughBalance());
        values.put("amount_paid_flag", bill.getAmountPaidFlag() == null ? Constants.BILL_NOT_PAID : bill.getAmountPaidFlag());
        values.put("type", bill.getType() == null ? Constants.BILL_TYPE_BILL : bill.getType());
        values.put("pending_amount", pending);

        int billId;
        // The bill, lines, payments and ledger rows are saved together or not at all.
        db.beginTransaction();
        try {
            // A positive id that is not stored gets a new generated id, unlike createCustomer,
            // which keeps it.
            if (bill.getId() != null && bill.getId() > 0 && exists(TABLE_BILLS, bill.getId())) {
                billId = bill.getId();
                db.update(TABLE_BILLS, values, "id = ?", new String[]{String.valueOf(billId)});
            } else {
                billId = (int) db.insert(TABLE_BILLS, null, values);
            }
            String[] billArgs = {String.valueOf(billId)};

            // Lines are replaced as a whole on every save.
            db.delete(TABLE_BILL_LINED_ITEMS, "bill_id = ?", billArgs);
            if (bill.getLinedItemModelList() != null) {
                for (LinedItemModel line : bill.getLinedItemModelList()) {
                    ContentValues lineValues = new ContentValues();
                    lineValues.put("bill_id", billId);
                    lineValues.put("item", line.getItem());
                    lineValues.put("quantity", line.getQuantity());
                    lineValues.put("amount", line.getAmount());
                    db.insert(TABLE_BILL_LINED_ITEMS, null, lineValues);
                }
            }

            // Payments are added; rows saved for this bill earlier are not removed here.
            if (payments != null) {
                for (BillPaymentModel payment : payments) {
                    ContentValues paymentValues = new ContentValues();
                    paymentValues.put("bill_id", billId);
                    paymentValues.put("transaction_id", payment.getTransactionId());
                    paymentValues.put("consumed_amount", payment.getConsumedAmount());
                    payment.setBillId(billId);
                    payment.setId((int) db.insert(TABLE_BILL_PAYMENTS, null, paymentValues));
                }
            }

            // The bill's own ledger rows are rewritten on every save
            String ownRows = "SELECT id FROM " + TABLE_TRANSACTIONS + " WHERE bill_id = ?";
            // Links and payments tied to the bill's own ledger rows are removed before the rows,
            // since the subquery reads them.
            db.delete(TABLE_TRANSACTION_ITEMS, "transaction_id IN (" + ownRows + ")", billArgs);
            db.delete(TABLE_BILL_PAYMENTS, "transaction_id IN (" + ownRows + ")", billArgs);
            db.delete(TABLE_TRANSACTIONS, "bill_id = ?", billArgs);

            // No customer (null or 0) means no ledger rows and no due date change.
            if (bill.getCustomerId() != null && bill.getCustomerId() > 0) {
                // Example: total 1000, 400 paid directly, pending 600 with a due date: a dr of
                // 1000 carrying that due date and a cr of 400 are written, leaving the customer
                // 600 short.
                if (bill.getBillTotalAmount() > 0) {
                    TransactionModel debit = billTransaction(bill, billId, DR, bill.getBillTotalAmount());
                    if (pending > 0 && bill.getDueDateForRemainingPayment() > 0) {
                        debit.setDueDate(bill.getDueDateForRemainingPayment());
                    }
                    db.insert(TABLE_TRANSACTIONS, null, transactionValues(debit));
                }
                if (bill.getAmountPaidThroughPaidAmount() > 0) {
                    TransactionModel credit = billTransaction(bill, billId, CR, bill.getAmountPaidThroughPaidAmount());
                    db.insert(TABLE_TRANSACTIONS, null, transactionValues(credit));
                }
                // Written straight to the customer row, not through updateCustomerDueDate.
                if (pending > 0 && bill.getDueDateForRemainingPayment() > 0) {
                    ContentValues customerValues = new ContentValues();
                    customerValues.put("due_date", bill.getDueDateForRemainingPayment());
                    db.update(TABLE_CUSTOMERS, customerValues, "id = ?",
                            new String[]{String.valueOf(bill.getCustomerId())});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Set after the commit; on an insert failure it would be -1.
        bill.setId(billId);
        return billId;
    }

    /**
     * Marks the bill as exported to PDF. True when the bill was found.
     */
    public boolean updateImportedBillFlag(int billId) {
        ContentValues values = new ContentValues();
        values.put("bill_imported", Constants.BILL_IMPORTED);
        // update returns the number of rows changed, so an unknown id gives false.
        return getWritableDatabase().update(TABLE_BILLS, values, "id = ?", new String[]{String.valueOf(billId)}) > 0;
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------------------------------

    /**
     * WHERE clause and arguments of a date-range report, with an optional "= id" filter (0 or null
     * = no filter).
     */
    private static class Filter {
        /**
         * where already starts with "WHERE"; args match its placeholders in order.
         */
        String where;
        String[] args;
    }

    private Filter filter(long start, long end, String column, Integer id) {
        Filter f = new Filter();
        // Example: (1000, 2000, "t.customer_id", 7) gives a WHERE with three placeholders and args
        // "1000", "2000", "7".
        if (id != null && id != 0) {
            f.where = "WHERE t.transaction_date BETWEEN ? AND ? AND " + column + " = ?";
            f.args = new String[]{String.valueOf(start), String.valueOf(end), String.valueOf(id)};
        } else {
            f.where = "WHERE t.transaction_date BETWEEN ? AND ?";
            f.args = new String[]{String.valueOf(start), String.valueOf(end)};
        }
        return f;
    }

    private int countTransactions(Filter f) {
        // LEFT JOIN so a c.acc_type_id filter works while transactions without a customer still
        // count when unfiltered.
        return count("SELECT COUNT(*) FROM " + TABLE_TRANSACTIONS + " t LEFT JOIN " + TABLE_CUSTOMERS
                + " c ON c.id = t.customer_id " + f.where, f.args);
    }

    /**
     * "LIMIT offset, count" for a page; startIndex 0 is the first page, otherwise the 1-based
     * index of the page's first row.
     */
    private String pageLimit(int startIndex) {
        // Example: startIndex 41 gives offset 40, the 41st row; 0 and 1 both start at row 1.
        int offset = startIndex <= 0 ? 0 : startIndex - 1;
        return offset + ", " + Constants.RECORD_LOADING_LIMIT;
    }

    private int count(String sql, String[] args) {
        Cursor cursor = getWritableDatabase().rawQuery(sql, args);
        try {
            // The SQL must put the number in its first column. No row gives 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private boolean exists(String table, long id) {
        return count("SELECT COUNT(*) FROM " + table + " WHERE id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    /**
     * Next free id above both the highest stored id and the reserved built-in range.
     */
    private int nextId(String table, int lastReservedId) {
        // MAX is read through count, which reads the first column. Example: stored max 3 with
        // reserved 7 gives 8; stored max 12 gives 13.
        int max = count("SELECT IFNULL(MAX(id), 0) FROM " + table, null);
        return Math.max(max, lastReservedId) + 1;
    }

    /**
     * Parses the app-built list "'1', '5'" into ids; anything that is not a number is skipped.
     */
    private List<Integer> parseIdList(String accTypeIds) {
        List<Integer> ids = new ArrayList<>();
        if (accTypeIds == null) {
            return ids;
        }
        // Example: "'1', '5'" gives [1, 5]; "" and "'x'" give an empty list, meaning no filter.
        for (String part : accTypeIds.split(",")) {
            String value = part.replace("'", "").replace("\"", "").trim();
            if (!value.isEmpty()) {
                try {
                    ids.add(Integer.parseInt(value));
                } catch (NumberFormatException e) {
                    // not an id
                }
            }
        }
        return ids;
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        // Keeps NULL as null rather than turning it into a string.
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * Credit sum, debit sum and total sum of the transactions matching where.
     */
    private double[] sums(String where, String[] args) {
        // TOTALS_SELECT ends with a space, so where can be appended directly or be "".
        Cursor cursor = getWritableDatabase().rawQuery(TOTALS_SELECT + where, args);
        try {
            if (cursor.moveToFirst()) {
                // Order follows TOTALS_SELECT: credit sum, debit sum, sum of all amounts.
                return new double[]{cursor.getDouble(0), cursor.getDouble(1), cursor.getDouble(2)};
            }
            return new double[]{0D, 0D, 0D};
        } finally {
            cursor.close();
        }
    }

    private ReportSummeryModel totals(String where, String[] args) {
        double[] sums = sums(where, args);
        // The third sum is not used in ReportSummeryModel.
        return new ReportSummeryModel(sums[0], sums[1]);
    }

    private List<DashboardSummeryModel> summeryRows(String sql, long start, long end) {
        List<DashboardSummeryModel> list = new ArrayList<>();
        Cursor cursor = getWritableDatabase().rawQuery(sql, new String[]{String.valueOf(start), String.valueOf(end)});
        try {
            while (cursor.moveToNext()) {
                double net = cursor.getDouble(2);
                // Example: net -250 gives 250 "dr"; net 0 gives 0 "cr".
                list.add(new DashboardSummeryModel(cursor.getInt(0), cursor.getString(1), Math.abs(net), net >= 0 ? CR : DR));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private List<CustomerModel> queryCustomers(String where, String[] args, String having, String orderBy, String limit) {
        // where goes before GROUP BY, so it filters single rows; having runs after grouping and
        // can test balance. args must match the placeholders in where only.
        StringBuilder sql = new StringBuilder(CUSTOMER_SELECT).append(where).append(" GROUP BY c.id");
        if (having != null) {
            sql.append(" HAVING ").append(having);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        List<CustomerModel> list = new ArrayList<>();
        Cursor cursor = getWritableDatabase().rawQuery(sql.toString(), args);
        try {
            while (cursor.moveToNext()) {
                list.add(mapCustomer(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private CustomerModel mapCustomer(Cursor cursor) {
        CustomerModel customer = new CustomerModel(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
        customer.setName(getString(cursor, "name"));
        customer.setMobileNo(getString(cursor, "mobile_no"));
        customer.setAddress(getString(cursor, "address"));
        customer.setEmail(getString(cursor, "email"));
        customer.setUserImagePath(getString(cursor, "user_image_path"));
        customer.setAccTypeId(cursor.getInt(cursor.getColumnIndexOrThrow("acc_type_id")));
        customer.setDueDate(cursor.getLong(cursor.getColumnIndexOrThrow("due_date")));
        int otpIndex = cursor.getColumnIndexOrThrow("otp");
        // A NULL otp stays null, so createCustomer's update path will not overwrite it.
        customer.setOtp(cursor.isNull(otpIndex) ? null : cursor.getInt(otpIndex));
        customer.setBalance(cursor.getDouble(cursor.getColumnIndexOrThrow("balance")));
        customer.setAccTypeName(getString(cursor, "acc_type_name"));
        int typeIdIndex = cursor.getColumnIndexOrThrow("acc_type_row_id");
        // A customer whose type row is missing keeps accType unset, though acc_type_id still holds
        // the stored number.
        if (!cursor.isNull(typeIdIndex)) {
            customer.setAccType(new AccountType(cursor.getInt(typeIdIndex), getString(cursor, "acc_type_name"),
                    cursor.getInt(cursor.getColumnIndexOrThrow("acc_type_kind")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("acc_type_due_date_requirement"))));
        }
        return customer;
    }

    private AccountType mapAccountType(Cursor cursor) {
        return new AccountType(cursor.getInt(cursor.getColumnIndexOrThrow("id")), getString(cursor, "name"),
                cursor.getInt(cursor.getColumnIndexOrThrow("type")),
                cursor.getInt(cursor.getColumnIndexOrThrow("due_date_requirement")));
    }

    /**
     * Categories by id, with typeName from the current credit/debit terms.
     */
    private List<TransactionCategory> queryCategories(String where, String[] args, Context context) {
        List<TransactionCategory> list = new ArrayList<>();
        // An empty where still gives valid SQL with an extra space.
        Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM " + TABLE_TRANSACTION_CATEGORIES + " "
                + where + " ORDER BY id", args);
        try {
            while (cursor.moveToNext()) {
                list.add(new TransactionCategory(cursor.getInt(cursor.getColumnIndexOrThrow("id")), getString(cursor, "name"),
                        cursor.getInt(cursor.getColumnIndexOrThrow("type")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("system_generated")) == 1));
            }
        } finally {
            cursor.close();
        }
        // The parameter wins, and the helper's own context is the fallback.
        Context termContext = context != null ? context : this.context;
        if (!list.isEmpty() && termContext != null) {
            String creditor = Utility.getCreditorCalledTermFromDb(this, termContext);
            String debtor = Utility.getDebtorCalledTermFromDb(this, termContext);
            for (TransactionCategory category : list) {
                if (category.getType() == Constants.CREDIT_ACC_CATEGORY) {
                    category.setTypeName(creditor);
                } else if (category.getType() == Constants.DEBIT_ACC_CATEGORY) {
                    category.setTypeName(debtor);
                } else if (category.getType() == Constants.BOTH_ACC_CATEGORY) {
                    // BOTH joins the two terms with the localized word for "and".
                    category.setTypeName(creditor + " " + termContext.getString(R.string.and) + " " + debtor);
                }
            }
        }
        return list;
    }

    private List<ItemModel> queryItems(String sql, String[] args) {
        List<ItemModel> list = new ArrayList<>();
        Cursor cursor = getWritableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                // The SQL must select the id first and the name second.
                list.add(new ItemModel(cursor.getInt(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private List<TransactionModel> queryTransactions(String where, String[] args, String orderBy, String limit) {
        // where may be "" for all rows; the joins keep transactions without a customer.
        StringBuilder sql = new StringBuilder(TRANSACTION_SELECT).append(where);
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        List<TransactionModel> list = new ArrayList<>();
        Cursor cursor = getWritableDatabase().rawQuery(sql.toString(), args);
        try {
            while (cursor.moveToNext()) {
                list.add(mapTransaction(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Null category, bill and reference columns come back as 0; accTypeId is the customer's
     * account type (0 when unknown) and accType its name.
     */
    private TransactionModel mapTransaction(Cursor cursor) {
        TransactionModel t = new TransactionModel();
        t.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        // A NULL customer_id reads as 0.
        t.setCustomerId(cursor.getInt(cursor.getColumnIndexOrThrow("customer_id")));
        t.setTransactionDate(cursor.getLong(cursor.getColumnIndexOrThrow("transaction_date")));
        t.setDueDate(cursor.getLong(cursor.getColumnIndexOrThrow("due_date")));
        t.setAmount(cursor.getDouble(cursor.getColumnIndexOrThrow("amount")));
        t.setType(getString(cursor, "type"));
        t.setNote(getString(cursor, "note"));
        t.setItem(getString(cursor, "item"));
        t.setPaymentType(getString(cursor, "payment_type"));
        t.setCategoryId(cursor.getInt(cursor.getColumnIndexOrThrow("category_id")));
        t.setTransferRefId(cursor.getInt(cursor.getColumnIndexOrThrow("transfer_ref_id")));
        t.setBillId(cursor.getInt(cursor.getColumnIndexOrThrow("bill_id")));
        t.setAttachmentFileName(getString(cursor, "attachment_file_name"));
        t.setCustomerName(getString(cursor, "customer_name"));
        // The customer's account type id, read through the customers join.
        t.setAccTypeId(cursor.getInt(cursor.getColumnIndexOrThrow("customer_acc_type_id")));
        t.setAccType(getString(cursor, "acc_type_name"));
        return t;
    }

    private ContentValues transactionValues(TransactionModel t) {
        ContentValues values = new ContentValues();
        values.put("customer_id", t.getCustomerId());
        values.put("transaction_date", t.getTransactionDate());
        values.put("due_date", t.getDueDate());
        // A null amount is saved as 0.
        values.put("amount", t.getAmount() == null ? 0D : t.getAmount());
        values.put("type", t.getType());
        values.put("note", t.getNote());
        values.put("item", t.getItem());
        values.put("payment_type", t.getPaymentType());
        // 0 or below is saved as NULL, matching the NULL used for none by the category queries and
        // joins.
        if (t.getCategoryId() != null && t.getCategoryId() > 0) {
            values.put("category_id", t.getCategoryId());
        } else {
            values.putNull("category_id");
        }
        values.put("transfer_ref_id", t.getTransferRefId());
        // A null bill id is saved as 0, so the IFNULL(t.bill_id, 0) = 0 test treats it as a
        // non-bill row.
        values.put("bill_id", t.getBillId() == null ? 0 : t.getBillId());
        values.put("attachment_file_name", t.getAttachmentFileName());
        return values;
    }

    /**
     * When the caller attached the customer and the transaction has a due date, that date becomes
     * the customer's due date.
     */
    private void updateCustomerDueDate(TransactionModel t) {
        // The customer id must be set as well; the attached model is updated too, so the caller
        // sees the new date.
        if (t.getCustomerModel() != null && t.getDueDate() > 0 && t.getCustomerId() != null) {
            ContentValues values = new ContentValues();
            values.put("due_date", t.getDueDate());
            getWritableDatabase().update(TABLE_CUSTOMERS, values, "id = ?", new String[]{String.valueOf(t.getCustomerId())});
            // Keeps the in-memory customer in step with the row just written.
            t.getCustomerModel().setDueDate(t.getDueDate());
        }
    }

    /**
     * No category, payment type or due date is set; the invoice number becomes the note.
     */
    private TransactionModel billTransaction(BillSummaryModel bill, int billId, String type, double amount) {
        TransactionModel t = new TransactionModel();
        t.setCustomerId(bill.getCustomerId());
        t.setTransactionDate(bill.getBillCreatedDate());
        t.setAmount(amount);
        t.setType(type);
        t.setNote(bill.getInvoiceNo());
        t.setBillId(billId);
        return t;
    }

    private List<BillSummaryModel> queryBills(String where, String[] args, String orderBy, String limit) {
        // Reads every column; the list SQL is built the same way as for the other query helpers.
        StringBuilder sql = new StringBuilder("SELECT * FROM " + TABLE_BILLS + " ").append(where);
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        List<BillSummaryModel> list = new ArrayList<>();
        Cursor cursor = getWritableDatabase().rawQuery(sql.toString(), args);
        try {
            while (cursor.moveToNext()) {
                BillSummaryModel bill = new BillSummaryModel();
                bill.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                bill.setInvoiceNo(getString(cursor, "invoice_no"));
                bill.setBillCreatedDate(cursor.getLong(cursor.getColumnIndexOrThrow("bill_created_date")));
                bill.setBillTotalAmount(cursor.getDouble(cursor.getColumnIndexOrThrow("bill_total_amount")));
                bill.setBillSubTotalAmount(cursor.getDouble(cursor.getColumnIndexOrThrow("bill_sub_total_amount")));
                bill.setBillDiscountAmount(cursor.getDouble(cursor.getColumnIndexOrThrow("bill_discount_amount")));
                bill.setCustomerId(cursor.getInt(cursor.getColumnIndexOrThrow("customer_id")));
                bill.setDueDateForRemainingPayment(cursor.getLong(cursor.getColumnIndexOrThrow("due_date_for_remaining_payment")));
                bill.setBillImported(cursor.getInt(cursor.getColumnIndexOrThrow("bill_imported")));
                bill.setAmountPaidThroughPaidAmount(cursor.getDouble(cursor.getColumnIndexOrThrow("amount_paid_through_paid_amount")));
                bill.setAmountPaidThroughBalance(cursor.getDouble(cursor.getColumnIndexOrThrow("amount_paid_through_balance")));
                bill.setAmountPaidFlag(cursor.getInt(cursor.getColumnIndexOrThrow("amount_paid_flag")));
                bill.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
                list.add(bill);
            }
        } finally {
            cursor.close();
        }
        // Lines are loaded after the cursor closes, one query per bill.
        for (BillSummaryModel bill : list) {
            bill.setLinedItemModelList(getLinedItems(bill.getId()));
        }
        return list;
    }

    private List<LinedItemModel> getLinedItems(int billId) {
        List<LinedItemModel> lines = new ArrayList<>();
        Cursor cursor = getWritableDatabase().rawQuery("SELECT item, quantity, amount FROM " + TABLE_BILL_LINED_ITEMS
                + " WHERE bill_id = ? ORDER BY id", new String[]{String.valueOf(billId)});
        try {
            while (cursor.moveToNext()) {
                // A NULL quantity stays null; item and amount are read as stored.
                lines.add(new LinedItemModel(cursor.getString(0), cursor.isNull(1) ? null : cursor.getInt(1), cursor.getDouble(2)));
            }
        } finally {
            cursor.close();
        }
        return lines;
    }
}
