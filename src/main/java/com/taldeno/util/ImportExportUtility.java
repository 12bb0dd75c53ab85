/*
 * Writes PDF and .xls reports and import sample sheets to device storage, and reads customer and
 * transaction imports from .xls files. Report methods pass a lambda to writePdf or writeExcel,
 * which open the file, let the lambda fill it, close it and return true only when nothing threw.
 * An import maps the expected headers to columns from row 1 of the first sheet, skips blank rows
 * and checks each other row into an ExcelError holding either joined messages or the built model.
 * Customers are saved row by row and transactions only collected, and display methods route
 * outcomes to an error or verify screen.
 */
package com.taldeno.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.taldeno.R;
import com.taldeno.activity.ImportErrorDisplayActivity;
import com.taldeno.activity.VerifyTransactionsActivity;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.AccountType;
import com.taldeno.model.BillSummaryModel;
import com.taldeno.model.CustomerExcelDataModel;
import com.taldeno.model.CustomerModel;
import com.taldeno.model.ExcelError;
import com.taldeno.model.ExcelHeader;
import com.taldeno.model.ImportCustomerModel;
import com.taldeno.model.ImportTransactionModel;
import com.taldeno.model.LinedItemModel;
import com.taldeno.model.PdfReportDTO;
import com.taldeno.model.ReportSummeryModel;
import com.taldeno.model.TransactionCategory;
import com.taldeno.model.TransactionModel;
import com.taldeno.model.UserProfileModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import jxl.Cell;
import jxl.DateCell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Colour;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Files on device storage: PDF reports (iText), Excel (.xls, JExcelApi) reports, the Excel import
 * of customers and transactions with its sample sheets, the bill PDF, the font copy and log files.
 */
public class ImportExportUtility {

    /**
     * Log tag for every failure logged in this class. Failures are logged and not rethrown, so
     * callers only ever see a boolean, a null list or a message string.
     */
    private static final String TAG = "ImportExportUtility";

    /**
     * Each folder constant ends with "/" because getFileIn, getImportFile and
     * createLogFileInDevice append file names to it directly, with no separator of their own.
     */
    private static final String BASE_PATH = Environment.getExternalStorageDirectory() + "/TaldeNo/";
    /**
     * Report exports, both import samples and log files are written here. An import file name that
     * does not start with "/" is also looked up in this folder.
     */
    public static final String IMPORT_PATH = BASE_PATH + "Export/";
    /**
     * Bill and challan PDFs from createBillPdf are written here instead of IMPORT_PATH.
     */
    public static final String BILL_PATH = BASE_PATH + "Bills/";
    /**
     * copyAssets places the Hindi PDF font in this folder.
     */
    public static final String FONT_PATH = BASE_PATH + "Fonts/";

    /**
     * The asset name is reused as the file name under FONT_PATH, which lets copyAssets check for
     * an earlier copy by path alone.
     */
    private static final String HINDI_FONT_ASSET = "kruti_dev_normal.ttf";
    /**
     * The sample file names are fixed, so each new sample replaces the file an earlier call wrote,
     * because writeExcel creates a fresh workbook at that path.
     */
    private static final String CUSTOMER_SAMPLE_FILE = "import_customer_sample.xls";
    private static final String TRANSACTION_SAMPLE_FILE = "import_transaction_sample.xls";

    // Header row (row 1) of the import sheets, also written into the sample files. Columns are
    // found by name (case and surrounding blanks ignored), so their order is free.
    public static final String[] CUSTOMER_HEADERS = {"Name", "Mobile No", "Address", "Email", "Account Type"};
    /**
     * readHeaders returns its headers in the order of these arrays, so the CUST_ and TR_ positions
     * below must follow that order. A new column needs a name here, a position constant and a rule
     * in the matching row check.
     */
    public static final String[] TRANSACTION_HEADERS = {"Customer Name", "Date", "Amount", "Type", "Due Date",
            "Item", "Note", "Category"};

    // Positions in CUSTOMER_HEADERS
    private static final int CUST_NAME = 0;
    private static final int CUST_MOBILE = 1;
    private static final int CUST_ADDRESS = 2;
    private static final int CUST_EMAIL = 3;
    private static final int CUST_ACC_TYPE = 4;

    // Positions in TRANSACTION_HEADERS
    private static final int TR_CUSTOMER = 0;
    private static final int TR_DATE = 1;
    private static final int TR_AMOUNT = 2;
    private static final int TR_TYPE = 3;
    private static final int TR_DUE_DATE = 4;
    private static final int TR_ITEM = 5;
    private static final int TR_NOTE = 6;
    private static final int TR_CATEGORY = 7;

    /**
     * Used with String.matches, so the whole string must match. After spaces and hyphens are
     * removed, "12345678" and "+12345678" pass, while "123456" (six digits) and "12a45678" fail.
     */
    private static final String MOBILE_PATTERN = "\\+?[0-9]{7,15}";

    // ------------------------------------------------------------------------------------------
    // General
    // ------------------------------------------------------------------------------------------

    /**
     * Copies the Hindi PDF font from the assets to FONT_PATH unless it is already there.
     */
    public static void copyAssets(Context context) {
        File fontFile = new File(FONT_PATH + HINDI_FONT_ASSET);
        // A zero-length file counts as missing, so a copy that stopped before any bytes were
        // written is tried again on the next call.
        if (fontFile.exists() && fontFile.length() > 0) {
            return;
        }
        // Any failure, including a missing asset, is only logged. FileUtility.copy creates
        // FONT_PATH when it does not exist yet.
        try (InputStream in = context.getAssets().open(HINDI_FONT_ASSET)) {
            FileUtility.copy(in, fontFile);
        } catch (Exception e) {
            Log.e(TAG, "Unable to copy " + HINDI_FONT_ASSET, e);
        }
    }

