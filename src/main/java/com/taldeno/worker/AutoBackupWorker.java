package com.taldeno.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taldeno.database.DatabaseHelper;
import com.taldeno.util.BackupRestoreUtil;
import com.taldeno.util.Utility;

/**
 * Scheduled automatic backup (Utility.setBackupAlarm, API 23+): a local backup plus a Drive
 * upload when an account is signed in, then the next day's run is scheduled.
 */
public class AutoBackupWorker extends Worker {

    public AutoBackupWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        boolean status = false;
        try {
            status = BackupRestoreUtil.localAndDriveAutoBackUp(context, null, false);
        } finally {
            // Re-armed after the backup: setBackupAlarm cancels all work, this run included.
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            Utility.setBackupAlarm(databaseHelper, context);
            databaseHelper.close();
        }
        return status ? Result.success() : Result.failure();
    }
}
