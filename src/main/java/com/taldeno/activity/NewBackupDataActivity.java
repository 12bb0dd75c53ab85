/*
 * Manages database backups from one screen: a local copy in device storage, and an upload to
 * Google Drive that needs a signed-in Google account with the Drive file scope. onCreate reads the
 * stored auto-backup time and the last signed-in account, then calls updateUIAndSetDriveService.
 * That method swaps the sign-in and sign-out buttons, enables the Drive button only with a
 * network, and builds the Drive service the upload task uses. Interactive sign-in returns through
 * onActivityResult and handleSignInResult into the same method. The auto-backup checkbox and the
 * time picker save the time setting and schedule the backup alarm.
 */
package com.taldeno.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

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
import com.taldeno.async.UploadBackupOnDriveOperation;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.helper.DriveServiceHelper;
import com.taldeno.model.SettingModel;
import com.taldeno.util.BackupRestoreUtil;
import com.taldeno.util.PermissionUtility;
import com.taldeno.util.SettingEnum;
import com.taldeno.util.Utility;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class NewBackupDataActivity extends AppCompatActivity
    implements View.OnClickListener {
  private static final String TAG = "NewBackupDataActivity";
  /**
   * Matched in onActivityResult to recognise the result of the Google sign-in screen.
   */
  private static final int REQUEST_CODE_SIGN_IN = 0;
  @BindView(R.id.btLocalBackup)
  Button btLocalBackup;
  @BindView(R.id.btGoogleDriveBackup)
  Button btGoogleDriveBackup;
  @BindView(R.id.tvAccountName)
  TextView tvAccountName;
  @BindView(R.id.etPickTime)
  EditText etPickTime;
  @BindView(R.id.checkBoxIncludeImage)
  CheckBox checkBoxIncludeImage;
  @BindView(R.id.checkBoxAutoBackUpGoogleDrive)
  CheckBox checkBoxAutoBackUpGoogleDrive;
  @BindView(R.id.tvSignOut)
  Button tvSignOut;
  @BindView(R.id.tvSignIn)
  Button tvSignIn;
  private GoogleSignInClient googleSignInClient;
  /**
   * Setting row for the auto-backup time, loaded in onCreate. Its value is an hour:minute string
   * in 24-hour form, or empty when auto backup is off.
   */
  private SettingModel autoBackUpLocalSetting;
  private DatabaseHelper db;
  /**
   * Null until an account is known; it is handed to the upload task.
   */
  private Drive googleDriveService;
  /**
   * The current account. Null means signed out, and this decides whether googleSignIn launches the
   * sign-in screen.
   */
  private GoogleSignInAccount account;

  /**
   * Build a Google SignIn client.
   */
  private GoogleSignInClient buildGoogleSignInClient() {
    // DRIVE_FILE limits access to files the app creates or opens. Email is requested so the
    // account name can be shown.
    Scope scope = new Scope(DriveScopes.DRIVE_FILE);
    GoogleSignInOptions signInOptions =
        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestScopes(scope)
            .requestEmail()
            .build();
    return GoogleSignIn.getClient(this, signInOptions);
  }

  private void googleSignIn() {
    // If an account is already held, the sign-in screen is skipped and only the UI and Drive
    // service are refreshed.
    if (account == null) {
      googleSignInClient = buildGoogleSignInClient();
      startActivityForResult(googleSignInClient.getSignInIntent(),
          REQUEST_CODE_SIGN_IN);
    } else {
      updateUIAndSetDriveService(account);
    }
  }

  /** Starts a sign-out request. */
  private void googleSignOut() {
    if (account != null) {
      googleSignInClient = buildGoogleSignInClient();
      // The UI reset waits for sign-out to complete, but account is cleared right away, so a
      // sign-in tap before then starts a fresh sign-in flow.
      googleSignInClient.signOut().addOnCompleteListener(this,
          task -> {
            tvSignIn.setVisibility(View.VISIBLE);
            tvSignOut.setVisibility(View.GONE);
            btGoogleDriveBackup.setEnabled(false);
            btGoogleDriveBackup.setClickable(false);
            btGoogleDriveBackup.setBackgroundResource(
                R.drawable.button_background_disble);
            tvAccountName.setText("");
          });
      account = null;
    }
  }

  /** Handles the {@code result} of a completed sign-in activity initiated
   * from
   * {@link #googleSignIn()}. */
  private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
    try {
      // getResult throws ApiException on failure or cancel. That path passes null, which leaves
      // the UI unchanged.
      account = completedTask.getResult(ApiException.class);
      updateUIAndSetDriveService(account);
    } catch (ApiException e) {
      Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
      updateUIAndSetDriveService(null);
    }
  }


  private void showBatteryOptimizationMsgForNorGreater() {
    // Only Android N (API 24) and later show the notice. Pressing OK records a flag through
    // Utility so onCreate skips the notice next time.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
      alertDialog.setTitle(getString(R.string.backup_title));
      alertDialog.setMessage(getString(R.string.backup_msg)).setCancelable(true)
          .setPositiveButton(R.string.ok, (dialog, id) -> {
            Utility.setBatteryOptimizationMsgFlagInSp(
                NewBackupDataActivity.this);
            dialog.dismiss();
          });
      AlertDialog al = alertDialog.create();
      al.show();
    }
  }


  private void updateUIAndSetDriveService(
      GoogleSignInAccount googleSignInAccount) {
    // A null account changes nothing, so the button states stay as they were.
    if (googleSignInAccount != null) {
      Utility.setBackupAlarm(db, this);
      tvSignIn.setVisibility(View.GONE);
      tvSignOut.setVisibility(View.VISIBLE);
      // Without a network the Drive button stays disabled and greyed even when signed in. It is
      // enabled again only when this method runs again.
      if (Utility.isNetworkConnected(this)) {
        btGoogleDriveBackup.setEnabled(true);
        btGoogleDriveBackup.setClickable(true);
        btGoogleDriveBackup.setBackgroundResource(R.drawable.button_background);
      } else {
        btGoogleDriveBackup.setEnabled(false);
        btGoogleDriveBackup.setClickable(false);
        btGoogleDriveBackup.setBackgroundResource(
            R.drawable.button_background_disble);
        Toast.makeText(this, getString(R.string.unable_to_connect_drive),
            Toast.LENGTH_LONG).show();
      }
      if (googleSignInAccount.getEmail() != null) {
        tvAccountName.setText(googleSignInAccount.getEmail());
      }
      // The Drive client is rebuilt on each call from the given account.
      googleDriveService =
          BackupRestoreUtil.getDriveService(this, googleSignInAccount);
      new DriveServiceHelper(googleDriveService);
    }
  }

  @SuppressLint("SetTextI18n")
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_back_up_data);
    ButterKnife.bind(this);
    // requireNonNull fails early if the theme gives no action bar, which the following calls rely
    // on.
    Objects.requireNonNull(getSupportActionBar())
        .setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setElevation(0);
    getSupportActionBar().setTitle(
        getResources().getString(R.string.dataBackupAct));
    Utility.loadInnerPageSmartAd(this);
    db = new DatabaseHelper(this);
    // The setting may be absent or have no value; the time field is filled only from a stored
    // value.
    autoBackUpLocalSetting =
        db.getSettingModel(SettingEnum.KEY_AUTO_BACKUP_LOCAL);
    if (autoBackUpLocalSetting != null &&
        autoBackUpLocalSetting.getValue() != null) {
      etPickTime.setText(autoBackUpLocalSetting.getValue());
    }
    if (!Utility.getBatteryOptimizationMsgFlagFromSp(this)) {
      showBatteryOptimizationMsgForNorGreater();
    }
    // Restores an earlier sign-in without any UI, so a returning user who is online sees the Drive
    // button enabled at once.
    account = GoogleSignIn.getLastSignedInAccount(this);
    updateUIAndSetDriveService(account);
    // Not focusable, so a tap opens the time picker instead of the keyboard.
    etPickTime.setFocusable(false);
    etPickTime.setOnClickListener(this);
    checkBoxIncludeImage.setOnClickListener(this);
    // Checking the box sets the default time, stored as "23:00" and shown as "11:00 PM", and
    // schedules the alarm. Unchecking stores an empty value. In both cases the id returned by
    // saveSettingData is copied into the model.
    checkBoxAutoBackUpGoogleDrive.setOnCheckedChangeListener((btn, isChecked) -> {
      if (isChecked) {
        showBatteryOptimizationMsgForNorGreater();
        autoBackUpLocalSetting.setValue("23:00");
        long id = db.saveSettingData(autoBackUpLocalSetting);
        etPickTime.setText("11:00 PM");
        autoBackUpLocalSetting.setId((int) id);
        Utility.setBackupAlarm(db, this);
      } else {
        autoBackUpLocalSetting.setValue("");
        long id = db.saveSettingData(autoBackUpLocalSetting);
        autoBackUpLocalSetting.setId((int) id);
        etPickTime.setText("");
      }
    });
    tvSignIn.setOnClickListener(this);
    tvSignOut.setOnClickListener(this);
    btGoogleDriveBackup.setOnClickListener(this);
    btLocalBackup.setOnClickListener(this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode,
                               Intent resultData) {
    super.onActivityResult(requestCode, resultCode, resultData);
    switch (requestCode) {
      case REQUEST_CODE_SIGN_IN:
        // The Task returned from this call is always completed, no need to
        // attach
        // a listener.
        Task<GoogleSignInAccount> task =
            GoogleSignIn.getSignedInAccountFromIntent(resultData);
        handleSignInResult(task);
        break;
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    // Returns false even after handling home, so the event is not reported as consumed.
    return false;
  }

  public void takeLocalBackup() {
    // The backup runs only if the external write permission check passes.
    if (PermissionUtility.checkExternalWritePermission(getApplicationContext(),
        this)) {
      String fileName =
          Utility.getFileNameForDriveDbBackup(this, new Date());
      // The path is LOCAL_BACKUP_FOLDER plus a date-based name plus ".db". The dialog names the
      // file under "Device Storage/" only when the copy reports success.
      boolean status = BackupRestoreUtil.localBackUp(this,
          DatabaseHelper.LOCAL_BACKUP_FOLDER + fileName + ".db");
      if (status) {
        Utility.fileExportedDialog(this, "Device Storage/" + fileName);
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tvSignIn:
        googleSignIn();
        break;
      case R.id.tvSignOut:
        googleSignOut();
        break;
      case R.id.btGoogleDriveBackup:
        // Runs the upload as an async task with the current Drive service. The button is enabled
        // only in updateUIAndSetDriveService, which also sets that service.
        new UploadBackupOnDriveOperation(this).execute(googleDriveService);
        break;
      case R.id.btLocalBackup:
        takeLocalBackup();
        break;
      case R.id.etPickTime:
        timePicker();
        break;
    }
  }

  public void timePicker() {
    Calendar mcurrentTime = Calendar.getInstance();
    int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
    int minute = mcurrentTime.get(Calendar.MINUTE);
    // The picker opens at the current time in 12-hour mode, set by the last argument false.
    TimePickerDialog mTimePicker = new TimePickerDialog(this,
        (timePicker, selectedHour, selectedMinute) -> {
          // Converts the 24-hour result for display: hour 0 shows as 12 AM, 12 as 12 PM, and 15:07
          // as "03:07 PM" since 15 % 12 = 3.
          boolean isPM = (selectedHour >= 12);
          etPickTime.setText(
              String.format("%02d:%02d %s", (selectedHour == 12 || selectedHour == 0) ? 12 : selectedHour % 12,
                  selectedMinute, isPM ? "PM" : "AM"));
          etPickTime.setSelection(etPickTime.getText().length());
          // The stored form is not zero-padded, so 9:05 is saved as "9:5".
          autoBackUpLocalSetting.setValue(selectedHour + ":" + selectedMinute);
          db.saveSettingData(autoBackUpLocalSetting);
          // The alarm is rescheduled only while the auto-backup box is checked; otherwise the new
          // time is just saved.
          if (checkBoxAutoBackUpGoogleDrive.isChecked()) {
            Utility.setBackupAlarm(db, this);
          }
        }, hour, minute, false);
    mTimePicker.show();
  }


}
