/*
 * Drives the language, profile and settings screens under Robolectric against a database holding a
 * registered owner. Each test checks a choice in two places: the stored setting or profile row,
 * and the labels and formatters the other screens read. setting() and text() read values back from
 * the database and the views, and pick() answers the single-choice dialogs. Dialogs are found as
 * the latest one shown, so the click that opens a dialog has to come right before pick() or before
 * the dialog lookup. Otherwise an older dialog would be answered.
 */
package com.taldeno.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.taldeno.R;
import com.taldeno.TestOwner;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.introduction.IntroductionActivity;
import com.taldeno.model.SettingModel;
import com.taldeno.model.UserProfileModel;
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

import java.io.ByteArrayInputStream;
import java.util.Calendar;

/** J2 language, J8 owner's profile, J37 settings and the formats and names they drive. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Created again before every test by registeredOwner(); both the setting() helper and the
     * direct profile and setting queries in the tests read it.
     */
    private DatabaseHelper db;

    /**
     * Runs before each test and registers the owner through TestOwner. The profile tests compare
     * their results with that owner's stored name, business name and mobile number.
     */
    @Before
    public void registeredOwner() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        TestOwner.register(db);
    }

    /**
     * Returns null when no row exists for the key. A row stored with an empty value gives "", and
     * the auto-backup and invoice-prefix steps rely on telling these two cases apart.
     */
    private String setting(SettingEnum key) {
        SettingModel model = db.getSettingModel(key);
        return model == null ? null : model.getValue();
    }

    /**
     * Casts to TextView, so it also reads EditText fields and the bill-mode switch's label, which
     * extend it.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks the entry showing label in the latest single-choice dialog and presses OK. */
    private static void pick(String label) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Compares each adapter entry's toString() with label and checks every entry that matches.
        // If nothing matches, the earlier selection stays and OK applies that instead.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i).toString())) list.setItemChecked(i, true);
        }
        // The save runs from the positive button. Idling the main looper then runs the posted
        // work, so the new value is stored before the caller asserts on it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Follows the language from the first-launch picker through the introduction, settings and
     * drawer, then switches it back from the settings dialog.
     */
    @Test
    public void languageChosenAtFirstLaunchOrInSettingsIsKeptAndFollowedByTheScreens() {
        LanguageSelectionActivity choose = Robolectric.buildActivity(LanguageSelectionActivity.class).setup().get();
        // The Hindi button stores the code "hi" and starts the introduction with
        // AskForAllPermission set to true.
        choose.findViewById(R.id.hindi_lang_btn).performClick();
        assertEquals("hi", Utility.getLanguage(choose));
        Intent intro = shadowOf(choose).getNextStartedActivity();
        assertEquals(IntroductionActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(intro.getBooleanExtra("AskForAllPermission", false));
        // Built from the very intent the picker started, so the introduction's button label must
        // already come from the stored language.
        IntroductionActivity introduction = Robolectric.buildActivity(IntroductionActivity.class, intro).setup().get();
        assertEquals("आगे", text(introduction, R.id.btNext));

        // A settings screen built after the choice shows the language name and the action-bar
        // title in Hindi.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("हिंदी", text(settings, R.id.tvLanguage));
        assertEquals("सेटिंग", settings.getSupportActionBar().getTitle().toString());
        // labels written in the layouts and the drawer's menu follow the language too
        assertEquals("बिल मोड", text(settings, R.id.bill_mode_switch));
        // MainActivity is built only to reach its drawer menu, whose item titles come from the
        // menu resource and must also be translated.
        Menu drawer = ((NavigationView) Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.nav_view)).getMenu();
        assertEquals("सहायता", drawer.findItem(R.id.help).getTitle().toString());
        assertEquals("डेटा आयात करें", drawer.findItem(R.id.import_excel).getTitle().toString());

        // The language dialog opens with the radio button of the stored language already checked.
        settings.findViewById(R.id.layoutLanguage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.radioButtonHindiLang)).isChecked());
        ((RadioButton) dialog.findViewById(R.id.radioButtonEngLang)).setChecked(true);
        // Checking the English radio button is enough; no OK is pressed. Once the looper idles,
        // "en" is stored.
        ShadowLooper.idleMainLooper();
        assertEquals("en", Utility.getLanguage(settings));
        // A new instance is built because the screen already open keeps the labels it was inflated
        // with.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("English", text(settings, R.id.tvLanguage));
        assertEquals("Settings", settings.getSupportActionBar().getTitle().toString());
    }

    /**
     * Picks a gallery photo for the profile, saves the edited profile and checks that the drawer
     * header shows it.
     */
    @Test
    public void profileIsSavedWithAGalleryPhotoAndTheDrawerHeaderShowsIt() throws Exception {
        // Both permissions are granted before the screen starts, so tapping the photo goes
        // straight to the source chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Asha", text(profile, R.id.etUserName));
        profile.findViewById(R.id.userImage).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The entry at index 1 of the chooser list starts an activity for result. That intent
        // wraps an ACTION_PICK intent in EXTRA_INTENT.
        shadowOf(dialog.getListView()).performItemClick(1);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // A red 40×30 bitmap is encoded with FileUtility.getBytes and registered as the content
        // stream of uri. When the activity reads the picked uri, it gets real image bytes to
        // decode.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(profile.getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream(FileUtility.getBytes(photo)));
        // Delivers the gallery result as if the chooser returned it, with uri as the intent's
        // data.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        ((EditText) profile.findViewById(R.id.etUserName)).setText("Asha Rao");
        ((EditText) profile.findViewById(R.id.etAddress)).setText("Main road");
        // Saving writes the profile and starts MainActivity. The mobile number is not edited on
        // the form, so it must stay as registered.
        shadowOf(profile).clickMenuItem(R.id.save_or_update);
        Intent toMain = shadowOf(profile).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        UserProfileModel saved = db.getUserProfileData();
        assertEquals("Asha Rao", saved.getUserName());
        assertEquals("Main road", saved.getAddress());
        assertEquals("+919876543210", saved.getMobileNumber());
        // Only checks that some image bytes were stored, not their exact content.
        assertTrue(saved.getUserImage().length > 0);

        // Built from the intent the profile screen started. The header shows the edited name, the
        // business name kept from registration and a non-null photo drawable.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals("Asha Rao", ((TextView) nav.getHeaderView(0).findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("Asha Stores", ((TextView) nav.getHeaderView(0).findViewById(R.id.tvShopName)).getText().toString());
        assertNotNull(((ImageView) nav.getHeaderView(0).findViewById(R.id.ivUserImage)).getDrawable());
    }

    /**
     * Checks that the name is validated before the business name and that a failed save neither
     * writes nor navigates.
     */
    @Test
    public void emptyNameOrBusinessNameIsAFieldErrorAndNothingIsSaved() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        EditText name = profile.findViewById(R.id.etUserName);
        EditText business = profile.findViewById(R.id.etBusinessName);
        name.setText("");
        shadowOf(profile).clickMenuItem(R.id.save_or_update);
        // The field error text is the userName label string itself.
        assertEquals(profile.getString(R.string.userName), name.getError());
        name.setText("Asha Rao");
        business.setText("");
        shadowOf(profile).clickMenuItem(R.id.save_or_update);
        assertEquals(profile.getString(R.string.businessName), business.getError());
        // Neither failed save started an activity, and the stored name is still the registered
        // one.
        assertNull(shadowOf(profile).getNextStartedActivity());
        assertEquals("Asha", db.getUserProfileData().getUserName());
    }

    /**
     * Changes each setting through its row or dialog and checks that it is stored at once, without
     * a separate save. It then checks the formatters and labels that read those settings, and that
     * a rebuilt screen shows them again.
     */
    @Test
    public void eachSettingIsSavedAtOnceAndDrivesFormatsAndLabels() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // INR is the currency shown before anything is chosen.
        assertEquals("INR", text(settings, R.id.tvCurrencyFormat));
        settings.findViewById(R.id.layoutCurrency).performClick();
        pick("USD");
        settings.findViewById(R.id.layoutDateFormat).performClick();
        pick("yyyy-MM-dd");
        settings.findViewById(R.id.layoutCalledTerm).performClick();
        // Term dialogs are answered by their localized labels, but the stored values are codes.
        // Choosing the party label stores "4", and the debit/credit creditor-debtor label stores
        // "3".
        pick(settings.getString(R.string.party));
        settings.findViewById(R.id.layoutCreditorDebtorTerm).performClick();
        pick(settings.getString(R.string.debit_credit_creditor_debtor));
        assertEquals("USD", setting(SettingEnum.KEY_CURRENCY_SYMBOL));
        assertEquals("yyyy-MM-dd", text(settings, R.id.tvDateFormat));
        assertEquals("4", setting(SettingEnum.KEY_CALLED_TERM));
        assertEquals("3", setting(SettingEnum.KEY_CREDITOR_DEBTOR_TERM));

        // Each checkbox tap saves on its own. The sound effect stores "1", and auto-backup stores
        // the time "23:00" when enabled.
        settings.findViewById(R.id.sound_effect_check_box).performClick();
        settings.findViewById(R.id.advanced_acc_check_box).performClick();
        settings.findViewById(R.id.checkBoxAutoBackUp).performClick();
        assertEquals("1", setting(SettingEnum.KEY_SOUND_EFFECT));
        assertTrue(db.isAdvancedAccountingEnabled());
        assertEquals("23:00", setting(SettingEnum.KEY_AUTO_BACKUP_LOCAL));
        // Disabling auto-backup stores "", not a missing row, which is why setting() returns an
        // empty string here.
        settings.findViewById(R.id.checkBoxAutoBackUp).performClick();
        assertEquals("", setting(SettingEnum.KEY_AUTO_BACKUP_LOCAL));

        // Turning bill mode on stores "1" and makes the invoice-prefix row visible.
        settings.findViewById(R.id.bill_mode_switch).performClick();
        assertEquals("1", setting(SettingEnum.KEY_BILL_MODE));
        assertTrue(settings.findViewById(R.id.layoutInvoicePrefix).isShown());
        settings.findViewById(R.id.layoutInvoicePrefix).performClick();
        AlertDialog prefix = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prefix.findViewById(R.id.subject_text_view)).setText("  ");
        // A prefix made only of spaces is treated as empty, so no prefix row is written and
        // setting() still returns null.
        prefix.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(setting(SettingEnum.KEY_BILL_PREFIX));
        settings.findViewById(R.id.layoutInvoicePrefix).performClick();
        prefix = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prefix.findViewById(R.id.subject_text_view)).setText("INV");
        // A real prefix is stored exactly as typed.
        prefix.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("INV", setting(SettingEnum.KEY_BILL_PREFIX));

        settings.findViewById(R.id.layoutDefaultCreditSms).performClick();
        AlertDialog sms = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) sms.findViewById(R.id.default_sms_tv)).setText("Got [amount] via [bank]");
        // Bracketed placeholders are stored as numbered slots in the order they appear. For
        // example, "Got [amount] via [bank]" is stored as "Got {0} via {1}".
        sms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Got {0} via {1}", setting(SettingEnum.KEY_DEFAULT_CREDIT_SMS));
        // The displayed value maps the slots back to bracketed names with capitals, such as
        // "[Amount]" and "[Bank]".
        assertEquals("Got [Amount] via [Bank]", text(settings, R.id.default_credit_sms_value));
        // Reopening the dialog and pressing OK without editing keeps the stored template
        // unchanged.
        settings.findViewById(R.id.layoutDefaultCreditSms).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Got {0} via {1}", setting(SettingEnum.KEY_DEFAULT_CREDIT_SMS));
        settings.findViewById(R.id.layoutDefaultDebitSms).performClick();
        sms = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) sms.findViewById(R.id.default_sms_tv)).setText("Ram's shop :-{ please pay [amount]");
        // The apostrophe and the lone brace are shown back unchanged; only the placeholder name is
        // capitalised.
        sms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Ram's shop :-{ please pay [Amount]", text(settings, R.id.default_debit_sms_value));

        // honoured by the app's formats and labels
        Calendar day = Calendar.getInstance();
        // With the date format set to yyyy-MM-dd, 5 March 2024 formats as "2024-03-05".
        day.set(2024, Calendar.MARCH, 5);
        assertEquals("2024-03-05", Utility.getDateString(settings, day.getTime()));
        // With USD, 1234.5 formats as "$1,234.50", and parsing that string gives back 1234.5.
        assertEquals("$1,234.50", Utility.getAmountWithCurrency(settings, 1234.5));
        assertEquals(1234.5, Utility.getAmountWithoutCurrency(settings, "$1,234.50"), 0.001);
        // Term code 4 replaces the account word in the acc_name string, giving "Party name".
        assertEquals("Party name", Utility.updateStringWithCalledTerm(settings, settings.getString(R.string.acc_name)));
        // Creditor-debtor code 3 makes the debtor term the debit label and the creditor term the
        // credit label.
        assertEquals(settings.getString(R.string.debit), Utility.getDebtorCalledTermFromDb(db, settings));
        assertEquals(settings.getString(R.string.credit), Utility.getCreditorCalledTermFromDb(db, settings));
        // Auto-backup is switched on again before rebuilding, so the new screen must show it
        // checked with the enable label.
        settings.findViewById(R.id.checkBoxAutoBackUp).performClick();
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("USD", text(settings, R.id.tvCurrencyFormat));
        assertTrue(((CheckBox) settings.findViewById(R.id.checkBoxAutoBackUp)).isChecked());
        assertEquals(settings.getString(R.string.enable), text(settings, R.id.tvCheckboxText));
        assertEquals(settings.getString(R.string.party), text(settings, R.id.tvCalledTerm));
    }

    /**
     * Maps term codes to their labels, including the fallbacks, and reads the date and currency
     * defaults.
     */
    @Test
    public void termCodesMapToTheirNamesAndUnknownCodesFallBack() {
        Context c = RuntimeEnvironment.getApplication();
        String[] called = new String[7];
        // Slot 0 passes an empty string and slots 1 to 6 pass the digit strings. Both the empty
        // code and "2" map to the customer label, so an empty code falls back to customer.
        for (int code = 0; code <= 6; code++) called[code] = Utility.getCalledTermName(code == 0 ? "" : String.valueOf(code), c);
        assertArrayEquals(new String[]{c.getString(R.string.customer), c.getString(R.string.client),
                c.getString(R.string.customer), c.getString(R.string.account), c.getString(R.string.party),
                c.getString(R.string.vendor), c.getString(R.string.member)}, called);
        // An empty debtor code falls back to cash_given, and creditor code "5" maps to income.
        assertEquals(c.getString(R.string.cash_given), Utility.getDebtorTermName("", c));
        assertEquals(c.getString(R.string.income), Utility.getCreditorTermName("5", c));
        // with nothing stored: INR and dd/MM/yyyy
        assertEquals("dd/MM/yyyy", Utility.getDateFormat(c));
        assertEquals("INR", Utility.getCurrencyCode(c));
    }
}
