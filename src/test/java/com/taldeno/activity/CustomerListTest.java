/*
 * Robolectric tests that drive CustomerListActivity as a customer picker. Each test stores
 * customers through the DatabaseHelper registered as owner. It then opens the picker with an
 * Intent whose extras ("flag", "accountType", "CustomerIdOfSender") choose what is listed. It
 * checks the names held by the RecyclerView's CustomerListAdapter. The @Before step runs
 * MainActivity once so the account types exist before customers reference them by id. The open()
 * and names() helpers idle the main looper so loads the activity posts have landed before anything
 * is asserted.
 */
package com.taldeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.taldeno.R;
import com.taldeno.TestOwner;
import com.taldeno.adapter.CustomerListAdapter;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.CustomerModel;
import com.taldeno.util.Constants;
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

/** J12: CustomerListActivity as the account picker of transaction entry and transfer. */
@RunWith(RobolectricTestRunner.class)
public class CustomerListTest {

    private DatabaseHelper db;

    @Before
    public void seedThroughMainScreen() {
        // Registered as owner before any activity starts, so every screen built afterwards reads
        // this database.
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        TestOwner.register(db);
        Robolectric.buildActivity(MainActivity.class).setup(); // seeds the account types
    }

    /**
     * Stores a customer of the given account type id and returns the id read back from the same
     * model, so createCustomer must set it on the object it was given.
     */
    private int customer(String name, int accTypeId) {
        CustomerModel customer = new CustomerModel();
        customer.setName(name);
        customer.setAccTypeId(accTypeId);
        db.createCustomer(customer);
        return customer.getId();
    }

    private static CustomerListActivity open(Intent intent) {
        // setup() drives the picker to resumed; the idle that follows lets work posted during
        // start finish, so the list is filled when the caller looks.
        CustomerListActivity picker = Robolectric.buildActivity(CustomerListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return picker;
    }

    /**
     * Reads the adapter's model list rather than the visible rows, so rows scrolled out of view
     * still count; idling first applies pending list updates.
     */
    private static List<String> names(CustomerListActivity picker) {
        ShadowLooper.idleMainLooper();
        RecyclerView list = picker.findViewById(R.id.customerListRecycler);
        List<String> names = new ArrayList<>();
        for (CustomerModel c : ((CustomerListAdapter) list.getAdapter()).getCustomerModelList()) {
            names.add(c.getName());
        }
        return names;
    }

    @Test
    public void entryPickerListsCustomersOfTheEntryKindSearchesSortsAndReturnsTheTappedOne() {
        customer("Asha", 1);   // Business: credit and debit
        customer("Eshan", 2);  // Expense: debit only
        int ira = customer("Ira", 3); // Income: credit only
        // Flag 1 with the credit account type keeps only customers whose type allows credit: the
        // Business and Income ones stay, the debit-only Expense one is dropped, in ascending name
        // order.
        Intent fromEntry = new Intent(RuntimeEnvironment.getApplication(), CustomerListActivity.class)
                .putExtra("flag", 1).putExtra("accountType", Constants.CREDIT_ACC_TYPE_ID);
        CustomerListActivity picker = open(fromEntry);
        assertEquals(List.of("Asha", "Ira"), names(picker));

        ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        // The search view's first child is used as its text field; typing "ir" narrows the list to
        // the one name containing it.
        MaterialSearchView search = picker.findViewById(R.id.dashboard_search_view);
        ((EditText) search.getChildAt(0)).setText("ir");
        assertEquals(List.of("Ira"), names(picker));
        picker.onBackPressed(); // closes the search first
        // Once back has closed the search, the full credit-filtered list returns and the picker is
        // still open.
        assertEquals(List.of("Asha", "Ira"), names(picker));

        ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.actionSortBy, 0);
        // The sort dialog is the latest dialog shown; picking descending and confirming with the
        // positive button reverses the two names.
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        sort.findViewById(R.id.rbSortByDescending).performClick();
        sort.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(List.of("Ira", "Asha"), names(picker));

        ((RecyclerView) picker.findViewById(R.id.customerListRecycler)).getChildAt(0).performClick();
        // After the descending sort the first row is the Income customer, so tapping it sets
        // RESULT_OK, puts its id under "CustomerId" and finishes the picker.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(ira, shadowOf(picker).getResultIntent().getIntExtra("CustomerId", 0));
        assertTrue(picker.isFinishing());

        // A second picker left with back still sets a result intent, with "CustomerId" present as
        // 0 (the default -1 is not returned).
        CustomerListActivity backedOut = open(fromEntry);
        backedOut.onBackPressed();
        assertEquals(0, shadowOf(backedOut).getResultIntent().getIntExtra("CustomerId", -1));
    }

