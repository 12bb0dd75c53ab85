/*
 * Robolectric tests that drive backup and restore through the app's screens. Each test opens a
 * screen from the main drawer and writes a backup, either to the local backup folder or to Drive.
 * It then stores a different owner name and restores, and checks that the drawer header of the
 * next main screen shows the name from before. The tests share the application context, the
 * database reached through DatabaseHelper, the files in the local backup folder and WorkManager's
 * queue. Helpers that click dialog buttons idle the main looper so that dialogs and toasts posted
 * by the click exist before they are read. A restore must go through confirmRestore before pick.
 */
package com.taldeno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.app.TimePickerDialog;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.background.systemjob.SystemJobService;

import com.google.android.material.navigation.NavigationView;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.taldeno.R;
import com.taldeno.broadcast.AlarmBroadcaster;
import com.taldeno.broadcast.AutoBackupService;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.database.MyCustomBackupAgent;
import com.taldeno.model.UserProfileModel;
import com.taldeno.util.BackupRestoreUtil;
import com.taldeno.util.PrefManager;
import com.taldeno.util.SettingEnum;
import com.taldeno.worker.AutoBackupWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** J38 back up, J39 restore (local and Drive), J40 the scheduled backup and J46 the system backup hook. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /**
     * Application context, set before every test and used wherever a test writes the database or
     * reads system services.
     */
    private Context app;

    @Before
    public void registeredOwner() {
        app = RuntimeEnvironment.getApplication();
        // Every test starts with the owner named Asha, so a later restore can be recognised by
        // that name coming back.
        setOwnerName("Asha");
        new PrefManager(app).setFirstTimeLaunch(false);
        // Both storage permissions are granted up front, so the backup and restore screens find
        // them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the async tasks run at once, on this thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Reuses the stored profile if there is one, otherwise a new one, and writes it back with only
     * the user name changed. Tests call this between backing up and restoring, so the name shown
     * afterwards tells which copy of the database is live.
     */
    private void setOwnerName(String name) {
        DatabaseHelper db = new DatabaseHelper(app);
        UserProfileModel owner = db.getUserProfileData() != null ? db.getUserProfileData() : new UserProfileModel();
        owner.setUserName(name);
        owner.setBusinessName("Asha Stores");
        owner.setMobileNumber("+919876543210");
        db.createUserProfile(owner);
        db.close();
    }

    /**
     * Builds a fresh MainActivity through its full lifecycle on each call, so each drawer
     * navigation starts from a newly created screen.
     */
    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Fires the drawer item, checks that the started intent targets the expected class, and builds
     * that class from the same intent so its extras reach it. It fails with a null pointer if the
     * item started nothing.
     */
    private static <T extends Activity> T openFromDrawer(int itemId, Class<T> screen) {
        MainActivity main = main();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * The looper is idled first because dialogs shown through posted work exist only afterwards.
     * The cast fails if the latest dialog is not an androidx AlertDialog.
     */
    private static AlertDialog latestDialog() {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idling after the click lets the button's handler run to completion, so the next dialog or
     * toast it produces can be read.
     */
    private static void clickPositive(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the picker row whose text starts with the name, then Select. */
    private static void pick(AlertDialog picker, String name) {
        // Each row whose text starts with the name is clicked, so a prefix that matches several
        // backups clicks all of them in order. The click goes to a row view built fresh by the
        // adapter with no recycled view.
        ListView list = picker.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().startsWith(name)) {
                adapter.getView(i, null, list).findViewById(R.id.parent_layout).performClick();
            }
        }
        clickPositive(picker);
    }

    /** Confirms the restore warning and returns the backup picker that follows. */
    private static AlertDialog confirmRestore(NewRestoreDataActivity restore, int buttonId) {
        // Asserts the warning text matches the resource before confirming. The dialog shown after
        // confirmation is returned, and callers treat it as the backup picker.
        restore.findViewById(buttonId).performClick();
        AlertDialog confirm = latestDialog();
        assertEquals(restore.getString(R.string.restore_backup_warning_desc),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        clickPositive(confirm);
        return latestDialog();
    }

    /** Back on the restore screen opens a new main screen: its drawer shows the owner now stored. */
    private static String ownerShownAfterRestore(NewRestoreDataActivity restore) {
        // Going back must start a MainActivity. That screen is built from the started intent, and
        // the user-name text in its drawer header is read as the owner now stored.
        restore.onBackPressed();
        Intent next = shadowOf(restore).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        return ((TextView) nav.getHeaderView(0).findViewById(R.id.tvUserName)).getText().toString();
    }

    private static List<File> localBackups() {
        // listFiles returns null when the folder does not exist, which is turned into an empty
        // list, so a first run counts zero backups.
        File[] files = new File(DatabaseHelper.LOCAL_BACKUP_FOLDER).listFiles();
        return files == null ? Collections.emptyList() : java.util.Arrays.asList(files);
    }

    private static void clearLocalBackups() {
        // Deletes the top-level files one by one and ignores whether each delete succeeded. Later
        // size checks count only backups written after this call.
        for (File file : localBackups()) {
            file.delete();
        }
    }

    @Test
    public void localBackupIsRestoredAfterTheDataChanged() {
        NewBackupDataActivity backup = openFromDrawer(R.id.backUp, NewBackupDataActivity.class);
        ShadowAlertDialog.getLatestAlertDialog().dismiss(); // the one-time battery notice
        // The local backup's confirmation message ends with the file name after the literal
        // "Device Storage/" marker, which is cut off here.
        backup.findViewById(R.id.btLocalBackup).performClick();
        String shown = ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
        String name = shown.substring(shown.indexOf("Device Storage/") + "Device Storage/".length());
        // The name must be "TaldeNo_" followed by six digit groups of lengths 2, 2, 4, 2, 2 and 2,
        // separated by underscores. The file itself carries a ".db" extension and must not be
        // empty.
        assertTrue(name.matches("TaldeNo_\\d\\d_\\d\\d_\\d{4}_\\d\\d_\\d\\d_\\d\\d"));
        assertTrue(new File(DatabaseHelper.LOCAL_BACKUP_FOLDER, name + ".db").length() > 0);

        // Changing the owner after the backup means only a real restore can bring "Asha" back.
        setOwnerName("Bina");
        NewRestoreDataActivity restore = openFromDrawer(R.id.restore, NewRestoreDataActivity.class);
        pick(confirmRestore(restore, R.id.btRestoreDataLocally), name);
        assertEquals(restore.getString(R.string.successful), ShadowToast.getTextOfLatestToast());
        assertEquals("Asha", ownerShownAfterRestore(restore));
    }

    @Test
    public void driveBackupAfterSignInIsRestoredAfterTheDataChanged() throws Exception {
        // The current network is kept so it can be put back later, and is then removed, so the
        // backup screen starts offline.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NewBackupDataActivity offline = openFromDrawer(R.id.backUp, NewBackupDataActivity.class);
        offline.findViewById(R.id.tvSignIn).performClick();
        // Sign-in is started for a result. Answering it with RESULT_OK and an account-name extra
        // completes the sign-in without any real account chooser.
        Intent signIn = shadowOf(offline).getNextStartedActivityForResult().intent;
        shadowOf(offline).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "asha@example.com"));
        // While offline the account name is still shown, but Drive backup stays disabled and a
        // toast reports that Drive could not be reached.
        assertEquals("asha@example.com", ((TextView) offline.findViewById(R.id.tvAccountName)).getText().toString());
        assertFalse(offline.findViewById(R.id.btGoogleDriveBackup).isEnabled());
        assertEquals(offline.getString(R.string.unable_to_connect_drive), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        NewBackupDataActivity backup = openFromDrawer(R.id.backUp, NewBackupDataActivity.class); // still signed in
        backup.findViewById(R.id.btGoogleDriveBackup).performClick();
        // The Drive upload posts its outcome to the main thread, so the looper is idled before the
        // toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals(backup.getString(R.string.successful), ShadowToast.getTextOfLatestToast());

        setOwnerName("Bina");
        NewRestoreDataActivity restore = openFromDrawer(R.id.restore, NewRestoreDataActivity.class);
        // The restore screen shows the account signed in on the backup screen.
        assertEquals("asha@example.com", ((TextView) restore.findViewById(R.id.tvAccountName)).getText().toString());
        // "TaldeNo_" matches every backup named in the app's pattern, so each such Drive backup is
        // clicked before Select.
        pick(confirmRestore(restore, R.id.btRestoreDrive), "TaldeNo_");
        assertEquals(restore.getString(R.string.successful), ShadowToast.getTextOfLatestToast());
        assertEquals("Asha", ownerShownAfterRestore(restore));

        // an older version's single "cashbook" backup on Drive is listed and restored too
        setOwnerName("Chitra");
        // A database copy holding owner Chitra is written into the cache folder and uploaded
        // straight through the Drive client under the plain name "cashbook". This reproduces a
        // backup not named in the app's current pattern.
        File legacy = new File(app.getCacheDir(), "cashbook.db");
        assertTrue(BackupRestoreUtil.localBackUp(app, legacy.getPath()));
        new Drive(app, "asha@example.com").files().create(new com.google.api.services.drive.model.File()
                .setName("cashbook"), new FileContent("application/x-sqlite3", legacy)).execute();
        // Switching to Dev makes sure the later "Chitra" can only come from the cashbook file and
        // not from the earlier backups.
        setOwnerName("Dev");
        restore = openFromDrawer(R.id.restore, NewRestoreDataActivity.class);
        pick(confirmRestore(restore, R.id.btRestoreDrive), "cashbook");
        assertEquals("Chitra", ownerShownAfterRestore(restore));
    }

    /**
     * Counts work under the given tag that is still ENQUEUED. Running, finished and cancelled work
     * is not counted, and get() blocks until WorkManager answers.
     */
    private static int armedBackups(WorkManager workManager) throws Exception {
        int armed = 0;
        for (WorkInfo info : workManager.getWorkInfosByTag("MCBAutoBackup").get()) {
            armed += info.getState() == WorkInfo.State.ENQUEUED ? 1 : 0;
        }
        return armed;
    }

    @Test
    public void scheduledBackupIsArmedFromStartScreenAndBootAndItsRunWritesABackup() throws Exception {
        WorkManager workManager = WorkManager.getInstance(app);
        NewBackupDataActivity backup = openFromDrawer(R.id.backUp, NewBackupDataActivity.class);
        assertEquals(1, armedBackups(workManager)); // first start: default time 23:00
        // WorkManager runs it through the job scheduler, in its job service: the manifest declares it
        assertTrue(app.getPackageManager().getServiceInfo(new ComponentName(app, SystemJobService.class), 0).enabled);
        assertEquals("23:00", ((TextView) backup.findViewById(R.id.etPickTime)).getText().toString());

        CheckBox auto = backup.findViewById(R.id.checkBoxAutoBackUpGoogleDrive);
        // Ticks auto backup and sets the picker to 9:05. The field then shows the 12-hour form
        // "09:05 AM", while the setting stores the unpadded "9:5". Exactly one job stays armed, so
        // choosing a new time does not add a second one.
        auto.setChecked(true);
        backup.findViewById(R.id.etPickTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(9, 5);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        assertEquals("09:05 AM", ((TextView) backup.findViewById(R.id.etPickTime)).getText().toString());
        assertEquals("9:5", new DatabaseHelper(app).getSettingModel(SettingEnum.KEY_AUTO_BACKUP_LOCAL).getValue());
        assertEquals(1, armedBackups(workManager));

        // All work is cancelled first, so the single armed job after the boot broadcast can only
        // have come from the broadcast.
        workManager.cancelAllWork().getResult().get();
        new AlarmBroadcaster().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, armedBackups(workManager));

        clearLocalBackups();
        // Worker parameters are built by hand with an executor that runs inline, and doWork is
        // then called directly on this thread rather than through WorkManager.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.singletonList("MCBAutoBackup"), new WorkerParameters.RuntimeExtras(), 0,
                Runnable::run, null, null, null, null);
        // A successful run writes exactly one backup file into the cleared folder.
        assertEquals(ListenableWorker.Result.success(), new AutoBackupWorker(app, parameters).doWork());
        assertEquals(1, localBackups().size());
        assertEquals(1, armedBackups(workManager)); // the next day's run

        // the legacy alarm's broadcast writes one too
        clearLocalBackups();
        new AlarmBroadcaster().onReceive(app, new Intent("com.taldeno.backupalarm"));
        assertEquals(1, localBackups().size());
        // and the legacy job service's, which is done when onStartJob returns
        clearLocalBackups();
        // The job service's onStartJob is called with no job parameters. Returning false means no
        // work is left pending, and the backup file already exists once it returns.
        assertFalse(Robolectric.setupService(AutoBackupService.class).onStartJob(null));
        assertEquals(1, localBackups().size());

        // unticked: an empty time, so nothing is armed any more
        auto.setChecked(false);
        // With the box unticked, the boot broadcast arms nothing after a full cancel.
        workManager.cancelAllWork().getResult().get();
        new AlarmBroadcaster().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(0, armedBackups(workManager));
    }

    @Test
    public void systemBackupHookWritesALocalBackup() throws Exception {
        // Clearing the folder first means the single file counted afterwards was written by
        // onBackup.
        clearLocalBackups();
        MyCustomBackupAgent agent = Robolectric.setupBackupAgent(MyCustomBackupAgent.class);
        // onBackup is called with null arguments. Besides writing a local backup, it leaves some
        // alert dialog as the latest one shown.
        agent.onBackup(null, null, null);
        assertEquals(1, localBackups().size());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
