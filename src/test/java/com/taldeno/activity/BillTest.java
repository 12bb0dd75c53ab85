/*
 * Robolectric tests for bills. They create and edit bills in GenerateBillActivity through its menu
 * and add-item dialog, and pick the customer from CustomerListActivity. They open
 * BillPreviewActivity, export a bill to a PDF and share it, list bills in the main screen's fifth
 * tab, and check invoice numbering and how the customer's balance pays for bills. setUp stores an
 * owner with a business name and address, which the preview shows, and turns bill mode on. Tests
 * seed customers, credits and bills directly through the shared DatabaseHelper and read the saved
 * records back from it. Helpers build the next activity from the intent the previous one started,
 * lay out RecyclerViews so their rows exist, and idle the main looper after dialog clicks so the
 * click's handlers have run.
 */
package com.taldeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.taldeno.R;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.BillSummaryModel;
import com.taldeno.model.CustomerModel;
import com.taldeno.model.LinedItemModel;
import com.taldeno.model.SettingModel;
import com.taldeno.model.TransactionModel;
import com.taldeno.model.UserProfileModel;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Bills: generate, preview, export, share and list (J32, J33). */
@RunWith(RobolectricTestRunner.class)
public class BillTest {

    /**
     * Application used to build intents and grant permissions.
     */
    private Application app;
    /**
     * Database opened before each test, used both to seed data and to read saved bills, customers
     * and credits back.
     */
    private DatabaseHelper db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(app);
        UserProfileModel owner = new UserProfileModel();
        owner.setUserName("Asha");
        owner.setBusinessName("Asha Stores");
        owner.setMobileNumber("+919876543210");
        owner.setAddress("MG Road, Pune");
        db.createUserProfile(owner);
        new PrefManager(app).setFirstTimeLaunch(false);
        // Every test runs with KEY_BILL_MODE stored as BILL_MODE_ON.
        db.saveSettingData(new SettingModel(SettingEnum.KEY_BILL_MODE, String.valueOf(Constants.BILL_MODE_ON)));
    }

    /**
     * Creates a customer with account type 1 and one "cr" transaction per amount given. The dates
     * start ten seconds in the past and rise by one millisecond each, so the credits keep the
     * order they were passed in. For example, credits 300 and 200 give a balance of 500, with the
     * 300 as the oldest.
     */
    private CustomerModel customer(String name, double... credits) {
        CustomerModel customer = new CustomerModel(name, "9811111111", "Kothrud", 0, "", null);
        customer.setAccTypeId(1);
        db.createCustomer(customer);
        long date = System.currentTimeMillis() - 10000;
        for (double credit : credits) {
            TransactionModel t = new TransactionModel();
            t.setCustomerId(customer.getId());
            t.setType("cr");
            t.setAmount(credit);
            t.setTransactionDate(date++);
            db.createTransaction(t);
        }
        return customer;
    }

    /**
     * Fails with a null pointer if nothing was started, and with an assertion error if the wrong
     * screen was started. Otherwise builds that screen from the same intent, so its extras arrive.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View row(Activity activity, int listId, int position) {
        return row(activity.getWindow().getDecorView(), listId, position);
    }

    /**
     * Measuring and laying out at 1000 by 2000 pixels makes the list bind its rows. A position
     * that does not fit in that height has no view holder, and the call then fails with a null
     * pointer.
     */
    private static View row(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the title view that the appcompat dialog layout uses.
     */
    private static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    /**
     * Returns the dialog it clicked, so callers can read field errors or fields after a failed
     * validation has left the dialog open.
     */
    private static AlertDialog clickOk() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /** Adds a lined item through the add-item dialog. */
    private static void addItem(GenerateBillActivity bill, String item, String qty, String amount) {
        // The form's root view is found through its item field and filled in before OK is pressed.
        shadowOf(bill).clickMenuItem(R.id.add_item);
        View form = ShadowDialog.getLatestDialog().findViewById(R.id.etItem).getRootView();
        type(form, R.id.etItem, item);
        type(form, R.id.etQty, qty);
        type(form, R.id.etAmount, amount);
        clickOk();
    }

    @Test
    public void newBillFromTheBillTabPicksACustomerUsesTheBalanceAndAsksForTheDueDate() {
        CustomerModel ravi = customer("Ravi Kumar", 300, 200);
        // With the prefix set to "inv009", the next invoice number is expected to be "inv010".
        db.saveSettingData(new SettingModel(SettingEnum.KEY_BILL_PREFIX, "inv009"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Five tabs, the fifth being the bill tab. It is selected and the looper idled before the
        // generate-bill menu item is clicked.
        assertEquals(5, tabs.getTabCount());
        assertEquals(main.getString(R.string.bill), tabs.getTabAt(4).getText().toString());
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(4);
        ShadowLooper.idleMainLooper();
        shadowOf(main).clickMenuItem(R.id.action_generate_bill);

        GenerateBillActivity bill = next(main, GenerateBillActivity.class);
        // Adding an item before a customer is chosen puts an error on the customer field instead
        // of opening the form.
        shadowOf(bill).clickMenuItem(R.id.add_item);
        assertNotNull(((EditText) bill.findViewById(R.id.etSelectCustomer)).getError());
        ((EditText) bill.findViewById(R.id.tvdDiscount_amount)).setText("10");  // no customer yet
        // Choosing a customer finishes this bill screen and opens the customer list. Picking a row
        // finishes the list and starts a new bill screen for that customer.
        bill.findViewById(R.id.etSelectCustomer).performClick();
        assertTrue(bill.isFinishing());
        CustomerListActivity list = next(bill, CustomerListActivity.class);
        row(list, R.id.customerListRecycler, 0).findViewById(R.id.customerLayout).performClick();
        assertTrue(list.isFinishing());

        bill = next(list, GenerateBillActivity.class);
        assertEquals("Ravi Kumar", text(bill, R.id.etSelectCustomer));
        // Saving with no line items only shows a toast.
        shadowOf(bill).clickMenuItem(R.id.save_or_update);
        assertEquals(bill.getString(R.string.insert_item), ShadowToast.getTextOfLatestToast());
        // The form checks item, quantity and amount in that order. Each empty field leaves the
        // dialog open with an error on that field, until all three are filled.
        shadowOf(bill).clickMenuItem(R.id.add_item);
        AlertDialog form = clickOk();
        assertNotNull(((EditText) form.findViewById(R.id.etItem)).getError());
        type(form.findViewById(R.id.etItem).getRootView(), R.id.etItem, "Rice");
        clickOk();
        assertNotNull(((EditText) form.findViewById(R.id.etQty)).getError());
        type(form.findViewById(R.id.etItem).getRootView(), R.id.etQty, "2");
        clickOk();
        assertNotNull(((EditText) form.findViewById(R.id.etAmount)).getError());
        form.dismiss();
        // Worked numbers: subtotal 800, the 500 balance pays 500, a discount of 100 gives a total
        // of 700, and 150 paid in cash leaves 50 owed. That remainder is why a due date is asked
        // for.
        addItem(bill, "Rice", "2", "800");
        assertTrue(text(bill, R.id.tvSubTotalAmount).contains("800.00"));
        assertTrue(text(bill, R.id.paid_throug_balance_amount).contains("500.00"));
        ((EditText) bill.findViewById(R.id.tvdDiscount_amount)).setText("100");
        assertTrue(text(bill, R.id.tvTotalAmount).contains("700.00"));
        ((EditText) bill.findViewById(R.id.tvamount_paid)).setText("150");

        // Saving opens the due-date dialog. Its date field opens a date picker whose OK sets a
        // date, and the due dialog's own OK then saves.
        shadowOf(bill).clickMenuItem(R.id.save_or_update);
        AlertDialog due = (AlertDialog) ShadowDialog.getLatestDialog();
        due.findViewById(R.id.etDueDate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        due.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent preview = shadowOf(bill).getNextStartedActivity();
        // The saved bill's id travels as the "billId" extra of the preview intent started after
        // saving.
        BillSummaryModel saved = db.getBillRecordOnBillId(preview.getIntExtra("billId", 0));
        assertEquals("inv010", saved.getInvoiceNo());
        assertEquals(700.0, saved.getBillTotalAmount(), 0.001);
        assertEquals(100.0, saved.getBillDiscountAmount(), 0.001);
        assertEquals(500.0, saved.getAmountPaidThroughBalance(), 0.001);
        assertEquals(150.0, saved.getAmountPaidThroughPaidAmount(), 0.001);
        assertEquals(Integer.valueOf(Constants.PARTIALLY_BILL_PAID), saved.getAmountPaidFlag());
        assertTrue(saved.getDueDateForRemainingPayment() > 0);
        // The balance ends at -50, that is 500 in credit minus the 700 total plus the 150 paid.
        // Every credit transaction has been used up.
        assertEquals(-50.0, db.getCustomerById(ravi.getId()).getBalance(), 0.001);
        assertTrue(db.getAllCreditTransactionByCustomerId(ravi.getId()).isEmpty());
    }

    /** A stored bill for the customer: Rice 2 x 450, paid in full in cash. */
    private int storedBill(CustomerModel customer) {
        // Saves a fully cash-paid bill with one line item and returns the id the database assigns.
        BillSummaryModel bill = new BillSummaryModel();
        bill.setInvoiceNo("inv021");
        bill.setCustomerId(customer.getId());
        bill.setBillCreatedDate(System.currentTimeMillis());
        bill.setLinedItemModelList(new ArrayList<>(Collections.singletonList(new LinedItemModel("Rice", 2, 900))));
        bill.setBillSubTotalAmount(900);
        bill.setBillTotalAmount(900);
        bill.setAmountPaidThroughPaidAmount(900);
        bill.setAmountPaidFlag(Constants.BILL_PAID);
        bill.setType(Constants.BILL_TYPE_BILL);
        return db.saveOrUpdateBillRecord(bill, 0D, new ArrayList<>());
    }

    @Test
    public void billRowInTheLedgerOpensThePreviewWhichExportsSharesAndThenIsReadOnly() throws Exception {
        // Export writes the PDF to storage, so both storage permissions are granted first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CustomerModel ravi = customer("Ravi Kumar");
        int billId = storedBill(ravi);
        // The customer's ledger lists the bill as its first row, and clicking that row opens the
        // preview.
        Activity ledger = Robolectric.buildActivity(AccountDetailActivity.class,
                new Intent(app, AccountDetailActivity.class).putExtra("selectedCustomerId", ravi.getId())).setup().get();
        row(ledger, R.id.recyclerCustomerDetail, 0).findViewById(R.id.customerDetailLayout).performClick();

        BillPreviewActivity preview = next(ledger, BillPreviewActivity.class);
        assertEquals(preview.getString(R.string.invoice_heading), text(preview, R.id.bill_heading));
        assertTrue(text(preview, R.id.tv_bill_no).endsWith("inv021"));
        // The from-address is the business name and the address stored in setUp, joined by a
        // newline.
        assertEquals("Asha Stores\nMG Road, Pune", text(preview, R.id.tv_from_address));
        assertTrue(text(preview, R.id.tv_to_address).startsWith("Ravi Kumar"));
        assertTrue(text(preview, R.id.tv_total_amount).contains("900.00"));
        // A fully paid bill shows the paid stamp and hides the remaining-payment section.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.iv_paid_stamp).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.remainingPaymentLayout).getVisibility());
        assertEquals(1, ((RecyclerView) preview.findViewById(R.id.bill_recycle_view)).getAdapter().getItemCount());

        // After export is confirmed, the PDF is read back from the bill folder under the invoice
        // number. Its first page must contain the customer, the item, the total and the word PAID.
        shadowOf(preview).clickMenuItem(R.id.action_export);
        clickOk();
        PdfReader reader = new PdfReader(ImportExportUtility.BILL_PATH + "inv021.pdf");
        String pdf = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        assertTrue(pdf, pdf.contains("Ravi Kumar") && pdf.contains("Rice") && pdf.contains("900.00") && pdf.contains("PAID"));
        assertEquals(preview.getString(R.string.file_exported),
                title((AlertDialog) ShadowDialog.getLatestDialog()));
        // Exporting marks the stored bill as imported.
        assertEquals(Integer.valueOf(Constants.BILL_IMPORTED), db.getBillRecordOnBillId(billId).getBillImported());

        // Sharing, once confirmed, sends the PDF as a content URI whose authority is the app's
        // package name.
        shadowOf(preview).clickMenuItem(R.id.share);
        clickOk();
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.taldeno", stream.getAuthority());

        // A fresh preview of the exported bill hides the edit menu item. The menu is taken from a
        // PopupMenu so that the activity's own create and prepare methods fill it.
        BillPreviewActivity again = Robolectric.buildActivity(BillPreviewActivity.class,
                new Intent(app, BillPreviewActivity.class).putExtra("billId", billId)).setup().get();
        Menu menu = new PopupMenu(again, again.findViewById(R.id.main_layout)).getMenu();
        again.onCreateOptionsMenu(menu);
        again.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_edit_bill).isVisible());
        // A bill id that is not stored shows the empty preview, and its menu is still prepared.
        Robolectric.buildActivity(BillPreviewActivity.class,
                new Intent(app, BillPreviewActivity.class).putExtra("billId", billId + 1)).setup().get().onPrepareOptionsMenu(menu);
    }

    @Test
    public void billTabListsAllBillsAndOpensThem() {
        // The second bill is a copy of the exported one with id 0, so saving inserts a new record.
        // It gets a new number, is not imported, and is dated one second later so it lists first.
        CustomerModel ravi = customer("Ravi Kumar");
        int exported = storedBill(ravi);
        db.updateImportedBillFlag(exported);
        BillSummaryModel open = db.getBillRecordOnBillId(exported);
        open.setId(0);
        open.setInvoiceNo("inv022");
        open.setBillImported(Constants.BILL_NOT_IMPORTED);
        open.setBillCreatedDate(open.getBillCreatedDate() + 1000);
        int editable = db.saveOrUpdateBillRecord(open, 0D, new ArrayList<>());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(4);
        ShadowLooper.idleMainLooper();

        // The bill tab is the fragment at index 4, and its list must hold both bills.
        View tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(4).getView();
        assertEquals(2, ((RecyclerView) tab.findViewById(R.id.recyclerCustomerList)).getAdapter().getItemCount());
        View newest = row(tab, R.id.recyclerCustomerList, 0);
        assertEquals("inv022", ((TextView) newest.findViewById(R.id.tvInvoiceNo)).getText().toString());
        assertEquals("Ravi Kumar", ((TextView) newest.findViewById(R.id.tvCustomerName)).getText().toString());
        // The newest bill, which was never exported, opens for editing with its id. The exported
        // one opens only in the preview.
        newest.findViewById(R.id.parent_layout).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(GenerateBillActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(editable, edit.getIntExtra("billId", 0));
        row(tab, R.id.recyclerCustomerList, 1).findViewById(R.id.parent_layout).performClick();
        assertEquals(BillPreviewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void discountIsTakenOffTheSavedTotalWhenItemsAreAddedOrEdited() {
        CustomerModel mina = customer("Mina Das", 500);
        GenerateBillActivity bill = Robolectric.buildActivity(GenerateBillActivity.class,
                new Intent(app, GenerateBillActivity.class).putExtra("CustomerId", mina.getId())).setup().get();
        ((EditText) bill.findViewById(R.id.tvdDiscount_amount)).setText(".");
        ((EditText) bill.findViewById(R.id.tvdDiscount_amount)).setText("100");
        // Worked numbers: the 400 item less the 100 discount is 300, which the 500 balance covers.
        // No due-date dialog appears, and saving goes straight to the preview.
        addItem(bill, "Oil", "1", "400");
        shadowOf(bill).clickMenuItem(R.id.save_or_update);
        BillSummaryModel saved = db.getBillRecordOnBillId(shadowOf(bill).getNextStartedActivity().getIntExtra("billId", 0));
        assertEquals(300.0, saved.getBillTotalAmount(), 0.001);
        assertEquals(300.0, saved.getAmountPaidThroughBalance(), 0.001);

        // Raising the price to 700 leaves 600 after the discount: the balance of 500 pays part and
        // the due date of the rest is asked for.
        bill = Robolectric.buildActivity(GenerateBillActivity.class,
                new Intent(app, GenerateBillActivity.class).putExtra("billId", saved.getId())).setup().get();
        // The edit icon on the first line item opens the item form, and only the amount is
        // changed.
        row(bill, R.id.recyclerBillList, 0).findViewById(R.id.edit_image).performClick();
        type(ShadowDialog.getLatestDialog().findViewById(R.id.etAmount).getRootView(), R.id.etAmount, "700");
        clickOk();
        shadowOf(bill).clickMenuItem(R.id.save_or_update);
        AlertDialog due = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(bill.getString(R.string.enter_due_date_for_pending_payment), title(due));
        ((EditText) due.findViewById(R.id.etDueDate)).setText(Utility.getDateString(bill, System.currentTimeMillis()));
        clickOk();
        BillSummaryModel edited = db.getBillRecordOnBillId(saved.getId());
        assertEquals(600.0, edited.getBillTotalAmount(), 0.001);
        assertEquals(Integer.valueOf(Constants.PARTIALLY_BILL_PAID), edited.getAmountPaidFlag());
    }

    @Test
    public void invoiceNumbersPaidFlagsAndBalanceConsumption() {
        // The trailing number goes up by one and keeps its width, so 009 becomes 010 and 99 grows
        // to 100. In a number with several digit groups, only the last group changes.
        assertEquals("inv010", Utility.getNextInvoiceRefNumber("inv009"));
        assertEquals("inv100", Utility.getNextInvoiceRefNumber("inv99"));
        assertEquals("INV-2024-08", Utility.getNextInvoiceRefNumber("INV-2024-07"));

        // Balance 500 (credits 300 then 200) covers a 400 bill: paid, no due date asked, the
        // oldest credit is used up first and 100 of the second stays available.
        CustomerModel ravi = customer("Ravi Kumar", 300, 200);
        GenerateBillActivity bill = Robolectric.buildActivity(GenerateBillActivity.class,
                new Intent(app, GenerateBillActivity.class).putExtra("CustomerId", ravi.getId())).setup().get();
        // With no bill saved yet, the new bill screen starts at "2".
        assertEquals("2", bill.invoiceNo);
        addItem(bill, "Oil", "1", "400");
        shadowOf(bill).clickMenuItem(R.id.save_or_update);
        BillSummaryModel paid = db.getBillRecordOnBillId(shadowOf(bill).getNextStartedActivity().getIntExtra("billId", 0));
        // The 400 bill takes all of the 300 credit and 100 of the 200, so one credit of 100
        // remains.
        assertEquals(Integer.valueOf(Constants.BILL_PAID), paid.getAmountPaidFlag());
        assertEquals(400.0, paid.getAmountPaidThroughBalance(), 0.001);
        List<TransactionModel> left = db.getAllCreditTransactionByCustomerId(ravi.getId());
        assertEquals(1, left.size());
        assertEquals(100.0, left.get(0).getAmount(), 0.001);

        // No balance and nothing paid: not paid, after the due-date dialog; numbering continues.
        CustomerModel mina = customer("Mina Das");
        bill = Robolectric.buildActivity(GenerateBillActivity.class,
                new Intent(app, GenerateBillActivity.class).putExtra("CustomerId", mina.getId())).setup().get();
        assertEquals("3", bill.invoiceNo);
        // The challan option is chosen before the item is added.
        bill.findViewById(R.id.challan_type_radio_btn).performClick();
        addItem(bill, "Oil", "1", "250");
        shadowOf(bill).clickMenuItem(R.id.save_or_update);
        AlertDialog due = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(bill.getString(R.string.enter_due_date_for_pending_payment), title(due));
        ((EditText) due.findViewById(R.id.etDueDate)).setText(Utility.getDateString(bill, System.currentTimeMillis()));
        clickOk();
        BillSummaryModel unpaid = db.getBillRecordOnBillId(shadowOf(bill).getNextStartedActivity().getIntExtra("billId", 0));
        // With nothing paid, the bill is saved as not paid and as a challan, and the customer's
        // balance falls to -250.
        assertEquals(Integer.valueOf(Constants.BILL_NOT_PAID), unpaid.getAmountPaidFlag());
        assertEquals(Integer.valueOf(Constants.BILL_TYPE_CHALLAN), unpaid.getType());
        assertEquals(-250.0, db.getCustomerById(mina.getId()).getBalance(), 0.001);

        // Editing the challan (one more item) keeps it a challan.
        bill = Robolectric.buildActivity(GenerateBillActivity.class,
                new Intent(app, GenerateBillActivity.class).putExtra("billId", unpaid.getId())).setup().get();
        // Because the edited challan is still unpaid, the due-date dialog appears again before it
        // saves.
        addItem(bill, "Salt", "1", "50");
        shadowOf(bill).clickMenuItem(R.id.save_or_update);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etDueDate))
                .setText(Utility.getDateString(bill, System.currentTimeMillis()));
        clickOk();
        BillSummaryModel edited = db.getBillRecordOnBillId(unpaid.getId());
        assertEquals(2, edited.getLinedItemModelList().size());
        assertEquals(Integer.valueOf(Constants.BILL_TYPE_CHALLAN), edited.getType());
    }

    @Test
    public void scrolledBillRowsShowTheExportedColourOnTheExportedBillOnly() {
        CustomerModel ravi = customer("Ravi Kumar");
        // Twelve ordinary bills are saved, then a thirteenth that is marked exported. Being the
        // newest, it sits at the top of the list with a background.
        for (int i = 0; i < 12; i++)
            storedBill(ravi);
        db.updateImportedBillFlag(storedBill(ravi)); // the newest, at the top
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(4);
        ShadowLooper.idleMainLooper();
        RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(4).getView().findViewById(R.id.recyclerCustomerList);
        assertNotNull(list.getChildAt(0).getBackground());
        // the rows at the end reuse the views scrolled away, the exported bill's among them
        list.scrollBy(0, 10000);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getChildCount(); i++)
            assertNull(list.getChildAt(i).getBackground());
    }
}
