/*
 * Lets the user restore a saved backup either from local storage or from Google Drive, after
 * confirming in a warning dialog. Drive restores are gated by a Google sign-in that asks for the
 * Drive file scope. onCreate reads the last signed-in account, and a fresh sign-in comes back
 * through onActivityResult into handleSignInResult. Both paths end in updateUIAndSetDriveService,
 * which toggles the sign-in and sign-out buttons, enables the Drive button and builds the Drive
 * service. restoreBackUp later hands the shared driveService field to the Drive query, or the
 * database to the local folder picker.
 */
package com.taldeno.activity;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.taldeno.R;
import com.taldeno.async.QueryBackupsFromDriveOperation;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.helper.DriveServiceHelper;
import com.taldeno.util.BackupRestoreUtil;
import com.taldeno.util.PermissionUtility;
import com.taldeno.util.Utility;

public class NewRestoreDataActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Ties the sign-in intent started in googleSignIn to the matching case in onActivityResult;
     * both must use the same value.
     */
    private static final int REQUEST_CODE_SIGN_IN = 0;

    private static final String TAG = "NewRestoreDataActivity";

    @BindView(R.id.btRestoreDataLocally)
    Button btRestoreDataLocally;

    @BindView(R.id.btRestoreDrive)
    Button btRestoreDrive;

    @BindView(R.id.tvAccountName)
    TextView tvAccountName;

    @BindView(R.id.tvSignOut)
    Button tvSignOut;

    @BindView(R.id.tvSignIn)
    Button tvSignIn;

    /**
     * Rebuilt from scratch each time it is needed, in both googleSignIn and googleSignOut, rather
     * than created once.
     */
    private GoogleSignInClient googleSignInClient;
    DatabaseHelper databaseHelper;
    /**
     * Assigned only when updateUIAndSetDriveService receives a non-null account; the Drive restore
     * path passes it to the query task as is.
     */
    Drive driveService;

    /**
     * A null value means signed out; googleSignIn uses it to decide between launching the sign-in
     * intent and just refreshing the UI.
     */
    GoogleSignInAccount signedInAccount;

    private void googleSignIn() {
        // With no cached account, the sign-in screen is launched and the result arrives later in
        // onActivityResult with request code 0.
        if (signedInAccount == null) {
            googleSignInClient = buildGoogleSignInClient();
            startActivityForResult(googleSignInClient.getSignInIntent(), REQUEST_CODE_SIGN_IN);
        } else {
            updateUIAndSetDriveService(signedInAccount);
        }
    }

    private void googleSignOut() {
        if (signedInAccount != null) {

            googleSignInClient = buildGoogleSignInClient();
            // The UI reset runs only once the asynchronous sign-out completes, but the account
            // field is cleared right away, so a sign-in tap in between already starts a fresh
            // sign-in.
            googleSignInClient.signOut()
                    .addOnCompleteListener(this, task -> {
                        tvSignIn.setVisibility(View.VISIBLE);
                        tvSignOut.setVisibility(View.GONE);
                        btRestoreDrive.setEnabled(false);
                        btRestoreDrive.setClickable(false);
                        btRestoreDrive.setBackgroundResource(R.drawable.button_background_disble);
                        tvAccountName.setText("");
                    });

            signedInAccount = null;
        }
    }

    private GoogleSignInClient buildGoogleSignInClient() {
        Scope requiredScope = new Scope(DriveScopes.DRIVE_FILE);
        // Default sign-in plus the Drive file scope and email; the email is what
        // updateUIAndSetDriveService shows in tvAccountName.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(requiredScope)
                .requestEmail()
                .build();

        return GoogleSignIn.getClient(this, signInOptions);
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled; the catch then
            // leaves the UI unchanged, because the null branch of updateUIAndSetDriveService does
            // nothing.
            signedInAccount = completedTask.getResult(ApiException.class);
            updateUIAndSetDriveService(signedInAccount);

        } catch (ApiException e) {
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            updateUIAndSetDriveService(null);
        }
    }

    private void updateUIAndSetDriveService(GoogleSignInAccount googleSignInAccount) {
        // A null account makes no change at all, so the sign-in and sign-out buttons keep whatever
        // state they already had.
        if (googleSignInAccount != null) {
            Utility.setBackupAlarm(databaseHelper, this);

            tvSignIn.setVisibility(View.GONE);
            tvSignOut.setVisibility(View.VISIBLE);

            // Connectivity is checked only at this moment; going offline later does not disable
            // the Drive button again.
            if (Utility.isNetworkConnected(this)) {
                btRestoreDrive.setEnabled(true);
                btRestoreDrive.setClickable(true);
                btRestoreDrive.setBackgroundResource(R.drawable.button_background);

            } else {
                btRestoreDrive.setEnabled(false);
                btRestoreDrive.setClickable(false);
                btRestoreDrive.setBackgroundResource(R.drawable.button_background_disble);
                Toast.makeText(NewRestoreDataActivity.this,
                        getString(R.string.unable_to_connect_drive), Toast.LENGTH_LONG).show();
            }

            // The account name field is updated only when an email came back, otherwise it keeps
            // its previous text.
            if (googleSignInAccount.getEmail() != null) {
                tvAccountName.setText(googleSignInAccount.getEmail());
            }

            driveService = BackupRestoreUtil.getDriveService(this, googleSignInAccount);
            new DriveServiceHelper(driveService);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in request code is handled; any other result is passed to super and
        // otherwise ignored.
        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                Task<GoogleSignInAccount> googleSignInTask = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(googleSignInTask);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MainActivity is started explicitly and this activity is
        // finished, so back always lands on the main screen.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        // A single listener serves all four buttons and routes by view id; the Boolean passed to
        // restoreBackUp selects a local restore (true) or a Drive restore (false).
        switch (view.getId()) {
            case R.id.btRestoreDataLocally:
                restoreBackUp(this, true);
                break;
            case R.id.btRestoreDrive:
                restoreBackUp(this, false);
                break;
            case R.id.tvSignIn:
                googleSignIn();
                break;
            case R.id.tvSignOut:
                googleSignOut();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_data);
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(getResources().getString(R.string.dataRestoreupAct));

        Utility.loadInnerPageSmartAd(this);

        databaseHelper = new DatabaseHelper(this);

        // Restores the signed-in state across launches without a sign-in prompt; it is null if the
        // user never signed in or has signed out.
        signedInAccount = GoogleSignIn.getLastSignedInAccount(this);
        updateUIAndSetDriveService(signedInAccount);

        btRestoreDataLocally.setOnClickListener(this);
        btRestoreDrive.setOnClickListener(this);
        tvSignIn.setOnClickListener(this);
        tvSignOut.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns false even after handling the home item.
        return false;
    }

    public void restoreBackUp(Activity context, boolean isLocal) {
        // The dialog appears only when both write and read permissions are already held; otherwise
        // the call does nothing further here.
        if (PermissionUtility.checkExternalWritePermission(getApplicationContext(), this)
                && PermissionUtility.checkExternalReadPermission(getApplicationContext(), this)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (isLocal) {
                builder.setTitle(R.string.restoreDataLocally);
            } else {
                builder.setTitle(R.string.restoreDataGoogleDrive);
            }

            builder.setMessage(R.string.restore_backup_warning_desc);
            // A null positive listener stops the dialog from wiring its own handler; the real
            // handler is attached after show below.
            builder.setPositiveButton(R.string.yes, null);
            builder.setNegativeButton(R.string.no, null);

            AlertDialog dialog = builder.create();
            dialog.show();

            //Overriding the handler immediately after showing the dialog
            Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // Replacing the button's click listener keeps the dialog open when the read permission
            // check fails; it is dismissed only after a restore has been started.
            okButton.setOnClickListener(v -> {
                if (PermissionUtility.checkExternalReadPermission(context, this)) {
                    // On API 23 and above, all WorkManager work and all JobScheduler jobs are
                    // cancelled before the restore starts, and the "settingChecked" key is reset
                    // to 0, but only when a JobScheduler instance was obtained.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        WorkManager.getInstance().cancelAllWork();
                        JobScheduler jobScheduler = getSystemService(JobScheduler.class);
                        if (jobScheduler != null) {
                            jobScheduler.cancelAll();
                            Utility.setLongValueOnKey(context, "settingChecked", 0L);
                        }
                    }

                    // A local restore opens a folder picker with a readable database handle; a
                    // Drive restore runs the asynchronous query with the current driveService.
                    if (isLocal) {
                        BackupRestoreUtil.openFolder(context, databaseHelper.getReadableDatabase());
                    } else {
                        new QueryBackupsFromDriveOperation(NewRestoreDataActivity.this).execute(driveService);
                    }
                    dialog.dismiss();
                }
            });
        }
    }
}
