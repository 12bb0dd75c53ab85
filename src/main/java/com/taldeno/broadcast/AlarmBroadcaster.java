/*
 * Handles three broadcast actions, matched without regard to case. A backup alarm writes a local
 * database backup to a file named from the current date. A due-notification alarm starts the
 * NotificationTrigger foreground service when debit reminders fall due today. Boot completion
 * re-arms both the notification and the backup alarms through Utility. Intents that are null, have
 * no action or carry any other action are ignored.
 */
package com.taldeno.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.TransactionModel;
import com.taldeno.notification.NotificationTrigger;
import com.taldeno.util.BackupRestoreUtil;
import com.taldeno.util.SetAlarm;
import com.taldeno.util.Utility;

import java.util.Date;
import java.util.List;

public class AlarmBroadcaster extends BroadcastReceiver {
    public AlarmBroadcaster() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equalsIgnoreCase(SetAlarm.ACTION_BACKUP_ALARM)) {
                BackupRestoreUtil.localBackUp(context, Utility.getFileNameForLocalDbBackup(context, new Date()));
            } else if (intent.getAction().equalsIgnoreCase(SetAlarm.ACTION_DUE_NOTIFICATION)) {
                createNotification(context);
            } else if (Intent.ACTION_BOOT_COMPLETED.equalsIgnoreCase(intent.getAction())) {
                DatabaseHelper databaseHelper = new DatabaseHelper(context);
                Utility.setNotificationAlarm(databaseHelper, context);
                Utility.setBackupAlarm(databaseHelper, context);
            }
        }
    }

    public void createNotification(Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // Today's window is built by getStartDate and getEndDate on the current time and passed as
        // epoch milliseconds.
        List<TransactionModel> reminders = databaseHelper
                .getDebitTransactionReminderListForToday(
                        Utility.getStartDate(new Date()).getTime(),
                        Utility.getEndDate(new Date()).getTime());
        // The service starts only when the query returns at least one reminder; a null or empty
        // result does nothing.
        if (reminders != null && reminders.size() > 0) {
            try {
                Intent serviceIntent = new Intent(context, NotificationTrigger.class);
                serviceIntent.setAction(NotificationTrigger.ALARM);
                // startForegroundService can throw IllegalStateException when the app may not
                // start a service. The exception is caught, so the receiver returns normally and
                // no notification is raised this time.
                ContextCompat.startForegroundService(context, serviceIntent);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
