package com.taldeno.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import com.taldeno.R;
import com.taldeno.adapter.LocalFolderListAdapter;
import com.taldeno.comparators.DriveFileComparator;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.DriveFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Backup and restore of the app's SQLite database: copies in DatabaseHelper.LOCAL_BACKUP_FOLDER
 * and uploads to the signed-in account's Google Drive (drive.file scope).
 */
public class BackupRestoreUtil {

    private static final String DB_MIME_TYPE = "application/x-sqlite3";
    /**
     * Name of the single backup file written by earlier versions of the app.
     */
    private static final String OLD_DRIVE_BACKUP_NAME = "cashbook";
    private static final String BACKUP_NAME_PREFIX = "TaldeNo_";

    /**
     * Copies the database to backupFilePath; a bare file name goes into LOCAL_BACKUP_FOLDER.
     * True when the copy was written.
     */
    public static boolean localBackUp(Context context, String backupFilePath) {
        String path = backupFilePath.contains(File.separator)
                ? backupFilePath : DatabaseHelper.LOCAL_BACKUP_FOLDER + backupFilePath;
        try {
            File dbFile = prepareDatabaseForCopy(context);
            copyFile(dbFile, new File(path));
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Scheduled backup: a local copy, plus a Drive upload when a Google account is signed in.
     * showResult toasts the outcome on the given activity.
     */
    public static boolean localAndDriveAutoBackUp(Context context, Activity activity,
                                                  boolean showResult) {
        boolean status = localBackUp(context,
                Utility.getFileNameForLocalDbBackup(context, new Date()));

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account != null) {
            Drive drive = getDriveService(context, account);
            status = uploadDatabase(context, drive) && status;
        }

        if (showResult && activity != null) {
            showResult(activity, null, status);
        }
        return status;
    }

    /**
     * Lets the user pick a .db file of LOCAL_BACKUP_FOLDER (newest first) and restores it over the
     * open database.
     */
    public static void openFolder(Activity activity, SQLiteDatabase db) {
        File folder = new File(DatabaseHelper.LOCAL_BACKUP_FOLDER);
        File[] files = folder.listFiles((dir, name) -> name.toLowerCase().endsWith(".db"));
        List<File> backups = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        Collections.sort(backups, (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));

        List<String> fileNames = new ArrayList<>();
        List<String> filePaths = new ArrayList<>();
        for (File file : backups) {
            fileNames.add(file.getName());
            filePaths.add(file.getAbsolutePath());
        }

        LocalFolderListAdapter adapter = new LocalFolderListAdapter(activity, fileNames, filePaths);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.select_backup_file)
                .setAdapter(adapter, null)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.select, (dialog, which) -> {
                    if (filePaths.isEmpty()) {
                        return;
                    }
                    boolean status = replaceDatabase(activity, db,
                            new File(adapter.getSelectedFilePath()));
                    showResult(activity, null, status);
                });
        builder.create().show();
    }

    /**
     * Drive client for the signed-in account (sign-in asks for the drive.file scope). Built the
     * way the Drive stand-in under stubs/ offers: per account name.
     */
    public static Drive getDriveService(Context context, GoogleSignInAccount account) {
        return new Drive(context, account.getEmail());
    }

    /**
     * Uploads the database to Drive as "TaldeNo_<date>.db". Runs off the UI thread; when showResult
     * is set the outcome is toasted. The waiting dialog is closed either way.
     */
    public static Boolean driveBackUp(Activity activity, Drive drive, AlertDialog waitingDialog,
                                      boolean showResult) {
        boolean status = uploadDatabase(activity, drive);
        if (showResult) {
            showResult(activity, waitingDialog, status);
        } else {
            dismiss(activity, waitingDialog);
        }
        return status;
    }

    /**
     * Backup files of this app on Drive, newest first. Empty when Drive cannot be reached.
     */
    public static List<DriveFile> getDriveBackupFiles(Activity activity, Drive drive) {
        List<DriveFile> driveFiles = new ArrayList<>();
        try {
            // Current "TaldeNo_<date>" backups, then the legacy single "cashbook" backup.
            addDriveFiles(activity, drive, "name contains '" + BACKUP_NAME_PREFIX
                    + "' and trashed = false", driveFiles);
            addDriveFiles(activity, drive, "name = '" + OLD_DRIVE_BACKUP_NAME
                    + "' and trashed = false", driveFiles);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        Collections.sort(driveFiles, Collections.reverseOrder(new DriveFileComparator()));
        return driveFiles;
    }

    private static void addDriveFiles(Context context, Drive drive, String query,
                                      List<DriveFile> driveFiles) throws IOException {
        String pageToken = null;
        do {
            FileList result = drive.files().list()
                    .setQ(query)
                    .setSpaces("drive")
                    .setFields("nextPageToken, files(id, name, createdTime, modifiedTime)")
                    .setPageToken(pageToken)
                    .execute();
            if (result.getFiles() != null) {
                for (com.google.api.services.drive.model.File file : result.getFiles()) {
                    driveFiles.add(new DriveFile(file.getName(), file,
                            getBackupDate(context, file)));
                }
            }
            pageToken = result.getNextPageToken();
        } while (pageToken != null);
    }

    /**
     * Restores a "TaldeNo_<date>" backup: downloads it and swaps it in as the database.
     */
    public static Boolean newDriveRestore(Activity activity, Drive drive, DriveFile driveFile,
                                          AlertDialog waitingDialog) {
        return restoreFromDrive(activity, drive, driveFile, waitingDialog);
    }

    /**
     * Restores the legacy "cashbook" backup. It is a plain database file as well.
     */
    public static Boolean oldDriveRestore(Activity activity, Drive drive, DriveFile driveFile,
                                          AlertDialog waitingDialog) {
        return restoreFromDrive(activity, drive, driveFile, waitingDialog);
    }

    private static boolean restoreFromDrive(Activity activity, Drive drive, DriveFile driveFile,
                                            AlertDialog waitingDialog) {
        boolean status = false;
        File download = new File(activity.getCacheDir(), "drive_restore.db");
        try {
            try (OutputStream out = new FileOutputStream(download)) {
                drive.files().get(driveFile.getFile().getId()).executeMediaAndDownloadTo(out);
            }
            status = replaceDatabase(activity, null, download);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            download.delete();
        }
        showResult(activity, waitingDialog, status);
        return status;
    }

    private static boolean uploadDatabase(Context context, Drive drive) {
        if (drive == null) {
            return false;
        }
        try {
            File dbFile = prepareDatabaseForCopy(context);
            com.google.api.services.drive.model.File metadata =
                    new com.google.api.services.drive.model.File();
            metadata.setName(Utility.getFileNameForDriveDbBackup(context, new Date()) + ".db");
            metadata.setMimeType(DB_MIME_TYPE);
            drive.files().create(metadata, new FileContent(DB_MIME_TYPE, dbFile))
                    .setFields("id")
                    .execute();
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Date in a "TaldeNo_dd_MM_yyyy_HH_mm_ss" name, else the file's Drive time.
     */
    private static Long getBackupDate(Context context, com.google.api.services.drive.model.File file) {
        if (file.getName() != null && file.getName().startsWith(BACKUP_NAME_PREFIX)) {
            Date date = Utility.getDateForDbBackup(context, file.getName());
            if (date != null) {
                return date.getTime();
            }
        }
        if (file.getModifiedTime() != null) {
            return file.getModifiedTime().getValue();
        }
        if (file.getCreatedTime() != null) {
            return file.getCreatedTime().getValue();
        }
        return 0L;
    }

    /**
     * Writes pending WAL pages into the main database file so a plain copy of it is complete, and
     * returns that file.
     */
    private static File prepareDatabaseForCopy(Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String path = db.getPath();
        Cursor cursor = db.rawQuery("PRAGMA wal_checkpoint(FULL)", null);
        cursor.moveToFirst();
        cursor.close();
        databaseHelper.close();
        return new File(path);
    }

    /**
     * Closes the database, drops its journal files and copies the backup over it. The restored
     * settings are picked up by MainActivity: "BackupRestored" re-arms the backup and re-checks
     * billing, "settingChecked" = 0 seeds any default the backup lacks.
     */
    private static boolean replaceDatabase(Context context, SQLiteDatabase db, File backup) {
        File dbFile = context.getDatabasePath(DatabaseHelper.DATABASE_NAME);
        if (db != null && db.isOpen()) {
            dbFile = new File(db.getPath());
            db.close();
        }
        try {
            new File(dbFile.getPath() + "-wal").delete();
            new File(dbFile.getPath() + "-shm").delete();
            new File(dbFile.getPath() + "-journal").delete();
            copyFile(backup, dbFile);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        Utility.setBackupRestored(context);
        Utility.setLongValueOnKey(context, "settingChecked", 0L);
        return true;
    }

    private static void copyFile(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source)) {
            FileUtility.copy(in, target);
        }
    }

    /**
     * Closes the waiting dialog and toasts the outcome, on the UI thread.
     */
    private static void showResult(Activity activity, AlertDialog waitingDialog, boolean status) {
        activity.runOnUiThread(() -> {
            if (waitingDialog != null && waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
            Toast.makeText(activity, status ? R.string.successful : R.string.backup_fail,
                    Toast.LENGTH_LONG).show();
        });
    }

    private static void dismiss(Activity activity, AlertDialog waitingDialog) {
        if (waitingDialog == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
        });
    }
}
