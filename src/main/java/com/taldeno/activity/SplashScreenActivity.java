/*
 * Shows the app name in portrait for two seconds, then decides which screen opens next. After the
 * delay it opens DatabaseHelper, reads the security-type setting and calls addFinalScreen, which
 * copies assets and checks the stored user profile. Without a profile mobile number it opens
 * RegisterActivity; otherwise the security value picks language selection or MainActivity, the
 * pattern screen, or the PIN screen, passing along the "from_notification" extra.
 */
package com.taldeno.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;

import com.taldeno.R;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.SettingModel;
import com.taldeno.model.UserProfileModel;
import com.taldeno.util.ImportExportUtility;
import com.taldeno.util.PrefManager;
import com.taldeno.util.SettingEnum;

public class SplashScreenActivity extends AppCompatActivity {
    private PrefManager prefManager;
    TextView appNameText;
    DatabaseHelper databaseHelper;
    Integer fromNotificationId;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // MultiDex.install belongs in attachBaseContext so secondary dex classes are available
        // before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash_screen);
        getSupportActionBar().setElevation(0);
        prefManager = new PrefManager(this);
        appNameText = findViewById(R.id.tvAppName);
        appNameText.setText(getResources().getString(R.string.app_name));
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

        // The no-argument Handler posts to this thread's looper, so after 2000 ms the database
        // work runs on the main thread.
        new Handler().postDelayed(() -> {
            databaseHelper = new DatabaseHelper(SplashScreenActivity.this);
            SettingModel securitySetting = databaseHelper.getSettingModel(SettingEnum.KEY_SECURITY_TYPE);
            addFinalScreen(securitySetting);
        }, 2000);
    }

    private void addFinalScreen(SettingModel securitySetting) {
        // Runs on every launch, before any profile check.
        ImportExportUtility.copyAssets(this);
        UserProfileModel userProfileModel = databaseHelper.getUserProfileData();
        // A profile counts as registered only with a non-null, non-empty mobile number.
        if ((userProfileModel != null) && (userProfileModel.getMobileNumber() != null)  && (!userProfileModel.getMobileNumber().isEmpty()) ) {
            // No stored setting behaves like "NONE"; matching ignores case, so a stored "pin" also
            // selects the PIN screen.
            if (securitySetting == null || securitySetting.getValue().equalsIgnoreCase("NONE")) {
                if (prefManager.isFirstTimeLaunch()) {
                    startActivity(new Intent(this, LanguageSelectionActivity.class));
                } else {
                    // The notification id defaults to 0 when the splash was not started with it,
                    // and is forwarded unchanged.
                    fromNotificationId = getIntent().getIntExtra("from_notification", 0);
                    startActivity(new Intent(this, MainActivity.class).putExtra("from_notification", fromNotificationId));
                }
                finish();
            } else if (securitySetting.getValue().equalsIgnoreCase("PATTERN")) {
                fromNotificationId = getIntent().getIntExtra("from_notification", 0);
                Intent intent = new Intent(this, InputPatternActivity.class);
                intent.putExtra("from_notification", fromNotificationId);
                startActivity(intent);
                finish();
            } else if (securitySetting.getValue().equalsIgnoreCase("PIN")) {
                fromNotificationId = getIntent().getIntExtra("from_notification", 0);
                Intent intent = new Intent(this, InputPINActivity.class);
                intent.putExtra("from_notification", fromNotificationId);
                startActivity(intent);
                finish();
            }
        } else {
            startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
            finish();
        }
    }
}
