/*
 * Robolectric test that seeds five customers with one transaction each, opens MainActivity on its
 * third page and checks the dues screen there. It checks the two tab labels, then the rows each
 * child list has laid out, the due date on the first Today row and the debit header of the All
 * list. Expected strings come from the same Utility formatters the screens use, so currency and
 * date formats are not hard-coded.
 */
package com.taldeno.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.taldeno.R;
import com.taldeno.TestOwner;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** J25: the Dues tab with its Today and All lists, filtered by the account type's due-date rule. */
@RunWith(RobolectricTestRunner.class)
public class DuesTest {

    /**
     * Milliseconds in one day, 24 * 60 * 60 * 1000 = 86,400,000; the L suffix keeps the product
     * and later multiples such as 5 * DAY in long arithmetic, as due dates are epoch milliseconds.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private DatabaseHelper db;

    @Before
    public void registerOwner() {
        // Runs before each test, so every test starts with the owner registered before any
        // activity is built.
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        TestOwner.register(db);
    }

    /**
     * Stores a customer of the given account type plus one transaction for it. Only the type,
     * amount and due date vary between calls; the transaction date is always the current time. The
     * transaction is linked through customer.getId(), which is read after createCustomer has
     * stored the customer.
     */
    private void due(String name, int accTypeId, String type, double amount, long dueDate) {
        CustomerModel customer = new CustomerModel();
        customer.setName(name);
        customer.setAccTypeId(accTypeId);
        db.createCustomer(customer);
        TransactionModel t = new TransactionModel();
        t.setCustomerId(customer.getId());
        t.setType(type);
        t.setAmount(amount);
        t.setTransactionDate(System.currentTimeMillis());
        t.setDueDate(dueDate);
        db.createTransaction(t);
    }

    /**
     * Reads only the rows the RecyclerView has laid out as children, not the adapter's item count,
     * so the page must already be attached and laid out. Each row becomes "name debit", for
     * example "Asha " followed by the formatted -100.
     */
    private static List<String> rows(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.recyclerCustomerDailyView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tvCustomerName)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tvCustomerDebit)).getText());
        }
        return rows;
    }

    @Test
    public void duesTabListsTodaysAndAllDebitDuesThatTheirAccountTypeAsksFor() {
        long now = System.currentTimeMillis();
        due("Asha", 1, "dr", 100, now);            // Business, due today
        due("Bala", 5, "dr", 200, now + 5 * DAY);  // General, due later
        due("Chitra", 2, "dr", 50, now);           // Expense: no due date needed, left out
        due("Dev", 99, "dr", 70, now);             // unknown type with a due date: kept
        due("Esha", 1, "cr", 30, now);             // a credit is no due

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Page index 2 is the dues page; idling the main looper lets the pager create and attach
        // it before its views are read.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        DuesFragment dues = (DuesFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        TabLayout tabs = dues.getView().findViewById(R.id.due_tab);
        assertEquals(main.getString(R.string.Today), tabs.getTabAt(0).getText().toString());
        assertEquals(main.getString(R.string.all), tabs.getTabAt(1).getText().toString());

        Fragment today = null;
        Fragment all = null;
        // The Today and All lists live as child fragments of the dues fragment and are found by
        // type. If either is missing, rows() below fails with a NullPointerException rather than
        // an assertion.
        for (Fragment page : dues.getChildFragmentManager().getFragments()) {
            if (page instanceof ShowTodayDueFragment) today = page;
            if (page instanceof ShowAllDuesFragment) all = page;
        }
        // Debit dues show as negative amounts, so a 100 debit is expected as the currency text for
        // -100.
        String asha = "Asha " + Utility.getAmountWithCurrency(main, -100d);
        String bala = "Bala " + Utility.getAmountWithCurrency(main, -200d);
        String dev = "Dev " + Utility.getAmountWithCurrency(main, -70d);
        // Today holds only the dues falling on the current day, Asha and Dev in insertion order.
        // All also holds Bala, listed last, whose due date is five days after theirs.
        assertEquals(List.of(asha, dev), rows(today));
        assertEquals(List.of(asha, dev, bala), rows(all));
        // Child 0 of the Today list is Asha's row, whose due date was set to now.
        View first = ((RecyclerView) today.getView().findViewById(R.id.recyclerCustomerDailyView)).getChildAt(0);
        assertEquals(Utility.getDateString(main, now), ((TextView) first.findViewById(R.id.tvCustomerDueDate)).getText().toString());
        // The All list's header joins the debtor term stored in the database with " (-)".
        assertEquals(Utility.getDebtorCalledTermFromDb(db, main) + " (-)",
                ((TextView) all.getView().findViewById(R.id.tvDebitAmt)).getText().toString());
    }
}
