/*
 * Handles the second step of setting an unlock pattern: the drawn pattern is compared with the one
 * passed in the "password" extra. PatternLockUtils.patternToString turns the dot list into a
 * string for the comparison. On a match it saves that string under KEY_SECURITY and "PATTERN"
 * under KEY_SECURITY_TYPE, opens MainActivity and finishes; otherwise it shows a toast. Back uses
 * the default behaviour.
 */
package com.taldeno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.taldeno.R;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.SettingModel;
import com.taldeno.util.SettingEnum;

import java.util.List;

public class ConfirmPatternActivity extends AppCompatActivity {
    PatternLockView patternLockView;
    /**
     * Null when the extra is absent; the null check in onComplete then turns every attempt into a
     * mismatch.
     */
    String password;
    DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pattern);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.confirmPattern));
        databaseHelper = new DatabaseHelper(this);
        getSupportActionBar().setTitle(getResources().getString(R.string.confirmPattern));

        password = getIntent().getStringExtra("password");
        patternLockView = findViewById(R.id.pattern_lock_view);
        patternLockView.addPatternLockListener(new PatternLockViewListener() {
           @Override
           public void onStarted() {

           }

           @Override
           public void onProgress(List<PatternLockView.Dot> progressPattern) {

           }

           @Override
           public void onComplete(List<PatternLockView.Dot> pattern) {
               // Only onComplete acts; the start, progress and clear callbacks are empty.
               if (password != null && password.equals(PatternLockUtils.patternToString(patternLockView, pattern))) {

                   SettingModel settingModel = new SettingModel();
                   settingModel.setSettingEnumKey(SettingEnum.KEY_SECURITY);
                   // Stores the drawn pattern string, which at this point equals password.
                   settingModel.setValue(PatternLockUtils.patternToString(patternLockView, pattern));
                   databaseHelper.saveSettingData(settingModel);

                   SettingModel securityTypeSetting = new SettingModel();
                   securityTypeSetting.setSettingEnumKey(SettingEnum.KEY_SECURITY_TYPE);
                   securityTypeSetting.setValue("PATTERN");
                   databaseHelper.saveSettingData(securityTypeSetting);

                   Intent i = new Intent(ConfirmPatternActivity.this, MainActivity.class);
                   startActivity(i);
                   finish();
               } else {
                   Toast.makeText(ConfirmPatternActivity.this, "Confirm PIN Not Matching", Toast.LENGTH_SHORT).show();
               }
           }

           @Override
           public void onCleared() {

           }
       });

        // Shown once when the screen opens, as a prompt before any drawing.
        Toast.makeText(this, "Enter Confirm Pattern", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button falls through to the default Back handling, since this class does
            // not override onBackPressed.
            this.onBackPressed();
        }
        return false;
    }
}
