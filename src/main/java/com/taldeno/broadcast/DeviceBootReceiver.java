/*
 * Re-arms the automatic backup alarm through Utility whenever a broadcast reaches this receiver;
 * the intent and its action are never checked.
 */
package com.taldeno.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taldeno.database.DatabaseHelper;
import com.taldeno.util.Utility;

public class DeviceBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        //Start Auto Backup Alarm
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        Utility.setBackupAlarm(databaseHelper, context);
    }
}
