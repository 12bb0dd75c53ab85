/*
 * Robolectric tests that drive the splash screen, the registration form and the database to check
 * where a new or returning shop owner is sent. splashTarget builds a splash, advances the paused
 * main looper past its delay and returns the intent it started; each test asserts on that intent's
 * class name. The registration tests fill the form's EditTexts, click register and then read the
 * profile back through DatabaseHelper. The routing test stores an owner, clears the first-launch
 * flag and switches the saved security type between splash runs.
 */
package com.taldeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.taldeno.R;
import com.taldeno.TestOwner;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.SettingModel;
import com.taldeno.model.UserProfileModel;
import com.taldeno.util.PrefManager;
import com.taldeno.util.SettingEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** J1 (register the shop owner) and the splash screen's routing. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFlowTest {

    /** Runs the splash past its two-second delay and returns the screen it starts. */
    private static Intent splashTarget() {
        // setup() runs create, start and resume, but the splash's launch waits on the main looper,
        // so nothing has started yet.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Advancing the paused looper by two seconds runs the delayed routing; without it
        // getNextStartedActivity returns null and callers fail on getComponent().
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * The cast throws ClassCastException if the view with this id is not an EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void newOwnerRegistersThroughSplashAndIsRoutedPastRegistrationNextTime() {
        // A fresh install has no stored profile, so the splash is expected to open registration.
        Intent first = splashTarget();
        assertEquals(RegisterActivity.class.getName(), first.getComponent().getClassName());

        // Building with the splash's intent hands the register screen whatever extras the splash
        // put on it.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, first).setup().get();
        type(register, R.id.etUserName, "Asha");
        type(register, R.id.etBusinessName, "Asha Stores");
        type(register, R.id.etMobileNumber, "9876543210");
        // Validation and saving run inside the click, so the profile can be read straight after.
        register.findViewById(R.id.btRegister).performClick();

        UserProfileModel profile = new DatabaseHelper(register).getUserProfileData();
        assertEquals("Asha", profile.getUserName());
        assertEquals("Asha Stores", profile.getBusinessName());
        // The ten typed digits are stored with a "+91" prefix.
        assertEquals("+919876543210", profile.getMobileNumber());
        // first launch: language choice comes next, on the next start too
        assertEquals(LanguageSelectionActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // Unlike the first run, a profile is now stored, and registration is not offered again.
        assertEquals(LanguageSelectionActivity.class.getName(), splashTarget().getComponent().getClassName());
    }

    @Test
    public void emptyOrInvalidFieldIsAFieldErrorAndNothingIsStored() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.etUserName, "Asha");
        // Only the user name is set, so the empty business name is expected to carry the error.
        register.findViewById(R.id.btRegister).performClick();
        assertNotNull(((EditText) register.findViewById(R.id.etBusinessName)).getError());

        type(register, R.id.etBusinessName, "Asha Stores");
        // Five digits are rejected, while the ten-digit number in the first test is accepted.
        type(register, R.id.etMobileNumber, "98765");
        register.findViewById(R.id.btRegister).performClick();
        assertNotNull(((EditText) register.findViewById(R.id.etMobileNumber)).getError());
        // Neither failed click stored a profile or started a screen.
        assertNull(new DatabaseHelper(register).getUserProfileData());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void splashRoutesARegisteredOwnerByLockSetting() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        TestOwner.register(db);
        // Clearing the first-launch flag moves routing past language selection to the lock check
        // below.
        new PrefManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);

        // With no security type saved yet, the owner goes straight to MainActivity.
        assertEquals(MainActivity.class.getName(), splashTarget().getComponent().getClassName());
        // Each later save takes effect on the next splash, since splashTarget builds a new splash
        // every time.
        db.saveSettingData(new SettingModel(SettingEnum.KEY_SECURITY_TYPE, "PIN"));
        assertEquals(InputPINActivity.class.getName(), splashTarget().getComponent().getClassName());
        db.saveSettingData(new SettingModel(SettingEnum.KEY_SECURITY_TYPE, "PATTERN"));
        assertEquals(InputPatternActivity.class.getName(), splashTarget().getComponent().getClassName());
        db.saveSettingData(new SettingModel(SettingEnum.KEY_SECURITY_TYPE, "NONE"));
        assertEquals(MainActivity.class.getName(), splashTarget().getComponent().getClassName());
    }
}
