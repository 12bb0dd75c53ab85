package com.taldeno.database;

import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.taldeno.util.BackupRestoreUtil;
import com.taldeno.util.Utility;

import java.io.IOException;
import java.util.Date;

public class MyCustomBackupAgent extends BackupAgent {

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {

        // Runs only on API 28 and above. Nothing is written to data; a local backup
        // file is made instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            // Get local backup file name
            String fileName = Utility.getFileNameForLocalDbBackup(this, new Date());

            if (BackupRestoreUtil.localBackUp(this, fileName)) {
                // Shown only when the local backup reports success.
                Utility.fileExportedDialog(getApplicationContext(), "Device Storage/" + fileName);
            }
        }
    }

    /**
     * Restore reads nothing back.
     */
    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {

    }
}
