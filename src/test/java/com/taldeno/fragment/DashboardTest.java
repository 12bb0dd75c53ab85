/*
 * Robolectric tests of MainActivity's first pager page, the dashboard, and of the toolbar search
 * overlay that covers the pager. Each test registers an owner and turns dashboard panels on
 * through saved settings. It seeds customers and transactions via DatabaseHelper, then starts the
 * activity and idles the main looper so loading finishes before anything is read. Text panels are
 * read from views. Chart contents are pulled out of the MPAndroidChart data objects by reflecting
 * on their fields, because only the values and labels are compared.
 */
package com.taldeno.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.taldeno.R;
import com.taldeno.TestOwner;
import com.taldeno.activity.MainActivity;
import com.taldeno.activity.TransactionEntryActivity;
import com.taldeno.activity.TransferActivity;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.CustomerModel;
import com.taldeno.model.SettingModel;
import com.taldeno.model.TransactionModel;
import com.taldeno.util.Constants;
import com.taldeno.util.SettingEnum;
import com.taldeno.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** J9: the dashboard (Ledger tab) and its search overlay, on data put in through DatabaseHelper. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * One day in milliseconds, 86,400,000, used to place due dates two and three days ahead.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private DatabaseHelper db;

    @Before
    public void registerOwner() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        TestOwner.register(db);
    }

    private int customer(String name, int accTypeId) {
        CustomerModel customer = new CustomerModel();
        customer.setName(name);
        // The mobile number is built from the name length, so Asha and Bala both get "98400".
        customer.setMobileNo("98" + name.length() + "00");
        customer.setAccTypeId(accTypeId);
        db.createCustomer(customer);
        return customer.getId();
    }

    /**
     * Unlike the account list tests' helper, this one sets a category and does not attach the
     * customer model; a categoryId of 0 ends up in the pie's "None" slice.
     */
    private void entry(int customerId, String type, double amount, long dueDate, int categoryId) {
        TransactionModel t = new TransactionModel();
        t.setCustomerId(customerId);
        t.setType(type);
        t.setAmount(amount);
        t.setTransactionDate(System.currentTimeMillis());
        t.setDueDate(dueDate);
        t.setCategoryId(categoryId);
        db.createTransaction(t);
    }

    /**
     * Counts adapter items, which include rows not laid out.
     */
    private static int rows(MainActivity main, int recyclerId) {
        return ((RecyclerView) main.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    /**
     * Looks up the id anywhere in the activity window.
     */
    private static String text(MainActivity main, int id) {
        return text(main.getWindow().getDecorView(), id);
    }

    /**
     * Looks up the id inside the given view, used for rows of a RecyclerView where the same id
     * repeats.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The labels of a pie's slices (the chart stand-in keeps what it is given). */
    private static List<String> slices(PieChart pie) {
        List<String> labels = new ArrayList<>();
        PieDataSet set = pie.getData().getDataSet();
        // Each entry's label is read from the data set's "entries" list by field name.
        for (Object e : ReflectionHelpers.<List<?>>getField(set, "entries")) {
            labels.add(ReflectionHelpers.getField(e, "label"));
        }
        return labels;
    }

    @Test
    public void dashboardFillsEveryEnabledPanelFromTheLedger() {
        // All five summary panels are switched on so each one is filled and checked.
        for (SettingEnum panel : new SettingEnum[]{SettingEnum.KEY_ENABLE_MONTHLY_BALANCE, SettingEnum.KEY_ENABLE_ACC_TYPE_SUMMERY,
                SettingEnum.KEY_ENABLE_ACC_TYPE_PIE_SUMMERY, SettingEnum.KEY_ENABLE_TRANS_CAT_SUMMERY,
                SettingEnum.KEY_ENABLE_TRANS_CAT_PIE_SUMMERY}) {
            db.saveSettingData(new SettingModel(panel, Constants.ENABLE));
        }
        db.saveSettingData(new SettingModel(SettingEnum.KEY_ADVANCED_ACCOUNTING, Constants.ADV_ACC_ENABLED));
        int asha = customer("Asha", 1);    // Business: due date mandatory
        int bala = customer("Bala", 5);    // General: due date mandatory
        int chitra = customer("Chitra", 2); // Expense: due date not mandatory
        entry(asha, "cr", 500, 0, 5);
        entry(bala, "dr", 200, System.currentTimeMillis() + 3 * DAY, 4);
        entry(chitra, "dr", 100, System.currentTimeMillis() + 2 * DAY, 0);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // credit/debit balance panel: one customer in credit, two in debit, balance = credit - debit
        assertEquals("1", text(main, R.id.tvCreditCustomerCount));
        // Bala's debit of 200 and Chitra's debit of 100 make two debit customers, against Asha's
        // single credit.
        assertEquals("2", text(main, R.id.tvDebitCustomerCount));
        assertEquals(Utility.getAmountWithCurrency(main, 500d), text(main, R.id.tvCreditAmount));
        assertEquals(Utility.getAmountWithCurrency(main, 300d), text(main, R.id.tvDebitAmount));
        // The balance is credit minus debit: 500 - 300 = 200.
        assertEquals(Utility.getAmountWithCurrency(main, 200d), text(main, R.id.tvTotalAmount));
        // month balance
        assertEquals(Utility.getAmountWithCurrency(main, 500d), text(main, R.id.credit_amount_tv));
        assertEquals(Utility.getAmountWithCurrency(main, 300d), text(main, R.id.debtor_amount_tv));
        assertEquals(Utility.getAmountWithCurrency(main, 200d), text(main, R.id.balance_amount_tv));

        // 6-day bars: today (x = 5) holds credit 500 and debit -300, the days before hold nothing
        List<?> sets = ReflectionHelpers.getField(((BarChart) main.findViewById(R.id.bar_chart)).getBarData(), "dataSets");
        // Data set 0 holds credits and data set 1 holds debits, one entry per day.
        List<?> credits = ReflectionHelpers.getField(sets.get(0), "entries");
        List<?> debits = ReflectionHelpers.getField(sets.get(1), "entries");
        // Six days means indices 0 to 5, with today at index 5.
        assertEquals(6, credits.size());
        assertEquals(500f, (float) ReflectionHelpers.getField(credits.get(5), "y"), 0.001);
        // Debits are plotted as negative values, so the 200 + 100 of debit today becomes -300.
        assertEquals(-300f, (float) ReflectionHelpers.getField(debits.get(5), "y"), 0.001);
        assertEquals(0f, (float) ReflectionHelpers.getField(credits.get(4), "y"), 0.001);

        // pies: share of customers per account type; share of the month's amounts per category, the rest "None"
        assertEquals(List.of(main.getString(R.string.business) + " (33.33%)", main.getString(R.string.expense) + " (33.33%)",
                main.getString(R.string.general) + " (33.33%)"), slices(main.findViewById(R.id.monthly_summery_by_acc_type_pie)));
        // The month total is 800: category 4 has 200/800 = 25%, category 5 has 500/800 = 62.5%,
        // shown as 63%, and the uncategorised 100/800 = 12.5% is shown as 13%.
        assertEquals(List.of(main.getString(R.string.account_receivable) + " (25%)", main.getString(R.string.income_only) + " (63%)",
                "None (13%)"), slices(main.findViewById(R.id.monthly_summery_by_transaction_category_pie)));

        // month summaries: net per account type / category, debit in red with (-)
        RecyclerView typeSummary = main.findViewById(R.id.acc_type_summery_recycle_view);
        assertEquals(3, typeSummary.getAdapter().getItemCount());
        // Row 1 is Expense, whose only transaction is Chitra's debit of 100.
        View expenseRow = typeSummary.getChildAt(1);
        assertEquals(main.getString(R.string.expense), text(expenseRow, R.id.title_tv));
        // A net debit is shown as the plain amount followed by " (-) ".
        assertEquals(Utility.getAmountWithCurrency(main, 100d) + " (-) ", text(expenseRow, R.id.amount_tv));
        assertEquals(ContextCompat.getColor(main, R.color.colorRed),
                ((TextView) expenseRow.findViewById(R.id.amount_tv)).getCurrentTextColor());
        // The three transactions are summarised into two category rows.
        assertEquals(2, rows(main, R.id.transaction_summery_recycle_view));

        // five dues: only Bala's (the Expense type needs no due date); latest five transactions
        RecyclerView dues = main.findViewById(R.id.upcoming_recycle_view);
        assertEquals(1, dues.getAdapter().getItemCount());
        assertEquals("Bala", text(dues.getChildAt(0), R.id.tvCustomerName));
        // Only three transactions exist, so the latest-transactions list holds all of them.
        assertEquals(3, rows(main, R.id.lastTransactionRecycler));

        // shortcuts start the entry and transfer screens
        main.findViewById(R.id.add_debit_layout).performClick();
        Intent debit = shadowOf(main).getNextStartedActivity();
        assertEquals(TransactionEntryActivity.class.getName(), debit.getComponent().getClassName());
        // The debit shortcut passes DEBIT_ACC_TYPE_ID as the accountType extra.
        assertEquals(Constants.DEBIT_ACC_TYPE_ID, debit.getIntExtra("accountType", 0));
        main.findViewById(R.id.transfer_layout).performClick();
        assertEquals(TransferActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void monthWithoutTransactionsGivesNoCategorySliceAndShareLabelsKeepDecimalsInACommaLocale() {
        // Only the two pie panels are enabled for this test.
        db.saveSettingData(new SettingModel(SettingEnum.KEY_ENABLE_ACC_TYPE_PIE_SUMMERY, Constants.ENABLE));
        db.saveSettingData(new SettingModel(SettingEnum.KEY_ENABLE_TRANS_CAT_PIE_SUMMERY, Constants.ENABLE));
        db.saveSettingData(new SettingModel(SettingEnum.KEY_ADVANCED_ACCOUNTING, Constants.ADV_ACC_ENABLED));
        customer("Asha", 1);
        customer("Bala", 5);
        customer("Chitra", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // With no transactions in the month, the category pie gets no slices at all, not even a
        // "None" slice.
        assertEquals(List.of(), slices(main.findViewById(R.id.monthly_summery_by_transaction_category_pie)));

        // The default locale is saved so that the finally block can restore it for the tests that
        // follow.
        Locale appLocale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY); // the device's own locale again, as after a configuration change
            ((DashboardFragment) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter()).getItem(0)).loadData();
            // The German locale uses a decimal comma, yet the label must still read "33.33%" after
            // the fragment reloads.
            assertEquals(main.getString(R.string.business) + " (33.33%)",
                    slices(main.findViewById(R.id.monthly_summery_by_acc_type_pie)).get(0));
        } finally {
            Locale.setDefault(appLocale);
        }
    }

    @Test
    public void searchIconShowsMatchingCustomersOverThePagerUntilClosed() {
        customer("Asha", 1);
        customer("Bala", 5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_Search, 0);
        MaterialSearchView search = main.findViewById(R.id.dashboard_search_view);
        ((EditText) search.getChildAt(0)).setText("bal");
        // The looper is idled so the typed query is applied before the views are checked.
        ShadowLooper.idleMainLooper();

        // While a search is open, the pager is hidden and the results layout is shown in its
        // place.
        assertEquals(View.GONE, main.findViewById(R.id.viewpager).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.recycleLayout).getVisibility());
        RecyclerView results = main.findViewById(R.id.recyclerCustomerList);
        assertEquals(1, results.getAdapter().getItemCount());
        // Checks that the row has been laid out before its name is read.
        assertNotNull(results.getChildAt(0));
        assertEquals("Bala", text(results.getChildAt(0), R.id.tvCustomerName));

        // Closing the search swaps the two views back, showing the pager and hiding the results.
        search.closeSearch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewpager).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.recycleLayout).getVisibility());
    }
}
