package com.taldeno.util;

/**
 * App-wide constant values. Type ids, category ids and flags are stored as these values in the
 * database, so changing one breaks existing rows.
 */
public class Constants {

    // Account type kinds (AccountType.type). 0 is kept free: it means "none" in intent extras.
    public static final int CREDIT_ACC_TYPE_ID = 1;
    public static final int DEBIT_ACC_TYPE_ID = 2;
    public static final int BOTH_ACC_TYPE_ID = 3;

    // Transaction category kinds (TransactionCategory.type). Callers pass literal 1 for credit
    // and 2 for debit.
    public static final int CREDIT_ACC_CATEGORY = 1;
    public static final int DEBIT_ACC_CATEGORY = 2;
    public static final int BOTH_ACC_CATEGORY = 3;

    // AccountType.dueDateRequirement
    public static final int DUE_DATE_NOT_MANDATORY = 0;
    public static final int DUE_DATE_MANDATORY = 1;

    // Page size of every paged list
    public static final int RECORD_LOADING_LIMIT = 20;

    // Chart animation time in milliseconds
    public static final int GRAPH_ANIMATION_SPEED = 1000;

    // Setting values of the dashboard switches and quick entry
    public static final String ENABLE = "1";
    public static final String DISABLE = "0";

    // Setting values of KEY_ADVANCED_ACCOUNTING
    public static final String ADV_ACC_ENABLED = "1";
    public static final String ADV_ACC_DISABLED = "0";

    // KEY_BILL_MODE values (stored through String.valueOf)
    public static final int BILL_MODE_OFF = 0;
    public static final int BILL_MODE_ON = 1;

    // BillSummaryModel.type
    public static final int BILL_TYPE_BILL = 1;
    public static final int BILL_TYPE_CHALLAN = 2;

    // BillSummaryModel.amountPaidFlag
    public static final int BILL_NOT_PAID = 0;
    public static final int PARTIALLY_BILL_PAID = 1;
    public static final int BILL_PAID = 2;

    // BillSummaryModel.billImported (0 = the PDF was not exported yet)
    public static final int BILL_NOT_IMPORTED = 0;
    public static final int BILL_IMPORTED = 1;
}
