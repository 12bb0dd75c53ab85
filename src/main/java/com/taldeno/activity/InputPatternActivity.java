/*
 * Guards entry with a drawn pattern. onCreate reads the stored security value once into
 * savedPattern. Each completed drawing is turned into a string by the pattern library and compared
 * with that value. A match opens the settings screen or the main screen, depending on the
 * fromSettingPage extra, then closes this one; a mismatch shows a toast and the user can draw
 * again. Back and the forget-pattern button also leave the screen, with back returning to settings
 * when the screen was opened from there.
 */
package com.taldeno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.taldeno.R;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.SettingModel;
import com.taldeno.util.SettingEnum;

import java.util.List;

public class InputPatternActivity extends AppCompatActivity implements View.OnClickListener {
    PatternLockView patternLockView;
    /**
     * Read once in onCreate; it stays null when no security setting is stored.
     */
    String savedPattern;
    boolean fromSettingPage;
    Integer fromNotification;
    @Override
    public void onBackPressed() {
        // When opened from settings, back goes explicitly to SettingActivity and closes this
        // screen; otherwise normal back handling applies.
        if(fromSettingPage){
            startActivity(new Intent(this,SettingActivity.class));
            finish();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // The forget-pattern button is the only view registered with this listener.
        if(view.getId() == R.id.bt_forget_pattern){
            startActivity(new Intent(this,ForgetPatternActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_pattern);
        getSupportActionBar().setTitle(getResources().getString(R.string.inputPattern));
        Intent intent = getIntent();
        fromSettingPage = intent.getBooleanExtra("fromSettingPage",false);
        fromNotification = intent.getIntExtra("from_notification",0);
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        SettingModel patternModel = databaseHelper.getSettingModel(SettingEnum.KEY_SECURITY);
        if(patternModel != null)savedPattern = patternModel.getValue();

        Button forgetPatternButton  = findViewById(R.id.bt_forget_pattern);
        forgetPatternButton.setOnClickListener(this);
        patternLockView = findViewById(R.id.pattern_lock_view);
        // Only onComplete acts; the start, progress and cleared events are ignored.
        patternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {

            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                if(fromSettingPage){
                    // Both branches compare the same way: the drawing's string form must equal the
                    // stored value exactly, dot order included.
                    if (savedPattern.equals(PatternLockUtils.patternToString(patternLockView, pattern))) {
                        Intent intent = new Intent(InputPatternActivity.this, SettingActivity.class);
                        // This key is spelled differently from the PIN screen's "fromInputPin";
                        // anything that reads it must use it exactly as written here.
                        intent.putExtra("fromPatterActivity",true);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast toast = Toast.makeText(InputPatternActivity.this, getResources().getString(R.string.enterCorrectPattern), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }else {
                    if (savedPattern.equals(PatternLockUtils.patternToString(patternLockView, pattern))) {
                        Intent intent = new Intent(InputPatternActivity.this, MainActivity.class);
                        // The notification marker received at launch is forwarded unchanged.
                        intent.putExtra("from_notification", fromNotification);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast toast = Toast.makeText(InputPatternActivity.this, getResources().getString(R.string.enterCorrectPattern), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            }

            @Override
            public void onCleared() {

            }
        });
    }
}
