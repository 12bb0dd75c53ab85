/*
 * Turns an "H:M" time into the next matching moment and registers a daily repeating RTC_WAKEUP
 * broadcast to AlarmBroadcaster. The action string tells the receiver which job to run. The backup
 * alarm and the due alarm use different request codes, so they are two separate PendingIntents and
 * setting one never replaces the other.
 */
package com.taldeno.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.taldeno.broadcast.AlarmBroadcaster;

import java.util.Calendar;

/**
 * Daily AlarmManager broadcasts to AlarmBroadcaster: the dues reminder and, before Android M, the
 * automatic local backup.
 */
public class SetAlarm {

    public static final String ACTION_BACKUP_ALARM = "com.taldeno.backupalarm";
    public static final String ACTION_DUE_NOTIFICATION = "com.taldeno.duenotification";

    private static final int BACKUP_ALARM_REQUEST_CODE = 1;
    private static final int DUE_NOTIFICATION_REQUEST_CODE = 2;

    public SetAlarm() {
    }

    /**
     * Sets a daily alarm at time "H:M" (24-hour), first firing at its next occurrence. Setting it
     * again replaces the earlier alarm of the same kind.
     */
    public void alarmSetter(Context context, String time, boolean isBackupAlarm) {
        // Expects hour and minute separated by a colon; a missing part throws
        // ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException, in both
        // cases before any alarm is set.
        String[] parts = time.split(":");
        int hour = Integer.parseInt(parts[0].trim());
        int minute = Integer.parseInt(parts[1].trim());

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time at or before now moves to tomorrow; at 09:30, "9:15" first fires tomorrow at
        // 09:15, while "18:00" fires today.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent intent = new Intent(context, AlarmBroadcaster.class);
        intent.setAction(isBackupAlarm ? ACTION_BACKUP_ALARM : ACTION_DUE_NOTIFICATION);
        // FLAG_UPDATE_CURRENT reuses the matching PendingIntent, so a second call replaces the
        // earlier alarm. FLAG_IMMUTABLE exists only from API 23 on, hence the version check.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                isBackupAlarm ? BACKUP_ALARM_REQUEST_CODE : DUE_NOTIFICATION_REQUEST_CODE,
                intent, flags);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }
}
