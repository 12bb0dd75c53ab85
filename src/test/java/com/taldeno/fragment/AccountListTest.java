/*
 * Robolectric tests of the main screen's Accounts tab, the second pager page, using customers and
 * transactions written directly through DatabaseHelper. Each test registers an owner and seeds
 * rows with the customer and entry helpers. It then starts MainActivity and reads the tab's
 * RecyclerView back through the pager adapter. Toolbar menu actions, dialogs and the search view
 * reshape the list, and results are checked against the adapter's customer list. Deletion is
 * checked against the database and the dashboard total.
 */
package com.taldeno.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.taldeno.R;
import com.taldeno.TestOwner;
import com.taldeno.activity.AccountDetailActivity;
import com.taldeno.activity.CustomerLedgerTest;
import com.taldeno.activity.MainActivity;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.CustomerModel;
import com.taldeno.model.TransactionModel;
import com.taldeno.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** J12 (Accounts tab: list, paging, search, sort, type filter, settled toggle) and J13 (long-press delete). */
@RunWith(RobolectricTestRunner.class)
public class AccountListTest {

    /**
     * Recreated before every test on the Robolectric application context, and used both to seed
     * data and to check deletions afterwards.
     */
    private DatabaseHelper db;
    /**
     * The controller is kept so a test can drive pause, stop, restart and resume on the same
     * activity; main is set by accountsTab and read by list and menu.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity main;

    /**
     * Runs before each test, so an owner is registered before any customer is created or the
     * screen is started.
     */
    @Before
    public void registerOwner() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        TestOwner.register(db);
    }

    /**
     * Returns the id read back from the model after createCustomer; the first test relies on ids
     * following creation order, so Cust 02 has id 2.
     */
    private int customer(String name, int accTypeId) {
        CustomerModel customer = new CustomerModel();
        customer.setName(name);
        customer.setAccTypeId(accTypeId);
        db.createCustomer(customer);
        return customer.getId();
    }

    /**
     * A dueDate of 0 is how callers ask for no due date; the first test expects the due-date view
     * to be GONE for such a row.
     */
    private void entry(int customerId, String type, double amount, long dueDate) {
        TransactionModel t = new TransactionModel();
        t.setCustomerId(customerId);
        t.setType(type);
        t.setAmount(amount);
        t.setTransactionDate(System.currentTimeMillis());
        t.setDueDate(dueDate);
        t.setCustomerModel(db.getCustomerById(customerId)); // a due date becomes the customer's, as entry does
        db.createTransaction(t);
    }

    /** Starts the main screen on the Accounts tab and returns its list. */
    private RecyclerView accountsTab() {
        // setup() runs create, start and resume; the controller and the activity are both stored
        // for later lifecycle calls and lookups.
        main = (screen = Robolectric.buildActivity(MainActivity.class).setup()).get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        return list();
    }

    private RecyclerView list() {
        // Idling the main looper lets pending fragment and list work finish before the view is
        // read; every list read goes through here.
        ShadowLooper.idleMainLooper();
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter();
        // Page 1 of the adapter is the Accounts fragment, and its recyclerCustomerList is the list
        // under test.
        return pages.getItem(1).getView().findViewById(R.id.recyclerCustomerList);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Names come from the adapter's model list rather than from bound rows, so rows that are
        // not laid out are included too.
        for (CustomerModel c : ((com.taldeno.adapter.CustomerListAdapter) list.getAdapter()).getCustomerModelList()) {
            names.add(c.getName());
        }
        return names;
    }

    /**
     * Fires a toolbar menu item the same way a selection from the menu would.
     */
    private void menu(int itemId) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
    }

    /**
     * The cast to the AppCompat AlertDialog gives access to its buttons and its inflated views.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void accountsTabPagesToTheLastCustomerAndColoursBalancesBySign() {
        // The zero-padded numbers make name order match creation order, so the row at position n-1
        // is customer n.
        for (int i = 1; i <= 20; i++) {
            customer(String.format("Cust %02d", i), 1);
        }
        entry(2, "dr", 100, System.currentTimeMillis()); // owes us: red, with the due date
        entry(3, "cr", 50, 0);                          // we owe: green
        RecyclerView list = accountsTab();
        assertEquals(20, list.getAdapter().getItemCount()); // one page

        // Row 1 is Cust 02 with its debit of 100, which is shown as the negative amount -100.
        View owes = list.getChildAt(1);
        assertEquals(Utility.getAmountWithCurrency(main, -100d), ((TextView) owes.findViewById(R.id.tvBalanceAmount)).getText().toString());
        assertEquals(ContextCompat.getColor(main, R.color.colorRed), ((TextView) owes.findViewById(R.id.tvBalanceAmount)).getCurrentTextColor());
        assertEquals(View.VISIBLE, owes.findViewById(R.id.tvDueDate).getVisibility());
        View owed = list.getChildAt(2);
        assertEquals(ContextCompat.getColor(main, R.color.colorGreen), ((TextView) owed.findViewById(R.id.tvBalanceAmount)).getCurrentTextColor());
        assertEquals(View.GONE, owed.findViewById(R.id.tvDueDate).getVisibility());
        owes.performClick(); // a tap opens the customer's ledger
        Intent ledger = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountDetailActivity.class.getName(), ledger.getComponent().getClassName());
        // The ledger intent carries the tapped customer's id, 2, as selectedCustomerId.
        assertEquals(2, ledger.getIntExtra("selectedCustomerId", 0));

        customer("Cust 21", 1); // added in the register screen, back to the kept tab
        // The registerCustomer flag in shared preferences is set, as the register screen would set
        // it, before the tab comes back.
        Utility.setObjectIntoSharedPref(main, "registerCustomer", true);
        // The activity is stopped and restarted without being recreated, so the tab and its
        // fragment are kept.
        screen.pause().stop().restart().resume();
        list = list();
        menu(R.id.actionSortBy); // a new order picked, then cancelled
        latestDialog().findViewById(R.id.rbSortByDescending).performClick();
        // The negative button cancels the dialog, so the descending choice must not take effect
        // and the order stays ascending.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Scrolling far past the end, with the looper idled after each scroll, makes the list load
        // any further page.
        list.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper();
        list.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper();
        // 21 rows means the new customer appears exactly once, and as the last row because the
        // ascending name order is kept.
        assertEquals(21, list.getAdapter().getItemCount()); // the last customer, once
        assertEquals("Cust 21", names(list).get(20));
    }

    @Test
    public void sortTypeFilterSettledToggleAndSearchReshapeTheList() {
        int asha = customer("Asha", 1);
        int bala = customer("Bala", 5);
        int chitra = customer("Chitra", 2);
        customer("Dev", 1);
        entry(asha, "cr", 50, 0);
        entry(bala, "dr", 100, 0);
        entry(chitra, "cr", 50, 0); // settled: hidden until the toggle shows settled accounts
        entry(chitra, "dr", 50, 0);
        accountsTab();
        // Chitra's credit and debit of 50 each net to zero, so her account is hidden; Dev has no
        // entries and is still listed.
        assertEquals(List.of("Asha", "Bala", "Dev"), names(list()));

        menu(R.id.actionSortBy);
        latestDialog().findViewById(R.id.rbSortByDescending).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(List.of("Dev", "Bala", "Asha"), names(list()));
        // Ascending order is restored so the later assertions can use name order.
        menu(R.id.actionSortBy);
        latestDialog().findViewById(R.id.rbSortByAscending).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        menu(R.id.actionSortByAccType);
        ListView types = latestDialog().getListView();
        types.performItemClick(types.getAdapter().getView(4, null, types), 4, 4); // General
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only Bala, created with type 5, passes the filter picked at position 4.
        assertEquals(List.of("Bala"), names(list()));
        main.onBackPressed(); // back clears the type filter first
        assertEquals(List.of("Asha", "Bala", "Dev"), names(list()));
        // Back cleared the filter without leaving the Accounts tab, which is still pager item 1.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());

        menu(R.id.actionSettledAcc);
        // The toggle shows settled accounts, so Chitra joins the list in name order.
        assertEquals(List.of("Asha", "Bala", "Chitra", "Dev"), names(list()));

        menu(R.id.action_Search);
        MaterialSearchView search = main.findViewById(R.id.dashboard_search_view);
        ((EditText) search.getChildAt(0)).setText("chi");
        // The lowercase query matches "Chitra", so matching ignores case.
        assertEquals(List.of("Chitra"), names(list()));
        search.closeSearch();
        // Closing the search brings back the full list, and settled accounts are still shown.
        assertEquals(List.of("Asha", "Bala", "Chitra", "Dev"), names(list()));
    }

    @Test
    public void longPressDeletesTheCustomerWithItsTransactionsAndRefreshesTheDashboard() {
        int asha = customer("Asha", 1);
        int bala = customer("Bala", 1);
        entry(asha, "cr", 500, 0);
        entry(bala, "dr", 200, 0);
        // Row 1 is Bala, whose debit of 200 should disappear with her.
        accountsTab().getChildAt(1).performLongClick();
        AlertDialog confirm = latestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(List.of("Asha"), names(list()));
        assertNull(db.getCustomerById(bala));
        // A zero debit total for Bala shows her transactions were removed along with the customer.
        assertEquals(0, db.getTotalCreditDebitByCustomerId(bala).getDebit(), 0.001);
        // Before the delete, the dashboard total was 500 - 200 = 300; after it, only Asha's credit
        // of 500 remains.
        assertEquals(Utility.getAmountWithCurrency(main, 500d),
                ((TextView) main.findViewById(R.id.tvTotalAmount)).getText().toString());
    }

    @Test
    public void holdingACustomerRowOnlyAsksToDeleteIt() {
        customer("Asha", 1);
        // The helper holds the row and then releases it; the delete dialog must show, and no
        // ledger must open from the release.
        CustomerLedgerTest.holdAndLift(accountsTab().getChildAt(0));
        assertTrue(latestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
