/*
 * Runs the app's main screen: a drawer, a toolbar and a tab strip over a ViewPager of ledger,
 * account list, dues and report pages, plus a bill list page when bill mode is on. onCreate first
 * seeds default settings, fixed account types and fixed transaction categories into the database
 * on the first launch that reaches the end of that step, then builds the pager, tabs and drawer
 * header from database and subscription state. Back presses unwind state in a fixed order: drawer,
 * dashboard search, account type filter, current tab, then exit. On start and after a backup
 * restore it reconnects to Play Billing and asks a Firebase function for the subscription expiry
 * to set or clear the ad-free state. Play Core update checks start a flexible update only after a
 * local database backup succeeds.
 */
package com.taldeno.activity;

import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.functions.FirebaseFunctions;
import com.itextpdf.text.error_messages.MessageLocalization;
import com.taldeno.R;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.fragment.AccountListFragment;
import com.taldeno.fragment.DashboardFragment;
import com.taldeno.fragment.DuesFragment;
import com.taldeno.fragment.ReportFragment;
import com.taldeno.introduction.IntroductionActivity;
import com.taldeno.model.AccountType;
import com.taldeno.model.SettingModel;
import com.taldeno.model.TransactionCategory;
import com.taldeno.model.UserProfileModel;
import com.taldeno.notification.NotificationTrigger;
import com.taldeno.subscription.SubscriptionUtil;
import com.taldeno.util.BackupRestoreUtil;
import com.taldeno.util.BaseActivity;
import com.taldeno.util.Constants;
import com.taldeno.util.PermissionUtility;
import com.taldeno.util.SettingEnum;
import com.taldeno.util.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class    MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, ViewPager.OnPageChangeListener,
        PurchasesUpdatedListener {

    /**
     * Index of the account list page in the pager; it matches the second addFragment call in
     * setupViewPager, so reordering the pages there means changing this too.
     */
    public final static int ACCOUNT_LIST_FRAGMENT_POSITION = 1;
    public final static String SELECTED_FRAGMENT_POSITION = "SELECTED_FRAGMENT_POSITION";
    /**
     * Boolean intent extra; when true, onCreate asks for all permissions through PermissionUtility
     * before building the screen.
     */
    public static final String ASK_FOR_ALL_PERMISSION = "AskForAllPermission";
    /**
     * Request code passed to both update flows, so onActivityResult can tell an update result from
     * other results.
     */
    public static final int RC_APP_UPDATE = 2;
    CircleImageView userImageView;
    TextView userNameView, shopNameView;
    DatabaseHelper dbHelper;
    FragmentManager fragmentManager;
    DashboardFragment dashboardFragment;
    AccountListFragment accountListFragment;
    ReportFragment reportFragment;
    DuesFragment duesFragment;
    /**
     * Index of the page last selected, written only in onPageSelected and starting at 0;
     * onBackPressed uses it to go back to page 0 before offering to exit.
     */
    int currentTabPosition;
    NestedScrollView scrollLayout;
    /**
     * Read from the "from_notification" extra with default 0, so it is never null when compared;
     * the value 1 opens the dues page.
     */
    Integer fromNotification;
    /**
     * Created in onCreate and used by checkInAppUpdate, onResume and the install snackbar.
     */
    AppUpdateManager appUpdateManager;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Billing connection used by handlePurchase to acknowledge; onStart assigns a client and each
     * addIabHelper call assigns a newly built one in its place.
     */
    private BillingClient mBillingClient;
    /**
     * Firebase Functions handle passed to SubscriptionUtil to fetch a purchase's expiry time.
     */
    private FirebaseFunctions mFunctions;
    // tab icons
    private final int[] tabIcons = {
            R.drawable.home_icon_dark_grey,
            R.drawable.acc_icon_dark_grey,
            R.drawable.reminder_icon_dark_grey,
            R.drawable.report_icon_dark_grey,
            R.drawable.bill_icon_dark_grey
    };

    /**
     * The body runs only while the "settingChecked" preference is missing or 0; its last step
     * stores the current time there, so later launches skip all of it. Each setting is written
     * only when it has no row or an empty value, so values a user already chose survive this pass.
     */
    private void addDefaultSettingInDb() {

        Long settingCheckDate = Utility.getSavedLongValueFromKey(this,
                "settingChecked");//get recent setting check date

        if (settingCheckDate == null || settingCheckDate == 0) {

            SettingModel settingModelSubject = dbHelper.getSettingModel(SettingEnum.KEY_EMAIL_SUBJECT);

            if (settingModelSubject == null || settingModelSubject.getValue().isEmpty()) { //set default value for mail subject

                SettingModel model = new SettingModel();
                model.setSettingEnumKey(SettingEnum.KEY_EMAIL_SUBJECT);
                model.setValue(getApplicationContext().getResources().getString(R.string.default_email_subject));
                dbHelper.saveSettingData(model);
            }

            SettingModel settingModelTransactions = dbHelper.getSettingModel(SettingEnum.KEY_EMAIL_NO_OF_TRANSACTIONS);

            if (settingModelTransactions == null || settingModelTransactions.getValue().isEmpty()) { //set default value for no of transactions to be send in mail

                SettingModel model = new SettingModel();
                model.setSettingEnumKey(SettingEnum.KEY_EMAIL_NO_OF_TRANSACTIONS);
                // Stored as the default count of transactions to send by email.
                model.setValue("0");
                dbHelper.saveSettingData(model);
            }

            SettingModel billSetting = dbHelper.getSettingModel(SettingEnum.KEY_BILL_MODE);

            if (billSetting == null || billSetting.getValue().isEmpty()) { //set default value for bill mode , turned off

                SettingModel model = new SettingModel();
                model.setSettingEnumKey(SettingEnum.KEY_BILL_MODE);
                // Bill mode starts off, so setupViewPager and setupTabIcons add no fifth page
                // until the setting is changed.
                model.setValue(String.valueOf(Constants.BILL_MODE_OFF));
                dbHelper.saveSettingData(model);
            }

            SettingModel soundSetting = dbHelper.getSettingModel(SettingEnum.KEY_SOUND_EFFECT);

            if (soundSetting == null || soundSetting.getValue().isEmpty()) { //set sound on

                SettingModel model = new SettingModel();
                model.setSettingEnumKey(SettingEnum.KEY_SOUND_EFFECT);
                model.setValue("1");
                dbHelper.saveSettingData(model);
            }

            SettingModel calledTermSetting = dbHelper.getSettingModel(SettingEnum.KEY_CALLED_TERM); //reset customer term in old app

            if (calledTermSetting == null || calledTermSetting.getValue().isEmpty()) {

                SettingModel model = new SettingModel();
                model.setSettingEnumKey(SettingEnum.KEY_CALLED_TERM);
                model.setValue("2");
                dbHelper.saveSettingData(model);
            }

            SettingModel creditDebitSetting = dbHelper.getSettingModel(SettingEnum.KEY_CREDITOR_DEBTOR_TERM); //reset credit-debit term in old app

            if (creditDebitSetting == null || creditDebitSetting.getValue().isEmpty()) {

                SettingModel model = new SettingModel();
                model.setSettingEnumKey(SettingEnum.KEY_CREDITOR_DEBTOR_TERM);
                model.setValue("1");
                dbHelper.saveSettingData(model);
            }

            //------------------------------------//Dashboard Setting//-------------------------------------------//

            //add credit debit transfer money shortcut key in dashboard
            setDashboardSetting(SettingEnum.KEY_CREDIT_DEBIT_TRANSFER_SHORTCUT);

            //add credit debit balance shortcut key in dashboard
            setDashboardSetting(SettingEnum.KEY_ENABLE_CREDIT_DEBIT_BALANCE_SHORTCUT);

            //add amount receivable and payable key in dashboard
            setDashboardSetting(SettingEnum.KEY_ENABLE_AMOUNT_RECEIVABLE);

            //add latest transaction key in dashboard
            setDashboardSetting(SettingEnum.KEY_ENABLE_LATEST_TRANSACTION);

            //add in and out key in dashboard
            setDashboardSetting(SettingEnum.KEY_ENABLE_FLOW_RECENT_DAYS);

            // Fixed account types are written here so they exist before any account refers to
            // them.
            createNonEditableAccTypes(); //required for updating the customers or account when app is newly installed

            createNonEditableTransactionCategories(); //required for updating the transactions when app is newly installed

            SettingModel dbBackUpTimeSetting = dbHelper.getSettingModel(SettingEnum.KEY_AUTO_BACKUP_LOCAL);
            //set default auto backup time, or cancel previously scheduled backup jobs
            if (dbBackUpTimeSetting == null || (dbBackUpTimeSetting.getValue() == null) || dbBackUpTimeSetting.getValue().isEmpty()) {

                SettingModel model = new SettingModel();
                model.setSettingEnumKey(SettingEnum.KEY_AUTO_BACKUP_LOCAL);
                model.setValue("23:00");
                // saveSettingData returns a long row id, cast to int for the model.
                model.setId((int) dbHelper.saveSettingData(model));
            } else {
                // getSystemService(Class) needs API 23, so on older devices nothing is cancelled.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if ((getSystemService(JobScheduler.class)).getAllPendingJobs().size() > 0) {
                        (getSystemService(JobScheduler.class)).cancelAll();
                    }
                    WorkManager.getInstance().cancelAllWork();
                }
            }
            // Runs after both branches, so the backup alarm is set from whichever time is now
            // stored.
            Utility.setBackupAlarm(dbHelper, this);


            SettingModel quickEntryModel = dbHelper.getSettingModel(SettingEnum.KEY_QUICK_ENTRY);

            if (quickEntryModel == null || (quickEntryModel.getValue() == null) || quickEntryModel.getValue().isEmpty()) { //enable quick entry by default for subscribed users

                // Quick entry is enabled only if the subscription is valid at this moment; since
                // this block does not run again, subscribing later does not set it here.
                if (SubscriptionUtil.validateAdFreeSubscription(this)) {
                    SettingModel model = new SettingModel();
                    model.setSettingEnumKey(SettingEnum.KEY_QUICK_ENTRY);
                    model.setValue(String.valueOf(Constants.ENABLE));
                    model.setId((int) dbHelper.saveSettingData(model));
                }
            }

            // Stored last, so if any step above throws, the whole block runs again on the next
            // launch.
            Utility.setLongValueOnKey(this, "settingChecked", new Date().getTime()); //set setting check date in shared preference for not checking next time

        }
    }

    /**
     * Builds a new BillingClient with this activity as purchase listener and connects it. On an OK
     * setup it reads the subscription purchase history, converts only the first record into a
     * Purchase and asks the Firebase function for its expiry; the expiry is saved to shared
     * preferences and compared with the current time to set or clear the ad-free state.
     */
    private void addIabHelper() {
        mFunctions = FirebaseFunctions.getInstance();
        mBillingClient = BillingClient.newBuilder(MainActivity.this).enablePendingPurchases().setListener(MainActivity.this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, (result, purchaseHistoryRecords) -> {
                        // A null or empty history changes nothing, so any ad-free state already
                        // stored stays as it is.
                        if (purchaseHistoryRecords != null && !purchaseHistoryRecords.isEmpty()) {
                            final Purchase purchase = SubscriptionUtil.getPurchaseByPurchaseHistory(purchaseHistoryRecords.get(0));
                            SubscriptionUtil.getPurchaseExpiryDate(mFunctions, purchase)
                                    .addOnCompleteListener(task -> {
                                        if (task.isComplete()) {
                                            final Long expiryTime = task.getResult();

                                            //set current expiry time stamp
                                            Utility.setPurchaseExpiryDateInSp(MainActivity.this, expiryTime);
                                            Long currentDate = new Date().getTime();
                                            // Both values are epoch milliseconds: with expiry 5000
                                            // and now 4000 the subscription counts as active, so
                                            // ad-free is set, the homepage ad call is repeated and
                                            // the purchase is acknowledged; with now at 5000 or
                                            // later the ad-free state is removed.
                                            if (currentDate < expiryTime) {
                                                SubscriptionUtil.setAdFreeSubscription(MainActivity.this, purchase);
                                                Utility.loadHomepageAd(MainActivity.this);
                                                // handlePurchase acknowledges through
                                                // mBillingClient, which is the client this method
                                                // just connected.
                                                handlePurchase(purchase);
                                            } else {
                                                SubscriptionUtil.removeAdFreeSubscription(MainActivity.this);
                                            }
                                        }
                                    });
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }


    /**
     * Asks Play Core for update info. A flexible update starts only after a local backup of the
     * database succeeds, so data is copied before the new version installs; an update already
     * downloaded shows the install snackbar; any other state is only logged.
     */
    private void checkInAppUpdate() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {

            if (appUpdateInfo.updateAvailability()
                    == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {

                // Start an update after a local backup.
                try {
                    // The backup file name comes from Utility for the current date, with ".db"
                    // appended.
                    String backupFileName = Utility.getFileNameForDriveDbBackup(this, new Date()) + ".db";
                    if (BackupRestoreUtil.localBackUp(this, backupFileName)) {
                        // The flow's result comes back to onActivityResult under RC_APP_UPDATE.
                        appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                AppUpdateType.FLEXIBLE,
                                this, // The current activity making the update request.
                                RC_APP_UPDATE); // Include a request code to later monitor this update request.
                    } else {
                        // When the backup fails no update starts; the check runs again the next
                        // time onCreate runs.
                        Toast.makeText(this, R.string.backup_fail, Toast.LENGTH_LONG).show();
                    }

                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                    String error = e.getMessage();
                    Log.e("AppUpdateFail: ", error);
                }
            } else if (appUpdateInfo.installStatus()
                    == InstallStatus.DOWNLOADED) {

                popupSnackBarForCompleteUpdate();

            } else {
                Log.e("checkInAppUpdate", "something else");
            }
        });
    }

    /**
     * Shown by onBackPressed when a security type other than "NONE" is stored. The positive
     * button, labelled cancel, has an empty listener, so pressing it just dismisses the dialog.
     */
    private void exitApplicationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this);

        builder.setTitle(R.string.exit_app_title)
                .setMessage(R.string.exit_app_msg)
                .setCancelable(true);

        builder.setPositiveButton(R.string.cancel, (dialog, id) -> {

        });
        builder.setNegativeButton(R.string.exit, (dialog, id) -> {

        });

        // Create and show the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the button only after show(), so this must come after it; the listener
        // set here replaces the builder's empty one, and finishAffinity closes this task's
        // activities before System.exit ends the process.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(
                view -> {
                    finishAffinity();
                    System.exit(0);
                });
    }


    //------------------------------------//IN APP UPDATE DIALOG//-------------------------------------------//

    // Displays the snackbar notification and call to action.
    private void popupSnackBarForCompleteUpdate() {

        // LENGTH_INDEFINITE keeps the bar up until its action is used or it is dismissed; it is
        // anchored to the R.id.main view, which must exist in the layout.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.main), "New app is ready!", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Install", view -> {
            if (appUpdateManager != null) {
                // completeUpdate installs the flexible update that has already been downloaded.
                appUpdateManager.completeUpdate();
            }
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
        snackbar.show();
    }

    /**
     * Writes Constants.ENABLE for the given key only when it has no row or an empty value;
     * addDefaultSettingInDb calls it once for each of five dashboard keys.
     */
    private void setDashboardSetting(SettingEnum shortcutKey) {
        SettingModel dashboardSetting;
        dashboardSetting = dbHelper.getSettingModel(shortcutKey); //enable the dashboard setting if not set yet

        if (dashboardSetting == null || dashboardSetting.getValue().isEmpty()) {

            SettingModel model = new SettingModel();
            model.setSettingEnumKey(shortcutKey);
            model.setValue(Constants.ENABLE);
            dbHelper.saveSettingData(model);
        }
    }

    /**
     * Must run after setupWithViewPager, because the tabs are created from the adapter's pages.
     * Tabs 0 to 3 always exist; tab 4 is touched only under the same bill mode check that
     * setupViewPager uses, since getTabAt(4) returns null without that page and requireNonNull
     * would throw.
     */
    private void setupTabIcons() {

        Objects.requireNonNull(tabLayout.getTabAt(0)).setIcon(tabIcons[0]);
        Objects.requireNonNull(tabLayout.getTabAt(1)).setIcon(tabIcons[1]);
        Objects.requireNonNull(tabLayout.getTabAt(2)).setIcon(tabIcons[2]);
        Objects.requireNonNull(tabLayout.getTabAt(3)).setIcon(tabIcons[3]);

        SettingModel settingModelBill = dbHelper.getSettingModel(SettingEnum.KEY_BILL_MODE);

        if (settingModelBill != null && settingModelBill.getValue().equals(String.valueOf(Constants.BILL_MODE_ON)))
            Objects.requireNonNull(tabLayout.getTabAt(4)).setIcon(tabIcons[4]);

        // Every icon starts with the unselected tint; the listener below switches a tab to the
        // selected tint when chosen and back when left.
        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(0)).getIcon()).setColorFilter(Color.parseColor("#525353"), PorterDuff.Mode.SRC_IN);
        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(1)).getIcon()).setColorFilter(Color.parseColor("#525353"), PorterDuff.Mode.SRC_IN);
        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(2)).getIcon()).setColorFilter(Color.parseColor("#525353"), PorterDuff.Mode.SRC_IN);
        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(3)).getIcon()).setColorFilter(Color.parseColor("#525353"), PorterDuff.Mode.SRC_IN);

        if (settingModelBill != null && settingModelBill.getValue().equals(String.valueOf(Constants.BILL_MODE_ON)))
            Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(4)).getIcon()).setColorFilter(Color.parseColor("#525353"), PorterDuff.Mode.SRC_IN);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Objects.requireNonNull(tab.getIcon()).setColorFilter(Color.parseColor("#ff6939"), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Objects.requireNonNull(tab.getIcon()).setColorFilter(Color.parseColor("#525353"), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Page order fixes positions: 0 ledger, 1 account list titled with the stored called term, 2
     * dues, 3 report, 4 bills. onPageSelected titles, tabIcons, the notification jump to page 2
     * and ACCOUNT_LIST_FRAGMENT_POSITION all rely on this order.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(fragmentManager);

        adapter.addFragment(dashboardFragment, getResources().getString(R.string.ledger));
        adapter.addFragment(accountListFragment, Utility.getCalledTermFromDb(dbHelper, this));
        adapter.addFragment(duesFragment, getResources().getString(R.string.dues));
        adapter.addFragment(reportFragment, getResources().getString(R.string.reportAct));
        // With bill mode on, the bill list is the fifth tab (setupTabIcons and onPageSelected use it).
        SettingModel billMode = dbHelper.getSettingModel(SettingEnum.KEY_BILL_MODE);
        if (billMode != null && billMode.getValue().equals(String.valueOf(Constants.BILL_MODE_ON)))
            adapter.addFragment(new com.taldeno.fragment.BillListFragment(), getResources().getString(R.string.bill));
        viewPager.setAdapter(adapter);
    }

    /**
     * Writes seven account types with fixed ids 1 to 7 and names from string resources; each gets
     * an account type id constant (both, debit or credit) and a due-date-mandatory flag. Because
     * the ids are fixed, a repeated call passes the same ids again.
     */
    public void createNonEditableAccTypes() {

        // Create the non editable account types

        dbHelper.createOrUpdateAccType(new AccountType(1, Utility.getStringFromResource(this, R.string.business),
                Constants.BOTH_ACC_TYPE_ID, Constants.DUE_DATE_MANDATORY));

        dbHelper.createOrUpdateAccType(new AccountType(2, Utility.getStringFromResource(this, R.string.expense),
                Constants.DEBIT_ACC_TYPE_ID, Constants.DUE_DATE_NOT_MANDATORY));

        dbHelper.createOrUpdateAccType(new AccountType(3, Utility.getStringFromResource(this, R.string.income),
                Constants.CREDIT_ACC_TYPE_ID, Constants.DUE_DATE_NOT_MANDATORY));

        dbHelper.createOrUpdateAccType(new AccountType(4, Utility.getStringFromResource(this, R.string.individual),
                Constants.BOTH_ACC_TYPE_ID, Constants.DUE_DATE_MANDATORY));

        dbHelper.createOrUpdateAccType(new AccountType(5, Utility.getStringFromResource(this, R.string.general),
                Constants.BOTH_ACC_TYPE_ID, Constants.DUE_DATE_MANDATORY));

        dbHelper.createOrUpdateAccType(new AccountType(6, Utility.getStringFromResource(this, R.string.asset),
                Constants.BOTH_ACC_TYPE_ID, Constants.DUE_DATE_MANDATORY));

        dbHelper.createOrUpdateAccType(new AccountType(7, Utility.getStringFromResource(this, R.string.bank),
                Constants.BOTH_ACC_TYPE_ID, Constants.DUE_DATE_NOT_MANDATORY));
    }

    /**
     * Writes ten transaction categories with fixed ids 1 to 10, names from string resources and a
     * category constant; each passes true as its last value and this activity as context.
     */
    public void createNonEditableTransactionCategories() {

        // Create the non editable transaction category in DB

        dbHelper.createOrUpdateTransactionCategory(new TransactionCategory(1, Utility.getStringFromResource(this, R.string.cash_only),
                Constants.BOTH_ACC_CATEGORY, true), this);

        dbHelper.createOrUpdateTransactionCategory(new TransactionCategory(2, Utility.getStringFromResource(this, R.string.bank_only),
                Constants.BOTH_ACC_CATEGORY, true), this);

        dbHelper.createOrUpdateTransactionCategory(new TransactionCategory(3, Utility.getStringFromResource(this, R.string.account_payable),
                Constants.CREDIT_ACC_CATEGORY, true), this);

        dbHelper.createOrUpdateTransactionCategory(new TransactionCategory(4, Utility.getStringFromResource(this, R.string.account_receivable),
                Constants.DEBIT_ACC_CATEGORY, true), this);

        dbHelper.createOrUpdateTransactionCategory(new TransactionCategory(5, Utility.getStringFromResource(this, R.string.income_only),
                Constants.CREDIT_ACC_CATEGORY, true), this);

        dbHelper.createOrUpdateTransactionCategory(new TransactionCategory(6, Utility.getStringFromResource(this, R.string.expense_only),
                Constants.DEBIT_ACC_CATEGORY, true), this);

        dbHelper.createOrUpdateTransactionCategory(new TransactionCategory(7, Utility.getStringFromResource(this, R.string.salaries_expense),
                Constants.DEBIT_ACC_CATEGORY, true), this);

        dbHelper.createOrUpdateTransactionCategory(new TransactionCategory(8, Utility.getStringFromResource(this, R.string.utilities_expense),
                Constants.DEBIT_ACC_CATEGORY, true), this);

        dbHelper.createOrUpdateTransactionCategory(new TransactionCategory(9, Utility.getStringFromResource(this, R.string.asset_only),
                Constants.BOTH_ACC_CATEGORY, true), this);

        dbHelper.createOrUpdateTransactionCategory(new TransactionCategory(10, Utility.getStringFromResource(this, R.string.liability_only),
                Constants.BOTH_ACC_CATEGORY, true), this);
    }

    /**
     * Returns null if called before onCreate assigns the pager.
     */
    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Only RC_APP_UPDATE is handled, and a result other than RESULT_OK is only logged; the update
     * check runs again the next time onCreate runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_APP_UPDATE) {
            if (resultCode != RESULT_OK) {
                Log.e("onActivityResult:", " app download failed");
            }
        }
    }

    @Override
    public void onBackPressed() {

        // An open drawer takes the back press before any page state is touched.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            /*to handle back press actions in a specific order exem- >
            * back press should close the opened the tab only if search view is closed, so all
            * the tabs are viewed from main tab and one by one in order */

            if (dashboardFragment.getMaterialSearchView() != null && dashboardFragment.getMaterialSearchView().isSearchOpen()) {
                dashboardFragment.getMaterialSearchView().closeSearch();
                viewPager.setVisibility(View.VISIBLE);
                scrollLayout.setVisibility(View.GONE);

            } else {

                // A non-empty selectedAccTypeId means the account list is filtered to one type;
                // clearing it to "" and reloading shows all accounts and uses up this back press.
                if (accountListFragment.selectedAccTypeId != null && !accountListFragment.selectedAccTypeId.isEmpty()) {
                    accountListFragment.selectedAccTypeId = "";
                    accountListFragment.loadFragmentDetails(accountListFragment.selectedAccTypeId);
                } else {

                    // From any page other than 0 the press returns to page 0, so exit is offered
                    // only from the ledger page.
                    if (currentTabPosition > 0)
                        viewPager.setCurrentItem(0); //whenever back pressed inside other tab then set main tab
                    else {

                        // With no security setting row, or a value equal to "NONE" in any case,
                        // the app exits at once; any other value asks for confirmation first.
                        SettingModel settingModel = dbHelper.getSettingModel(SettingEnum.KEY_SECURITY_TYPE);
                        Boolean requireDialog = false;
                        if (settingModel != null) {
                            requireDialog = !settingModel.getValue().equalsIgnoreCase("NONE");
                        }
                        if (requireDialog) {
                            exitApplicationDialog();
                        } else {
                            finishAffinity();
                            System.exit(0);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Orientation and window feature are set before super.onCreate and setContentView, because
        // window features must be requested before content is added.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The helper is created before addDefaultSettingInDb and every later step that reads
        // settings.
        dbHelper = new DatabaseHelper(this);
        addDefaultSettingInDb();

        // Created before onResume and before the update check at the end of this method.
        appUpdateManager = AppUpdateManagerFactory.create(MainActivity.this);

        //if activity resumed after req all permission dialog
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.getBoolean(ASK_FOR_ALL_PERMISSION, false)) {
                PermissionUtility.grandAllPermission(MainActivity.this);
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Loads the homepage ad.
        Utility.loadHomepageAd(this);

        Intent intent = getIntent();

        fragmentManager = getSupportFragmentManager();
        fromNotification = intent.getIntExtra("from_notification", 0);

        // Create view pager and tabs

        viewPager = findViewById(R.id.viewpager);
        scrollLayout = findViewById(R.id.recycleLayout);

        // Fragments are kept in fields so onBackPressed, onPageSelected and onRestart can call
        // them directly; these same instances go into the adapter.
        dashboardFragment = new DashboardFragment();
        accountListFragment = new AccountListFragment();
        reportFragment = new ReportFragment();
        duesFragment = new DuesFragment();

        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        //noinspection ConstantConditions
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // setSupportActionBar above makes getSupportActionBar return the toolbar's action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(getResources().getString(R.string.ledger));

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's navigation icon, and syncState sets the
        // icon to match whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Header views come from header 0 of the navigation view.
        userImageView = navigationView.getHeaderView(0).findViewById(R.id.ivUserImage);
        userNameView = navigationView.getHeaderView(0).findViewById(R.id.tvUserName);
        shopNameView = navigationView.getHeaderView(0).findViewById(R.id.tvShopName);
        LinearLayout subscriptionLayout = navigationView.getHeaderView(0).findViewById(R.id.subscriptionLayout);
        RelativeLayout versionDetailLayout = navigationView.getHeaderView(0).findViewById(R.id.versionDetailLayout);
        Button detailButton = navigationView.getHeaderView(0).findViewById(R.id.detail_button);

        // Subscribed users see version details and others see the subscribe prompt; this is
        // checked only here, so the header changes only when the activity is created again.
        if (SubscriptionUtil.validateAdFreeSubscription(this)) {
            subscriptionLayout.setVisibility(View.GONE);
            versionDetailLayout.setVisibility(View.VISIBLE);
        } else {
            subscriptionLayout.setVisibility(View.VISIBLE);
            versionDetailLayout.setVisibility(View.GONE);
        }
        // Each of the three header buttons opens SubscriptionActivity and finishes this activity,
        // so this instance is not kept on the back stack.
        subscriptionLayout.setOnClickListener(view -> {
            // The "name" extra carries the subscribe or detail label; the buy button sends no
            // extra.
            startActivity(new Intent(MainActivity.this, SubscriptionActivity.class).putExtra("name", getString(R.string.subscribe)));
            finish();
        });

        detailButton.setOnClickListener(view -> {
            startActivity(new Intent(MainActivity.this, SubscriptionActivity.class).putExtra("name", getString(R.string.detail)));
            finish();
        });

        Button buyButton = navigationView.getHeaderView(0).findViewById(R.id.buy_button);
        buyButton.setOnClickListener(view -> {
            startActivity(new Intent(MainActivity.this, SubscriptionActivity.class));
            finish();
        });

        Menu menu = navigationView.getMenu();
        MenuItem transactionCategoryMenu = menu.findItem(R.id.transaction_category);
        // The transaction category item appears only when advanced accounting is enabled.
        transactionCategoryMenu.setVisible(dbHelper.isAdvancedAccountingEnabled());

        MenuItem accTypeCategoryMenu = menu.findItem(R.id.acc_type);
        accTypeCategoryMenu.setTitle(Utility.updateStringWithCalledTerm(this, getString(R.string.acc_type_category_in_brace)));

        MenuItem importMenu = menu.findItem(R.id.import_excel);
        MenuItem exportMenu = menu.findItem(R.id.export);

        // Import and export are enabled only while the subscription is valid.
        if (!SubscriptionUtil.validateAdFreeSubscription(getApplicationContext())) {
            importMenu.setEnabled(false);
            exportMenu.setEnabled(false);
        } else {
            importMenu.setEnabled(true);
            exportMenu.setEnabled(true);
        }
        UserProfileModel userProfile = dbHelper.getUserProfileData();

        if (userProfile != null) {
            byte[] imageBytes = userProfile.getUserImage();

            // Stored image bytes are decoded to a bitmap; null bytes leave the default image, and
            // bytes BitmapFactory cannot decode give a null bitmap.
            if (imageBytes != null) {
                ByteArrayInputStream imageStream = new ByteArrayInputStream(imageBytes);
                Bitmap theImage = BitmapFactory.decodeStream(imageStream);
                userImageView.setImageBitmap(theImage);
            }
            userNameView.setText(userProfile.getUserName());
            shopNameView.setText(userProfile.getBusinessName());
        }

        // Set tab icon and color after loading the views
        setupTabIcons();

        // Added after the tabs are set up and before the jump to page 2 below, so that jump runs
        // onPageSelected and sets the title and currentTabPosition.
        viewPager.addOnPageChangeListener(this);

        // Opening from a notification shows the dues page and stops the notification through
        // NotificationTrigger.
        if (fromNotification == 1) {
            viewPager.setCurrentItem(2);
            NotificationTrigger.stopNotification(this, new Intent(this, NotificationTrigger.class));
        }
        // Runs after the layout is built, since the install snackbar needs the R.id.main view.
        checkInAppUpdate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Each item starts its own screen; settings, restore and import also finish this activity,
        // so those screens do not return to this instance. Share sends a plain-text chooser with
        // the app's store page, and rate us opens that page. Every id, including unknown ones,
        // falls through to closing the drawer and returning true.
        int id = item.getItemId();

        if (id == R.id.profile) {

            startActivity(new Intent(MainActivity.this, ProfileActivity.class));

        } else if (id == R.id.settings) {

            startActivity(new Intent(MainActivity.this, SettingActivity.class));
            finish();

        } else if (id == R.id.items) {

            startActivity(new Intent(MainActivity.this, ItemListActivity.class));

        } else if (id == R.id.share) {

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "My Cash Book");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.taldeno");
            startActivity(Intent.createChooser(sendIntent, "Share using"));

        } else if (id == R.id.facebook) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://www.facebook.com"));
            startActivity(intent);

        } else if (id == R.id.backUp) {

            startActivity(new Intent(MainActivity.this, NewBackupDataActivity.class));

        } else if (id == R.id.restore) {

            startActivity(new Intent(MainActivity.this, NewRestoreDataActivity.class));
            finish();

        } else if (id == R.id.rateUs) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.taldeno"));
            startActivity(intent);

        } else if (id == R.id.contactUs) {
            startActivity(new Intent(MainActivity.this, ContactUs.class));

        } else if (id == R.id.export) {

            startActivity(new Intent(MainActivity.this, ExportActivity.class));

        } else if (id == R.id.import_excel) {

            startActivity(new Intent(MainActivity.this, ImportActivity.class));
            finish();

        } else if (id == R.id.acc_type) {

            startActivity(new Intent(MainActivity.this, AccountTypeListActivity.class));

        } else if (id == R.id.transaction_category) {

            startActivity(new Intent(MainActivity.this, TransactionCategoryListActivity.class));

        } else if (id == R.id.help) {
            startActivity(new Intent(MainActivity.this, HelpActivity.class));

        } else if (id == R.id.whats_new) {
            startActivity(new Intent(MainActivity.this, IntroductionActivity.class));
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        // An open dashboard search is closed on every page change, so results are not left showing
        // over another page.
        if (dashboardFragment.getMaterialSearchView() != null && dashboardFragment.getMaterialSearchView().isSearchOpen()) {
            dashboardFragment.getMaterialSearchView().closeSearch();
        }

        // Each case records the position for onBackPressed and sets the toolbar title; page 1
        // reads the called term from the database each time, so a changed term shows up.
        switch (position) {

            case 0:
                currentTabPosition = 0;
                getSupportActionBar().setTitle(getResources().getString(R.string.ledger));
                break;

            case 1:
                currentTabPosition = 1;
                getSupportActionBar().setTitle(Utility.getCalledTermFromDb(dbHelper, this));
                break;

            case 2:

                currentTabPosition = 2;
                getSupportActionBar().setTitle(getResources().getString(R.string.dues));

                break;

            case 3:
                currentTabPosition = 3;
                getSupportActionBar().setTitle(getResources().getString(R.string.reportAct));
                break;

            // The fifth page, which setupViewPager adds when bill mode is on.
            case 4:
                currentTabPosition = 4;
                getSupportActionBar().setTitle(getResources().getString(R.string.bill));
                break;

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRestart() {

        // Other screens leave one-shot flags in shared preferences; each is removed right after
        // being read so it acts only once. Any stored value, even false, counts, because only null
        // is tested.
        Boolean registerCustomer = Utility.getObjectFromSharedPref(getApplicationContext(), "registerCustomer", Boolean.class);

        Utility.removeObjectFromSharedPref(getApplicationContext(), "registerCustomer");

        if (registerCustomer != null) {

            // The reload runs only once the fragment's view exists.
            if(accountListFragment.isViewCreated()) {
                accountListFragment.loadFragmentDetails(accountListFragment.selectedAccTypeId);

            }
        }

        //iF Any customer deleted it affects the dashboard data
        Boolean customerDeleted = Utility.getObjectFromSharedPref(getApplicationContext(), "customerDeleted", Boolean.class);
        Utility.removeObjectFromSharedPref(getApplicationContext(), "customerDeleted");

        // A deleted customer changes dashboard figures, so the dashboard reloads when its view
        // exists.
        if (customerDeleted != null && dashboardFragment.isViewCreated()) {
            dashboardFragment.loadData();
        }

        //If newTransaction added
        Boolean newTransactionAdded = Utility.getObjectFromSharedPref(getApplicationContext(), "newTransactionAdded", Boolean.class);
        Utility.removeObjectFromSharedPref(getApplicationContext(), "newTransactionAdded");

        // A new transaction reloads the account list with the current type filter kept.
        if (newTransactionAdded != null) {

            if(accountListFragment.isViewCreated()) {
                accountListFragment.loadFragmentDetails(accountListFragment.selectedAccTypeId);

            }
        }
        //If a backup was restored, reload the subscription state
        if (Utility.isBackupRestored(this)) {
            // onResume, which runs after onRestart, tests the same restore flag, so a restore seen
            // here also leads to a second addIabHelper call there.
            addIabHelper();
        }
        // super.onRestart is called only after the reloads above.
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // After a restore the backup alarm is set again from the restored settings and the
        // subscription state is checked again.
        if (Utility.isBackupRestored(this)) {
            Utility.setBackupAlarm(dbHelper, this);
            addIabHelper();
        }

        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(
                        appUpdateInfo -> {

                            // An update the app had already started is resumed as an IMMEDIATE
                            // flow; a flexible update that finished downloading shows the install
                            // snackbar again each time the activity resumes.
                            if (appUpdateInfo.updateAvailability()
                                    == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                // If an in-app update is already running, resume the update.
                                try {
                                    appUpdateManager.startUpdateFlowForResult(
                                            appUpdateInfo,
                                            AppUpdateType.IMMEDIATE,
                                            MainActivity.this,
                                            RC_APP_UPDATE);
                                } catch (IntentSender.SendIntentException e) {
                                    e.printStackTrace();
                                    String error = e.getMessage();
                                    Log.e("AppUpdateFail: ", error);
                                }

                            } else if (appUpdateInfo.installStatus()
                                    == InstallStatus.DOWNLOADED) {

                                popupSnackBarForCompleteUpdate();

                            }
                        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // addIabHelper below builds and connects its own client into the same field, so the
        // subscription state is checked each time the activity becomes visible.
        mBillingClient = BillingClient.newBuilder(MainActivity.this).enablePendingPurchases().setListener(MainActivity.this).build();
        addIabHelper();
    }

    /**
     * Purchases reported here are not handled; subscription state comes from the history query in
     * addIabHelper.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
    }

    /**
     * Only PURCHASED purchases are handled, so pending ones change nothing. An unacknowledged
     * purchase is acknowledged first and ad-free is set in the callback whatever the billing
     * result code is; an already acknowledged one sets ad-free at once.
     */
    void handlePurchase(Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {

                    MessageLocalization.getMessage("Purchase Acknowledge");
                    SubscriptionUtil.setAdFreeSubscription(MainActivity.this, purchase);

                });
            } else {
                SubscriptionUtil.setAdFreeSubscription(MainActivity.this, purchase);

            }
        }
    }

    /**
     * Holds two parallel lists where entry i of one belongs to entry i of the other; only
     * addFragment adds to them, always one item to each. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
     * resumes only the page on screen, while the other pages stay started.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            // The count equals the pages added: four, or five with bill mode on.
            return (mFragmentList.size());
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Returns the instance held in the list, so the adapter never builds a new fragment
            // for a position.
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        /**
         * Pages take their positions in the order this is called, which setupViewPager relies on.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
    }
}
