/*
 * Robolectric tests for importing customers and transactions from .xls files through
 * ImportActivity and VerifyTransactionsActivity. setUp grants storage permissions, runs AsyncTasks
 * inline, registers the owner and marks the first launch done. sheet() writes rows with the jxl
 * library. importFrom() taps a row's Import button, answers the chooser with the file's Uri, and
 * builds whichever activity the import starts next, a result summary or the verify screen. Tests
 * then check titles, error text and the database to see which rows were saved.
 */
package com.taldeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.taldeno.R;
import com.taldeno.TestOwner;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.AccountType;
import com.taldeno.model.CustomerModel;
import com.taldeno.model.SettingModel;
import com.taldeno.model.TransactionModel;
import com.taldeno.util.Constants;
import com.taldeno.util.ImportExportUtility;
import com.taldeno.util.PrefManager;
import com.taldeno.util.SettingEnum;
import com.taldeno.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/** Import of customers and transactions from Excel, and their verification (J30, J31). */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {

    private Application app;
    private DatabaseHelper db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front so the sample download and the import can read
        // and write files.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the executor replaced by a direct call, AsyncTask work runs on the calling thread,
        // so its results exist when the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = new DatabaseHelper(app);
        TestOwner.register(db);
        new PrefManager(app).setFirstTimeLaunch(false);
    }

    /** An .xls file of the given rows (the first is the header row). */
    private File sheet(String name, String[]... rows) throws Exception {
        // Written to the app's cache directory under the given name, so reusing a name replaces
        // the earlier sheet.
        File file = new File(app.getCacheDir(), name);
        WritableWorkbook workbook = Workbook.createWorkbook(file);
        WritableSheet sheet = workbook.createSheet("Sheet1", 0);
        for (int row = 0; row < rows.length; row++) {
            for (int column = 0; column < rows[row].length; column++) {
                // jxl's Label takes the column before the row; every cell is written as text, so
                // amounts and dates reach the importer as strings.
                sheet.addCell(new Label(column, row, rows[row][column]));
            }
        }
        // The workbook is written and then closed; the file is read by the importer only after
        // both.
        workbook.write();
        workbook.close();
        return file;
    }

    /** MainActivity (seeding the account types) as a subscriber, and the ImportActivity its drawer opens. */
    private ImportActivity openImportAsSubscriber() {
        // A stored ad-free purchase plus an expiry one day (86,400,000 ms) ahead makes
        // MainActivity enable its import drawer item.
        db.saveSettingData(new SettingModel(SettingEnum.KEY_MY_CASHBOOK_AD_FREE,
                "{\"productId\":\"com.taldeno.subscription.399\",\"purchaseTime\":1}"));
        Utility.setPurchaseExpiryDateInSp(app, System.currentTimeMillis() + 86400000L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuItem importItem = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.import_excel);
        assertTrue(importItem.isEnabled());
        // Selecting the item through the activity's listener starts ImportActivity; that intent is
        // then built into the activity the tests use.
        main.onNavigationItemSelected(importItem);
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ImportActivity.class, started).setup().get();
    }

    private static View row(Activity activity, int position) {
        return row(activity, R.id.recycleView, position);
    }

    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Measuring and laying out in a fixed 1000 by 2000 box makes the RecyclerView bind its
        // rows, so a view holder exists for the position.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps Import on the row, hands the file to the picker's result and opens the screen the import starts. */
    private static Activity importFrom(ImportActivity importActivity, int position, File file) throws Exception {
        row(importActivity, position).findViewById(R.id.btImport).performClick();
        // The Import tap starts a chooser for a result; it is read back and answered below as if a
        // file had been picked.
        Intent picker = shadowOf(importActivity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        // The RESULT_OK answer carries the file's Uri to the activity's result handler.
        shadowOf(importActivity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(importActivity).getNextStartedActivity();
        // The started class is looked up by name, so the same helper serves the summary screen and
        // the verify screen.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void subscriberDownloadsTheSampleAndImportsCustomers() throws Exception {
        ImportActivity importActivity = openImportAsSubscriber();
        // Row 0 of the list is the customer import and row 1 the transaction import, as the later
        // tests use them.
        row(importActivity, 0).findViewById(R.id.tvDownload).performClick();
        assertEquals(importActivity.getString(R.string.file_exported),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The sample file is written under ImportExportUtility.IMPORT_PATH, with "Name" as its
        // first header cell.
        File sample = new File(ImportExportUtility.IMPORT_PATH + "import_customer_sample.xls");
        Workbook workbook = Workbook.getWorkbook(sample);
        assertEquals("Name", workbook.getSheet(0).getCell(0, 0).getContents());
        workbook.close();
        row(importActivity, 0).findViewById(R.id.tvInstruction).performClick();
        assertEquals(importActivity.getString(R.string.import_customers_desc),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The second row has only a name and a lowercase account type, with the other columns left
        // empty.
        File good = sheet("customers.xls", new String[]{"Name", "Mobile No", "Address", "Email", "Account Type"},
                new String[]{"Ravi Kumar", "9811111111", "Pune", "ravi@example.com", "Business"},
                new String[]{"Mina Das", "", "", "", "individual"});
        Activity result = importFrom(importActivity, 0, good);
        assertEquals(result.getString(R.string.successful), ((AppCompatActivity) result).getSupportActionBar().getTitle());
        // The header reports saved rows out of total, here 2 of 2.
        assertTrue(text(result, R.id.error_msg_header_tv).contains("2 of 2"));
        CustomerModel ravi = db.getCustomerByName("Ravi Kumar");
        assertEquals("9811111111", ravi.getMobileNo());
        assertEquals(Integer.valueOf(1), ravi.getAccTypeId());
        // The lowercase "individual" resolves to account type id 4, while "Business" resolves to
        // 1.
        assertEquals(Integer.valueOf(4), db.getCustomerByName("Mina Das").getAccTypeId());
    }

    /** ImportActivity opened directly, with the account types Business (both) and Income (credit only). */
    private ImportActivity importScreen() {
        // The types are written directly because this screen is built without MainActivity's
        // seeding: Business allows both kinds with a mandatory due date, Income allows credit
        // only.
        db.createOrUpdateAccType(new AccountType(1, "Business", Constants.BOTH_ACC_TYPE_ID, Constants.DUE_DATE_MANDATORY));
        db.createOrUpdateAccType(new AccountType(3, "Income", Constants.CREDIT_ACC_TYPE_ID, Constants.DUE_DATE_NOT_MANDATORY));
        return Robolectric.buildActivity(ImportActivity.class).setup().get();
    }

    private CustomerModel customer(String name, String mobile, int accTypeId) {
        CustomerModel customer = new CustomerModel(name, mobile, "", 0, "", null);
        customer.setAccTypeId(accTypeId);
        db.createCustomer(customer);
        return customer;
    }

    @Test
    public void customerSheetWithABadHeaderOrBadRowsShowsTheErrors() throws Exception {
        ImportActivity importActivity = importScreen();
        // The stored customer's mobile number is repeated by a row of the second sheet.
        customer("Old Friend", "9822222222", 1);
        // The header says "Mobile" where "Mobile No" is expected, so the whole sheet is rejected
        // and its row is not saved.
        Activity result = importFrom(importActivity, 0, sheet("header.xls",
                new String[]{"Name", "Mobile", "Address", "Email", "Account Type"}, new String[]{"Ravi", "", "", "", "Business"}));
        assertEquals(result.getString(R.string.import_error), ((AppCompatActivity) result).getSupportActionBar().getTitle());
        assertTrue(text(result, R.id.error_msg_tv).contains("\"Mobile No\" is missing"));
        assertEquals(null, db.getCustomerByName("Ravi"));

        // The columns come in another order, with "Account Type" first; rows are still mapped by
        // header name.
        result = importFrom(importActivity, 0, sheet("rows.xls",
                new String[]{"Account Type", "Name", "Mobile No", "Address", "Email"},
                new String[]{"Business", "Ravi Kumar", "9811111111", "Pune", ""},
                new String[]{"Shop", "", "12ab", "", "mina.example.com"},
                new String[]{"Income", "Copy", "9822222222", "", ""}));
        assertEquals(result.getString(R.string.successful), ((AppCompatActivity) result).getSupportActionBar().getTitle());
        // Rows are numbered with the header as row 1, so data starts at Row 2; only the first data
        // row is valid, giving 1 of 3.
        assertTrue(text(result, R.id.error_msg_header_tv).contains("1 of 3"));
        String errors = text(result, R.id.error_msg_tv);
        // All faults of one row are joined with semicolons on one line rather than stopping at the
        // first.
        assertTrue(errors, errors.contains("Row 3: Name is empty; Mobile number \"12ab\" is not valid; Email \"mina.example.com\""
                + " is not valid; Account type \"Shop\" not found"));
        // A row is rejected for a mobile number already stored, even though its name is new.
        assertTrue(errors, errors.contains("Row 4: Customer with this mobile number already exists"));
        assertEquals("Pune", db.getCustomerByName("Ravi Kumar").getAddress());
        assertEquals(null, db.getCustomerByName("Copy"));
    }

    @Test
    public void transactionsAreVerifiedAndTheRowsLeftAreSaved() throws Exception {
        ImportActivity importActivity = importScreen();
        CustomerModel ravi = customer("Ravi Kumar", "9811111111", 1);
        String[] header = {"Customer Name", "Date", "Amount", "Type", "Due Date", "Item", "Note", "Category"};
        // Valid transaction rows go to the verify screen rather than straight into the database.
        VerifyTransactionsActivity verify = (VerifyTransactionsActivity) importFrom(importActivity, 1, sheet("tr.xls", header,
                new String[]{"Ravi Kumar", "15/03/2024", "500", "dr", "30/03/2024", "Rice", "first", ""},
                new String[]{"Ravi Kumar", "16/03/2024", "1,200.50", "CR", "", "", "paid", ""}));
        RecyclerView list = verify.findViewById(R.id.rvTransactionList);
        assertEquals(2, list.getAdapter().getItemCount());
        // Nothing is saved until the verify screen's save action runs.
        assertEquals(0, db.getTotalTransactionCountByCustomer(ravi));
        // The second transaction is deleted and the confirmation dialog's positive button
        // accepted, leaving one row.
        row(verify, R.id.rvTransactionList, 1).findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemCount());

        // Save stores the remaining row and starts a summary whose header is the formatted message
        // with the counts "1" and "1".
        shadowOf(verify).clickMenuItem(R.id.save_or_update);
        Intent summary = shadowOf(verify).getNextStartedActivity();
        assertEquals(MessageFormat.format(verify.getString(R.string.transaction_imported_final_msg), "1", "1"),
                summary.getStringExtra("headerErrorMsg"));
        List<TransactionModel> saved = db.getSortedTransactionByCustomerId(ravi.getId(), "id", "ASC", 0);
        assertEquals(1, saved.size());
        assertEquals(500.0, saved.get(0).getAmount(), 0.001);
        assertEquals("dr", saved.get(0).getType());
        assertEquals("Rice", saved.get(0).getItem());
        // The due date reads back in the same dd/MM/yyyy form it was imported in.
        assertEquals("30/03/2024", Utility.getDateString(verify, saved.get(0).getDueDate()));
    }

    @Test
    public void transactionRowsAreCheckedAndAnyBadRowImportsNothing() throws Exception {
        ImportActivity importActivity = importScreen();
        CustomerModel ravi = customer("Ravi Kumar", "9811111111", 1);
        customer("Salary", "", 3);
        String[] header = {"Customer Name", "Date", "Amount", "Type", "Due Date", "Item", "Note", "Category"};
        // One good row and two bad ones; a single bad row means no row of the sheet is saved.
        Activity result = importFrom(importActivity, 1, sheet("bad.xls", header,
                new String[]{"Ravi Kumar", "15/03/2024", "500", "dr", "", "", "", ""},
                new String[]{"Nobody", "2024-03-15", "-5", "xx", "", "", "", ""},
                new String[]{"Salary", "15/03/2024", "abc", "dr", "31/02/2024", "", "", ""}));
        assertEquals(result.getString(R.string.import_error), ((AppCompatActivity) result).getSupportActionBar().getTitle());
        // The header reports 0 rows saved.
        assertTrue(text(result, R.id.error_msg_header_tv).contains(" 0 "));
        String errors = text(result, R.id.error_msg_tv);
        assertTrue(errors, errors.contains("Row 3: Customer \"Nobody\" not found; Date \"2024-03-15\" is not in the format"
                + " dd/MM/yyyy; Amount should be greater than 0; Type must be cr or dr"));
        // Income allows credit only, so "dr" fails for that customer; 31/02/2024 is not a real
        // date and fails the format check as well.
        assertTrue(errors, errors.contains("Row 4: Amount should be a number; Type \"dr\" is not allowed for account type"
                + " \"Income\"; Due date \"31/02/2024\" is not in the format dd/MM/yyyy"));
        // The valid row gets no error line of its own.
        assertFalse(errors.contains("Row 2"));
        assertEquals(0, db.getTotalTransactionCountByCustomer(ravi));

        // The verify screen opened with an empty list: save shows a toast instead of starting the
        // summary.
        Activity empty = Robolectric.buildActivity(VerifyTransactionsActivity.class, new Intent(app, VerifyTransactionsActivity.class)
                .putParcelableArrayListExtra("transactionModelList", new ArrayList<TransactionModel>())).setup().get();
        shadowOf(empty).clickMenuItem(R.id.save_or_update);
        assertEquals(empty.getString(R.string.no_transactions_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importIsOfferedToSubscribersOnly() {
        // Without the stored purchase and expiry date, the drawer's import item is disabled.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.import_excel).isEnabled());
    }

    /** The verify screen's rows travel as parcels; one built without customer id or account type too. */
    @Test
    public void aTransactionWithoutCustomerIdOrAccountTypeIsParcelled() {
        Parcel parcel = Parcel.obtain();
        // This constructor leaves the customer id and account type unset, and the parcel round
        // trip must still work.
        new TransactionModel(1L, "Ravi Kumar", 0L, 0L, 500.0, "dr").writeToParcel(parcel, 0);
        // The position is reset to 0 because a Parcel reads from its current position, which is at
        // the end after writing.
        parcel.setDataPosition(0);
        TransactionModel back = TransactionModel.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("Ravi Kumar", back.getCustomerName());
        assertEquals(500.0, back.getAmount(), 0);
    }
}
