/*
 * Exercises the ad-free subscription: paid state is a stored purchase JSON plus an expiry long in
 * shared preferences, and SubscriptionUtil.validateAdFreeSubscription decides from both. The tests
 * check what the main screen hides, disables or enables for unpaid and paid installs, and the
 * subscription screen's offer and manage paths. They also check the expiry arithmetic and the
 * in-app update that waits for a local backup. setPaid() writes both halves of the paid state
 * directly. BillingClient.STAND_IN_PURCHASES holds the purchases the billing client reports and is
 * emptied after each test so none carry over.
 */
package com.taldeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.taldeno.R;
import com.taldeno.TestOwner;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.SettingModel;
import com.taldeno.subscription.SubscriptionUtil;
import com.taldeno.util.PrefManager;
import com.taldeno.util.SettingEnum;
import com.taldeno.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;

/** J42 the ad-free subscription and what it gates, its expiry rules, and J43 the in-app update. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    /**
     * The two product ids that validation accepts; an unknown id such as "com.other.plan" is
     * rejected.
     */
    private static final String PLAN_399 = "com.taldeno.subscription.399";
    private static final String PLAN_OLD = "com.taldeno.adfree.subscription";
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private Context app;
    private DatabaseHelper db;

    /**
     * Registers an owner and clears the first-time-launch flag before each test.
     */
    @Before
    public void registeredOwner() {
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(app);
        TestOwner.register(db);
        new PrefManager(app).setFirstTimeLaunch(false);
    }

    /**
     * The purchase list is static, so it is emptied here; otherwise purchases added in one test
     * would reach the next.
     */
    @After
    public void noPurchases() {
        BillingClient.STAND_IN_PURCHASES.clear();
    }

    /**
     * Builds the purchase JSON with productId, a purchaseTime in milliseconds and a fixed token. A
     * purchaseTime of 0 is used for the no-purchase-time cases.
     */
    private static String purchaseJson(String sku, long purchaseTime) {
        return "{\"productId\":\"" + sku + "\",\"purchaseTime\":" + purchaseTime + ",\"purchaseToken\":\"token\"}";
    }

    /** What a verified purchase leaves behind: the purchase JSON and the verified expiry. */
    static void setPaid(Context context, String sku, long expiry) {
        // Stores the purchase with a purchase time one day in the past.
        new DatabaseHelper(context).saveSettingData(new SettingModel(SettingEnum.KEY_MY_CASHBOOK_AD_FREE,
                purchaseJson(sku, System.currentTimeMillis() - DAY)));
        // commit() writes synchronously, so a validation called right after reads the new expiry.
        context.getSharedPreferences("MySP", Context.MODE_PRIVATE).edit().putLong("purchaseExpiryDate", expiry).commit();
    }

    /**
     * Fails if no ad-free row exists; the tests call it only after one has been written.
     */
    private String storedPurchase() {
        return db.getSettingModel(SettingEnum.KEY_MY_CASHBOOK_AD_FREE).getValue();
    }

    private static View header(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    private static boolean menuEnabled(MainActivity main, int id) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(id).isEnabled();
    }

    /**
     * A RecyclerView binds view holders only after measure and layout. At 480×2000, the first rows
     * are bound, so findViewHolderForAdapterPosition returns a holder instead of null.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Idling after setup runs the posted billing callbacks that fill the plan list and the manage
     * row.
     */
    private static SubscriptionActivity subscriptionScreen(Intent intent) {
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /**
     * Asserts that the plan list is visible with exactly one plan, then returns that row's
     * package-name text.
     */
    private static String planShown(SubscriptionActivity screen) {
        RecyclerView plans = screen.findViewById(R.id.packageRecycleView);
        assertEquals(View.VISIBLE, plans.getVisibility());
        assertEquals(1, plans.getAdapter().getItemCount());
        return ((TextView) row(plans, 0).findViewById(R.id.tvPackageName)).getText().toString();
    }

    /**
     * An unpaid install shows the subscribe row, disables import and export, holds one child in
     * the ad container and hides quick entry. Buying from the offer does not change the paid
     * state.
     */
    @Test
    public void unpaidInstallIsOfferedThePlanAndBuyingIsCancelled() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, header(main).findViewById(R.id.subscriptionLayout).getVisibility());
        assertEquals(View.GONE, header(main).findViewById(R.id.versionDetailLayout).getVisibility());
        assertFalse(menuEnabled(main, R.id.import_excel));
        assertFalse(menuEnabled(main, R.id.export));
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.adView)).getChildCount());
        assertEquals(View.GONE, main.findViewById(R.id.quick_entry_panel_layout).getVisibility());

        // The header's subscribe row finishes the main screen and starts the subscription screen,
        // passing the subscribe label as the "name" extra.
        header(main).findViewById(R.id.subscriptionLayout).performClick();
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(main.getString(R.string.subscribe), next.getStringExtra("name"));
        SubscriptionActivity screen = subscriptionScreen(next);
        assertTrue(planShown(screen).startsWith(screen.getString(R.string.premium_package)));
        assertEquals(View.GONE, screen.findViewById(R.id.layoutManageSubscription).getVisibility());

        // The buy button is visible for an unpaid install. After the click and an idle, validation
        // still reports unpaid.
        View buy = row(screen.findViewById(R.id.packageRecycleView), 0).findViewById(R.id.btnBuyNow);
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(SubscriptionUtil.validateAdFreeSubscription(app));

        // Back from the subscription screen starts the main screen again.
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void purchaseInHistoryIsManagedButItsVerificationFailsSoTheStartCheckLeavesItUnpaid() throws Exception {
        BillingClient.STAND_IN_PURCHASES.add(new Purchase(purchaseJson(PLAN_399, System.currentTimeMillis() - DAY), "sig"));
        setPaid(app, PLAN_399, System.currentTimeMillis() + 30 * DAY);
        SubscriptionActivity screen = subscriptionScreen(new Intent(app, SubscriptionActivity.class));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutManageSubscription).getVisibility());
        screen.findViewById(R.id.btnManageSubscription).performClick();
        // The manage button opens the subscription-management URL, built from the purchased sku
        // and the app's package name.
        assertEquals("https://play.google.com/store/account/subscriptions?sku=" + PLAN_399 + "&package=com.taldeno",
                shadowOf(screen).getNextStartedActivity().getDataString());
        assertEquals(View.VISIBLE, row(screen.findViewById(R.id.packageRecycleView), 0).findViewById(R.id.tvActive).getVisibility());

        // the main screen's start check asks the verification server, which fails: unpaid again
        Robolectric.buildActivity(MainActivity.class).setup();
        // After the failed check, the stored purchase is replaced by "" and the stored expiry
        // becomes 1 millisecond, so validation reports unpaid.
        ShadowLooper.idleMainLooper();
        assertEquals("", storedPurchase());
        assertEquals(1L, (long) Utility.getPurchaseExpiryDateFromSp(app));
        assertFalse(SubscriptionUtil.validateAdFreeSubscription(app));
    }

    /**
     * A 400-day-old purchase of the older plan leaves the plan offered again and the manage row
     * hidden.
     */
    @Test
    public void expiredOlderPlanInHistoryIsOfferedAgain() throws Exception {
        BillingClient.STAND_IN_PURCHASES.add(new Purchase(purchaseJson(PLAN_OLD, System.currentTimeMillis() - 400 * DAY), "sig"));
        SubscriptionActivity screen = subscriptionScreen(new Intent(app, SubscriptionActivity.class));
        planShown(screen);
        assertEquals(PLAN_OLD, screen.p1.getSku()); // bought again as an upgrade of the old purchase
        assertEquals(View.GONE, screen.findViewById(R.id.layoutManageSubscription).getVisibility());
    }

    /**
     * Paid state written by setPaid() alone validates and unlocks everything the unpaid test found
     * locked: the header, import, export, the ad container and quick entry.
     */
    @Test
    public void paidSetByTestCodeUnlocksTheGatedParts() {
        setPaid(app, PLAN_399, System.currentTimeMillis() + 30 * DAY);
        assertTrue(SubscriptionUtil.validateAdFreeSubscription(app));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, header(main).findViewById(R.id.subscriptionLayout).getVisibility());
        assertEquals(View.VISIBLE, header(main).findViewById(R.id.versionDetailLayout).getVisibility());
        assertTrue(menuEnabled(main, R.id.import_excel));
        assertTrue(menuEnabled(main, R.id.export));
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.adView)).getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.quick_entry_panel_layout).getVisibility());
    }

    /**
     * Validation needs a known product id, a purchase time and a stored expiry still in the
     * future. The older plan with an expiry one day ahead passes.
     */
    @Test
    public void validationNeedsAKnownPlanAPurchaseTimeAndAnUnexpiredVerifiedDate() {
        long future = System.currentTimeMillis() + DAY;
        setPaid(app, PLAN_OLD, future);
        assertTrue(SubscriptionUtil.validateAdFreeSubscription(app));
        // An expiry one second in the past fails and clears the stored purchase to "".
        setPaid(app, PLAN_399, System.currentTimeMillis() - 1000);
        assertFalse(SubscriptionUtil.validateAdFreeSubscription(app));
        assertEquals("", storedPurchase()); // cleared
        setPaid(app, "com.other.plan", future);
        assertFalse(SubscriptionUtil.validateAdFreeSubscription(app));
        assertEquals("", storedPurchase());
        // A purchaseTime of 0 fails even though the stored expiry from the previous setPaid is
        // still in the future.
        db.saveSettingData(new SettingModel(SettingEnum.KEY_MY_CASHBOOK_AD_FREE, purchaseJson(PLAN_399, 0)));
        assertFalse(SubscriptionUtil.validateAdFreeSubscription(app));
        db.saveSettingData(new SettingModel(SettingEnum.KEY_MY_CASHBOOK_AD_FREE, "not json"));
        assertFalse(SubscriptionUtil.validateAdFreeSubscription(app));
        assertEquals("not json", storedPurchase()); // unreadable: kept as it is
    }

    /**
     * A purchase made at 10:15 on 28 December 2024 expires at 23:59:59 on 4 January 2026, one year
     * and seven days later at the end of the day. Times are compared in whole seconds because
     * Calendar.getInstance keeps the current milliseconds.
     */
    @Test
    public void expiryIsAYearAndAWeekAfterPurchaseAtTheEndOfThatDay() throws Exception {
        Calendar bought = Calendar.getInstance();
        bought.set(2024, Calendar.DECEMBER, 28, 10, 15, 0);
        Calendar expected = Calendar.getInstance();
        expected.set(2026, Calendar.JANUARY, 4, 23, 59, 59);
        long expectedSeconds = expected.getTimeInMillis() / 1000;

        assertEquals(expectedSeconds, Utility.getAdFreeSubscriptionExpiryDate(app, bought.getTimeInMillis(), 2) / 1000);
        long now = System.currentTimeMillis();
        // With 1 as the last argument, the result is the current time, within five seconds.
        assertTrue(Math.abs(Utility.getAdFreeSubscriptionExpiryDate(app, bought.getTimeInMillis(), 1) - now) < 5000);

        Purchase purchase = new Purchase(purchaseJson(PLAN_399, bought.getTimeInMillis()), "sig");
        assertEquals(expectedSeconds, SubscriptionUtil.getAdFreeSubscriptionExpiryDate(app, purchase) / 1000);
        // A purchase whose purchaseTime is 0 gives an expiry of 0.
        assertEquals(0L, SubscriptionUtil.getAdFreeSubscriptionExpiryDate(app, new Purchase(purchaseJson(PLAN_399, 0), "sig")));
    }

    /**
     * Write permission is granted because the update is preceded by a local backup.
     */
    @Test
    public void updateStartsOnlyAfterALocalBackupAndNothingHappensWithoutOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(); // no Play Store here: no update is found and nothing happens
        assertNull(ShadowToast.getLatestToast());

        // A fake update manager with an update available at version code 2 replaces the activity's
        // manager. checkInAppUpdate is private, so it is invoked through reflection.
        FakeAppUpdateManager updates = new FakeAppUpdateManager(main);
        updates.setUpdateAvailable(2);
        main.appUpdateManager = updates;
        Method check = MainActivity.class.getDeclaredMethod("checkInAppUpdate");
        check.setAccessible(true);

        // The parent folder is created and the backup folder removed. A plain file then takes its
        // path, so the backup cannot create the folder.
        File backupFolder = new File(DatabaseHelper.LOCAL_BACKUP_FOLDER);
        backupFolder.getParentFile().mkdirs();
        deleteAll(backupFolder);
        backupFolder.createNewFile(); // a file where the folder should be: the backup fails
        check.invoke(main);
        ShadowLooper.idleMainLooper();
        // A failed backup shows the backup_fail toast, and no update confirmation dialog is shown.
        assertEquals(main.getString(R.string.backup_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(updates.isConfirmationDialogVisible());

        // With the file removed, the backup writes into the folder, and only then is the update
        // confirmation shown.
        backupFolder.delete();
        check.invoke(main);
        ShadowLooper.idleMainLooper();
        assertTrue(backupFolder.listFiles().length > 0);
        assertTrue(updates.isConfirmationDialogVisible());
    }

    /**
     * Deletes depth first. listFiles() returns null for a plain file or a missing path, and delete
     * failures are not checked.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
