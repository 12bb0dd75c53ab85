/*
 * Robolectric tests that drive the customer form, the ledger screen, the pay and due-date dialogs,
 * SMS and chat reminders, text sharing and statement emailing through real activity instances.
 * Each test then checks the result on screen, in started intents, toasts and dialogs, and in the
 * DatabaseHelper store. Data is seeded through LedgerData and ashaOwing500, which builds a
 * customer owing 500 with a due date. Dialogs are confirmed through ok(), which taps the positive
 * button and drains the main looper, and installApp registers handler apps so implicit intents
 * resolve. The nested Contacts provider answers contact-picker and media-scan requests, reading
 * the static number field that tests set before each pick.
 */
package com.taldeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.taldeno.R;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.CustomerModel;
import com.taldeno.model.SettingModel;
import com.taldeno.model.UserProfileModel;
import com.taldeno.util.FileUtility;
import com.taldeno.util.ImportExportUtility;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * J11 (add/edit a customer), J14 (ledger), J17 (pay dues, due date), J20 (SMS/WhatsApp), J21 (share),
 * J23 (email a statement) and J24 (email defaults).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerLedgerTest {
    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000 = 86,400,000). Because it is a long, products
     * such as (30 + i) * DAY are computed in long arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * The Robolectric application supplies resource strings for expected messages, the context for
     * explicit intents, and the package manager whose shadow installs handler apps.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseHelper db;

    @Before
    public void setUp() {
        // Fetched again before each test. The first test expects its new customer to get id 1 and
        // the customer count to be 1, so it relies on this store holding no customers at that
        // point.
        db = LedgerData.db();
    }

    /**
     * The Contacts provider, answering for one picked contact without a photo; as the media
     * provider it answers the scan that a camera intent's file uri asks for.
     */
    public static class Contacts extends ContentProvider {
        /**
         * The phone number returned by the phones query. It is static because Robolectric creates
         * the provider instance, so the test sets the value directly before each pick; it keeps
         * that value between tests.
         */
        static String number;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A path ending in "/phones" gets a single data1 column with one row holding number,
            // so each pick sees whatever the test stored there last.
            if (uri.getPath().endsWith("/phones")) {
                MatrixCursor phones = new MatrixCursor(new String[]{"data1"});
                phones.addRow(new Object[]{number});
                return phones;
            }
            // Any other query gets the id, display name, has-phone flag and data15 columns, with
            // has_phone_number set to "1" for the one contact row.
            MatrixCursor contact = new MatrixCursor(new String[]{"_id", "display_name", "has_phone_number", "data15"});
            // A path ending in "/photo" gets the columns but no row, so the picked contact comes
            // back without a photo; data15 is null in the contact row as well.
            if (!uri.getPath().endsWith("/photo")) {
                contact.addRow(new Object[]{1, "Chandra", "1", null});
            }
            return contact;
        }

        /**
         * When registered under the "media" authority, this answers provider calls by wrapping the
         * string argument as a file uri under EXTRA_STREAM, so a scan of the camera output file
         * returns that file's own uri. The method name and extras are ignored.
         */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        /**
         * onCreate returns true so the provider counts as loaded; the remaining operations return
         * null or 0 and change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Sets the text directly, as typing would leave it, without focus or key events; the view
     * found by id must be an EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads any TextView by id, EditText included, as a plain String so assertEquals can compare
     * it.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the latest dialog's positive button; its listener runs on the main looper. */
    private static void ok() {
        // android.R.id.button1 is the platform id of an AlertDialog's positive button. Idling
        // afterwards runs whatever the click posted before the test asserts.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String dialogMessage() {
        // Reads the platform message view of the most recently shown dialog; the tests use it for
        // warnings shown as dialogs rather than toasts.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private AccountDetailActivity ledger(int customerId) {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // ledger has already loaded when this returns. The customer id travels in the
        // selectedCustomerId extra.
        return Robolectric.buildActivity(AccountDetailActivity.class,
                new Intent(app, AccountDetailActivity.class).putExtra("selectedCustomerId", customerId)).setup().get();
    }

    private static int rows(AccountDetailActivity ledger) {
        // Counts adapter items, not laid-out children, so the result shows how many ledger rows
        // are loaded whatever the scroll position.
        return ((RecyclerView) ledger.findViewById(R.id.recyclerCustomerDetail)).getAdapter().getItemCount();
    }

    /** Asha (a type that needs a due date) owes 500: credit 300 then debit 800, due in ten days. */
    private int ashaOwing500() {
        // Created with LedgerData.INDIVIDUAL, the type the ledger test expects to show the
        // due-date layout.
        int asha = LedgerData.customer("Asha", "9000000001", LedgerData.INDIVIDUAL);
        long now = System.currentTimeMillis();
        // A credit of 300 two days back and a debit of 800 one day back give a balance of 300 −
        // 800 = −500. The debit is newer, so it comes first when rows are ordered by date.
        LedgerData.entry(asha, "cr", 300, now - 2 * DAY);
        LedgerData.entry(asha, "dr", 800, now - DAY);
        // Reloading the model and passing it back to createCustomer stores the due date on the
        // existing row; later tests read it back under the same id.
        CustomerModel customer = db.getCustomerById(asha);
        customer.setDueDate(now + 10 * DAY);
        db.createCustomer(customer);
        return asha;
    }

    /**
     * Registers an installed package with one activity, <packageName>.Handler, that matches the
     * given filter, so implicit intents sent by the activities resolve instead of reporting that
     * no app exists.
     */
    private void installApp(String packageName, IntentFilter filter) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName handler = new ComponentName(packageName, packageName + ".Handler");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        // Implicit startActivity resolution only matches filters carrying CATEGORY_DEFAULT, so
        // without this line the handler would not be found. The caller's filter object is changed
        // in place.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    @Test
    public void customerIsAddedWithACameraPhotoAndEditedWhileATakenMobileIsRefused() throws Exception {
        // Granted up front so the camera, contacts and storage steps run without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The media authority lets the camera flow's scan call reach Contacts.call.
        Robolectric.setupContentProvider(Contacts.class, "media");
        RegisterCustomerActivity add = Robolectric.buildActivity(RegisterCustomerActivity.class).setup().get();
        // Saving the empty form puts the name error on toNumber, the field that holds the
        // customer's name.
        shadowOf(add).clickMenuItem(R.id.save_or_update);
        assertEquals(app.getString(R.string.name), ((EditText) add.findViewById(R.id.toNumber)).getError().toString());

        type(add, R.id.toNumber, "Asha");
        type(add, R.id.etMobileNo, "9000000001");
        type(add, R.id.etEmaiId, "asha@example.com");
        type(add, R.id.etAddress, "Market Road");
        add.findViewById(R.id.userImage).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        // The "output" extra is the file uri the camera should write. Writing a real 40×30 PNG
        // there gives the activity an image to read when the result arrives.
        Uri photo = camera.getParcelableExtra("output");
        try (OutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns RESULT_OK with an empty data intent, because the image is already in the output
        // file.
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent());
        shadowOf(add).clickMenuItem(R.id.save_or_update);

        CustomerModel asha = db.getCustomerById(1);
        assertEquals("Asha", asha.getName());
        assertEquals("9000000001", asha.getMobileNo());
        assertEquals("asha@example.com", asha.getEmail());
        assertEquals("Market Road", asha.getAddress());
        // No account type was chosen, so this checks the default that the form saves.
        assertEquals(LedgerData.INDIVIDUAL, (int) asha.getAccTypeId());
        // The photo is stored under FileUtility.IMAGE_PATH, and that file is non-empty.
        assertTrue(asha.getUserImagePath().startsWith(FileUtility.IMAGE_PATH));
        assertTrue(new File(asha.getUserImagePath()).length() > 0);
        assertTrue(Utility.getObjectFromSharedPref(app, "registerCustomer", Boolean.class));
        assertTrue(add.isFinishing());

        // a typed or picked mobile number that another customer has is refused
        String taken = MessageFormat.format(app.getString(R.string.customer_exists_error), Utility.getCalledTermFromDb(db, app));
        RegisterCustomerActivity other = Robolectric.buildActivity(RegisterCustomerActivity.class).setup().get();
        type(other, R.id.toNumber, "Other");
        type(other, R.id.etMobileNo, "9000000001");
        shadowOf(other).clickMenuItem(R.id.save_or_update);
        assertEquals(taken, ShadowToast.getTextOfLatestToast());
        // The refused save must not add a row.
        assertEquals(1, db.getCustomerCount());
        // Registering under the contacts authority lets the activity read the picked contact from
        // the Contacts provider above.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        Contacts.number = "9000000001";
        // Cleared so the next assertion sees a toast raised by the pick, not the one left over
        // from the typed attempt.
        ShadowToast.reset();
        other.findViewById(R.id.ivPhoneContact).performClick();
        Intent contactPick = shadowOf(other).getNextStartedActivityForResult().intent;
        // The same picked uri is used for both picks; only the static number changes between them.
        Intent picked = new Intent().setData(Uri.parse("content://com.android.contacts/contacts/1"));
        shadowOf(other).receiveResult(contactPick, Activity.RESULT_OK, picked);
        assertEquals(taken, ShadowToast.getTextOfLatestToast());
        // A number no customer has lets the pick fill both the name and the mobile field, from the
        // contact row and the phones cursor.
        Contacts.number = "9000000002";
        other.findViewById(R.id.ivPhoneContact).performClick();
        shadowOf(other).receiveResult(shadowOf(other).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        assertEquals("Chandra", text(other, R.id.toNumber));
        assertEquals("9000000002", text(other, R.id.etMobileNo));

        // customerId together with editCustFlag 1 opens the form in edit mode, prefilled from the
        // stored customer.
        Intent editStart = new Intent(app, RegisterCustomerActivity.class).putExtra("customerId", asha.getId()).putExtra("editCustFlag", 1);
        RegisterCustomerActivity edit = Robolectric.buildActivity(RegisterCustomerActivity.class, editStart).setup().get();
        assertEquals("9000000001", text(edit, R.id.etMobileNo));
        type(edit, R.id.toNumber, "Asha Devi");
        shadowOf(edit).clickMenuItem(R.id.save_or_update);
        assertEquals("Asha Devi", db.getCustomerById(asha.getId()).getName());
        // After an edit the form opens that customer's ledger rather than simply closing.
        Intent back = shadowOf(edit).getNextStartedActivity();
        assertEquals(AccountDetailActivity.class.getName(), back.getComponent().getClassName());
        assertEquals((int) asha.getId(), back.getIntExtra("selectedCustomerId", 0));
    }

    @Test
    public void ledgerShowsHeaderBalanceDueDateAndSortedPagedRowsDialsAndDeletes() {
        int asha = ashaOwing500();
        // Twenty more entries of 10, alternating credit (even i) and debit (odd i), dated 30 to 49
        // days back. That makes ten of each, so credits total 300 + 100 = 400, debits 800 + 100 =
        // 900, and the balance stays at −500. They take ids 3 to 22, after the two from
        // ashaOwing500.
        for (int i = 0; i < 20; i++) {
            LedgerData.entry(asha, i % 2 == 0 ? "cr" : "dr", 10, System.currentTimeMillis() - (30 + i) * DAY);
        }
        AccountDetailActivity ledger = ledger(asha);
        assertEquals("Asha", text(ledger, R.id.tvCustomerName));
        assertEquals("9000000001", text(ledger, R.id.tvContactNumber));
        assertEquals("Individual", text(ledger, R.id.tvCategory));
        assertEquals(Utility.getAmountWithCurrency(app, 400), text(ledger, R.id.tvCreditAmount));
        assertEquals(Utility.getAmountWithCurrency(app, 900), text(ledger, R.id.tvDebitAmount));
        assertEquals(Utility.getAmountWithCurrency(app, -500), text(ledger, R.id.tvBalanceAmount));
        assertEquals(View.VISIBLE, ledger.findViewById(R.id.change_due_date_layout).getVisibility());
        assertTrue(text(ledger, R.id.due_date_tv).endsWith(Utility.getDateString(app, db.getCustomerById(asha).getDueDate())));

        // newest first, one page; scrolling to the end loads the rest
        assertEquals(20, rows(ledger));
        NestedScrollView scroll = ledger.findViewById(R.id.scrollView);
        // Scrolling far past the content stops at the bottom. Idling lets the page load triggered
        // by the scroll run, which adds the last 2 of the 22 rows.
        scroll.scrollTo(0, 100000);
        ShadowLooper.idleMainLooper();
        assertEquals(22, rows(ledger));
        RecyclerView list = ledger.findViewById(R.id.recyclerCustomerDetail);
        // Position 0 holds the 800 debit from one day back, the most recent date.
        assertEquals(Utility.getAmountWithCurrency(app, 800), ((TextView) list.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.tvCreditDebitAmount)).getText().toString());

        ledger.findViewById(R.id.sortby_img).performClick();
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        // sort_by_new is chosen inside the dialog's own layout before the positive button confirms
        // it.
        sort.findViewById(R.id.sort_by_new).performClick();
        ok();
        // Id 22 is the last loop entry, i = 19, a debit of 10 dated 49 days back. Ordered by id it
        // comes first even though it has the oldest date, so row 0 now shows 10.
        assertEquals(22L, (long) db.getSortedTransactionByCustomerId(asha, "id", "DESC", 0).get(0).getId());
        assertEquals(Utility.getAmountWithCurrency(app, 10), ((TextView) list.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.tvCreditDebitAmount)).getText().toString());

        // Tapping the contact layout opens the dialer with the number filled in (ACTION_DIAL),
        // without placing a call.
        ledger.findViewById(R.id.layoutContactNumber).performClick();
        Intent dial = shadowOf(ledger).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000001", dial.getDataString());

        // A long press on the top row, now id 22, asks to delete it. Confirming removes that debit
        // of 10, so the balance moves from −500 to −490.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.customerDetailLayout).performLongClick();
        ok();
        assertNull(db.getTransactionById(22));
        assertEquals(Utility.getAmountWithCurrency(app, -490), text(ledger, R.id.tvBalanceAmount));
    }

    @Test
    public void duesArePaidWithANewDueDateForTheRestAndTheDueDateIsChanged() {
        int asha = ashaOwing500();
        AccountDetailActivity ledger = ledger(asha);
        // The pay dialog opens with the outstanding 500 as its default text.
        ledger.findViewById(R.id.btPayAmount).performClick();
        AlertDialog pay = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText amount = pay.findViewById(R.id.etPayDues);
        assertEquals("500.0", amount.getText().toString());
        // A blank amount is refused with the amount error.
        amount.setText("");
        ok();
        assertEquals(app.getString(R.string.amount), amount.getError().toString());
        // Paying 200 of 500 leaves 300 owing, and the due-date field then shows and must be filled
        // in.
        amount.setText("200");
        assertEquals(View.VISIBLE, pay.findViewById(R.id.dueDateLayout).getVisibility());
        ok();
        EditText dueDate = pay.findViewById(R.id.etDueDate);
        assertEquals(app.getString(R.string.dueDate), dueDate.getError().toString());
        // Typed in the day/month/year form that Utility.getDateString returns in the next
        // assertion.
        dueDate.setText("15/01/2031");
        ok();

        CustomerModel customer = db.getCustomerById(asha);
        // The new balance is −500 + 200 = −300.
        assertEquals(-300.0, customer.getBalance(), 0.001);
        assertEquals("15/01/2031", Utility.getDateString(app, customer.getDueDate()));
        // A completed payment closes the ledger.
        assertTrue(ledger.isFinishing());

        ledger = ledger(asha);
        ledger.findViewById(R.id.change_due_date_btn).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MARCH is month index 2 and the day is 1, which gives 01/03/2031.
        picker.updateDate(2031, Calendar.MARCH, 1);
        ok();
        assertEquals("01/03/2031", Utility.getDateString(app, db.getCustomerById(asha).getDueDate()));
        assertEquals(app.getString(R.string.due_date_changed_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsAndWhatsAppRemindersAreBuiltFromTheSettingsTemplate() {
        // The owner profile supplies the bank detail that the [Bank] placeholder expands to.
        UserProfileModel owner = new UserProfileModel();
        owner.setMobileNumber("+919876543210");
        owner.setBankDetail("SBI 1234");
        db.createUserProfile(owner);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.layoutDefaultDebitSms).performClick();
        AlertDialog template = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) template.findViewById(R.id.default_sms_tv)).setText("Please pay [Amount] soon.[Bank]");
        ok();

        AccountDetailActivity ledger = ledger(ashaOwing500());
        String amount = Utility.getAmountWithCurrency(app, 500);
        ledger.findViewById(R.id.sms_layout).performClick();
        Intent sms = shadowOf(ledger).getNextStartedActivity();
        assertEquals("sms:9000000001", sms.getDataString());
        // The expected body has the template's first letter in lower case, [Amount] replaced by
        // the amount with currency, and [Bank] replaced by two newlines plus the bank detail.
        assertEquals("please pay " + amount + " soon.\n\nSBI 1234", sms.getStringExtra("sms_body"));

        ledger.findViewById(R.id.whats_app_layout).performClick();
        // No installed app handles the link yet, so a toast says so.
        assertEquals(app.getString(R.string.whatsapp_not_exist), ShadowToast.getTextOfLatestToast());
        // An https VIEW filter is enough for the link intent, which the next assertions show is
        // sent to the com.whatsapp package.
        IntentFilter link = new IntentFilter(Intent.ACTION_VIEW);
        link.addDataScheme("https");
        installApp("com.whatsapp", link);
        ledger.findViewById(R.id.whats_app_layout).performClick();
        Intent whatsApp = shadowOf(ledger).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals("9000000001", whatsApp.getData().getQueryParameter("phone"));
        // The text parameter puts the customer's name and a blank line before the same body as the
        // SMS.
        assertEquals("Asha\n\nplease pay " + amount + " soon.\n\nSBI 1234", whatsApp.getData().getQueryParameter("text"));

        // For a customer with an empty mobile number, tapping SMS shows a warning dialog instead.
        AccountDetailActivity noNumber = ledger(LedgerData.customer("Walk-in", "", LedgerData.BANK));
        noNumber.findViewById(R.id.sms_layout).performClick();
        assertEquals(app.getString(R.string.no_mob_number_warning), dialogMessage());
    }

    @Test
    public void summaryIsSharedAsText() throws Exception {
        int asha = ashaOwing500();
        long now = System.currentTimeMillis();
        // These three entries bring the ledger to five rows.
        LedgerData.entry(asha, "cr", 100, now - 3 * DAY);
        LedgerData.entry(asha, "dr", 60, now - 4 * DAY);
        LedgerData.entry(asha, "dr", 40, now - 5 * DAY);
        AccountDetailActivity ledger = ledger(asha);
        ledger.findViewById(R.id.share_layout).performClick();
        ShareDetailActivity share = Robolectric.buildActivity(ShareDetailActivity.class,
                shadowOf(ledger).getNextStartedActivity()).setup().get();
        shadowOf(share).clickMenuItem(R.id.action_share);
        // This toast is checked as literal text, not as a resource string.
        assertEquals("No app found on your phone which can perform this action", ShadowToast.getTextOfLatestToast());

        // A handler for SEND of text/plain lets the share resolve. The started intent carries the
        // actual share intent under EXTRA_INTENT, as a chooser does.
        installApp("com.chat", new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        shadowOf(share).clickMenuItem(R.id.action_share);
        Intent sent = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Name : Asha"));
        assertTrue(text, text.contains("Balance : " + Utility.getAmountWithCurrency(app, -500)));
        assertTrue(text, text.contains("Payment type : Debit\nAmount : 800.0"));
        assertTrue(text, text.contains("Payment type : Credit\nAmount : 300.0"));
        // five rows on the default screen: the ones below its fold are shared too
        assertTrue(text, text.contains("Payment type : Credit\nAmount : 100.0"));
        assertTrue(text, text.contains("Payment type : Debit\nAmount : 60.0"));
        assertTrue(text, text.contains("Payment type : Debit\nAmount : 40.0"));
    }

    @Test
    public void statementIsExportedAndHandedToTheMailApp() throws Exception {
        // AsyncTask work runs inline on the calling thread, so the export finishes within the
        // click and the file exists before the assertions that follow.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        int asha = ashaOwing500();
        CustomerModel customer = db.getCustomerById(asha);
        // An address without an @ gets the customer_email_not_found dialog instead of the email
        // options.
        customer.setEmail("asha-at-example.com");
        db.createCustomer(customer);
        AccountDetailActivity ledger = ledger(asha);
        ledger.findViewById(R.id.email_layout).performClick();
        assertEquals(app.getString(R.string.customer_email_not_found), dialogMessage());

        // Saved again so a fresh ledger reads the valid address; the first ledger keeps the model
        // it already loaded.
        customer.setEmail("asha@example.com");
        db.createCustomer(customer);
        ledger = ledger(asha);
        ledger.findViewById(R.id.email_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        Intent compose = shadowOf(ledger).getNextStartedActivity();
        assertEquals(SendEmailActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals(ImportExportUtility.IMPORT_PATH + "Asha_transaction.pdf", compose.getStringExtra("fileLocation"));
        assertTrue(new File(compose.getStringExtra("fileLocation")).length() > 0);

        SendEmailActivity email = Robolectric.buildActivity(SendEmailActivity.class, compose).setup().get();
        assertEquals(app.getString(R.string.default_email_subject), text(email, R.id.et_subject));
        // A single space counts as no subject, so whitespace alone is refused.
        type(email, R.id.et_subject, " ");
        email.findViewById(R.id.send_email).performClick();
        assertEquals(app.getString(R.string.subject), ((EditText) email.findViewById(R.id.et_subject)).getError().toString());
        type(email, R.id.et_subject, "March statement");
        email.findViewById(R.id.send_email).performClick();
        // With no app handling mailto, the composer warns in a dialog.
        assertEquals(app.getString(R.string.your_email_not_found), dialogMessage());

        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addDataScheme("mailto");
        installApp("com.mail", mail);
        // A new composer is built from the same compose intent now that a mail handler is
        // installed.
        email = Robolectric.buildActivity(SendEmailActivity.class, compose).setup().get();
        type(email, R.id.et_subject, "March statement");
        email.findViewById(R.id.send_email).performClick();
        Intent sent = shadowOf(email).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("asha@example.com", sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("March statement", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // the mail app may read the attachment: a FileProvider uri, granted through the clip data
        Uri attachment = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The expected string pins down both the authority and the path under which the export
        // file is exposed.
        assertEquals("content://com.taldeno/external/TaldeNo/Export/Asha_transaction.pdf", attachment.toString());
        assertEquals(attachment, sent.getClipData().getItemAt(0).getUri());
        // Without the read grant, the receiving app could not open the content uri.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(email.isFinishing());
    }

    @Test
    public void emailDefaultsAreSavedBlankInputIgnoredAndUsedByTheComposer() {
        EmailSettingsActivity settings = Robolectric.buildActivity(EmailSettingsActivity.class).setup().get();
        settings.findViewById(R.id.layoutSubject).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.subject_text_view)).setText("Your statement");
        ok();
        // Setting the subject again to spaces only leaves the saved value unchanged.
        settings.findViewById(R.id.layoutSubject).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.subject_text_view)).setText("  ");
        ok();
        assertEquals("Your statement", text(settings, R.id.subject_value));

        // The body dialog uses the same subject_text_view field id as the subject dialog.
        settings.findViewById(R.id.layoutEmailBody).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.subject_text_view)).setText("Please find it attached.");
        ok();

        settings.findViewById(R.id.layoutTransactionSetting).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText count = dialog.findViewById(R.id.subject_text_view);
        // The transaction-count field is a number input.
        assertEquals(InputType.TYPE_CLASS_NUMBER, count.getInputType());
        count.setText("5");
        ok();
        // The count is stored as the string "5" under KEY_EMAIL_NO_OF_TRANSACTIONS.
        assertEquals("5", db.getSettingModel(SettingEnum.KEY_EMAIL_NO_OF_TRANSACTIONS).getValue());

        // Started with no extras, the composer prefills its subject and body from the saved
        // defaults.
        SendEmailActivity email = Robolectric.buildActivity(SendEmailActivity.class).setup().get();
        assertEquals("Your statement", text(email, R.id.et_subject));
        assertEquals("Please find it attached.", text(email, R.id.et_msg));
    }

    @Test
    public void payDialogTakesALoneDecimalPointAsNoAmount() {
        AccountDetailActivity ledger = ledger(ashaOwing500());
        ledger.findViewById(R.id.btPayAmount).performClick();
        EditText amount = ShadowDialog.getLatestDialog().findViewById(R.id.etPayDues);
        // A lone "." is handled like an empty amount and gets the same error.
        amount.setText(".");
        ok();
        assertEquals(app.getString(R.string.amount), amount.getError().toString());
    }

    @Test
    public void reminderTemplateKeepsItsApostrophes() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.layoutDefaultDebitSms).performClick();
        AlertDialog template = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) template.findViewById(R.id.default_sms_tv)).setText("Don't forget [amount]");
        // The looper is not idled after this click, so the template must already be stored when
        // performClick returns. The placeholder here is written as lower-case [amount].
        template.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AccountDetailActivity ledger = ledger(ashaOwing500());
        ledger.findViewById(R.id.sms_layout).performClick();
        // The apostrophe survives storage and substitution, and the first letter is lower-cased as
        // in the other reminder test.
        assertEquals("don't forget " + Utility.getAmountWithCurrency(app, 500),
                shadowOf(ledger).getNextStartedActivity().getStringExtra("sms_body"));
    }

    @Test
    public void aSharedDebitShowsADueDateOnlyWhenItHasOne() {
        // A bank-type customer with an empty mobile number and no due date, holding one debit of
        // 60.
        int bank = LedgerData.customer("Bank", "", LedgerData.BANK);
        LedgerData.entry(bank, "dr", 60, System.currentTimeMillis());
        AccountDetailActivity ledger = ledger(bank);
        ledger.findViewById(R.id.share_layout).performClick();
        ShareDetailActivity share = Robolectric.buildActivity(ShareDetailActivity.class,
                shadowOf(ledger).getNextStartedActivity()).setup().get();
        RecyclerView rows = share.findViewById(R.id.recyclerShareTransactionRow);
        // Row 0's due-date field is GONE because this customer has no due date.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.etTransactionDueDate1).getVisibility());
    }

    /** Holds a finger on the view past the long-press time, then lifts it, as on a device. */
    public static void holdAndLift(View view) {
        // Both events share this down time, so they form one gesture at (1, 1) inside the view.
        long down = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the paused looper clock by one second runs the long-press check that the down
        // event posted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling after the lift runs any click the view may post, so the test can then check what
        // was started.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void holdingALedgerRowOnlyAsksToDeleteIt() {
        AccountDetailActivity ledger = ledger(ashaOwing500());
        RecyclerView list = ledger.findViewById(R.id.recyclerCustomerDetail);
        holdAndLift(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.customerDetailLayout));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Null means lifting the finger did not also count as a tap that started another activity.
        assertNull(shadowOf(ledger).getNextStartedActivity());
    }
}