    @Test
    public void transferPickerLeavesOutTheSenderAndPagesToTheLastCustomer() {
        // Customers are created in order, so the first one stored, "Cust 01", is the one with id 1
        // and is passed below as the sender.
        for (int i = 1; i <= 21; i++) {
            customer(String.format("Cust %02d", i), 1);
        }
        // Flag 3 is the transfer mode, which leaves out the customer given as
        // "CustomerIdOfSender".
        CustomerListActivity picker = open(new Intent(RuntimeEnvironment.getApplication(), CustomerListActivity.class)
                .putExtra("flag", 3).putExtra("CustomerIdOfSender", 1));
        assertEquals(19, names(picker).size()); // first page of 20 without the sender
        RecyclerView list = picker.findViewById(R.id.customerListRecycler);
        // The first scroll past the end asks for the next page and the idle delivers it; the count
        // of 20 after the second scroll shows the remaining customer arrived once, from "Cust 02"
        // to "Cust 21".
        list.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper();
        list.scrollBy(0, 100000);
        List<String> names = names(picker);
        assertEquals(20, names.size());
        assertEquals("Cust 02", names.get(0));
        assertEquals("Cust 21", names.get(19));
    }

    /**
     * Same two-step scroll used by the later tests: request the next page, let it arrive, then
     * move to the new end.
     */
    private static void scrollToTheEnd(CustomerListActivity picker) {
        RecyclerView list = picker.findViewById(R.id.customerListRecycler);
        list.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper();
        list.scrollBy(0, 100000);
    }

    @Test
    public void aSortOrTypeChangeLeftWithCancelKeepsTheNextPageInTheShownOrder() {
        for (int i = 1; i <= 22; i++) {
            customer(String.format("Cust %02d", i), 1);
        }
        // No "flag" extra, so the picker lists every customer, 22 in all, across a first page of
        // 20 and a second of 2.
        CustomerListActivity picker = open(new Intent(RuntimeEnvironment.getApplication(), CustomerListActivity.class));
        Toolbar toolbar = picker.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.actionSortBy, 0);
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        sort.findViewById(R.id.rbSortByDescending).performClick();
        // The negative button must drop the descending choice, leaving the list ascending.
        sort.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        toolbar.getMenu().performIdentifierAction(R.id.actionSortByAccType, 0);
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        types.getListView().performItemClick(null, 1, 0); // Expense, which has no customers
        // Cancelling the type dialog after picking Expense must leave the type filter as it was.
        types.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Had either cancelled choice reached the paging query, the second page would arrive in
        // another order or filter; "Cust 21" and "Cust 22" at the end show it follows the
        // ascending first page.
        scrollToTheEnd(picker);
        List<String> names = names(picker);
        assertEquals(22, names.size());
        assertEquals("Cust 21", names.get(20));
        assertEquals("Cust 22", names.get(21));
    }

    @Test
    public void aCustomerAddedMeanwhileIsPagedInOnReturn() {
        for (int i = 1; i <= 20; i++) {
            customer(String.format("Cust %02d", i), 1);
        }
        // The controller is kept so the same activity instance can be stopped and restarted.
        ActivityController<CustomerListActivity> controller = Robolectric.buildActivity(CustomerListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerListActivity.class)).setup();
        // Pause and stop as if another screen covered the picker.
        controller.pause().stop();
        customer("Cust 21", 1); // as the add-customer screen saves one
        // The "registerCustomer" flag in shared preferences marks that a customer was added while
        // the picker was hidden.
        Utility.setObjectIntoSharedPref(RuntimeEnvironment.getApplication(), "registerCustomer", true);
        controller.restart().start().resume();

        scrollToTheEnd(controller.get());
        // 21 names after the scroll: the customer added meanwhile is paged in behind the 20
        // already loaded.
        assertEquals(21, names(controller.get()).size());
    }
}