    /**
     * A non-cancelable dialog holding a spinning ProgressBar. It is returned unshown.
     */
    public static AlertDialog showWaitingDialog(Activity activity) {
        ProgressBar progressBar = new ProgressBar(activity);
        // Converts 24 density-independent pixels to pixels. At a density of 2.0 this gives 48 px
        // of padding on every side of the spinner.
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        progressBar.setPadding(padding, padding, padding, padding);
        // setCancelable(false) blocks the back button, and setCanceledOnTouchOutside(false) below
        // blocks taps outside the dialog, so the caller must show it and dismiss it itself.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(progressBar)
                .setCancelable(false)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Appends text to IMPORT_PATH + fileName. Failures are only logged.
     */
    public static void createLogFileInDevice(Context context, String text, String fileName) {
        // The writer is declared outside the try so that finally can close it even when write
        // throws part way through.
        FileWriter writer = null;
        try {
            // The folder is created first because FileWriter does not create missing parent
            // folders.
            new File(IMPORT_PATH).mkdirs();
            // The second argument true opens the file in append mode, so repeated calls with the
            // same name add text to the end of one file.
            writer = new FileWriter(IMPORT_PATH + fileName, true);
            // A null text is written as the four letters "null" rather than skipped.
            writer.write(text == null ? "null" : text);
        } catch (IOException e) {
            Log.e(TAG, "Unable to write log file " + fileName, e);
        } finally {
            closeQuietly(writer);
        }
    }

    // ------------------------------------------------------------------------------------------
    // PDF reports
    // ------------------------------------------------------------------------------------------

    /**
     * Customer list: name, mobile, address, email, account type, balance and due date.
     */
    public static boolean exportCustomerDataIntoPdfFile(String fileName, List<CustomerExcelDataModel> customerList,
                                                        Activity activity, PdfReportDTO pdfReportDTO) {
        // The lambda runs inside writePdf after the document is opened. Any exception it throws is
        // caught there, and the method then returns false.
        return writePdf(getFileIn(IMPORT_PATH, fileName), activity, pdfReportDTO, document -> {
            Formats formats = new Formats(activity);
            String[] headers = getCustomerExportHeaders(activity);
            // Seven widths for the seven headers. iText fills a table cell by cell, row after row,
            // so each customer must add exactly seven cells or every later row shifts by one
            // column.
            PdfPTable table = newPdfTable(new float[]{3f, 2.4f, 3f, 3f, 2f, 2.4f, 2f}, headers);
            // A null list still gives a valid file holding only the header row.
            if (customerList != null) {
                for (CustomerExcelDataModel customer : customerList) {
                    table.addCell(cell(customer.getName()));
                    table.addCell(cell(customer.getMobileNo()));
                    table.addCell(cell(customer.getAddress()));
                    table.addCell(cell(customer.getEmail()));
                    table.addCell(cell(customer.getAccTypeName()));
                    // The balance uses the plain-weight sign colours of amountCell: red below
                    // zero, green above, default at zero.
                    table.addCell(amountCell(formats.amount(customer.getBalance()), customer.getBalance(), false));
                    // A due date of zero or less prints as an empty cell.
                    table.addCell(cell(formats.dueDate(customer.getDueDate())));
                }
            }
            document.add(table);
        });
    }

    /**
     * Owner-side report: date, name, note, credit, debit and due date of every transaction, then
     * the credit/debit totals and their difference.
     */
    public static boolean saveOwnerSidePDF(String fileName, List<TransactionModel> transactionList,
                                           ReportSummeryModel reportSummary, Activity activity, PdfReportDTO pdfReportDTO) {
        return writePdf(getFileIn(IMPORT_PATH, fileName), activity, pdfReportDTO, document -> {
            // A separate DatabaseHelper is opened only to read the user's terms for the table
            // headers. It is closed in finally, even when building or adding the table throws.
            DatabaseHelper db = new DatabaseHelper(activity);
            try {
                // withName true adds the customer name column, since the owner report mixes
                // transactions of many customers.
                document.add(getTransactionPdfTable(activity, db, new Formats(activity), transactionList,
                        reportSummary, true));
            } finally {
                db.close();
            }
        });
    }

    /**
     * Statement of one customer: name, mobile, address and balance, then the transaction table
     * (without the name column) and the totals.
     */
    public static boolean saveCustomerSidePDF(String fileName, List<TransactionModel> transactionList,
                                              CustomerModel customer, Activity activity,
                                              ReportSummeryModel reportSummary, PdfReportDTO pdfReportDTO) {
        return writePdf(getFileIn(IMPORT_PATH, fileName), activity, pdfReportDTO, document -> {
            DatabaseHelper db = new DatabaseHelper(activity);
            try {
                Formats formats = new Formats(activity);
                // With no customer, the PDF holds only the transaction table.
                if (customer != null) {
                    // Two columns in a 1:3 ratio hold a bold label on the left and its value on
                    // the right. noBorder removes the cell borders so the block reads as a heading
                    // and not as a table.
                    PdfPTable info = new PdfPTable(new float[]{1f, 3f});
                    info.setWidthPercentage(100);
                    info.setSpacingAfter(10f);
                    // The first label is the term the user chose for a customer, read from the
                    // database.
                    addInfoRow(info, Utility.getCalledTermFromDb(db, activity), customer.getName());
                    addInfoRow(info, activity.getString(R.string.mobileNo), customer.getMobileNo());
                    addInfoRow(info, activity.getString(R.string.address), customer.getAddress());
                    info.addCell(noBorder(PDFUtility.getTableCell(activity.getString(R.string.balance),
                            MultiLangFont.CONTENT_TYPE_TABLE_DATA_BOLD, Element.ALIGN_LEFT)));
                    // The balance is coloured by sign, as in the customer export, but without the
                    // bold used for the totals.
                    info.addCell(noBorder(amountCell(formats.amount(customer.getBalance()), customer.getBalance(), false)));
                    document.add(info);
                }
                // withName false gives five columns: date, note, credit, debit and due date.
                document.add(getTransactionPdfTable(activity, db, formats, transactionList, reportSummary, false));
            } finally {
                db.close();
            }
        });
    }

    /**
     * Dues list: name, transaction date, due date and amount, then the total.
     */
    public static boolean saveDuesAsPDF(String fileName, List<TransactionModel> transactionList, Activity activity,
                                        PdfReportDTO pdfReportDTO) {
        return writePdf(getFileIn(IMPORT_PATH, fileName), activity, pdfReportDTO, document -> {
            Formats formats = new Formats(activity);
            // getDuesHeaders opens and closes its own DatabaseHelper, since this lambda has none.
            String[] headers = getDuesHeaders(activity);
            PdfPTable table = newPdfTable(new float[]{4f, 2f, 2f, 2.5f}, headers);
            // getAmount treats a null amount as 0. Example: amounts of 250, null and 100 give a
            // total of 350.
            double total = 0;
            if (transactionList != null) {
                for (TransactionModel transaction : transactionList) {
                    double amount = getAmount(transaction);
                    total += amount;
                    table.addCell(cell(transaction.getCustomerName()));
                    table.addCell(cell(formats.date(transaction.getTransactionDate())));
                    table.addCell(cell(formats.dueDate(transaction.getDueDate())));
                    // Every amount in this list is printed red, whatever the transaction type.
                    table.addCell(PDFUtility.getTableCell(formats.amount(amount),
                            MultiLangFont.CONTENT_TYPE_TABLE_CONTENT_RED, Element.ALIGN_RIGHT));
                }
            }
            PdfPCell totalLabel = PDFUtility.getTableCell(activity.getString(R.string.total),
                    MultiLangFont.CONTENT_TYPE_TABLE_DATA_BOLD, Element.ALIGN_LEFT);
            // The label spans the name, date and due date columns, so the total lands under the
            // amount column. Without the span of 3, the four-column row would be left incomplete.
            totalLabel.setColspan(3);
            table.addCell(totalLabel);
            table.addCell(PDFUtility.getTableCell(formats.amount(total),
                    MultiLangFont.CONTENT_TYPE_TABLE_HEADER_RED, Element.ALIGN_RIGHT));
            document.add(table);
        });
    }

    /**
     * Bill or challan as PDF under BILL_PATH: heading, number and date, From/To blocks, lined
     * items, amounts and payments, PAID mark and the owner's bank details.
     */
    public static boolean createBillPdf(Activity activity, String fileName, BillSummaryModel bill,
                                        UserProfileModel owner, CustomerModel customer) {
        if (bill == null) {
            // Without a bill there is nothing to print, so no file is created and false is
            // returned.
            return false;
        }
        // The null header DTO makes writePdf use the small 36-point top margin and pass null to
        // HeaderFooterPageEvent.
        return writePdf(getFileIn(BILL_PATH, fileName), activity, null, document -> {
            Formats formats = new Formats(activity);
            // getType may be null, so it is compared only after the null check, which avoids
            // unboxing null. Any type other than BILL_TYPE_BILL prints as a challan.
            boolean isBill = bill.getType() != null && bill.getType() == Constants.BILL_TYPE_BILL;
            String heading = activity.getString(isBill ? R.string.invoice_heading : R.string.challan_heading);
            Paragraph title = new Paragraph(heading, PDFUtility.getFont(MultiLangFont.CONTENT_TYPE_TABLE_HEADER, heading));
            title.setAlignment(Element.ALIGN_CENTER);
            title.setSpacingAfter(10f);
            document.add(title);

            // Bill number and date
            PdfPTable numberTable = new PdfPTable(2);
            // A two-column borderless row holds the bill or challan number on the left and the
            // creation date on the right. A null invoice number prints as an empty string after
            // the label.
            numberTable.setWidthPercentage(100);
            numberTable.addCell(noBorder(PDFUtility.getTableCell(activity.getString(isBill ? R.string.bill_no : R.string.challan_no).trim()
                    + " " + safe(bill.getInvoiceNo()), MultiLangFont.CONTENT_TYPE_TABLE_DATA_BOLD, Element.ALIGN_LEFT)));
            numberTable.addCell(noBorder(PDFUtility.getTableCell(activity.getString(R.string.date) + " "
                    + formats.date(bill.getBillCreatedDate()), MultiLangFont.CONTENT_TYPE_TABLE_DATA_BOLD, Element.ALIGN_RIGHT)));
            numberTable.setSpacingAfter(8f);
            document.add(numberTable);

            // From / To
            PdfPTable addressTable = new PdfPTable(2);
            // The From and To header cells form the first row, and the two address cells below
            // them form the second.
            addressTable.setWidthPercentage(100);
            addressTable.addCell(PDFUtility.getTableHeaderCell(activity.getString(R.string.from)));
            addressTable.addCell(PDFUtility.getTableHeaderCell(activity.getString(R.string.to)));
            // Each block keeps only the non-blank lines among name, address and mobile, each
            // trimmed and separated by newlines. A null owner or customer leaves an empty cell.
            String from = owner == null ? "" : joinLines(owner.getBusinessName(), owner.getAddress(), owner.getMobileNumber());
            String to = customer == null ? "" : joinLines(customer.getName(), customer.getAddress(), customer.getMobileNo());
            addressTable.addCell(noBorder(cell(from)));
            addressTable.addCell(noBorder(cell(to)));
            addressTable.setSpacingAfter(10f);
            document.add(addressTable);

            // Lined items
            PdfPTable itemTable = newPdfTable(new float[]{0.6f, 5f, 1.4f, 2.5f}, new String[]{"#",
                    activity.getString(R.string.items), activity.getString(R.string.quantity),
                    activity.getString(R.string.amount)});
            // The serial number counts from 1 in list order. A null quantity prints blank, and a
            // null item list leaves only the header row.
            List<LinedItemModel> items = bill.getLinedItemModelList();
            if (items != null) {
                int serialNo = 1;
                for (LinedItemModel item : items) {
                    itemTable.addCell(cell(String.valueOf(serialNo++)));
                    itemTable.addCell(cell(item.getItem()));
                    itemTable.addCell(PDFUtility.getTableCell(item.getQuantity() == null ? "" : String.valueOf(item.getQuantity()),
                            MultiLangFont.CONTENT_TYPE_DEFAULT, Element.ALIGN_RIGHT));
                    itemTable.addCell(PDFUtility.getTableCell(formats.amount(item.getAmount()),
                            MultiLangFont.CONTENT_TYPE_DEFAULT, Element.ALIGN_RIGHT));
                }
            }
            itemTable.setSpacingAfter(10f);
            document.add(itemTable);

            // Amounts
            PdfPTable amountTable = new PdfPTable(new float[]{3f, 2f});
            // Half the page width, pushed to the right edge, with label and value columns in a 3:2
            // ratio.
            amountTable.setWidthPercentage(50);
            amountTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
            addBillAmountRow(amountTable, "Sub total", formats.amount(bill.getBillSubTotalAmount()), MultiLangFont.CONTENT_TYPE_DEFAULT);
            addBillAmountRow(amountTable, "Discount", formats.amount(bill.getBillDiscountAmount()), MultiLangFont.CONTENT_TYPE_DEFAULT);
            addBillAmountRow(amountTable, activity.getString(R.string.total), formats.amount(bill.getBillTotalAmount()),
                    MultiLangFont.CONTENT_TYPE_TABLE_DATA_BOLD);
            // Each payment row appears only for a positive amount, so zero payments leave no empty
            // lines.
            if (bill.getAmountPaidThroughBalance() > 0.0) {
                addBillAmountRow(amountTable, "Paid from balance", formats.amount(bill.getAmountPaidThroughBalance()),
                        MultiLangFont.CONTENT_TYPE_TABLE_CONTENT_GREEN);
            }
            if (bill.getAmountPaidThroughPaidAmount() > 0.0) {
                addBillAmountRow(amountTable, "Amount paid", formats.amount(bill.getAmountPaidThroughPaidAmount()),
                        MultiLangFont.CONTENT_TYPE_TABLE_CONTENT_GREEN);
            }
            // Example: a total of 1000, 300 paid from balance and 200 paid give 500, printed as a
            // red row. When the payments reach or exceed the total, neither the remaining row nor
            // the due date row appears.
            double remaining = bill.getBillTotalAmount() - bill.getAmountPaidThroughBalance()
                    - bill.getAmountPaidThroughPaidAmount();
            if (remaining > 0.0) {
                addBillAmountRow(amountTable, "Remaining amount", formats.amount(remaining),
                        MultiLangFont.CONTENT_TYPE_TABLE_CONTENT_RED);
                // The due date row needs a positive timestamp. Zero means no date was set.
                if (bill.getDueDateForRemainingPayment() > 0) {
                    addBillAmountRow(amountTable, activity.getString(R.string.dueDate),
                            formats.date(bill.getDueDateForRemainingPayment()), MultiLangFont.CONTENT_TYPE_DEFAULT);
                }
            }
            document.add(amountTable);

            // The paid flag is checked for null before it is unboxed and compared with BILL_PAID.
            if (bill.getAmountPaidFlag() != null && bill.getAmountPaidFlag() == Constants.BILL_PAID) {
                Paragraph paid = new Paragraph("PAID", PDFUtility.getFont(MultiLangFont.CONTENT_TYPE_TABLE_HEADER_GREEN, "PAID"));
                paid.setAlignment(Element.ALIGN_RIGHT);
                paid.setSpacingBefore(10f);
                document.add(paid);
            }

            // Bank details print only when they are non-blank, and they are printed as stored,
            // without trimming.
            if (owner != null && owner.getBankDetail() != null && !owner.getBankDetail().trim().isEmpty()) {
                Paragraph bank = new Paragraph(owner.getBankDetail(),
                        PDFUtility.getFont(MultiLangFont.CONTENT_TYPE_DEFAULT, owner.getBankDetail()));
                bank.setSpacingBefore(20f);
                document.add(bank);
            }
        });
    }

    // ------------------------------------------------------------------------------------------
    // Excel reports
    // ------------------------------------------------------------------------------------------

    public static boolean exportCustomerDataIntoExcelFile(String fileName, List<CustomerExcelDataModel> customerList,
                                                          Activity activity, PdfReportDTO pdfReportDTO) {
        // The sheet is named Customers. writeHeaderRow fills row 0 and returns 1, so the first
        // customer goes on row 1.
        return writeExcel(getFileIn(IMPORT_PATH, fileName), "Customers", sheet -> {
            Formats formats = new Formats(activity);
            int row = writeHeaderRow(sheet, 0, getCustomerExportHeaders(activity));
            if (customerList != null) {
                for (CustomerExcelDataModel customer : customerList) {
                    sheet.addCell(new Label(0, row, safe(customer.getName())));
                    sheet.addCell(new Label(1, row, safe(customer.getMobileNo())));
                    sheet.addCell(new Label(2, row, safe(customer.getAddress())));
                    sheet.addCell(new Label(3, row, safe(customer.getEmail())));
                    sheet.addCell(new Label(4, row, safe(customer.getAccTypeName())));
                    // The balance is written as a Number cell, so the spreadsheet can sum it. The
                    // due date is text in the user's date format.
                    sheet.addCell(new jxl.write.Number(5, row, customer.getBalance()));
                    sheet.addCell(new Label(6, row, formats.dueDate(customer.getDueDate())));
                    row++;
                }
            }
        });
    }

    /**
     * Excel form of saveOwnerSidePDF: the same headers, per-row layout and totals, written by
     * writeTransactionSheet with the name column.
     */
    public static boolean saveOwnerSideExcelFile(String fileName, List<TransactionModel> transactionList,
                                                 ReportSummeryModel reportSummary, Activity activity,
                                                 PdfReportDTO pdfReportDTO) {
        return writeExcel(getFileIn(IMPORT_PATH, fileName), "Transactions", sheet -> {
            DatabaseHelper db = new DatabaseHelper(activity);
            try {
                // The transaction table starts at row 0, since this sheet has no customer block
                // above it.
                writeTransactionSheet(sheet, 0, activity, db, new Formats(activity), transactionList, reportSummary, true);
            } finally {
                db.close();
            }
        });
    }

    /**
     * Customer statement: name, mobile and balance rows above the transaction table.
     */
    public static boolean saveCustomerSideExcelFile(String fileName, List<TransactionModel> transactionList,
                                                    CustomerModel customer, Activity activity,
                                                    ReportSummeryModel reportSummary) {
        return writeExcel(getFileIn(IMPORT_PATH, fileName), "Transactions", sheet -> {
            DatabaseHelper db = new DatabaseHelper(activity);
            try {
                // One bold format is built here and shared by the four label cells.
                WritableCellFormat bold = getBoldFormat();
                int row = 0;
                if (customer != null) {
                    sheet.addCell(new Label(0, row, Utility.getCalledTermFromDb(db, activity), bold));
                    sheet.addCell(new Label(1, row++, safe(customer.getName())));
                    sheet.addCell(new Label(0, row, activity.getString(R.string.mobileNo), bold));
                    sheet.addCell(new Label(1, row++, safe(customer.getMobileNo())));
                    sheet.addCell(new Label(0, row, activity.getString(R.string.address), bold));
                    sheet.addCell(new Label(1, row++, safe(customer.getAddress())));
                    sheet.addCell(new Label(0, row, activity.getString(R.string.balance), bold));
                    sheet.addCell(new jxl.write.Number(1, row++, customer.getBalance()));
                    // This extra increment leaves a blank row between the customer block and the
                    // transaction header. With a customer, rows 0 to 3 hold the block, so the
                    // header sits at row index 5.
                    row++;
                }
                writeTransactionSheet(sheet, row, activity, db, new Formats(activity), transactionList, reportSummary, false);
            } finally {
                db.close();
            }
        });
    }

    /**
     * Excel dues list: name, date and due date as text, the amount as a number in column 3, then a
     * bold total row.
     */
    public static boolean saveDuesExcelFile(String fileName, List<TransactionModel> transactionList, Activity activity,
                                            PdfReportDTO pdfReportDTO) {
        return writeExcel(getFileIn(IMPORT_PATH, fileName), "Dues", sheet -> {
            Formats formats = new Formats(activity);
            int row = writeHeaderRow(sheet, 0, getDuesHeaders(activity));
            // Null amounts count as 0 in the total through getAmount.
            double total = 0;
            if (transactionList != null) {
                for (TransactionModel transaction : transactionList) {
                    double amount = getAmount(transaction);
                    total += amount;
                    sheet.addCell(new Label(0, row, safe(transaction.getCustomerName())));
                    sheet.addCell(new Label(1, row, formats.date(transaction.getTransactionDate())));
                    sheet.addCell(new Label(2, row, formats.dueDate(transaction.getDueDate())));
                    sheet.addCell(new jxl.write.Number(3, row, amount));
                    row++;
                }
            }
            // The total row follows the last transaction with no blank row between them, and its
            // sum sits in the amount column 3.
            sheet.addCell(new Label(0, row, activity.getString(R.string.total), getBoldFormat()));
            sheet.addCell(new jxl.write.Number(3, row, total));
        });
    }

    // ------------------------------------------------------------------------------------------
    // Import samples
    // ------------------------------------------------------------------------------------------

    /**
     * IMPORT_PATH + "import_customer_sample.xls": the header row and one example customer.
     */
    public static boolean saveImportCustomerSampleExcel(Context context) {
        return writeExcel(getFileIn(IMPORT_PATH, CUSTOMER_SAMPLE_FILE), "Customers", sheet -> {
            // Stays empty when no account type is stored.
            String accTypeName = "";
            DatabaseHelper db = new DatabaseHelper(context);
            try {
                // The first stored account type is used, so the sample row names a type that the
                // import's account-type lookup can find.
                List<AccountType> accTypes = db.getAllAccTypes();
                if (accTypes != null && !accTypes.isEmpty()) {
                    accTypeName = safe(accTypes.get(0).getName());
                }
            } finally {
                db.close();
            }
            // The header row is written from CUSTOMER_HEADERS itself, so the sample carries
            // exactly the names readHeaders looks for.
            int row = writeHeaderRow(sheet, 0, CUSTOMER_HEADERS);
            // The example values use the CUST_ positions as column numbers. These equal the header
            // columns because the header row follows the order of CUSTOMER_HEADERS.
            sheet.addCell(new Label(CUST_NAME, row, "Ramesh Kumar"));
            sheet.addCell(new Label(CUST_MOBILE, row, "9876543210"));
            sheet.addCell(new Label(CUST_ADDRESS, row, "12 Main Road, Pune"));
            sheet.addCell(new Label(CUST_EMAIL, row, "ramesh@example.com"));
            sheet.addCell(new Label(CUST_ACC_TYPE, row, accTypeName));
        });
    }

    /**
     * IMPORT_PATH + "import_transaction_sample.xls": the header row and one example debit.
     */
    public static boolean saveImportTransactionSampleExcel(Context context) {
        return writeExcel(getFileIn(IMPORT_PATH, TRANSACTION_SAMPLE_FILE), "Transactions", sheet -> {
            String categoryName = "";
            DatabaseHelper db = new DatabaseHelper(context);
            try {
                // Debit categories are read to match the type "dr" written below, so the sample
                // names a category from the list the import checks for that type.
                List<TransactionCategory> categories = db.getAllTransactionCategoriesOnType(context,
                        Constants.DEBIT_ACC_CATEGORY);
                if (categories != null && !categories.isEmpty()) {
                    categoryName = safe(categories.get(0).getName());
                }
            } finally {
                db.close();
            }
            // Dates are written as text in the user's date pattern, the same pattern
            // getStrictDateFormat parses on import, so the sample dates read back. The due date is
            // seven days after today.
            SimpleDateFormat dateFormat = new SimpleDateFormat(Utility.getDateFormat(context));
            Calendar calendar = Calendar.getInstance();
            String today = dateFormat.format(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 7);
            String dueDate = dateFormat.format(calendar.getTime());

            int row = writeHeaderRow(sheet, 0, TRANSACTION_HEADERS);
            sheet.addCell(new Label(TR_CUSTOMER, row, "Ramesh Kumar"));
            sheet.addCell(new Label(TR_DATE, row, today));
            // The amount is a Number cell. On import, getText turns its 500.0 into "500".
            sheet.addCell(new jxl.write.Number(TR_AMOUNT, row, 500));
            sheet.addCell(new Label(TR_TYPE, row, "dr"));
            sheet.addCell(new Label(TR_DUE_DATE, row, dueDate));
            sheet.addCell(new Label(TR_ITEM, row, "Rice"));
            sheet.addCell(new Label(TR_NOTE, row, "First purchase"));
            sheet.addCell(new Label(TR_CATEGORY, row, categoryName));
        });
    }

    // ------------------------------------------------------------------------------------------
    // Import
    // ------------------------------------------------------------------------------------------

    /**
     * Reads customers from the first sheet and saves every valid row with createCustomer.
     * Returns the saved customers and one error line per rejected row. A file that cannot be read
     * or lacks a header gives a null list and the reason as message.
     */
    public static ImportCustomerModel saveImportCustomerExcelInDb(Activity activity, String fileName, DatabaseHelper db) {
        // The workbook is declared outside the try so that finally can close it on every path,
        // including the early return for header errors.
        Workbook workbook = null;
        try {
            // Workbook.getWorkbook reads the binary .xls format. Other files raise BiffException
            // or IOException, which lead to the unreadable-file message below.
            workbook = Workbook.getWorkbook(getImportFile(fileName));
            Sheet sheet = workbook.getSheet(0);
            // One ExcelHeader per name in CUSTOMER_HEADERS, in that order, so the CUST_ positions
            // index into it.
            List<ExcelHeader> headers = readHeaders(sheet, CUSTOMER_HEADERS);
            String headerErrors = getHeaderErrors(headers);
            // Any missing column rejects the whole file before a single row is read. The null list
            // then tells displayImportCustomerError to show flag 1.
            if (!headerErrors.isEmpty()) {
                return new ImportCustomerModel(null, headerErrors);
            }

            // Account types and the customer term are read once here instead of once per row.
            List<AccountType> accTypes = db.getAllAccTypes();
            String calledTerm = Utility.getCalledTermFromDb(db, activity);
            // Holds the mobiles of rows already saved in this import, so a later row with the same
            // number is rejected.
            Set<String> mobilesInFile = new HashSet<>();
            List<CustomerModel> savedCustomers = new ArrayList<>();
            StringBuilder errors = new StringBuilder();

            // Row 0 is the header row. Blank rows are skipped and are neither saved nor counted as
            // errors.
            for (int row = 1; row < sheet.getRows(); row++) {
                if (isEmptyRow(sheet, row, headers)) {
                    continue;
                }
                ExcelError result = checkCustomerRow(activity, sheet, row, headers, db, accTypes, calledTerm, mobilesInFile);
                if (result.getErrorCount() > 0) {
                    // A rejected row adds one "Row n: ..." line and saves nothing, and the loop
                    // goes on with the next row.
                    appendRowError(errors, row, result.getErrorMsg());
                } else {
                    CustomerModel customer = (CustomerModel) result.getObject();
                    // Each valid row is saved at once, before the later rows are checked.
                    db.createCustomer(customer);
                    // Only non-empty mobiles join the set, so several rows without a mobile never
                    // clash with each other.
                    if (!customer.getMobileNo().isEmpty()) {
                        mobilesInFile.add(customer.getMobileNo());
                    }
                    savedCustomers.add(customer);
                }
            }
            // The error text is empty when every non-blank row was saved. Otherwise it holds one
            // line per rejected row.
            return new ImportCustomerModel(savedCustomers, errors.toString());
        } catch (BiffException | IOException e) {
            // Unreadable files get a user-facing message that names the expected format. The full
            // exception goes only to the log.
            Log.e(TAG, "Unable to read " + fileName, e);
            return new ImportCustomerModel(null, getUnreadableFileMsg(fileName));
        } catch (Exception e) {
            // Any other failure is reported with the exception's own message and a null list,
            // which the display method shows as a rejected file.
            Log.e(TAG, "Customer import failed", e);
            return new ImportCustomerModel(null, "Import failed: " + e.getMessage());
        } finally {
            if (workbook != null) {
                // The workbook is closed here on every path, since each return above passes
                // through finally.
                workbook.close();
            }
        }
    }

    /**
     * Reads transactions from the first sheet without saving them (VerifyTransactionsActivity
     * saves them). Returns the valid rows and one error line per rejected row; a file that cannot
     * be read or lacks a header gives a null list and the reason as message.
     */
    public static ImportTransactionModel saveImportTransactionExcelInDb(Activity activity, String fileName, DatabaseHelper db) {
        Workbook workbook = null;
        try {
            // Same file lookup and format limits as the customer import.
            workbook = Workbook.getWorkbook(getImportFile(fileName));
            Sheet sheet = workbook.getSheet(0);
            List<ExcelHeader> headers = readHeaders(sheet, TRANSACTION_HEADERS);
            String headerErrors = getHeaderErrors(headers);
            if (!headerErrors.isEmpty()) {
                return new ImportTransactionModel(null, headerErrors);
            }

            // One checker per import, so its customer and category lookups are cached across all
            // rows.
            TransactionRowChecker checker = new TransactionRowChecker(activity, db);
            List<TransactionModel> transactions = new ArrayList<>();
            StringBuilder errors = new StringBuilder();

            for (int row = 1; row < sheet.getRows(); row++) {
                if (isEmptyRow(sheet, row, headers)) {
                    continue;
                }
                // The checker returns an ExcelError with a positive count and joined messages, or
                // a count of 0 and the built TransactionModel.
                ExcelError result = checker.check(sheet, row, headers);
                if (result.getErrorCount() > 0) {
                    appendRowError(errors, row, result.getErrorMsg());
                } else {
                    // Valid rows are kept in sheet order without touching the database.
                    transactions.add((TransactionModel) result.getObject());
                }
            }
            return new ImportTransactionModel(transactions, errors.toString());
        } catch (BiffException | IOException e) {
            Log.e(TAG, "Unable to read " + fileName, e);
            return new ImportTransactionModel(null, getUnreadableFileMsg(fileName));
        } catch (Exception e) {
            Log.e(TAG, "Transaction import failed", e);
            return new ImportTransactionModel(null, "Import failed: " + e.getMessage());
        } finally {
            if (workbook != null) {
                workbook.close();
            }
        }
    }

    /**
     * Shows the customer import outcome in ImportErrorDisplayActivity: flag 1 with the reason when
     * the file was rejected, else flag 0 with "{1} of {0} rows saved" and the row errors.
     */
    public static void displayImportCustomerError(Activity activity, ImportCustomerModel result, DatabaseHelper db) {
        // A null list marks a rejected file, whether from missing headers or a read failure. It is
        // shown with flag 1 and its reason, or the fixed fallback when no message exists.
        if (result == null || result.getCustomerModelList() == null) {
            startImportErrorActivity(activity, 1, null,
                    result == null || result.getErrorMsg() == null ? "Import failed" : result.getErrorMsg());
            return;
        }
        int imported = result.getCustomerModelList().size();
        String errors = safe(result.getErrorMsg());
        // The total counts the rows attempted: saved rows plus one error line per rejected row.
        // Example: 8 saved rows and 2 error lines give "Import finished: 8 of 10 ... rows saved.".
        int total = imported + countLines(errors);
        // The refresh flags are set only when at least one customer was saved.
        if (imported > 0) {
            // Lets the customer lists reload, as after registering a customer.
            Utility.setCustomerUpdatedFlag(activity);
            Utility.setObjectIntoSharedPref(activity.getApplicationContext(), "registerCustomer", true);
        }
        // The R.string import messages speak of transactions, so the customer summary has its own
        // text; " {1} " keeps the spaces ImportErrorDisplayActivity looks for (" 0 " = error).
        String calledTerm = Utility.getCalledTermFromDb(db, activity);
        // The pattern changes when nothing was saved. {0} is the total, {1} the saved count and
        // {2} the user's term for a customer.
        String pattern = imported == 0 ? "No {2} imported: {1} of {0} rows saved."
                : "Import finished: {1} of {0} {2} rows saved.";
        // Counts are passed as strings, so MessageFormat does not group them: 1000 stays "1000"
        // and never becomes "1,000".
        String headerMsg = MessageFormat.format(pattern, String.valueOf(total), String.valueOf(imported), calledTerm);
        startImportErrorActivity(activity, 0, headerMsg, errors);
    }

    /**
     * Rejected file → error screen (flag 1). Row errors → error screen listing them, nothing
     * imported. Otherwise the rows go to VerifyTransactionsActivity as the parcelable list extra
     * "transactionModelList"; an empty sheet shows "0 of 0 imported".
     */
    public static void displayImportTransactionError(Activity activity, ImportTransactionModel result) {
        if (result == null || result.getTransactionModelList() == null) {
            startImportErrorActivity(activity, 1, null,
                    result == null || result.getErrorMsg() == null ? "Import failed" : result.getErrorMsg());
            return;
        }
        List<TransactionModel> transactions = result.getTransactionModelList();
        String errors = safe(result.getErrorMsg());
        // A single row error blocks the whole import. The valid rows are dropped, and the message
        // reports 0 imported out of all rows. Example: 5 valid rows and 1 error line give a total
        // of 6.
        if (!errors.isEmpty() || transactions.isEmpty()) {
            int total = transactions.size() + countLines(errors);
            startImportErrorActivity(activity, 0, getNoTransactionImportedMsg(activity, total), errors);
            return;
        }
        // The verify screen receives the rows unsaved. The list is copied into an ArrayList
        // because putParcelableArrayListExtra takes that type, which also requires
        // TransactionModel to be Parcelable.
        Intent intent = new Intent(activity, VerifyTransactionsActivity.class);
        intent.putParcelableArrayListExtra("transactionModelList", new ArrayList<>(transactions));
        activity.startActivity(intent);
    }

    // ------------------------------------------------------------------------------------------
    // Import helpers
    // ------------------------------------------------------------------------------------------

    /**
     * An absolute path is used as it is, any other name is looked up under IMPORT_PATH.
     */
    private static File getImportFile(String fileName) {
        // Only a leading "/" marks an absolute path. A name such as "sub/file.xls" is still
        // resolved under IMPORT_PATH.
        if (fileName != null && fileName.startsWith("/")) {
            return new File(fileName);
        }
        return new File(IMPORT_PATH + fileName);
    }

    private static String getUnreadableFileMsg(String fileName) {
        // Only the last path segment is shown to the user. String.valueOf turns a null name into
        // "null" instead of throwing.
        return "Unable to read " + new File(String.valueOf(fileName)).getName()
                + ". Only Excel 97-2003 (.xls) files can be imported.";
    }

    /**
     * One ExcelHeader per expected name with the column found for it in row 1 (null plus an error
     * when missing).
     */
    private static List<ExcelHeader> readHeaders(Sheet sheet, String[] expectedHeaders) {
        // Entries are added in the order of expectedHeaders, so callers can index them with the
        // CUST_ and TR_ positions whether or not a column was found.
        List<ExcelHeader> headers = new ArrayList<>();
        for (String expected : expectedHeaders) {
            Integer columnIndex = null;
            // A sheet with no rows reports every expected header as missing.
            if (sheet.getRows() > 0) {
                for (int column = 0; column < sheet.getColumns(); column++) {
                    // getText trims the cell and equalsIgnoreCase ignores case, so " mobile no "
                    // matches "Mobile No". When a name appears twice, the first matching column
                    // wins.
                    if (getText(sheet, column, 0).equalsIgnoreCase(expected)) {
                        columnIndex = column;
                        break;
                    }
                }
            }
            if (columnIndex == null) {
                // A missing header gets a null column, an error count of 1 and its message.
                // getText later returns "" for that null column.
                headers.add(new ExcelHeader(null, expected, 1, "Column \"" + expected + "\" is missing in the first row"));
            } else {
                headers.add(new ExcelHeader(columnIndex, expected, 0, null));
            }
        }
        return headers;
    }

    private static String getHeaderErrors(List<ExcelHeader> headers) {
        // Joins the missing-column messages with newlines. An empty result means every expected
        // header was found.
        StringBuilder errors = new StringBuilder();
        for (ExcelHeader header : headers) {
            if (header.getErrorCount() > 0) {
                if (errors.length() > 0) {
                    errors.append("\n");
                }
                errors.append(header.getErrorMsg());
            }
        }
        return errors.toString();
    }

    private static boolean isEmptyRow(Sheet sheet, int row, List<ExcelHeader> headers) {
        // Only the expected columns are looked at, so a row with text only in an extra column
        // counts as empty and is skipped.
        for (ExcelHeader header : headers) {
            if (!getText(sheet, header.getColumnIndex(), row).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads a cell by header position (a CUST_ or TR_ constant) instead of by column number.
     */
    private static String getText(Sheet sheet, List<ExcelHeader> headers, int headerPosition, int row) {
        return getText(sheet, headers.get(headerPosition).getColumnIndex(), row);
    }

    /**
     * Trimmed cell text; whole numbers lose their decimals (mobile numbers typed as numbers).
     */
    private static String getText(Sheet sheet, Integer column, int row) {
        // A missing cell, an unmapped column or a row beyond the sheet all read as "".
        Cell cell = getCell(sheet, column, row);
        if (cell == null) {
            return "";
        }
        if (cell instanceof NumberCell) {
            double value = ((NumberCell) cell).getValue();
            // Whole numbers print without ".0" or exponent. Example: 12345678.0 would print as
            // "1.2345678E7" through String.valueOf(double), but here gives "12345678". The 1e15
            // bound keeps the long cast exact, and values such as 2.5 stay "2.5".
            if (value == Math.rint(value) && Math.abs(value) < 1e15) {
                return String.valueOf((long) value);
            }
            return String.valueOf(value);
        }
        String contents = cell.getContents();
        // Text cells are trimmed, so " dr " and "dr" read the same.
        return contents == null ? "" : contents.trim();
    }

    private static Cell getCell(Sheet sheet, Integer column, int row) {
        // A null column means the header is missing. The bounds check keeps sheet.getCell from
        // being asked outside the sheet.
        if (column == null || column >= sheet.getColumns() || row >= sheet.getRows()) {
            return null;
        }
        // Any runtime exception from the library is treated as an empty cell, not as a failed
        // import.
        try {
            return sheet.getCell(column, row);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Date of a cell: an Excel date cell, or text in the user's date format (strict). The time of
     * day is the current one, as for dates typed on the entry screen. Null when it cannot be read.
     */
    private static Date getDate(Sheet sheet, Integer column, int row, SimpleDateFormat dateFormat) {
        Cell cell = getCell(sheet, column, row);
        if (cell == null) {
            return null;
        }
        // The local calendar receives only the calendar day. The time of day is replaced at the
        // end.
        Calendar date = Calendar.getInstance();
        if (cell instanceof DateCell) {
            // Excel dates are read as GMT midnight.
            Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            // Year, month and day are read from a GMT calendar, so the local day equals the day
            // stored in the cell whatever the device's time zone.
            gmt.setTime(((DateCell) cell).getDate());
            date.setTimeInMillis(0);
            date.set(gmt.get(Calendar.YEAR), gmt.get(Calendar.MONTH), gmt.get(Calendar.DAY_OF_MONTH));
        } else {
            String text = getText(sheet, column, row);
            ParsePosition position = new ParsePosition(0);
            // The parse must consume the whole text. With the pattern dd/MM/yyyy, a trailing " x"
            // leaves the position short of the text length and gives null. The non-lenient format
            // also rejects a day such as 32 instead of rolling it into the next month.
            Date parsed = dateFormat.parse(text, position);
            if (parsed == null || position.getIndex() != text.length()) {
                return null;
            }
            date.setTime(parsed);
        }
        Calendar now = Calendar.getInstance();
        // Only year, month and day are copied onto the current moment, so the returned date
        // carries the current clock time.
        now.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        return now.getTime();
    }

    private static SimpleDateFormat getStrictDateFormat(Context context) {
        // A new instance per call, set to non-lenient so out-of-range fields fail instead of
        // rolling over.
        SimpleDateFormat dateFormat = new SimpleDateFormat(Utility.getDateFormat(context));
        dateFormat.setLenient(false);
        return dateFormat;
    }

    /**
     * Customer row rules: name required; mobile optional but digits (7-15, optional leading +) and
     * not used by a stored customer or an earlier row; email optional but with "@"; account type
     * required and one of the stored account type names.
     */
    private static ExcelError checkCustomerRow(Activity activity, Sheet sheet, int row, List<ExcelHeader> headers,
                                               DatabaseHelper db, List<AccountType> accTypes, String calledTerm,
                                               Set<String> mobilesInFile) {
        // All problems of a row are collected before returning, so the user sees every fault in
        // one line, joined with "; ".
        List<String> errors = new ArrayList<>();
        String name = getText(sheet, headers, CUST_NAME, row);
        // Spaces and hyphens are removed before the check and the save: "12 345-678" becomes
        // "12345678".
        String mobile = getText(sheet, headers, CUST_MOBILE, row).replace(" ", "").replace("-", "");
        String address = getText(sheet, headers, CUST_ADDRESS, row);
        String email = getText(sheet, headers, CUST_EMAIL, row);
        String accTypeName = getText(sheet, headers, CUST_ACC_TYPE, row);

        if (name.isEmpty()) {
            errors.add("Name is empty");
        }
        if (!mobile.isEmpty()) {
            // Invalid digits are reported without a duplicate lookup, so each mobile gets at most
            // one of the two errors.
            if (!mobile.matches(MOBILE_PATTERN)) {
                errors.add("Mobile number \"" + oneLine(mobile) + "\" is not valid");
            } else if (mobilesInFile.contains(mobile) || db.isCustomerExistByCustomerMobileNumber(mobile)) {
                errors.add(MessageFormat.format(activity.getString(R.string.customer_exists_error), calledTerm)
                        + " (" + mobile + ")");
            }
        }
        // The only email rule is a "@" somewhere in the text. An empty email is allowed.
        if (!email.isEmpty() && !email.contains("@")) {
            errors.add("Email \"" + oneLine(email) + "\" is not valid");
        }
        AccountType accType = null;
        if (accTypeName.isEmpty()) {
            errors.add("Account type is empty");
        } else {
            if (accTypes != null) {
                for (AccountType type : accTypes) {
                    // Stored names are trimmed and compared ignoring case, and the first match
                    // wins.
                    if (type.getName() != null && type.getName().trim().equalsIgnoreCase(accTypeName)) {
                        accType = type;
                        break;
                    }
                }
            }
            if (accType == null) {
                errors.add("Account type \"" + oneLine(accTypeName) + "\" not found");
            }
        }

        if (!errors.isEmpty()) {
            // The error count equals the number of messages, and no customer is built.
            return new ExcelError(errors.size(), joinErrors(errors), null);
        }
        // Same values as a customer registered on screen (status 0, no photo).
        CustomerModel customer = new CustomerModel(name, mobile, address, 0, email, null);
        // accType is non-null here, because an empty or unmatched name would have added an error
        // and returned above.
        customer.setAccTypeId(accType.getId());
        customer.setAccTypeName(accType.getName());
        return new ExcelError(0, null, customer);
    }

    /**
     * Transaction row rules: customer name required and matching a stored customer; date required
     * in the user's date format (or an Excel date); amount required, a number and above 0; type
     * "cr" or "dr" and allowed by the customer's account type (credit-only / debit-only); due date
     * optional but a valid date; with advanced accounting, category required and one of the
     * categories for the type.
     */
    private static class TransactionRowChecker {
        /**
         * Used for the string resources of the amount messages and for the category lookup.
         */
        private final Activity activity;
        private final DatabaseHelper db;
        private final SimpleDateFormat dateFormat;
        private final boolean advancedAccounting;
        /**
         * Name → customer, holding null for names not found, so each distinct name is queried once
         * per import.
         */
        private final Map<String, CustomerModel> customers = new HashMap<>();
        /**
         * Category type → categories of that type, filled the first time a row needs them.
         */
        private final Map<Integer, List<TransactionCategory>> categories = new HashMap<>();

        TransactionRowChecker(Activity activity, DatabaseHelper db) {
            this.activity = activity;
            this.db = db;
            this.dateFormat = getStrictDateFormat(activity);
            // The advanced-accounting setting is read once, so every row of one import follows the
            // same category rule.
            this.advancedAccounting = db.isAdvancedAccountingEnabled();
        }

        ExcelError check(Sheet sheet, int row, List<ExcelHeader> headers) {
            List<String> errors = new ArrayList<>();
            String customerName = getText(sheet, headers, TR_CUSTOMER, row);
            String dateText = getText(sheet, headers, TR_DATE, row);
            String amountText = getText(sheet, headers, TR_AMOUNT, row);
            // Lowercased, so "CR" and "Dr" are accepted and saved as "cr" and "dr".
            String type = getText(sheet, headers, TR_TYPE, row).toLowerCase();
            String dueDateText = getText(sheet, headers, TR_DUE_DATE, row);
            String item = getText(sheet, headers, TR_ITEM, row);
            String note = getText(sheet, headers, TR_NOTE, row);
            String categoryName = getText(sheet, headers, TR_CATEGORY, row);

            CustomerModel customer = null;
            if (customerName.isEmpty()) {
                errors.add("Customer name is empty");
            } else {
                // A name that is present but not found gives a "not found" error, kept apart from
                // the empty-name error.
                customer = getCustomer(customerName);
                if (customer == null) {
                    errors.add("Customer \"" + oneLine(customerName) + "\" not found");
                }
            }

            Date date = null;
            if (dateText.isEmpty()) {
                errors.add("Date is empty");
            } else {
                // getDate gets the column and not the text, so a true Excel date cell is read
                // through its date value, while dateText only decides emptiness and the message.
                date = getDate(sheet, headers.get(TR_DATE).getColumnIndex(), row, dateFormat);
                if (date == null) {
                    // The message shows the expected pattern, taken from the user's setting, so
                    // the user can retype the date.
                    errors.add("Date \"" + oneLine(dateText) + "\" is not in the format " + dateFormat.toPattern());
                }
            }

            Double amount = null;
            if (amountText.isEmpty()) {
                errors.add("Amount is empty");
            } else {
                try {
                    // Thousands commas are removed, so "1,250.50" becomes 1250.5.
                    // Double.parseDouble also accepts "NaN" and "Infinity", which the next test
                    // turns into the not-a-number error.
                    amount = Double.parseDouble(amountText.replace(",", ""));
                    if (amount.isNaN() || amount.isInfinite()) {
                        amount = null;
                        errors.add(activity.getString(R.string.amount_should_be_number));
                    } else if (amount <= 0) {
                        // A zero or negative amount gets its own message. The row fails even
                        // though amount stays set.
                        errors.add(activity.getString(R.string.amount_warning));
                    }
                } catch (NumberFormatException e) {
                    errors.add(activity.getString(R.string.amount_should_be_number));
                }
            }

            boolean typeValid = type.equals("cr") || type.equals("dr");
            if (!typeValid) {
                errors.add("Type must be cr or dr");
            } else if (customer != null) {
                // The customer's own account type is used when loaded, otherwise it is fetched by
                // id. A null result skips the restriction.
                AccountType accType = customer.getAccType() != null ? customer.getAccType()
                        : db.getAccTypeOnId(customer.getAccTypeId());
                // Credit-only account types reject "dr" and debit-only types reject "cr". Example:
                // a "dr" row for a customer whose type is CREDIT_ACC_TYPE_ID is refused.
                if (accType != null && ((accType.getType() == Constants.CREDIT_ACC_TYPE_ID && type.equals("dr"))
                        || (accType.getType() == Constants.DEBIT_ACC_TYPE_ID && type.equals("cr")))) {
                    errors.add("Type \"" + type + "\" is not allowed for account type \"" + safe(accType.getName()) + "\"");
                }
            }

            Date dueDate = null;
            // An empty due date is allowed. A non-empty one must parse, or the row fails.
            if (!dueDateText.isEmpty()) {
                dueDate = getDate(sheet, headers.get(TR_DUE_DATE).getColumnIndex(), row, dateFormat);
                if (dueDate == null) {
                    errors.add("Due date \"" + oneLine(dueDateText) + "\" is not in the format " + dateFormat.toPattern());
                }
            }

            TransactionCategory category = null;
            // Categories are only checked when the type is valid, since the list to search depends
            // on cr or dr.
            if (advancedAccounting && typeValid) {
                if (categoryName.isEmpty()) {
                    errors.add("Category is empty");
                } else {
                    for (TransactionCategory transactionCategory : getCategories(type)) {
                        if (transactionCategory.getName() != null
                                && transactionCategory.getName().trim().equalsIgnoreCase(categoryName)) {
                            category = transactionCategory;
                            break;
                        }
                    }
                    if (category == null) {
                        errors.add("Category \"" + oneLine(categoryName) + "\" not found for type " + type);
                    }
                }
            }

            if (!errors.isEmpty()) {
                // Any error means no transaction is built, so the unboxing and dereferences below
                // never see the nulls left by failed fields.
                return new ExcelError(errors.size(), joinErrors(errors), null);
            }

            TransactionModel transaction = new TransactionModel();
            // The customer, date and amount are non-null here, because each null case added an
            // error and returned above.
            transaction.setCustomerId(customer.getId());
            transaction.setCustomerName(customer.getName());
            transaction.setAccTypeId(customer.getAccTypeId());
            transaction.setCustomerModel(customer);
            transaction.setTransactionDate(date.getTime());
            transaction.setAmount(amount);
            transaction.setType(type);
            if (dueDate != null) {
                transaction.setDueDate(dueDate.getTime());
            }
            // An empty item is stored as null. An empty note stays an empty string.
            transaction.setItem(item.isEmpty() ? null : item);
            transaction.setNote(note);
            // No category is 0, as on rows read from the database (the verify list reads it unboxed).
            transaction.setCategoryId(category == null ? 0 : category.getId());
            transaction.setTransactionCategory(category);
            return new ExcelError(0, null, transaction);
        }

        /**
         * containsKey is used instead of a null check, so unknown names are cached as null and
         * queried only once however many rows name them.
         */
        private CustomerModel getCustomer(String name) {
            // Names are matched exactly, as the entry screens do.
            if (!customers.containsKey(name)) {
                customers.put(name, db.getCustomerByName(name));
            }
            return customers.get(name);
        }

        private List<TransactionCategory> getCategories(String type) {
            // "cr" maps to credit categories, and any other valid type, which can only be "dr",
            // maps to debit categories.
            int categoryType = type.equals("cr") ? Constants.CREDIT_ACC_CATEGORY : Constants.DEBIT_ACC_CATEGORY;
            if (!categories.containsKey(categoryType)) {
                List<TransactionCategory> list = db.getAllTransactionCategoriesOnType(activity, categoryType);
                // A null list is stored as empty, so the loop in check needs no null test.
                categories.put(categoryType, list == null ? new ArrayList<>() : list);
            }
            return categories.get(categoryType);
        }
    }

    /**
     * Lines are separated by "\n", which countLines relies on to count rejected rows.
     */
    private static void appendRowError(StringBuilder errors, int row, String message) {
        if (errors.length() > 0) {
            errors.append("\n");
        }
        // Row numbers as Excel shows them (the header is row 1).
        errors.append("Row ").append(row + 1).append(": ").append(message);
    }

    /**
     * Example: two messages give "Name is empty; Account type is empty" on one line.
     */
    private static String joinErrors(List<String> errors) {
        StringBuilder builder = new StringBuilder();
        for (String error : errors) {
            if (builder.length() > 0) {
                builder.append("; ");
            }
            builder.append(error);
        }
        return builder.toString();
    }

    // Keeps one error line per row.
    private static String oneLine(String text) {
        return text.replace('\n', ' ').replace('\r', ' ');
    }

    private static int countLines(String text) {
        // Blank text counts as 0. Otherwise the count is the number of "\n"-separated lines, so
        // "Row 2: x\nRow 5: y" gives 2.
        if (text == null || text.trim().isEmpty()) {
            return 0;
        }
        return text.split("\n").length;
    }

    // {0} = rows in the sheet, {1} = rows imported (always 0 here)
    private static String getNoTransactionImportedMsg(Activity activity, int total) {
        return MessageFormat.format(activity.getString(R.string.no_transaction_imported_final_msg),
                String.valueOf(total), "0");
    }

    private static void startImportErrorActivity(Activity activity, int flag, String headerErrorMsg, String errorMsg) {
        Intent intent = new Intent(activity, ImportErrorDisplayActivity.class);
        // Flag 1 marks a rejected file and 0 a row summary. headerErrorMsg is only added when
        // present, and errorMsg is never null.
        intent.putExtra("flag", flag);
        if (headerErrorMsg != null) {
            intent.putExtra("headerErrorMsg", headerErrorMsg);
        }
        intent.putExtra("errorMsg", errorMsg == null ? "" : errorMsg);
        activity.startActivity(intent);
    }

    // ------------------------------------------------------------------------------------------
    // Report helpers
    // ------------------------------------------------------------------------------------------

    private interface PdfContent {
        /**
         * Lets report methods build their content as lambdas that may throw checked iText
         * exceptions. writePdf catches whatever they throw.
         */
        void addTo(Document document) throws Exception;
    }

    /**
     * The same for writeExcel: the lambda receives the single sheet and may throw JExcelApi
     * exceptions.
     */
    private interface SheetContent {
        void fill(WritableSheet sheet) throws Exception;
    }

    /**
     * A4 document with HeaderFooterPageEvent; the top margin leaves room for the page header
     * (taller with the owner's image). True when the file was written.
     */
    private static boolean writePdf(File file, Context context, PdfReportDTO header, PdfContent content) {
        // Top margin in points: 36 without a header, 100 with a header, 150 when the header
        // includes the owner's image.
        float topMargin = header == null ? 36f : (header.getUserImage() != null ? 150f : 100f);
        // A4 with 34-point side margins and a 56-point bottom margin.
        Document document = new Document(PageSize.A4, 34f, 34f, topMargin, 56f);
        try {
            // The page event is set before open, so it also applies to the first page.
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
            writer.setPageEvent(new HeaderFooterPageEvent(context, header));
            document.open();
            content.addTo(document);
            // Closing finishes writing the PDF. True is returned only after it succeeds.
            document.close();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Unable to write " + file, e);
            // On failure, the document is closed if it had been opened, and an error from that
            // close is logged and not rethrown.
            if (document.isOpen()) {
                try {
                    document.close();
                } catch (Exception closeError) {
                    Log.e(TAG, "Unable to close " + file, closeError);
                }
            }
            return false;
        }
    }

    private static boolean writeExcel(File file, String sheetName, SheetContent content) {
        WritableWorkbook workbook = null;
        try {
            // Creates the workbook file at the given path with one sheet at index 0.
            workbook = Workbook.createWorkbook(file);
            WritableSheet sheet = workbook.createSheet(sheetName, 0);
            content.fill(sheet);
            // Cells reach the file only on write. Setting workbook to null afterwards keeps
            // finally from closing it a second time.
            workbook.write();
            workbook.close();
            workbook = null;
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Unable to write " + file, e);
            return false;
        } finally {
            // Reached with a workbook only after a failure, so that its file handle is released.
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (Exception closeError) {
                    Log.e(TAG, "Unable to close " + file, closeError);
                }
            }
        }
    }

    /**
     * The folder is created when missing.
     */
    private static File getFileIn(String folder, String fileName) {
        // getFileIn creates the folder, because FileOutputStream and createWorkbook need an
        // existing folder.
        new File(folder).mkdirs();
        return new File(folder + fileName);
    }

    private static PdfPTable newPdfTable(float[] widths, String[] headers) {
        PdfPTable table = new PdfPTable(widths);
        table.setWidthPercentage(100);
        // Header row 1 is marked as a table header, so iText repeats it at the top of every page
        // the table spans.
        table.setHeaderRows(1);
        for (String header : headers) {
            table.addCell(PDFUtility.getTableHeaderCell(header));
        }
        return table;
    }

    /**
     * Date, [name,] note, credit, debit and due date per transaction, then the total and the
     * balance (credit − debit) rows.
     */
    private static PdfPTable getTransactionPdfTable(Activity activity, DatabaseHelper db, Formats formats,
                                                    List<TransactionModel> transactionList,
                                                    ReportSummeryModel reportSummary, boolean withName) {
        // Six columns with the name and five without, matching the headers from
        // getTransactionHeaders with the same flag.
        float[] widths = withName ? new float[]{2f, 3f, 3f, 2.4f, 2.4f, 2f} : new float[]{2f, 5f, 2.4f, 2.4f, 2f};
        PdfPTable table = newPdfTable(widths, getTransactionHeaders(activity, db, withName));
        // Totals come from the summary when one is given, so they can differ from the rows shown.
        double[] totals = getTotals(transactionList, reportSummary);
        if (transactionList != null) {
            for (TransactionModel transaction : transactionList) {
                // Only "cr" (any case) counts as credit. Every other type, null included, is
                // printed in the debit column.
                boolean credit = "cr".equalsIgnoreCase(transaction.getType());
                String amount = formats.amount(getAmount(transaction));
                table.addCell(cell(formats.date(transaction.getTransactionDate())));
                if (withName) {
                    table.addCell(cell(transaction.getCustomerName()));
                }
                table.addCell(cell(transaction.getNote()));
                // Each row fills both amount columns, one with the amount and the other blank, so
                // every row keeps the full column count.
                table.addCell(credit ? PDFUtility.getTableCell(amount, MultiLangFont.CONTENT_TYPE_TABLE_CONTENT_GREEN,
                        Element.ALIGN_RIGHT) : cell(""));
                table.addCell(credit ? cell("") : PDFUtility.getTableCell(amount,
                        MultiLangFont.CONTENT_TYPE_TABLE_CONTENT_RED, Element.ALIGN_RIGHT));
                table.addCell(cell(formats.dueDate(transaction.getDueDate())));
            }
        }
        // The label spans date, name and note (3) or date and note (2), so the total values fall
        // under the credit and debit columns.
        int labelSpan = withName ? 3 : 2;
        PdfPCell totalLabel = PDFUtility.getTableCell(activity.getString(R.string.total),
                MultiLangFont.CONTENT_TYPE_TABLE_DATA_BOLD, Element.ALIGN_LEFT);
        totalLabel.setColspan(labelSpan);
        table.addCell(totalLabel);
        table.addCell(PDFUtility.getTableCell(formats.amount(totals[0]), MultiLangFont.CONTENT_TYPE_TABLE_HEADER_GREEN,
                Element.ALIGN_RIGHT));
        table.addCell(PDFUtility.getTableCell(formats.amount(totals[1]), MultiLangFont.CONTENT_TYPE_TABLE_HEADER_RED,
                Element.ALIGN_RIGHT));
        // The empty due-date cell completes the total row.
        table.addCell(cell(""));

        PdfPCell balanceLabel = PDFUtility.getTableCell(activity.getString(R.string.balance),
                MultiLangFont.CONTENT_TYPE_TABLE_DATA_BOLD, Element.ALIGN_LEFT);
        balanceLabel.setColspan(labelSpan);
        table.addCell(balanceLabel);
        // Example: credit 1200 and debit 800 give a balance of 400, shown bold green across both
        // amount columns. A negative balance turns red.
        PdfPCell balance = amountCell(formats.amount(totals[2]), totals[2], true);
        balance.setColspan(2);
        table.addCell(balance);
        // The final empty cell fills the due-date column of the balance row.
        table.addCell(cell(""));
        return table;
    }

    private static int writeTransactionSheet(WritableSheet sheet, int row, Activity activity, DatabaseHelper db,
                                             Formats formats, List<TransactionModel> transactionList,
                                             ReportSummeryModel reportSummary, boolean withName) throws WriteException {
        // The header goes at the given row. The first transaction goes on the row after it.
        row = writeHeaderRow(sheet, row, getTransactionHeaders(activity, db, withName));
        // Column layout: date, [name,] note, credit, debit, due date. The credit column is 3 with
        // the name and 2 without.
        int creditColumn = withName ? 3 : 2;
        if (transactionList != null) {
            for (TransactionModel transaction : transactionList) {
                int column = 0;
                sheet.addCell(new Label(column++, row, formats.date(transaction.getTransactionDate())));
                if (withName) {
                    sheet.addCell(new Label(column++, row, safe(transaction.getCustomerName())));
                }
                sheet.addCell(new Label(column, row, safe(transaction.getNote())));
                boolean credit = "cr".equalsIgnoreCase(transaction.getType());
                // Only one of the two amount columns is written per row. The other stays empty.
                sheet.addCell(new jxl.write.Number(credit ? creditColumn : creditColumn + 1, row, getAmount(transaction)));
                sheet.addCell(new Label(creditColumn + 2, row, formats.dueDate(transaction.getDueDate())));
                row++;
            }
        }
        // The total row holds credit and debit sums. The balance row below puts the difference in
        // the credit column.
        double[] totals = getTotals(transactionList, reportSummary);
        WritableCellFormat bold = getBoldFormat();
        sheet.addCell(new Label(0, row, activity.getString(R.string.total), bold));
        sheet.addCell(new jxl.write.Number(creditColumn, row, totals[0]));
        sheet.addCell(new jxl.write.Number(creditColumn + 1, row, totals[1]));
        row++;
        sheet.addCell(new Label(0, row, activity.getString(R.string.balance), bold));
        sheet.addCell(new jxl.write.Number(creditColumn, row, totals[2]));
        // Returns the first free row after the balance row.
        return row + 1;
    }

    /**
     * Bold grey header row; returns the next row.
     */
    private static int writeHeaderRow(WritableSheet sheet, int row, String[] headers) throws WriteException {
        WritableCellFormat headerFormat = getBoldFormat();
        // Each call builds a new format, so setting the background here does not affect the plain
        // bold labels.
        headerFormat.setBackground(Colour.GREY_25_PERCENT);
        for (int column = 0; column < headers.length; column++) {
            sheet.addCell(new Label(column, row, headers[column], headerFormat));
            // Each header column is set to a width of 20 characters.
            sheet.setColumnView(column, 20);
        }
        return row + 1;
    }

    private static WritableCellFormat getBoldFormat() {
        // A new format object per call, Arial 10 bold.
        return new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD));
    }

    private static String[] getTransactionHeaders(Context context, DatabaseHelper db, boolean withName) {
        List<String> headers = new ArrayList<>();
        headers.add(context.getString(R.string.date));
        if (withName) {
            // The name column header is the user's term for a customer.
            headers.add(Utility.getCalledTermFromDb(db, context));
        }
        headers.add(context.getString(R.string.remark));
        // The credit and debit column headers use the user's creditor and debtor terms.
        headers.add(Utility.getCreditorCalledTermFromDb(db, context));
        headers.add(Utility.getDebtorCalledTermFromDb(db, context));
        headers.add(context.getString(R.string.dueDate));
        return headers.toArray(new String[0]);
    }

    private static String[] getCustomerExportHeaders(Context context) {
        // Seven headers, in the column order of both customer exports. "Email" is a fixed English
        // string.
        return new String[]{context.getString(R.string.name), context.getString(R.string.mobileNo),
                context.getString(R.string.address), "Email", context.getString(R.string.type_only),
                context.getString(R.string.balance), context.getString(R.string.dueDate)};
    }

    private static String[] getDuesHeaders(Context context) {
        // The array is built before finally runs, so the returned headers are read before the
        // database is closed.
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            return new String[]{Utility.getCalledTermFromDb(db, context), context.getString(R.string.date),
                    context.getString(R.string.dueDate), context.getString(R.string.amount)};
        } finally {
            db.close();
        }
    }

    /**
     * {credit, debit, difference}: from the summary when given, else summed from the list.
     */
    private static double[] getTotals(List<TransactionModel> transactionList, ReportSummeryModel reportSummary) {
        // A given summary takes precedence over the list, even when the list holds other rows.
        if (reportSummary != null) {
            return new double[]{reportSummary.getCredit(), reportSummary.getDebit(), reportSummary.getDifferance()};
        }
        double credit = 0;
        double debit = 0;
        if (transactionList != null) {
            for (TransactionModel transaction : transactionList) {
                // Non-"cr" types, null included, add to debit. Example: cr 500, dr 200 and dr 100
                // give {500, 300, 200}.
                if ("cr".equalsIgnoreCase(transaction.getType())) {
                    credit += getAmount(transaction);
                } else {
                    debit += getAmount(transaction);
                }
            }
        }
        return new double[]{credit, debit, credit - debit};
    }

    private static double getAmount(TransactionModel transaction) {
        // A null amount counts as 0 in every sum and every printed amount.
        return transaction.getAmount() == null ? 0 : transaction.getAmount();
    }

    private static PdfPCell cell(String text) {
        // Plain left-aligned text. A null value prints as an empty cell.
        return PDFUtility.getTableCell(safe(text), MultiLangFont.CONTENT_TYPE_DEFAULT, Element.ALIGN_LEFT);
    }

    /**
     * Right-aligned amount, red when negative and green when positive.
     */
    private static PdfPCell amountCell(String text, double value, boolean bold) {
        // The bold flag picks the heavier font of the same colour. The balance total row uses it,
        // while customer balances do not.
        int contentType;
        if (value < 0) {
            contentType = bold ? MultiLangFont.CONTENT_TYPE_TABLE_HEADER_RED : MultiLangFont.CONTENT_TYPE_TABLE_CONTENT_RED;
        } else if (value > 0) {
            contentType = bold ? MultiLangFont.CONTENT_TYPE_TABLE_HEADER_GREEN : MultiLangFont.CONTENT_TYPE_TABLE_CONTENT_GREEN;
        } else {
            contentType = bold ? MultiLangFont.CONTENT_TYPE_TABLE_DATA_BOLD : MultiLangFont.CONTENT_TYPE_DEFAULT;
        }
        return PDFUtility.getTableCell(text, contentType, Element.ALIGN_RIGHT);
    }

    private static PdfPCell noBorder(PdfPCell cell) {
        // Returns the same cell, so it can wrap a cell-building call inline.
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }

    private static void addInfoRow(PdfPTable table, String label, String value) {
        table.addCell(noBorder(PDFUtility.getTableCell(safe(label), MultiLangFont.CONTENT_TYPE_TABLE_DATA_BOLD,
                Element.ALIGN_LEFT)));
        table.addCell(noBorder(cell(value)));
    }

    private static void addBillAmountRow(PdfPTable table, String label, String value, int valueContentType) {
        table.addCell(noBorder(PDFUtility.getTableCell(label, MultiLangFont.CONTENT_TYPE_TABLE_DATA_BOLD, Element.ALIGN_LEFT)));
        table.addCell(noBorder(PDFUtility.getTableCell(value, valueContentType, Element.ALIGN_RIGHT)));
    }

    private static String joinLines(String... lines) {
        StringBuilder builder = new StringBuilder();
        for (String line : lines) {
            // Null and blank lines are skipped and the rest are trimmed. Example: name, null and
            // mobile give two lines.
            if (line != null && !line.trim().isEmpty()) {
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                builder.append(line.trim());
            }
        }
        return builder.toString();
    }

    private static String safe(String text) {
        // Turns null into "" for cells and labels, which would otherwise need a null check at each
        // call.
        return text == null ? "" : text;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                // A failing close is logged, not thrown, so it cannot hide an earlier error.
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, "Close failed", e);
            }
        }
    }

    /**
     * Date and currency formats of the user's settings, read once per report (same output as
     * Utility.getDateString / getAmountWithCurrency).
     */
    private static class Formats {
        /**
         * One date format and one currency format per report, reused for every row.
         */
        private final SimpleDateFormat dateFormat;
        private final NumberFormat amountFormat;

        Formats(Context context) {
            dateFormat = new SimpleDateFormat(Utility.getDateFormat(context));
            // A currency format of the device's default locale, with the currency from the user's
            // code. An unknown code makes Currency.getInstance throw, which ends the report with
            // false.
            amountFormat = NumberFormat.getCurrencyInstance();
            amountFormat.setCurrency(Currency.getInstance(Utility.getCurrencyCode(context)));
        }

        String date(long millis) {
            return dateFormat.format(new Date(millis));
        }

        // Empty when no due date is set
        String dueDate(long millis) {
            // Zero or a negative value means no due date, so the cell stays empty.
            return millis > 0 ? date(millis) : "";
        }

        String amount(double amount) {
            return amountFormat.format(amount);
        }
    }
}
