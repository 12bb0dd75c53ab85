/*
 * Robolectric test that walks the introduction pager to its last page, changes the called-term
 * choice and finishes into MainActivity. Next is clicked three times, moving from index 0 to index
 * 3, where the button reads Done. Checking a radio button stores the term at once, before Done is
 * pressed. The test then builds MainActivity from the intent the introduction started and checks
 * three things there: the camera permission request, the tab label and the drawer entry that
 * reopens the introduction.
 */
package com.taldeno.introduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.taldeno.R;
import com.taldeno.TestOwner;
import com.taldeno.activity.MainActivity;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.util.PrefManager;
import com.taldeno.util.SettingEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** J3: the introduction chooses the called term, clears the first-launch flag and ends in MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class IntroductionTest {

    @Test
    public void introductionSavesTheCalledTermAndEndsInMainWhichAsksForPermissions() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        TestOwner.register(db);

        // The extra is set to true on the starting intent; MainActivity is later built from the
        // intent the introduction itself starts, and the test expects that launch to request
        // CAMERA.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), IntroductionActivity.class)
                .putExtra("AskForAllPermission", true);
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, start).setup().get();
        Button next = intro.findViewById(R.id.btNext);
        ViewPager pager = intro.findViewById(R.id.viewPager);
        // Three clicks for pages 1 to 3; before each one the button must still read Next.
        for (int page = 1; page < 4; page++) {
            assertEquals(intro.getString(R.string.introduction_next), next.getText().toString());
            next.performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, pager.getCurrentItem());
        assertEquals(intro.getString(R.string.introduction_done), next.getText().toString());
        RadioGroup terms = intro.findViewById(R.id.calledTermRadioGroup);
        // The second radio button (child 1) is the preselected term.
        assertTrue(((RadioButton) terms.getChildAt(1)).isChecked());
        ((RadioButton) terms.getChildAt(3)).setChecked(true);
        // Checking child index 3, the fourth button, stores "4" right away.
        assertEquals("4", db.getSettingModel(SettingEnum.KEY_CALLED_TERM).getValue());

        // The second click on the last page is the Done click.
        next.performClick();
        assertFalse(new PrefManager(intro).isFirstTimeLaunch());
        // getNextStartedActivity hands back the intent once, so the test keeps it to build
        // MainActivity from it.
        Intent toMain = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(intro.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // Only the most recent permission request is inspected; CAMERA must be among the
        // permissions it asks for.
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(main.getString(R.string.party), tabs.getTabAt(1).getText().toString());

        // drawer "what's new" opens it again
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.whats_new, 0);
        // This reads the queue of main's shadow, separate from the introduction's queue already
        // read above, so a non-null intent here comes from the drawer action.
        Intent whatsNew = shadowOf(main).getNextStartedActivity();
        assertNotNull(whatsNew);
        assertEquals(IntroductionActivity.class.getName(), whatsNew.getComponent().getClassName());
    }
}
