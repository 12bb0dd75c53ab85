/*
 * Lets the user draw an unlock pattern and, when the drawing is finished, passes it as a string to
 * ConfirmPatternActivity and closes this screen. The "fromSettingActivity" extra read in onCreate
 * decides where Back leads, and onOptionsItemSelected sends the Up button through onBackPressed so
 * both take the same route.
 */
package com.taldeno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.taldeno.R;

import java.util.List;

public class CreatePatternActivity extends AppCompatActivity {

    PatternLockView patternLockView;
    /**
     * Set once in onCreate from the intent extra, false when the extra is absent.
     */
    boolean fromSettingActivity;

    /**
     * Back goes to the screen chosen by the "fromSettingActivity" extra: SettingActivity when it
     * is true, otherwise MainActivity, and this screen is finished. The Up button takes the same
     * route.
     */
    @Override
    public void onBackPressed() {
        if (fromSettingActivity)
            startActivity(new Intent(this, SettingActivity.class));
        else
            startActivity(new Intent(this, MainActivity.class));
        // Finishing after starting the target removes this screen, so leaving the started screen
        // does not return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.createPattern));
        fromSettingActivity = getIntent().getBooleanExtra("fromSettingActivity", false);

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
                Intent intent = new Intent(CreatePatternActivity.this, ConfirmPatternActivity.class);
                // The dots are turned into a string by PatternLockUtils and passed under the
                // "password" extra; finishing afterwards means drawing again starts from a fresh
                // screen.
                intent.putExtra("password", PatternLockUtils.patternToString(patternLockView, pattern));
                startActivity(intent);
                finish();
            }

            @Override
            public void onCleared() {

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns false for every item, including Up after onBackPressed has run.
        return false;
    }
}
