/*
 * Robolectric tests that walk the lock screens for an owner who is already registered. Each test
 * builds an activity and acts on its pin view, pattern view or buttons. It follows each intent the
 * screen started through next(), then checks toasts, field errors and the saved KEY_SECURITY and
 * KEY_SECURITY_TYPE settings. The field db is opened fresh before each test and reads back what
 * the screens saved.
 */
package com.taldeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.PatternLockView.Dot;
import com.goodiebag.pinview.Pinview;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.PhoneAuthProvider;
import com.taldeno.R;
import com.taldeno.TestOwner;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.SettingModel;
import com.taldeno.util.PrefManager;
import com.taldeno.util.SettingEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** J5 unlock at start, J6 set/change/remove the lock, J7 forgot PIN / pattern. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    /**
     * Three dots down the first column, then one step right. The stored "0367" that the tests
     * expect matches numbering each dot as row times three plus column: (0,0)→0, (1,0)→3, (2,0)→6,
     * (2,1)→7. The subLists give shorter, wrong patterns.
     */
    private static final List<Dot> L_SHAPE = Arrays.asList(Dot.of(0, 0), Dot.of(1, 0), Dot.of(2, 0), Dot.of(2, 1));
    private DatabaseHelper db;

    /**
     * Runs before each test: the owner profile supplies the registered number that the forgot
     * flows compare against, and the first-launch flag is marked done.
     */
    @Before
    public void registeredOwner() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        TestOwner.register(db);
        new PrefManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
    }

    /**
     * Builds and sets up the activity that from started last, and fails the test if none was
     * started. getNextStartedActivity consumes the intent, so each start can be followed only
     * once.
     */
    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Like next but only names the started class, for screens that need not be built; returns null
     * when nothing was started.
     */
    private static String nextName(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void pin(Activity activity, String value) {
        ((Pinview) activity.findViewById(R.id.pinview)).setValue(value);
    }

    private static void draw(Activity activity, List<Dot> dots) {
        ((PatternLockView) activity.findViewById(R.id.pattern_lock_view)).drawPattern(dots);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns null when the key was never saved; the tests use this to show that a refused
     * confirmation stored nothing.
     */
    private String setting(SettingEnum key) {
        SettingModel model = db.getSettingModel(key);
        return model == null ? null : model.getValue();
    }

    /** Clicks the security row of Settings (or takes the dialog it opened itself) and picks an option. */
    private static void chooseInSecurityDialog(SettingActivity settings, boolean click, int optionId) {
        // With click false the dialog must already be open, as when SettingActivity comes back
        // from InputPatternActivity; getLatestDialog picks it up either way.
        if (click) settings.findViewById(R.id.layoutPassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((RadioButton) dialog.findViewById(optionId)).setChecked(true);
    }

    @Test
    public void pinIsSetFromSettingsAndAMismatchedConfirmationIsRefused() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The option with id radioButtonEngLang leads to CreatePINActivity, as the next assertion
        // checks.
        chooseInSecurityDialog(settings, true, R.id.radioButtonEngLang);
        Activity create = next(settings);
        assertTrue(create instanceof CreatePINActivity);

        pin(create, "1234");
        Activity confirm = next(create);
        assertTrue(confirm instanceof ConfirmPINActivity);
        // A mismatch must leave the screen open and save nothing: no security type is stored and
        // no activity is started.
        pin(confirm, "4321");
        assertEquals("Confirm PIN not matche", ShadowToast.getTextOfLatestToast());
        assertNull(setting(SettingEnum.KEY_SECURITY_TYPE));
        assertNull(shadowOf(confirm).getNextStartedActivity());

        // Retrying on the same screen with the matching PIN saves both the code and its type, then
        // goes on to MainActivity.
        pin(confirm, "1234");
        assertEquals(MainActivity.class.getName(), nextName(confirm));
        assertEquals("1234", setting(SettingEnum.KEY_SECURITY));
        assertEquals("PIN", setting(SettingEnum.KEY_SECURITY_TYPE));
    }

    @Test
    public void patternIsSetThenChangingItAsksForTheOldOneAndNoneRemovesIt() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Here radioButtonHindiLang leads to CreatePatternActivity.
        chooseInSecurityDialog(settings, true, R.id.radioButtonHindiLang);
        Activity create = next(settings);
        assertTrue(create instanceof CreatePatternActivity);
        create.onBackPressed(); // Back leaves for Settings, and the pattern is chosen there again
        assertTrue(create.isFinishing());
        // Back from the create screen starts a new SettingActivity, which next builds; the dialog
        // is then opened there with another click.
        chooseInSecurityDialog(settings = (SettingActivity) next(create), true, R.id.radioButtonHindiLang);
        create = next(settings);
        draw(create, L_SHAPE);
        Activity confirm = next(create);
        // Three dots against the four drawn before are a mismatch; the toast appears and no type
        // is stored.
        draw(confirm, L_SHAPE.subList(0, 3));
        assertEquals("Confirm PIN Not Matching", ShadowToast.getTextOfLatestToast());
        assertNull(setting(SettingEnum.KEY_SECURITY_TYPE));
        draw(confirm, L_SHAPE);
        assertEquals(MainActivity.class.getName(), nextName(confirm));
        assertEquals("0367", setting(SettingEnum.KEY_SECURITY));
        assertEquals("PATTERN", setting(SettingEnum.KEY_SECURITY_TYPE));

        // with a lock set, the security row first asks for the current pattern
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.layoutPassword).performClick();
        Activity check = next(settings);
        assertTrue(check instanceof InputPatternActivity);
        draw(check, L_SHAPE);
        // The right pattern returns to a new SettingActivity, which opens the dialog by itself, so
        // the dialog is taken with click false. Choosing none stores "NONE" rather than removing
        // the setting.
        SettingActivity back = (SettingActivity) next(check);
        chooseInSecurityDialog(back, false, R.id.radioButtonNone);
        assertEquals("NONE", setting(SettingEnum.KEY_SECURITY_TYPE));
    }

    @Test
    public void startAsksForTheLockAndOnlyTheRightCodeOpensMainWithTheNotificationMarker() {
        // The PIN lock is written straight into settings, skipping the create screens. The launch
        // carries from_notification 1 to show that the extra survives the lock.
        db.saveSettingData(new SettingModel(SettingEnum.KEY_SECURITY, "1234"));
        db.saveSettingData(new SettingModel(SettingEnum.KEY_SECURITY_TYPE, "PIN"));
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)
                .putExtra("from_notification", 1);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // Idling two seconds lets the splash's delayed start run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Activity lock = next(splash);
        assertTrue(lock instanceof InputPINActivity);
        // A wrong PIN only shows enterCorrectPin and keeps the lock screen open.
        pin(lock, "1111");
        assertEquals(lock.getString(R.string.enterCorrectPin), ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        pin(lock, "1234");
        Intent main = shadowOf(lock).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The extra must reach MainActivity unchanged, passed on from the splash intent through
        // the lock screen.
        assertEquals(1, main.getIntExtra("from_notification", 0));
        assertTrue(lock.isFinishing());

        // The same launch intent is reused, now with the lock switched to the L-shaped pattern.
        db.saveSettingData(new SettingModel(SettingEnum.KEY_SECURITY, "0367"));
        db.saveSettingData(new SettingModel(SettingEnum.KEY_SECURITY_TYPE, "PATTERN"));
        splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        lock = next(splash);
        assertTrue(lock instanceof InputPatternActivity);
        draw(lock, L_SHAPE.subList(0, 2));
        assertEquals(lock.getString(R.string.enterCorrectPattern), ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        draw(lock, L_SHAPE);
        main = shadowOf(lock).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("from_notification", 0));
    }

    @Test
    public void forgotPinSignsInOnlyWithTheCodeSentAndGoesToCreatePin() {
        db.saveSettingData(new SettingModel(SettingEnum.KEY_SECURITY, "1234"));
        db.saveSettingData(new SettingModel(SettingEnum.KEY_SECURITY_TYPE, "PIN"));
        Activity lock = Robolectric.buildActivity(InputPINActivity.class).setup().get();
        lock.findViewById(R.id.btForgetPin).performClick();
        Activity forget = next(lock);
        assertTrue(forget instanceof ForgetPinActivity);
        // Five digits are refused with the validNumber field error, and no progress dialog is left
        // showing.
        type(forget, R.id.etEnterHint, "98765");
        forget.findViewById(R.id.btSubmit).performClick();
        assertEquals(forget.getString(R.string.validNumber), ((EditText) forget.findViewById(R.id.etEnterHint)).getError());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Ten digits that match the owner's +91 number start the send; after idling, the OTP field
        // becomes visible.
        type(forget, R.id.etEnterHint, "9876543210");
        forget.findViewById(R.id.btSubmit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, forget.findViewById(R.id.etEnterOTP).getVisibility());
        // Submitting while the OTP field is still empty sets the enterOTP error.
        forget.findViewById(R.id.btgetOTP).performClick();
        assertEquals(forget.getString(R.string.enterOTP), ((EditText) forget.findViewById(R.id.etEnterOTP)).getError());

        String sent = PhoneAuthProvider.getLastSentCode();
        // The wrong code is chosen so it can never equal the sent one: "111111" if "000000" was
        // sent, otherwise "000000".
        type(forget, R.id.etEnterOTP, sent.equals("000000") ? "111111" : "000000");
        forget.findViewById(R.id.btgetOTP).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(forget).getNextStartedActivity());

        // Only the code actually sent signs in, shows the toast and opens CreatePINActivity.
        type(forget, R.id.etEnterOTP, sent);
        forget.findViewById(R.id.btgetOTP).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Successfull", ShadowToast.getTextOfLatestToast());
        assertTrue(next(forget) instanceof CreatePINActivity);

        // the host refuses to send a code: the wait ends with its message
        forget = Robolectric.buildActivity(ForgetPinActivity.class).setup().get();
        type(forget, R.id.etEnterHint, "9876543210");
        forget.findViewById(R.id.btSubmit).performClick();
        ((ForgetPinActivity) forget).verificationCallbacks.onVerificationFailed(new FirebaseTooManyRequestsException("Too many requests"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Too many requests", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPatternChecksTheRegisteredNumberBeforeSendingAndGoesToCreatePattern() {
        db.saveSettingData(new SettingModel(SettingEnum.KEY_SECURITY, "0367"));
        db.saveSettingData(new SettingModel(SettingEnum.KEY_SECURITY_TYPE, "PATTERN"));
        // Unlike the PIN flow, this one checks the number against the registered profile before
        // any code is sent.
        Activity lock = Robolectric.buildActivity(InputPatternActivity.class).setup().get();
        lock.findViewById(R.id.bt_forget_pattern).performClick();
        Activity forget = next(lock);
        assertTrue(forget instanceof ForgetPatternActivity);
        EditText number = forget.findViewById(R.id.etEnterHint);

        forget.findViewById(R.id.btSubmit).performClick();
        assertEquals(forget.getString(R.string.mobileNo), number.getError());
        // A well-formed number that is not the owner's gets registered_mobile_no_error. The OTP
        // field stays GONE, showing that no code was sent.
        type(forget, R.id.etEnterHint, "9999999999");
        forget.findViewById(R.id.btSubmit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(forget.getString(R.string.registered_mobile_no_error), number.getError());
        assertEquals(View.GONE, forget.findViewById(R.id.etEnterOTP).getVisibility());

        type(forget, R.id.etEnterHint, "9876543210");
        forget.findViewById(R.id.btSubmit).performClick();
        ShadowLooper.idleMainLooper();
        // The code sent last belongs to the accepted number, so typing it signs in.
        type(forget, R.id.etEnterOTP, PhoneAuthProvider.getLastSentCode());
        forget.findViewById(R.id.btgetOTP).performClick();
        ShadowLooper.idleMainLooper();
        Intent create = shadowOf(forget).getNextStartedActivity();
        assertEquals(CreatePatternActivity.class.getName(), create.getComponent().getClassName());
        // CreatePatternActivity must be started with the extra intValue set to 1.
        assertEquals(1, create.getIntExtra("intValue", 0));

        // the host refuses to send a code: the wait ends with its message
        forget = Robolectric.buildActivity(ForgetPatternActivity.class).setup().get();
        type(forget, R.id.etEnterHint, "9876543210");
        forget.findViewById(R.id.btSubmit).performClick();
        ((ForgetPatternActivity) forget).verificationCallbacks.onVerificationFailed(new FirebaseTooManyRequestsException("Too many requests"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Too many requests", ShadowToast.getTextOfLatestToast());
    }
}
