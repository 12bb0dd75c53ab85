/*
 * Drives credit and debit entry, transaction detail, edit and delete, and transfers under
 * Robolectric against the ledger database that LedgerData provides. A screen that needs an account
 * or item starts a picker for a result. open() builds that picker from the pending request, and
 * pick() taps a row and feeds the picker's result back. Validation tests save again and again,
 * checking the error of the first failing field each time and that nothing is written until every
 * check passes. The coin-sound helpers watch MediaPlayer shadows created on a background thread.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.taldeno.R;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.ItemModel;
import com.taldeno.model.SettingModel;
import com.taldeno.model.TransactionCategory;
import com.taldeno.model.TransactionModel;
import com.taldeno.util.Constants;
import com.taldeno.util.FileUtility;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** J15 (credit/debit entry), J16 (view, edit, delete) and J18 (transfer), with their checks. */
@RunWith(RobolectricTestRunner.class)
public class TransactionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseHelper db;

    /**
     * Uses the database from LedgerData and grants storage permissions, which the attachment copy
     * and open paths use.
     */
    @Before
    public void setUp() {
        db = LedgerData.db();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the picker the activity asked for; pick() hands the picker's result back. */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // Only peeks, so the request stays queued for pick() to consume and answer.
        Intent asked = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), asked.getComponent().getClassName());
        return Robolectric.buildActivity(type, asked).setup().get();
    }

    /** Taps the picker's row and hands its result to the activity that asked. */
    private static void pick(Activity from, Activity picker, int recyclerId, int position) {
        // Idles first so the picker's list has bound its rows.
        ShadowLooper.idleMainLooper();
        RecyclerView list = picker.findViewById(recyclerId);
        // Tapping a row sets the picker's result code and intent.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Consumes the request open() peeked at and delivers the picker's result to the screen
        // that asked.
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Sets the text directly, as typing would, so text watchers on the field run.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    private static void save(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.save_or_update);
    }

    /**
     * Searches depth first and clicks the first TextView whose text equals text. It returns true
     * as soon as a click is made, and false if no view matches. The calculator keys are found this
     * way, by their labels.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The coin sound plays on a background thread: the test gives its data source a length. */
    private static List<ShadowMediaPlayer> coinSoundPlayers() {
        // A copy-on-write list, because players are added from the sound thread while the test
        // thread reads the list.
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        // Every data source reports a 300 ms length, so playback can reach its end and the player
        // can be released.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // Records the shadow of every MediaPlayer created from now on.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    /** Waits for the sound thread, so it does not outlive the test. */
    private static void assertCoinSoundPlayed(List<ShadowMediaPlayer> players) throws InterruptedException {
        // Polls every 20 ms for up to five seconds until the first recorded player has started.
        long end = System.currentTimeMillis() + 5000;
        while ((players.isEmpty() || players.get(0).getState() != ShadowMediaPlayer.State.STARTED)
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Exactly one player must have been created, for the coin-drop sound, and it must be
        // playing.
        assertEquals(1, players.size());
        assertEquals(R.raw.coin_drop_sound, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // played to the end, the player is released
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    /**
     * From the dashboard debit shortcut, picks an account and an item, enters an amount with the
     * calculator and attaches a file. After saving, it checks the stored row, the coin sound and
     * the return to the main screen.
     */
    @Test
    public void debitFromDashboardPicksCustomerItemCalculatedAmountAndAttachmentAndPlaysCoinSound() throws Exception {
        int asha = LedgerData.customer("Asha", "9000000001", LedgerData.INDIVIDUAL);
        LedgerData.customer("Salary", "", LedgerData.INCOME); // an income (credit-only) account is not offered for a debit
        db.createOrUpdateItem(new ItemModel(null, "Rice"), app);
        db.saveSettingData(new SettingModel(SettingEnum.KEY_SOUND_EFFECT, "1"));
        List<ShadowMediaPlayer> players = coinSoundPlayers();

        // The dashboard shortcut passes fromMainActivityPage together with the debit account type.
        Intent shortcut = new Intent(app, TransactionEntryActivity.class)
                .putExtra("fromMainActivityPage", true).putExtra("accountType", Constants.DEBIT_ACC_TYPE_ID);
        TransactionEntryActivity entry = Robolectric.buildActivity(TransactionEntryActivity.class, shortcut).setup().get();

        entry.findViewById(R.id.etSelectCustomer).performClick();
        CustomerListActivity customers = open(entry, CustomerListActivity.class);
        // Only one account is listed, because the income account is left out of the debit picker.
        assertEquals(1, ((RecyclerView) customers.findViewById(R.id.customerListRecycler)).getAdapter().getItemCount());
        pick(entry, customers, R.id.customerListRecycler, 0);
        assertEquals("Asha", ((EditText) entry.findViewById(R.id.etSelectCustomer)).getText().toString());
        entry.findViewById(R.id.etSelectCustomer).performClick(); // a second pick is still limited to debit accounts
        assertEquals(Constants.DEBIT_ACC_TYPE_ID, shadowOf(entry).getNextStartedActivityForResult().intent.getIntExtra("accountType", 0));

        entry.findViewById(R.id.etItem).performClick();
        ItemListActivity items = open(entry, ItemListActivity.class);
        pick(entry, items, R.id.recyclerItemList, 0);

        entry.findViewById(R.id.ivCalculator).performClick();
        ShadowLooper.idleMainLooper();
        // The calculator is a DialogFragment tagged "calc_dialog". Tapping the keys 2, 5 and 0,
        // then OK, fills the amount as "250.0".
        View calc = ((DialogFragment) entry.getSupportFragmentManager().findFragmentByTag("calc_dialog"))
                .getDialog().getWindow().getDecorView();
        for (String key : new String[]{"2", "5", "0"}) {
            assertTrue(clickText(calc, key));
        }
        calc.findViewById(R.id.calc_btn_ok).performClick();
        assertEquals("250.0", ((EditText) entry.findViewById(R.id.etAmount)).getText().toString());

        // The picked file sits in the cache folder and is returned as a file uri. Saving the
        // attachment copies it into ATTACHMENT_PATH under the same name.
        File picked = new File(app.getCacheDir(), "bill.txt");
        Files.write(picked.toPath(), "paid".getBytes());
        entry.findViewById(R.id.btAttachment).performClick();
        shadowOf(entry).receiveResult(shadowOf(entry).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(new File(FileUtility.ATTACHMENT_PATH + "bill.txt").exists());

        // The due date is set to the transaction date. The next test shows that a debit from an
        // individual's account that exceeds its balance cannot be saved without one.
        type(entry, R.id.etDueDate, ((EditText) entry.findViewById(R.id.etTransactionDate)).getText().toString());
        save(entry);

        // Exactly one "dr" row of 250 is stored, carrying the attachment name and linked to the
        // picked item.
        List<TransactionModel> rows = db.getSortedTransactionByCustomerId(asha, "id", "ASC", 0);
        assertEquals(1, rows.size());
        assertEquals("dr", rows.get(0).getType());
        assertEquals(250.0, rows.get(0).getAmount(), 0.001);
        assertEquals("bill.txt", rows.get(0).getAttachmentFileName());
        assertEquals("Rice", db.getItemModelByTransactionId(rows.get(0).getId()).getItemName());
        assertCoinSoundPlayed(players);
        assertEquals(MainActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Checks the entry's validations in order: account, transaction type, amount, date, then due
     * date. Each save reports only the first failure, and nothing is written until all pass.
     */
    @Test
    public void entryChecksStopAtTheFirstFailureAndTheDueDateDependsOnTheAccountType() {
        Intent shortcut = new Intent(app, TransactionEntryActivity.class)
                .putExtra("fromMainActivityPage", true).putExtra("accountType", Constants.DEBIT_ACC_TYPE_ID);
        TransactionEntryActivity noCustomer = Robolectric.buildActivity(TransactionEntryActivity.class, shortcut).setup().get();
        save(noCustomer);
        // Without an account, the account field's error is the name label.
        assertEquals(app.getString(R.string.name), error(noCustomer, R.id.etSelectCustomer).toString());

        int asha = LedgerData.customer("Asha", "9000000001", LedgerData.INDIVIDUAL);
        Intent fromLedger = new Intent(app, TransactionEntryActivity.class).putExtra("CustomerId", asha).putExtra("fromDetailPage", true);
        TransactionEntryActivity entry = Robolectric.buildActivity(TransactionEntryActivity.class, fromLedger).setup().get();
        save(entry);
        // Opened from a ledger with no type chosen, saving only shows the select_transaction_type
        // toast.
        assertEquals(app.getString(R.string.select_transaction_type), ShadowToast.getTextOfLatestToast());

        entry.findViewById(R.id.radioButtonDebit).performClick();
        // Each pair is an amount typed and the name of the string resource expected as its error:
        // empty gives amount, "." gives amount_should_be_number, and "0" gives amount_warning.
        String[][] amountErrors = {{"", "amount"}, {".", "amount_should_be_number"}, {"0", "amount_warning"}};
        for (String[] amountError : amountErrors) {
            type(entry, R.id.etAmount, amountError[0]);
            save(entry);
            // Each error string resource is looked up by its name.
            int message = app.getResources().getIdentifier(amountError[1], "string", app.getPackageName());
            assertEquals(app.getString(message), error(entry, R.id.etAmount).toString());
        }
        type(entry, R.id.etAmount, "100");
        String today = ((EditText) entry.findViewById(R.id.etTransactionDate)).getText().toString();
        type(entry, R.id.etTransactionDate, "");
        save(entry);
        assertNotNull(error(entry, R.id.etTransactionDate));
        type(entry, R.id.etTransactionDate, today);
        // a debit above the balance of an account whose type needs a due date
        assertEquals(View.VISIBLE, entry.findViewById(R.id.dueDateLayout).getVisibility());
        // The due-date row is shown for this debit, and saving without a due date puts the dueDate
        // error on that field. The account still has no transactions.
        save(entry);
        assertEquals(app.getString(R.string.dueDate), error(entry, R.id.etDueDate).toString());
        assertEquals(0, db.getTotalTransactionCountByCustomer(db.getCustomerById(asha)));

        // For a bank account the due-date row stays hidden. A debit of 100 saves and leaves a
        // balance of -100.
        int bank = LedgerData.customer("Bank", "", LedgerData.BANK);
        TransactionEntryActivity bankEntry = Robolectric.buildActivity(TransactionEntryActivity.class,
                new Intent(fromLedger).putExtra("CustomerId", bank)).setup().get();
        bankEntry.findViewById(R.id.radioButtonDebit).performClick();
        type(bankEntry, R.id.etAmount, "100");
        assertEquals(View.GONE, bankEntry.findViewById(R.id.dueDateLayout).getVisibility());
        save(bankEntry);
        assertEquals(-100.0, db.getCustomerById(bank).getBalance(), 0.001);
        // After saving, the bank account's ledger is started, with its id passed as
        // selectedCustomerId.
        Intent back = shadowOf(bankEntry).getNextStartedActivity();
        assertEquals(AccountDetailActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(bank, back.getIntExtra("selectedCustomerId", 0));
    }

    /**
     * Adds a credit from a bank account's ledger, attaches a PDF, then views, edits and deletes
     * the entry.
     */
    @Test
    public void ledgerEntryIsViewedEditedAndDeletedAndItsAttachmentOpens() throws Exception {
        int bank = LedgerData.customer("Bank", "", LedgerData.BANK);
        AccountDetailActivity ledger = Robolectric.buildActivity(AccountDetailActivity.class,
                new Intent(app, AccountDetailActivity.class).putExtra("selectedCustomerId", bank)).setup().get();
        shadowOf(ledger).clickMenuItem(R.id.actionAddTransaction);
        TransactionEntryActivity entry = Robolectric.buildActivity(TransactionEntryActivity.class,
                shadowOf(ledger).getNextStartedActivity()).setup().get();
        // From the ledger menu both transaction types are offered.
        assertEquals(View.VISIBLE, entry.findViewById(R.id.radio_group_layout).getVisibility());
        entry.findViewById(R.id.radioButtonCredit).performClick();
        type(entry, R.id.etAmount, "500");
        type(entry, R.id.etNotes, "advance");
        save(entry);
        TransactionModel row = db.getSortedTransactionByCustomerId(bank, "id", "ASC", 0).get(0);
        assertEquals("cr", row.getType());

        // The PDF is written under ATTACHMENT_PATH and linked to the row through
        // updateTransaction, not through the entry screen.
        File receipt = new File(FileUtility.ATTACHMENT_PATH + "receipt.pdf");
        receipt.getParentFile().mkdirs();
        Files.write(receipt.toPath(), "%PDF".getBytes());
        row.setAttachmentFileName("receipt.pdf");
        db.updateTransaction(row);

        // The ledger is rebuilt from the intent the entry screen started after saving.
        ledger = Robolectric.buildActivity(AccountDetailActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        pickRowOf(ledger);
        TransactionDetailActivity detail = Robolectric.buildActivity(TransactionDetailActivity.class,
                shadowOf(ledger).getNextStartedActivity()).setup().get();
        TextView amount = detail.findViewById(R.id.tvAmount);
        assertTrue(amount.getText().toString().contains("500"));
        // A credit shows its amount in the green colour, with the credit_text label.
        assertEquals(app.getColor(R.color.colorGreen), amount.getCurrentTextColor());
        assertEquals(app.getString(R.string.credit_text), ((TextView) detail.findViewById(R.id.tvPaymentType)).getText().toString());
        assertEquals("advance", ((TextView) detail.findViewById(R.id.tvNotes)).getText().toString());
        // Tapping the attachment opens it with ACTION_VIEW and the application/pdf MIME type.
        detail.findViewById(R.id.attachment_image).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertTrue(open.getData().toString().endsWith("receipt.pdf"));

        shadowOf(detail).clickMenuItem(R.id.actionEditCustomer);
        TransactionEntryActivity edit = Robolectric.buildActivity(TransactionEntryActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The edit screen is prefilled with the stored amount, shown as "500.0".
        assertEquals("500.0", ((EditText) edit.findViewById(R.id.etAmount)).getText().toString());
        type(edit, R.id.etAmount, "450");
        save(edit);
        // Editing 500 to 450 updates the balance to 450 and keeps a single row, so the edit
        // replaces the row rather than adding one.
        assertEquals(450.0, db.getCustomerById(bank).getBalance(), 0.001);
        assertEquals(1, db.getTotalTransactionCountByCustomer(db.getCustomerById(bank)));

        detail = Robolectric.buildActivity(TransactionDetailActivity.class,
                new Intent(app, TransactionDetailActivity.class).putExtra("selectedTransactionId", row.getId())).setup().get();
        shadowOf(detail).clickMenuItem(R.id.actionDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the delete dialog removes the row and finishes the detail screen.
        assertNull(db.getTransactionById(row.getId()));
        assertTrue(detail.isFinishing());
    }

    /**
     * Taps the customerDetailLayout view inside the first row; that tap opens the transaction
     * detail.
     */
    private static void pickRowOf(AccountDetailActivity ledger) {
        RecyclerView rows = ledger.findViewById(R.id.recyclerCustomerDetail);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.customerDetailLayout).performClick();
    }

    /**
     * For an id with no stored row, the edit and delete menu actions do nothing;
     * performIdentifierAction returns false for both.
     */
    @Test
    public void detailOfARowThatIsNotStoredOffersNoEditOrDelete() {
        TransactionDetailActivity detail = Robolectric.buildActivity(TransactionDetailActivity.class,
                new Intent(app, TransactionDetailActivity.class).putExtra("selectedTransactionId", 999L)).setup().get();
        ShadowLooper.idleMainLooper();
        Menu menu = ((Toolbar) detail.findViewById(R.id.action_bar)).getMenu();
        assertFalse(menu.performIdentifierAction(R.id.actionEditCustomer, 0));
        assertFalse(menu.performIdentifierAction(R.id.actionDelete, 0));
    }

    /**
     * With no sender passed (id 0), both accounts are picked. Saving writes two linked rows, and
     * editing from the receiving row changes both balances.
     */
    @Test
    public void transferPicksSourceAndTargetWritesTwoLinkedRowsAndIsEdited() {
        int asha = LedgerData.customer("Asha", "9000000001", LedgerData.BANK);
        int bina = LedgerData.customer("Bina", "9000000002", LedgerData.INDIVIDUAL);
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class,
                new Intent(app, TransferActivity.class).putExtra("CustomerIdOfSender", 0)).setup().get();
        transfer.findViewById(R.id.etSourceCustomerName).performClick();
        CustomerListActivity sources = open(transfer, CustomerListActivity.class);
        // The source picker lists both accounts, but the target picker leaves out the chosen
        // source.
        assertEquals(2, ((RecyclerView) sources.findViewById(R.id.customerListRecycler)).getAdapter().getItemCount());
        pick(transfer, sources, R.id.customerListRecycler, 0);
        transfer.findViewById(R.id.etTargetCustomerName).performClick();
        CustomerListActivity targets = open(transfer, CustomerListActivity.class);
        assertEquals(1, ((RecyclerView) targets.findViewById(R.id.customerListRecycler)).getAdapter().getItemCount());
        MaterialSearchView search = targets.findViewById(R.id.dashboard_search_view);
        search.showSearch();
        ((EditText) search.getChildAt(0)).setText("a"); // the source is left out of search results too
        // The search box is the search view's first child. Typing "a" still leaves only one
        // result, because the source is excluded there too.
        assertEquals(1, ((RecyclerView) targets.findViewById(R.id.customerListRecycler)).getAdapter().getItemCount());
        pick(transfer, targets, R.id.customerListRecycler, 0);
        assertEquals("Bina", ((EditText) transfer.findViewById(R.id.etTargetCustomerName)).getText().toString());
        type(transfer, R.id.etAmount, "300");
        save(transfer);

        // A transfer of 300 shows the success toast and moves the balances to -300 for the source
        // and +300 for the target.
        assertEquals(app.getString(R.string.transfer_successful_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(-300.0, db.getCustomerById(asha).getBalance(), 0.001);
        assertEquals(300.0, db.getCustomerById(bina).getBalance(), 0.001);
        TransactionModel sent = db.getSortedTransactionByCustomerId(asha, "id", "ASC", 0).get(0);
        // Each of the two rows stores the other's id as its transferRefId, which is how one side
        // is found from the other.
        TransactionModel received = db.getTransactionById(sent.getTransferRefId());
        assertEquals(bina, (int) received.getCustomerId());
        assertEquals(sent.getId().intValue(), received.getTransferRefId());

        TransactionDetailActivity detail = Robolectric.buildActivity(TransactionDetailActivity.class,
                new Intent(app, TransactionDetailActivity.class).putExtra("selectedTransactionId", received.getId())).setup().get();
        // Editing the receiving row opens the transfer screen, not the entry screen, with the
        // source account filled in.
        shadowOf(detail).clickMenuItem(R.id.actionEditCustomer);
        TransferActivity edit = Robolectric.buildActivity(TransferActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("Asha", ((EditText) edit.findViewById(R.id.etSourceCustomerName)).getText().toString());
        type(edit, R.id.etAmount, "200");
        save(edit);
        // Changing the amount to 200 rewrites both balances, and the target still has a single
        // row.
        assertEquals(-200.0, db.getCustomerById(asha).getBalance(), 0.001);
        assertEquals(200.0, db.getCustomerById(bina).getBalance(), 0.001);
        assertEquals(1, db.getTotalTransactionCountByCustomer(db.getCustomerById(bina)));
    }

    /**
     * Checks the transfer's validations in order: source, target, amount, then the source's due
     * date. It also checks that a successful save stores that due date on the source account.
     */
    @Test
    public void transferChecksSourceTargetAmountAndTheSourcesDueDate() {
        TransferActivity none = Robolectric.buildActivity(TransferActivity.class).setup().get();
        save(none);
        assertNotNull(error(none, R.id.etSourceCustomerName));

        int bina = LedgerData.customer("Bina", "9000000002", LedgerData.INDIVIDUAL);
        int asha = LedgerData.customer("Asha", "9000000001", LedgerData.BANK);
        AccountDetailActivity ledger = Robolectric.buildActivity(AccountDetailActivity.class,
                new Intent(app, AccountDetailActivity.class).putExtra("selectedCustomerId", bina)).setup().get();
        // The ledger's transfer menu starts the transfer screen with the ledger's account already
        // set as the source.
        shadowOf(ledger).clickMenuItem(R.id.transfer);
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, shadowOf(ledger).getNextStartedActivity()).setup().get();
        save(transfer);
        assertNotNull(error(transfer, R.id.etTargetCustomerName));
        transfer.findViewById(R.id.etTargetCustomerName).performClick();
        pick(transfer, open(transfer, CustomerListActivity.class), R.id.customerListRecycler, 0);
        type(transfer, R.id.etAmount, "0");
        save(transfer);
        // An amount of 0 gives the amount_warning error.
        assertEquals(app.getString(R.string.amount_warning), error(transfer, R.id.etAmount).toString());
        type(transfer, R.id.etAmount, "100");
        // The individual account's due-date row appears for this amount. Saving without a due date
        // gives the dueDate error and writes nothing.
        assertEquals(View.VISIBLE, transfer.findViewById(R.id.due_date_layout).getVisibility());
        save(transfer);
        assertEquals(app.getString(R.string.dueDate), error(transfer, R.id.etDueDate).toString());
        assertEquals(0, db.getTotalTransactionCountByCustomer(db.getCustomerById(bina)));
        type(transfer, R.id.etDueDate, "15/01/2031");
        save(transfer);
        // The date is typed in the default dd/MM/yyyy format and is stored as the source account's
        // due date.
        assertEquals("15/01/2031", Utility.getDateString(app, db.getCustomerById(bina).getDueDate()));
        assertEquals(-100.0, db.getCustomerById(bina).getBalance(), 0.001);
        assertEquals(100.0, db.getCustomerById(asha).getBalance(), 0.001);
    }

    /**
     * From the main screen without an account type, both transaction types are offered.
     */
    @Test
    public void entryFromTheMainScreenWithoutATypeOffersBothTypes() {
        TransactionEntryActivity entry = Robolectric.buildActivity(TransactionEntryActivity.class,
                new Intent(app, TransactionEntryActivity.class).putExtra("fromMainActivityPage", true)).setup().get();
        assertEquals(View.VISIBLE, entry.findViewById(R.id.radio_group_layout).getVisibility());
    }

    /**
     * A debit on an account whose stored type is 0 can still be edited; changing 100 to 150 gives
     * a balance of -150.
     */
    @Test
    public void debitOfAnAccountWhoseTypeIsMissingIsEdited() {
        int walkIn = LedgerData.customer("Walk-in", "", 0);
        long debit = LedgerData.entry(walkIn, "dr", 100, System.currentTimeMillis());
        TransactionEntryActivity edit = Robolectric.buildActivity(TransactionEntryActivity.class,
                new Intent(app, TransactionEntryActivity.class).putExtra("selectedTransactionId", debit)).setup().get();
        type(edit, R.id.etAmount, "150");
        save(edit);
        assertEquals(-150.0, db.getCustomerById(walkIn).getBalance(), 0.001);
    }

    /**
     * Opens an entry screen from the ledger of customerId, with no transaction type chosen.
     */
    private TransactionEntryActivity entryFromLedger(int customerId) {
        return Robolectric.buildActivity(TransactionEntryActivity.class, new Intent(app, TransactionEntryActivity.class)
                .putExtra("CustomerId", customerId).putExtra("fromDetailPage", true)).setup().get();
    }

    /**
     * A lone "." typed before choosing debit is still reported as amount_should_be_number when
     * saving.
     */
    @Test
    public void aLoneDecimalPointIsNoAmountWhenDebitIsChosen() {
        TransactionEntryActivity entry = entryFromLedger(LedgerData.customer("Asha", "9000000001", LedgerData.INDIVIDUAL));
        type(entry, R.id.etAmount, ".");
        entry.findViewById(R.id.radioButtonDebit).performClick();
        save(entry);
        assertEquals(app.getString(R.string.amount_should_be_number), error(entry, R.id.etAmount).toString());
    }

    @Test
    public void aLoneDecimalPointIsNoAmountWhenTheCategoryChanges() {
        // Advanced accounting is enabled with two categories, both usable for credit and debit, so
        // the category spinner offers a second position.
        db.saveSettingData(new SettingModel(SettingEnum.KEY_ADVANCED_ACCOUNTING, Constants.ADV_ACC_ENABLED));
        db.createOrUpdateTransactionCategory(new TransactionCategory(1, "Cash", Constants.BOTH_ACC_CATEGORY, true), app);
        db.createOrUpdateTransactionCategory(new TransactionCategory(2, "Bank", Constants.BOTH_ACC_CATEGORY, true), app);
        TransactionEntryActivity entry = entryFromLedger(LedgerData.customer("Asha", "9000000001", LedgerData.INDIVIDUAL));
        entry.findViewById(R.id.radioButtonDebit).performClick();
        type(entry, R.id.etAmount, ".");
        ((Spinner) entry.findViewById(R.id.select_transaction_category_spinner)).setSelection(1);
        // After the category changes, with "." as the amount, the due-date row stays hidden.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, entry.findViewById(R.id.dueDateLayout).getVisibility());
    }

    /**
     * Removing an attachment while editing does not touch the file until the edit is saved.
     */
    @Test
    public void removedAttachmentIsKeptUntilTheEditIsSaved() throws Exception {
        int bank = LedgerData.customer("Bank", "", LedgerData.BANK);
        TransactionModel row = db.getTransactionById(LedgerData.entry(bank, "cr", 500, System.currentTimeMillis()));
        File receipt = new File(FileUtility.ATTACHMENT_PATH + "receipt.pdf");
        receipt.getParentFile().mkdirs();
        Files.write(receipt.toPath(), "%PDF".getBytes());
        row.setAttachmentFileName("receipt.pdf");
        db.updateTransaction(row);
        Intent editing = new Intent(app, TransactionEntryActivity.class).putExtra("selectedTransactionId", row.getId());
        TransactionEntryActivity edit = Robolectric.buildActivity(TransactionEntryActivity.class, editing).setup().get();
        // The attachment button on an entry that already has an attachment removes it from the
        // form.
        edit.findViewById(R.id.btAttachment).performClick();
        edit.onBackPressed(); // left without saving
        assertTrue(receipt.exists());
        edit = Robolectric.buildActivity(TransactionEntryActivity.class, editing).setup().get();
        edit.findViewById(R.id.btAttachment).performClick();
        save(edit);
        // Saving the edit deletes the file and stores an empty attachment name.
        assertFalse(receipt.exists());
        assertEquals("", db.getTransactionById(row.getId()).getAttachmentFileName());
    }

    /**
     * Unlike the entry screen, the transfer screen reports a lone "." as amount_warning, and the
     * due-date row stays hidden for it.
     */
    @Test
    public void transferTakesALoneDecimalPointAsNoAmount() {
        int asha = LedgerData.customer("Asha", "9000000001", LedgerData.INDIVIDUAL);
        LedgerData.customer("Bina", "9000000002", LedgerData.BANK);
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class,
                new Intent(app, TransferActivity.class).putExtra("CustomerIdOfSender", asha)).setup().get();
        transfer.findViewById(R.id.etTargetCustomerName).performClick();
        pick(transfer, open(transfer, CustomerListActivity.class), R.id.customerListRecycler, 0);
        type(transfer, R.id.etAmount, ".");
        assertEquals(View.GONE, transfer.findViewById(R.id.due_date_layout).getVisibility());
        save(transfer);
        assertEquals(app.getString(R.string.amount_warning), error(transfer, R.id.etAmount).toString());
    }

    /**
     * Editing only the amount of a transfer keeps the note on the receiving row.
     */
    @Test
    public void editedTransferKeepsItsNote() {
        int asha = LedgerData.customer("Asha", "9000000001", LedgerData.BANK);
        int bina = LedgerData.customer("Bina", "9000000002", LedgerData.BANK);
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class,
                new Intent(app, TransferActivity.class).putExtra("CustomerIdOfSender", asha)).setup().get();
        transfer.findViewById(R.id.etTargetCustomerName).performClick();
        pick(transfer, open(transfer, CustomerListActivity.class), R.id.customerListRecycler, 0);
        type(transfer, R.id.etAmount, "300");
        type(transfer, R.id.etNotes, "rent");
        save(transfer);
        long received = db.getSortedTransactionByCustomerId(bina, "id", "ASC", 0).get(0).getId();
        TransactionDetailActivity detail = Robolectric.buildActivity(TransactionDetailActivity.class,
                new Intent(app, TransactionDetailActivity.class).putExtra("selectedTransactionId", received)).setup().get();
        shadowOf(detail).clickMenuItem(R.id.actionEditCustomer);
        TransferActivity edit = Robolectric.buildActivity(TransferActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        type(edit, R.id.etAmount, "200");
        save(edit);
        // The note is read from the target's first row, which is the receiving half of the
        // transfer.
        assertEquals("rent", db.getSortedTransactionByCustomerId(bina, "id", "ASC", 0).get(0).getNote());
    }
}
