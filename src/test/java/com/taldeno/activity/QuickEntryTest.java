/*
 * Tests the bulk-entry screen for a paid user who has two customers: one of account type 1 (credit
 * and debit, with a due date) and one of type 3 (credit only). The screen is opened from the
 * dashboard panel. Each row is filled by picking a customer suggestion, choosing debit or credit
 * and typing an amount, and the save menu item stores all rows or none. The tests check the
 * due-date and amount errors and the empty-screen message. They also check that amounts typed into
 * recycled row views stay in their own rows.
 */
package com.taldeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.taldeno.R;
import com.taldeno.TestOwner;
import com.taldeno.adapter.QuickEntryAdapter;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.CustomerModel;
import com.taldeno.model.TransactionModel;
import com.taldeno.util.PrefManager;

import org.junit.After;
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

import java.util.List;

/** J19 quick (bulk) entry, for a subscriber (paid set by test code). */
@RunWith(RobolectricTestRunner.class)
public class QuickEntryTest {

    /**
     * A Robolectric system property. It is set before each test and cleared after, so other test
     * classes keep the default spinner behaviour.
     */
    private static final String REAL_SPINNER = "robolectric.useRealSpinnerSelection";

    private Context app;
    private DatabaseHelper db;
    private CustomerModel ravi;
    private CustomerModel meena;

    @Before
    public void subscriberWithCustomers() {
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(app);
        TestOwner.register(db);
        new PrefManager(app).setFirstTimeLaunch(false);
        // The expiry is one day ahead: 24 × 60 × 60 × 1000 = 86,400,000 ms past now. The
        // subscription is therefore current throughout the test.
        SubscriptionTest.setPaid(app, "com.taldeno.subscription.399", System.currentTimeMillis() + 24L * 60 * 60 * 1000);
        ravi = customer("Ravi", 1);  // Business: credit and debit, due date mandatory
        meena = customer("Meena", 3); // Income: credit only
        // AsyncTask work now runs at once on the calling thread, so anything the screen loads in
        // the background is ready before the next step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // spinners report a selection only when it changes, as on a device (the rows re-select
        // the type the customer's account type allows, which re-checks the row)
        System.setProperty(REAL_SPINNER, "true");
    }

    @After
    public void fakeSpinners() {
        System.clearProperty(REAL_SPINNER);
    }

    private CustomerModel customer(String name, int accTypeId) {
        CustomerModel customer = new CustomerModel();
        customer.setName(name);
        customer.setAccTypeId(accTypeId);
        db.createCustomer(customer);
        return customer;
    }

    /** The dashboard's quick-entry panel, shown to a subscriber, opens the screen. */
    private static QuickEntryActivity openFromDashboard() {
        // The quick-entry panel only leads to the screen for a subscriber, hence the paid state
        // set up above.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.quick_entry_panel_layout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(QuickEntryActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(QuickEntryActivity.class, next).setup().get();
    }

    private static View row(QuickEntryActivity screen, int position) {
        RecyclerView rows = screen.findViewById(R.id.rvTransactionList);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 4000);
        // Idling after layout lets updates posted by bound rows run before a view is read.
        ShadowLooper.idleMainLooper();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types the name and picks it from the suggestions; then debit or credit and the amount. */
    private static void fill(QuickEntryActivity screen, int position, String name, boolean debit, String amount) {
        AutoCompleteTextView customer = row(screen, position).findViewById(R.id.etCustomer);
        customer.setText(name);
        // Setting the text alone chooses nothing. Calling the item-click listener with position 0
        // picks the first suggestion for the typed name.
        customer.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ((Spinner) row(screen, position).findViewById(R.id.transaction_type_spinner)).setSelection(debit ? 1 : 0);
        ((EditText) row(screen, position).findViewById(R.id.etAmount)).setText(amount);
        // A final layout-and-idle lets the row re-check itself after the amount is typed.
        row(screen, position);
    }

    private static void save(QuickEntryActivity screen) {
        shadowOf(screen).clickMenuItem(R.id.save_or_update);
        ShadowLooper.idleMainLooper();
    }

    private List<TransactionModel> saved(CustomerModel customer) {
        // The range from 0 to Long.MAX_VALUE covers every date, so all of the customer's
        // transactions are returned.
        return db.getAllTransactionByDateAndCustomer(0, Long.MAX_VALUE, customer.getId());
    }

