/*
 * Lists the Drive backup files in the background and lets the user pick one to restore.
 * doInBackground keeps the Drive client in a field and fetches the file list. onPostExecute builds
 * a selection dialog from that list through an adapter. Its Select button starts a
 * DownloadBackupFromDriveOperation with the adapter's selected file, the same Drive client and
 * this selection dialog, which that task closes before showing its own waiting dialog.
 */
package com.taldeno.async;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.google.api.services.drive.Drive;
import com.taldeno.R;
import com.taldeno.adapter.DriveFolderListAdapter;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.DriveFile;
import com.taldeno.util.BackupRestoreUtil;
import com.taldeno.util.ImportExportUtility;

import java.util.List;

public class QueryBackupsFromDriveOperation extends AsyncTask<Drive, Boolean, List<DriveFile>> {

    private AlertDialog waitingDialog;
    private Activity activity;
    private DatabaseHelper db;
    /**
     * Saved in doInBackground, which finishes before onPostExecute, so the Select handler can
     * reuse the same client.
     */
    Drive drive;


    public QueryBackupsFromDriveOperation(Activity activity){
        this.activity = activity;
        db = new DatabaseHelper(activity);

    }

    @Override
    protected List<DriveFile> doInBackground(Drive... drives) {

        drive = drives[0];
        return BackupRestoreUtil.getDriveBackupFiles(activity, drives[0]);
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        waitingDialog = ImportExportUtility.showWaitingDialog(activity);
        if(!waitingDialog.isShowing())
            waitingDialog.show();

    }

    @Override
    protected void onPostExecute(List<DriveFile> driveFileList) {

        super.onPostExecute(driveFileList);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(R.string.select_backup_file)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.select, null);

        DriveFolderListAdapter adapter = new DriveFolderListAdapter(activity, driveFileList);
        // The adapter gets a null click listener, and the chosen file is read later through
        // adapter.getSelectedDriveFile().
        builder.setAdapter(adapter, null);

        final AlertDialog dialog = builder.create();

        if (waitingDialog != null && waitingDialog.isShowing())
            waitingDialog.dismiss();

        dialog.show();

        // The listener is attached after show() because the button is only available once the
        // dialog is shown; replacing the click listener this way means Select does not close the
        // dialog by itself.
        Button selectButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        selectButton.setOnClickListener(view -> {

            // Download Backup
            new DownloadBackupFromDriveOperation(activity,dialog, adapter.getSelectedDriveFile())
                    .execute(drive);

        });
    }
}
