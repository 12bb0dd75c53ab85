/*
 * Robolectric tests of the daily dues reminder, from setting the time in Settings to the
 * notification and its tap. armFromSettings sets 09:05 in the Settings dialog and checks the
 * stored value and the daily repeat. It returns the alarm's intent so tests can send it by hand
 * instead of advancing the clock. With a debit due today, the broadcast starts
 * NotificationTrigger, which the test then builds and runs. Its notification leads through the
 * splash screen to MainActivity on the dues page. With nothing due, no service starts, and a boot
 * broadcast schedules the alarm again.
 */
package com.taldeno.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.taldeno.R;
import com.taldeno.TestOwner;
import com.taldeno.activity.MainActivity;
import com.taldeno.activity.SettingActivity;
import com.taldeno.activity.SplashScreenActivity;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.CustomerModel;
import com.taldeno.model.TransactionModel;
import com.taldeno.util.PrefManager;
import com.taldeno.util.SettingEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** J41: the daily dues reminder, from the settings' time to the Dues tab. */
@RunWith(RobolectricTestRunner.class)
public class DuesReminderTest {

    private Application app;
    private DatabaseHelper db;

    @Before
    public void registeredOwner() {
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(app);
        TestOwner.register(db);
        // The first-launch flag is cleared up front because neither test walks the introduction.
        new PrefManager(app).setFirstTimeLaunch(false);
    }

    /** Sets the time in Settings and returns the alarm's broadcast. */
    private Intent armFromSettings() {
        // POST_NOTIFICATIONS is granted before Settings is built.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Tapping the alarm row opens the time dialog, which is taken as the latest dialog shown.
        settings.findViewById(R.id.layoutAlarm).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(R.id.time_picker);
        picker.setHour(9);
        picker.setMinute(5);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Hour and minute are stored unpadded: 9 and 5 become "9:5", not "09:05".
        assertEquals("9:5", db.getSettingModel(SettingEnum.KEY_NOTIFICATION_ALARM_TIME).getValue());
        // Robolectric's getNextScheduledAlarm removes the alarm it returns from the shadow's list.
        // That is why the second test later finds none until the boot broadcast schedules another.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The saved intent is the one inside the alarm's PendingIntent, i.e. what the alarm would
        // broadcast.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void aDueTodayGivesANotificationWhoseTapOpensTheDuesTab() {
        CustomerModel customer = new CustomerModel();
        customer.setName("Ravi");
        db.createCustomer(customer);
        TransactionModel due = new TransactionModel();
        // The id is fixed at 1, which holds only because Ravi is the first customer created in a
        // fresh database.
        due.setCustomerId(1);
        due.setAmount(500.0);
        due.setType("dr");
        due.setTransactionDate(System.currentTimeMillis());
        due.setDueDate(System.currentTimeMillis());
        db.createTransaction(due);

        Intent fired = armFromSettings();
        app.sendBroadcast(fired);
        ShadowLooper.idleMainLooper();
        // Robolectric records started services without running them, so the test builds
        // NotificationTrigger itself from the recorded intent, with flags 0 and start id 1.
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(NotificationTrigger.class.getName(), serviceIntent.getComponent().getClassName());
        NotificationTrigger service = Robolectric.buildService(NotificationTrigger.class, serviceIntent)
                .create().startCommand(0, 1).get();
        // The notification is the one the service passed to startForeground.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("my_channel_id_01", notification.getChannelId());
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("my_channel_id_01"));
        assertNotNull(notification.getLargeIcon());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), tap.getComponent().getClassName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, tap).setup().get();
        // Advances the main looper's clock by two seconds so the splash screen's delayed start of
        // MainActivity runs; a longer delay in the splash would leave no started activity here.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        // The extra travels from the splash to MainActivity, which opens on page 2, the dues page
        // seen in DuesTest.
        assertEquals(1, toMain.getIntExtra("from_notification", 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        // The service is expected to have stopped itself after posting.
        assertEquals(NotificationTrigger.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void noDueTodayGivesNoNotificationAndBootReArmsTheAlarm() {
        Intent fired = armFromSettings();
        app.sendBroadcast(fired);
        ShadowLooper.idleMainLooper();
        // With no transaction stored, the broadcast starts no service.
        assertNull(shadowOf(app).getNextStartedService());

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Null because armFromSettings already took the only scheduled alarm and the broadcast
        // scheduled no other.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // After boot, the rescheduled alarm's intent carries the app's due-notification action.
        assertEquals("com.taldeno.duenotification",
                shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getAction());
    }
}
