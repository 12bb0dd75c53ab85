package com.taldeno.broadcast;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.taldeno.database.DatabaseHelper;
import com.taldeno.util.BackupRestoreUtil;
import com.taldeno.util.Utility;

/**
 * The alarm is reset before the backup runs, so the next run is scheduled even if the backup
 * throws.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class AutoBackupService extends JobService {

    private static final String TAG = "AutoBackupService";

    @Override
    public boolean onStartJob(JobParameters params) {

        //Reset Auto backup alarm
        DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());
        Utility.setBackupAlarm(databaseHelper, this);

        //Perform Auto backup; it runs to the end here, so no work is left for the scheduler to wait on
        BackupRestoreUtil.localAndDriveAutoBackUp(getApplicationContext(), null, false);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // True asks the scheduler to reschedule a job stopped before it finished.
        return true;
    }
}
