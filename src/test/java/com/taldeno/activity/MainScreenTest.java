/*
 * Tests MainActivity end to end under Robolectric. Each test builds the activity with start(),
 * which also idles the looper, and reads what it stored in the settings table and the seeded type
 * and category lists. The tests cover first-start seeding, and a second start that must not redo
 * it. They also check the four tabs and their action-bar titles, the drawer header and items, the
 * subscription gate on import and export, the drawer's share, rate and social-page intents, and
 * the order in which back presses unwind the screen. Started activities are never launched: each
 * is read back from the shadow's next-started intent.
 */
package com.taldeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.taldeno.R;
import com.taldeno.TestOwner;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.fragment.AccountListFragment;
import com.taldeno.fragment.DashboardFragment;
import com.taldeno.fragment.DuesFragment;
import com.taldeno.fragment.ReportFragment;
import com.taldeno.introduction.IntroductionActivity;
import com.taldeno.model.AccountType;
import com.taldeno.model.SettingModel;
import com.taldeno.model.TransactionCategory;
import com.taldeno.util.Constants;
import com.taldeno.util.SettingEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** MainActivity: J4 seeding, tabs, drawer (with J44 share/rate/Facebook), update and billing checks, back press. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Shared by the helpers and tests to pre-save settings and read back what MainActivity stored.
     */
    private DatabaseHelper db;

    @Before
    public void registerOwner() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The owner registered here is what the drawer header shows in the tab test.
        TestOwner.register(db);
    }

    private static MainActivity start(Intent intent) {
        // A null intent is a plain launch. The notification case passes its own intent with an
        // extra.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idles once more after setup so work MainActivity posted during startup finishes before
        // any assertion.
        ShadowLooper.idleMainLooper();
        return main;
    }

    private String setting(SettingEnum key) {
        SettingModel model = db.getSettingModel(key);
        // Returns null for a key that was never saved. This keeps an unset setting apart from one
        // saved as an empty string, a difference the seeding test relies on.
        return model == null ? null : model.getValue();
    }

    private static Intent drawerItem(MainActivity main, int id) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Fires the drawer listener directly. The result is null when the item started nothing, as
        // for the gated import and export items.
        nav.getMenu().performIdentifierAction(id, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Robolectric does not draw, so the drawer's closing slide is stepped here. */
    private static void settle(DrawerLayout drawer) {
        // Twenty steps of 50 ms give one second of looper time. computeScroll advances the
        // drawer's scroller at each step, so the close can finish.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    @Test
    public void firstStartSeedsDefaultsTypesAndCategoriesOncePerInstall() {
        // A called-term value saved before the first start must survive seeding, while the other
        // defaults are filled in.
        db.saveSettingData(new SettingModel(SettingEnum.KEY_CALLED_TERM, "4")); // a choice already made stays
        MainActivity main = start(null);

        assertEquals(main.getString(R.string.default_email_subject), setting(SettingEnum.KEY_EMAIL_SUBJECT));
        assertEquals("0", setting(SettingEnum.KEY_EMAIL_NO_OF_TRANSACTIONS));
        assertEquals(String.valueOf(Constants.BILL_MODE_OFF), setting(SettingEnum.KEY_BILL_MODE));
        assertEquals("1", setting(SettingEnum.KEY_SOUND_EFFECT));
        assertEquals("4", setting(SettingEnum.KEY_CALLED_TERM));
        assertEquals("1", setting(SettingEnum.KEY_CREDITOR_DEBTOR_TERM));
        for (SettingEnum panel : new SettingEnum[]{SettingEnum.KEY_CREDIT_DEBIT_TRANSFER_SHORTCUT,
                SettingEnum.KEY_ENABLE_CREDIT_DEBIT_BALANCE_SHORTCUT, SettingEnum.KEY_ENABLE_AMOUNT_RECEIVABLE,
                SettingEnum.KEY_ENABLE_LATEST_TRANSACTION, SettingEnum.KEY_ENABLE_FLOW_RECENT_DAYS}) {
            assertEquals(Constants.ENABLE, setting(panel));
        }
        // Monthly balance is the one dashboard panel left unset, unlike the five enabled ones
        // above.
        assertNull(setting(SettingEnum.KEY_ENABLE_MONTHLY_BALANCE));
        assertEquals("23:00", setting(SettingEnum.KEY_AUTO_BACKUP_LOCAL));
        assertNull(setting(SettingEnum.KEY_QUICK_ENTRY)); // only subscribers get quick entry on

        List<AccountType> types = db.getAllAccTypes();
        // Seven types in id order. Index 1 is debit-only, index 2 is credit-only, index 6 is the
        // bank type with id 7. The last of the ten categories is system generated.
        assertEquals(7, types.size());
        assertEquals(main.getString(R.string.business), types.get(0).getName());
        assertEquals(Constants.DEBIT_ACC_TYPE_ID, types.get(1).getType());
        assertEquals(Constants.CREDIT_ACC_TYPE_ID, types.get(2).getType());
        assertEquals(main.getString(R.string.bank), types.get(6).getName());
        List<TransactionCategory> categories = db.getAllTransactionCategories(main);
        assertEquals(10, categories.size());
        assertEquals(main.getString(R.string.cash_only), categories.get(0).getName());
        assertEquals(main.getString(R.string.liability_only), categories.get(9).getName());
        assertTrue(categories.get(9).isSystemGenerated());

        // Once per install: a later start neither renames a built-in type nor refills a cleared setting.
        AccountType bank = types.get(6);
        // A renamed built-in type and a setting cleared to an empty string are both left as they
        // are by a second start. This shows the seeding runs once per install rather than on every
        // launch.
        bank.setName("My bank");
        db.createOrUpdateAccType(bank);
        db.saveSettingData(new SettingModel(SettingEnum.KEY_SOUND_EFFECT, ""));
        start(null);
        assertEquals("My bank", db.getAccTypeOnId(7).getName());
        assertEquals("", setting(SettingEnum.KEY_SOUND_EFFECT));
    }

    @Test
    public void mainScreenShowsFourTabsDrawerHeaderReportGroupsAndNoUpdate() {
        // Saving the called term first means the start is not a first-time one for that setting.
        db.saveSettingData(new SettingModel(SettingEnum.KEY_CALLED_TERM, "4"));
        MainActivity main = start(null);
        // no update is found and no purchase is stored: nothing else is started, the ad-free state stays unset
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(db.getSettingModel(SettingEnum.KEY_MY_CASHBOOK_AD_FREE));

        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {main.getString(R.string.ledger), main.getString(R.string.party),
                main.getString(R.string.dues), main.getString(R.string.reportAct)};
        Class<?>[] pages = {DashboardFragment.class, AccountListFragment.class, DuesFragment.class, ReportFragment.class};
        ViewPager pager = main.findViewById(R.id.viewpager);
        // For each tab the loop checks the title, the icon and the fragment class behind it. It
        // then selects the page and idles, and checks that the action-bar title follows the page.
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            assertNotNull(tabs.getTabAt(i).getIcon());
            assertEquals(pages[i], ((MainActivity.ViewPagerAdapter) pager.getAdapter()).getItem(i).getClass());
            pager.setCurrentItem(i);
            ShadowLooper.idleMainLooper();
            assertEquals(titles[i], main.getSupportActionBar().getTitle());
        }
        // report groups: account type and account, five periods each; the category group needs advanced accounting
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.summary_recycle_view)).getAdapter().getItemCount());
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.called_term_wise_report_recycle_view)).getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.transaction_category_report_layout).getVisibility());

        // The header shows the registered owner's name and shop. The subscription entry is visible
        // and the version details are hidden.
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Asha", ((TextView) header.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("Asha Stores", ((TextView) header.findViewById(R.id.tvShopName)).getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.subscriptionLayout).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.versionDetailLayout).getVisibility());

        // a dues notification opens the Dues tab
        MainActivity fromNotification = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("from_notification", 1));
        // The from_notification extra selects pager index 2, the Dues tab.
        assertEquals(2, ((ViewPager) fromNotification.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void drawerItemsStartTheirScreensAndGatedItemsStayShut() {
        MainActivity main = start(null);
        Object[][] items = {
                {R.id.profile, ProfileActivity.class}, {R.id.items, ItemListActivity.class},
                {R.id.backUp, NewBackupDataActivity.class}, {R.id.contactUs, ContactUs.class},
                {R.id.acc_type, AccountTypeListActivity.class}, {R.id.help, HelpActivity.class},
                {R.id.transaction_category, TransactionCategoryListActivity.class},
                {R.id.whats_new, IntroductionActivity.class}, {R.id.restore, NewRestoreDataActivity.class},
                {R.id.settings, SettingActivity.class}};
        // isFinishing is checked before each click, so it reflects the item clicked just before.
        // It stays false through every item up to restore, and is true only on the check before
        // settings, which follows restore.
        for (Object[] item : items) {
            // only restore and settings (the last two) finish the main screen
            assertEquals(item[0].equals(R.id.settings), main.isFinishing());
            Intent started = drawerItem(main, (Integer) item[0]);
            assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
        }
        NavigationView nav = main.findViewById(R.id.nav_view);
        // This test never saves the advanced-accounting setting, so the category item stays
        // hidden.
        assertFalse(nav.getMenu().findItem(R.id.transaction_category).isVisible());
        // import and export need the ad-free subscription: unpaid, they start nothing
        assertNull(drawerItem(main, R.id.import_excel));
        assertNull(drawerItem(main, R.id.export));

        // The header's subscription entry starts SubscriptionActivity and finishes the main
        // screen.
        nav.getHeaderView(0).findViewById(R.id.subscriptionLayout).performClick();
        assertEquals(SubscriptionActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerShareRateAndFacebookStartTheIntentsTheCodeBuilds() {
        MainActivity main = start(null);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        String store = "https://play.google.com/store/apps/details?id=com.taldeno";

        // Opening without animation leaves the drawer fully open at once.
        drawer.openDrawer(GravityCompat.START, false);
        // Share wraps a plain-text SEND intent in a chooser, with a non-empty subject and the
        // store link as text.
        Intent chooser = drawerItem(main, R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertFalse(send.getStringExtra(Intent.EXTRA_SUBJECT).isEmpty());
        assertEquals(store, send.getStringExtra(Intent.EXTRA_TEXT));
        // Picking the item starts the drawer's close. The slide has to be stepped before the
        // closed state can be seen.
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // Rate and the social-page item are VIEW intents carrying their links as data.
        Intent rate = drawerItem(main, R.id.rateUs);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());
        Intent facebook = drawerItem(main, R.id.facebook);
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("http://www.facebook.com", facebook.getDataString());
    }

    @Test
    public void backClosesDrawerThenSearchThenReturnsToFirstTabThenAsksBeforeExitWithALock() {
        // With a PIN lock saved, the final back press asks before exiting instead of finishing the
        // activity.
        db.saveSettingData(new SettingModel(SettingEnum.KEY_SECURITY_TYPE, "PIN"));
        MainActivity main = start(null);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        ViewPager pager = main.findViewById(R.id.viewpager);

        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // First back press: the drawer closes before anything else is undone.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        ((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.action_Search, 0);
        // Opening search on the dashboard fragment hides the pager. The next back press closes
        // search, shows the pager again and hides the results layout.
        assertTrue(((DashboardFragment) ((MainActivity.ViewPagerAdapter) pager.getAdapter()).getItem(0))
                .getMaterialSearchView().isSearchOpen());
        assertEquals(View.GONE, pager.getVisibility());
        main.onBackPressed();
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.recycleLayout).getVisibility());

        pager.setCurrentItem(3);
        // From any later tab, back returns to tab 0 instead of leaving. The next press then shows
        // the exit dialog while the activity stays alive.
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());

        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(main.isFinishing());
    }
}
