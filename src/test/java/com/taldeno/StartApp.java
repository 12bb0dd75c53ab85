/*
 * Drives the launcher path inside Robolectric and prints the screen it ends on. The launcher
 * intent is resolved through the package manager, and the first match is built and set up. Each
 * activity that the current screen starts is then built in turn, for at most five hops, with the
 * main looper idled two seconds after each so that delayed starts can fire. print then walks the
 * final decor view tree.
 */
package com.taldeno;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app in its host, Robolectric (README: "Start"): resolves the manifest's MAIN/LAUNCHER
 * activity, lets the splash's two-second delay pass, and prints the screen it lands on with the
 * texts that screen shows. Not part of the test run (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) needs at least one launcher activity; with none it throws and the run ends.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next;
        // The loop stops at the first screen that starts nothing, or after five hops, so screens
        // that keep starting one another cannot loop forever.
        for (int hops = 0; hops < 5 && (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null; hops++) {
            Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(nextClass, next).setup().get();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
        System.out.println("Screen: " + activity.getClass().getName() + " — " + activity.getTitle());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, because the return comes before the children are
        // visited.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().toString();
            // An empty EditText prints its hint in brackets instead; a hint of Name prints as
            // [Name]. A view with no text and no hint prints nothing.
            if (shown.isEmpty() && view instanceof EditText && text.getHint() != null)
                shown = "[" + text.getHint() + "]";
            if (!shown.isEmpty()) System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
