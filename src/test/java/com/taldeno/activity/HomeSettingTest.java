/*
 * Robolectric tests for HomeSettingActivity, opened from the toolbar menu of MainActivity's
 * dashboard. Tapping a switch writes its SettingEnum value to the DatabaseHelper at once.
 * MainActivity applies the stored values to its panels' visibility when it resumes. A table ties
 * each switch to its setting key and the dashboard layout it controls, and the first test walks it
 * before and after a pause and resume. The second test checks what stays hidden or locked when
 * advanced accounting is off and no subscription is set.
 */
package com.taldeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import com.taldeno.R;
import com.taldeno.TestOwner;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.SettingModel;
import com.taldeno.util.Constants;
import com.taldeno.util.SettingEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** J10: the dashboard settings screen saves each switch, and the dashboard honours it. */
@RunWith(RobolectricTestRunner.class)
public class HomeSettingTest {

    /**
     * Fresh helper for each test, registered as owner before any activity starts.
     */
    private DatabaseHelper db;

    @Before
    public void registerOwner() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        TestOwner.register(db);
    }

    /** Opens the settings from the dashboard menu. */
    private static HomeSettingActivity openSettings(MainActivity main) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.homeSettings, 0);
        // The menu item must start HomeSettingActivity; the started intent is built into a real
        // activity so its switches use the same database.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeSettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HomeSettingActivity.class, intent).setup().get();
    }

    @Test
    public void eachSwitchIsSavedAtOnceAndTheDashboardFollowsIt() {
        // Advanced accounting is enabled first, since the category panels stay hidden without it,
        // as the second test shows.
        db.saveSettingData(new SettingModel(SettingEnum.KEY_ADVANCED_ACCOUNTING, Constants.ADV_ACC_ENABLED));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Idling applies any panel updates MainActivity posted during setup before their
        // visibility is read.
        ShadowLooper.idleMainLooper();
        // Each row holds the switch id, the setting key and the dashboard layout id; the category
        // pie switch drives advanced_acc_graph_layout.
        Object[][] panels = {
                {R.id.credit_debit_shortcut_switch, SettingEnum.KEY_CREDIT_DEBIT_TRANSFER_SHORTCUT, R.id.credit_debit_shortcut_layout},
                {R.id.flow_recent_days_switch, SettingEnum.KEY_ENABLE_FLOW_RECENT_DAYS, R.id.flow_recent_days_layout},
                {R.id.acc_type_pie_summery_switch, SettingEnum.KEY_ENABLE_ACC_TYPE_PIE_SUMMERY, R.id.acc_type_pie_summery_layout},
                {R.id.trans_cat_pie_summery_switch, SettingEnum.KEY_ENABLE_TRANS_CAT_PIE_SUMMERY, R.id.advanced_acc_graph_layout},
                {R.id.monthly_balance_switch, SettingEnum.KEY_ENABLE_MONTHLY_BALANCE, R.id.monthly_summery_layout},
                {R.id.acc_type_summery_switch, SettingEnum.KEY_ENABLE_ACC_TYPE_SUMMERY, R.id.acc_type_summery_layout},
                {R.id.trans_cat_summery_switch, SettingEnum.KEY_ENABLE_TRANS_CAT_SUMMERY, R.id.transaction_summery_layout},
                {R.id.amount_receivable_switch, SettingEnum.KEY_ENABLE_AMOUNT_RECEIVABLE, R.id.amount_receivable_layout},
                {R.id.latest_transaction_switch, SettingEnum.KEY_ENABLE_LATEST_TRANSACTION, R.id.latest_transaction_layout},
                {R.id.credit_debit_balance_panel_shortcut_switch, SettingEnum.KEY_ENABLE_CREDIT_DEBIT_BALANCE_SHORTCUT,
                        R.id.credit_debit_balance_panel_layout}};

        HomeSettingActivity settings = openSettings(main);
        // Each switch's starting state is kept because the panels are only checked again after the
        // resume.
        boolean[] wasOn = new boolean[panels.length];
        for (int i = 0; i < panels.length; i++) {
            Switch toggle = settings.findViewById((Integer) panels[i][0]);
            wasOn[i] = toggle.isChecked();
            // the switch shows what the dashboard shows
            assertEquals(wasOn[i] ? View.VISIBLE : View.GONE, main.findViewById((Integer) panels[i][2]).getVisibility());
            // The click flips the switch and the new value is stored right away: a switch that was
            // on saves DISABLE, one that was off saves ENABLE.
            toggle.performClick();
            assertEquals(wasOn[i] ? Constants.DISABLE : Constants.ENABLE,
                    db.getSettingModel((SettingEnum) panels[i][1]).getValue());
        }
        // Pausing and resuming the same MainActivity makes it read the settings again, so each
        // panel shows the opposite of its first state.
        controller.pause().resume();
        for (int i = 0; i < panels.length; i++) {
            assertEquals(wasOn[i] ? View.GONE : View.VISIBLE, main.findViewById((Integer) panels[i][2]).getVisibility());
        }
    }

    @Test
    public void quickEntryIsLockedWithoutSubscriptionAndCategoryPanelsNeedAdvancedAccounting() {
        // Both category panels are switched on, but advanced accounting is never saved and no
        // subscription is set up.
        db.saveSettingData(new SettingModel(SettingEnum.KEY_ENABLE_TRANS_CAT_PIE_SUMMERY, Constants.ENABLE));
        db.saveSettingData(new SettingModel(SettingEnum.KEY_ENABLE_TRANS_CAT_SUMMERY, Constants.ENABLE));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // All three panels stay hidden despite the stored ENABLE values.
        assertEquals(View.GONE, main.findViewById(R.id.advanced_acc_graph_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.transaction_summery_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.quick_entry_panel_layout).getVisibility());

        HomeSettingActivity settings = openSettings(main);
        // The quick entry switch is shown but disabled, while the category switches' rows are
        // hidden entirely.
        assertFalse(settings.findViewById(R.id.quick_entry_shortcut_switch).isEnabled());
        assertEquals(View.GONE, settings.findViewById(R.id.trans_cat_pie_summery_layout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.trans_cat_summery_layout).getVisibility());
    }
}