    @Test
    public void rowsAreCheckedThenAllSavedWithTheOneDate() {
        QuickEntryActivity screen = openFromDashboard();
        fill(screen, 0, "Ravi", true, "100");
        screen.findViewById(R.id.btAddRow).performClick();
        // Debit is asked for here too, but the credit-only type forces the row back to credit, and
        // that credit is what gets saved.
        fill(screen, 1, "Meena", true, "50");
        // Meena's type is credit only: the type is fixed to credit
        assertFalse(row(screen, 1).findViewById(R.id.transaction_type_spinner).isEnabled());

        // a debit above Ravi's balance needs a due date: nothing is saved
        save(screen);
        EditText dueDate = row(screen, 0).findViewById(R.id.etDueDate);
        assertEquals(screen.getString(R.string.dueDate), dueDate.getError().toString());
        assertTrue(saved(ravi).isEmpty());
        assertTrue(saved(meena).isEmpty());
        assertFalse(screen.isFinishing());

        dueDate.performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        String date = ((EditText) screen.findViewById(R.id.etTransactionDate)).getText().toString();
        save(screen);
        // Both rows are saved together and the toast counts them as 2. Each transaction carries
        // the single date shown in the screen's date field.
        assertEquals("2 " + screen.getString(R.string.transactions_saved_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        TransactionModel debit = saved(ravi).get(0);
        assertEquals("dr", debit.getType());
        assertEquals(100D, debit.getAmount(), 0);
        assertTrue(debit.getDueDate() > 0);
        TransactionModel credit = saved(meena).get(0);
        assertEquals("cr", credit.getType());
        assertEquals(50D, credit.getAmount(), 0);
        assertEquals(date, com.taldeno.util.Utility.getDateString(screen, debit.getTransactionDate()));
        assertEquals(date, com.taldeno.util.Utility.getDateString(screen, credit.getTransactionDate()));
    }

    @Test
    public void anEmptyAmountBlocksTheWholeSaveAndNoCustomerIsNoTransaction() {
        QuickEntryActivity screen = openFromDashboard();
        // Saving with no filled row stores nothing and shows the no-transactions message.
        save(screen);
        assertEquals(screen.getString(R.string.no_transactions_available), ShadowToast.getTextOfLatestToast());

        fill(screen, 0, "Meena", false, "40");
        screen.findViewById(R.id.btAddRow).performClick();
        fill(screen, 1, "Ravi", false, "");
        save(screen);
        // Only the empty row 1 gets the amount error. Row 0's valid 40 is not stored either, and
        // the screen stays open.
        assertEquals(screen.getString(R.string.amount_warning),
                ((EditText) row(screen, 1).findViewById(R.id.etAmount)).getError().toString());
        assertNull(((EditText) row(screen, 0).findViewById(R.id.etAmount)).getError());
        assertTrue(saved(meena).isEmpty());
        assertFalse(screen.isFinishing());
        assertNotNull(row(screen, 1));
    }

    @Test
    public void typedAmountsStayInTheirOwnRowsWhenRowViewsAreReused() {
        QuickEntryActivity screen = openFromDashboard();
        // more rows than the screen holds: scrolling back up reuses the row views
        RecyclerView list = screen.findViewById(R.id.rvTransactionList);
        // Eight rows with amounts 1 to 8. Scrolling back to the top makes row views get reused for
        // other positions.
        for (int i = 0; i < 8; i++) {
            if (i > 0)
                screen.findViewById(R.id.btAddRow).performClick();
            ShadowLooper.idleMainLooper();
            ((EditText) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.etAmount)).setText("" + (i + 1));
        }
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        // The check reads the adapter's models rather than the views, so each typed amount must
        // have been kept in its own row's model.
        List<TransactionModel> rows = ((QuickEntryAdapter) list.getAdapter()).getTransactionModelList();
        for (int i = 0; i < 8; i++)
            assertEquals(i + 1D, rows.get(i).getAmount(), 0);
    }

    @Test
    public void aLoneDecimalPointOrAClearedFieldIsNoAmount() {
        QuickEntryActivity screen = openFromDashboard();
        // a lone decimal point is no amount yet, nor is a cleared field: nothing is saved
        fill(screen, 0, "Meena", false, ".");
        fill(screen, 0, "Meena", false, "40");
        fill(screen, 0, "Meena", false, "");
        save(screen);
        assertEquals(screen.getString(R.string.amount_warning),
                ((EditText) row(screen, 0).findViewById(R.id.etAmount)).getError().toString());
        assertTrue(saved(meena).isEmpty());
    }
}
