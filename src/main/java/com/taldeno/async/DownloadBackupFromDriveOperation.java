/*
 * Restores data from a chosen Drive backup file on a background thread. onPreExecute swaps the
 * selection dialog passed in for a waiting dialog. doInBackground then picks a restore routine by
 * the file's name and hands it that waiting dialog. This class never dismisses the waiting dialog
 * itself.
 */
package com.taldeno.async;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.google.api.services.drive.Drive;
import com.taldeno.model.DriveFile;
import com.taldeno.util.BackupRestoreUtil;
import com.taldeno.util.ImportExportUtility;

public class DownloadBackupFromDriveOperation extends AsyncTask< Drive,
        Boolean,
        Boolean> {

    private AlertDialog waitingDialog;
    DriveFile driveFile;
    private Activity activity;
    private AlertDialog prevAlert;


    public DownloadBackupFromDriveOperation(Activity activity, AlertDialog alertDialog, DriveFile driveFile){
        this.activity = activity;
        this.driveFile = driveFile;
        this.prevAlert = alertDialog;
    }

    @Override
    protected Boolean doInBackground(Drive... drives) {

        // A file named "cashbook", in any letter case, takes the older restore path and every
        // other name takes the newer one; only the first Drive passed to execute is used.
        if(driveFile.getFile().getName().equalsIgnoreCase("cashbook")) {
            return BackupRestoreUtil.oldDriveRestore(activity, drives[0], driveFile, waitingDialog);
        } else {
            return BackupRestoreUtil.newDriveRestore(activity, drives[0], driveFile, waitingDialog);
        }

    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        // Assigned on the UI thread before doInBackground runs, so the restore call receives a
        // non-null dialog.
        waitingDialog = ImportExportUtility.showWaitingDialog(activity);

        if(prevAlert.isShowing())
            prevAlert.dismiss();

        if(!waitingDialog.isShowing())
            waitingDialog.show();

    }

}
