/*
 * Uploads a backup to Drive in the background after showing a waiting dialog. The dialog is
 * created in onPreExecute and passed to the backup routine together with the first Drive client
 * and a true flag. This class has no onPostExecute and never closes the dialog itself.
 */
package com.taldeno.async;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.google.api.services.drive.Drive;
import com.taldeno.util.BackupRestoreUtil;
import com.taldeno.util.ImportExportUtility;

public class UploadBackupOnDriveOperation extends AsyncTask<Drive,
        Boolean,
        Boolean> {

    private AlertDialog waitingDialog;
    private Activity activity;

    public UploadBackupOnDriveOperation(Activity activity){
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Drive... drives) {

        return BackupRestoreUtil.driveBackUp(activity, drives[0], waitingDialog,true);
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        // Assigned on the UI thread before doInBackground reads the field.
        waitingDialog = ImportExportUtility.showWaitingDialog(activity);
        if(!waitingDialog.isShowing())
            waitingDialog.show();
    }
}
