/*
 * Robolectric tests that open the Help and Contact us screens from MainActivity's navigation
 * drawer and check what they show or launch. fromDrawer registers an owner, starts MainActivity,
 * selects a drawer item and returns the intent it started, which each test builds into the target
 * activity. installChatApp adds to the shadow package manager an activity that answers https VIEW
 * intents for a given package. This lets ContactUs find a handler, or miss one, by package.
 */
package com.taldeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import com.google.android.material.navigation.NavigationView;
import com.taldeno.R;
import com.taldeno.TestOwner;
import com.taldeno.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

/** J45: the drawer's Help (bundled help page) and Contact us (WhatsApp) screens. */
@RunWith(RobolectricTestRunner.class)
public class HelpContactTest {

    /**
     * A fresh DatabaseHelper is registered before MainActivity starts; only the first activity
     * started after the selection is returned.
     */
    private static Intent fromDrawer(int itemId) {
        TestOwner.register(new DatabaseHelper(RuntimeEnvironment.getApplication()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The activity is named after the package plus ".Conversation"; the DEFAULT category is needed
     * for implicit intents to resolve to it.
     */
    private static void installChatApp(String packageName) throws Exception {
        ComponentName chat = new ComponentName(packageName, packageName + ".Conversation");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(chat, filter);
    }

    @Test
    public void helpShowsTheHelpPageBundledWithTheApp() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, fromDrawer(R.id.help)).setup().get();
        assertEquals(help.getString(R.string.help_title), help.getSupportActionBar().getTitle());
        WebView page = help.findViewById(R.id.web_view);
        // The help page is loaded from the app's asset folder, so it works without a network
        // connection.
        assertEquals("file:///android_asset/help.html", shadowOf(page).getLastLoadedUrl());
        try (InputStream bundled = help.getAssets().open("help.html")) {
            // The "\\A" delimiter makes the Scanner return the whole stream as one token, so the
            // check covers the entire file.
            assertTrue(new Scanner(bundled).useDelimiter("\\A").next().contains("<body>"));
        }
    }

    @Test
    public void contactUsOpensWhatsAppOrSaysItIsMissing() throws Exception {
        ContactUs contact = Robolectric.buildActivity(ContactUs.class, fromDrawer(R.id.contactUs)).setup().get();
        contact.findViewById(R.id.imgWhats_app_us).performClick();
        // With no handler installed, the tap starts nothing and shows the not-installed toast
        // instead.
        assertNull(shadowOf(contact).getNextStartedActivity());
        assertEquals(contact.getString(R.string.whatsapp_not_exist), ShadowToast.getTextOfLatestToast());

        installChatApp("com.whatsapp.w4b"); // only the business app: it is the fallback
        contact.findViewById(R.id.imgWhats_app_us).performClick();
        Intent chat = shadowOf(contact).getNextStartedActivity();
        // The intent is pinned to the one package found, not left for the system to pick.
        assertEquals("com.whatsapp.w4b", chat.getPackage());

        // With both packages present, "com.whatsapp" is preferred over the other.
        installChatApp("com.whatsapp");
        contact.findViewById(R.id.imgWhats_app_us).performClick();
        chat = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("com.whatsapp", chat.getPackage());
        // The link carries the number from resources and the app name with spaces turned into plus
        // signs, as form-encoded query text.
        assertEquals("https://api.whatsapp.com/send?phone=" + contact.getString(R.string.contact_us_whatsapp_number)
                + "&text=" + contact.getString(R.string.app_name).replace(' ', '+'), chat.getDataString());
    }
}
