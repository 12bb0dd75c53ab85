/*
 * Guards entry with a PIN. When the pin view reports an entry, the entry is compared with the
 * security value read from the database. A match opens either the settings screen or the main
 * screen, depending on the fromSettingPage extra; a mismatch only shows a centred toast. Back and
 * the up arrow follow the same split, returning to settings when opened from there, and the
 * forget-PIN button hands over to its own screen and closes this one.
 */
package com.taldeno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.goodiebag.pinview.Pinview;
import com.taldeno.R;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.SettingModel;
import com.taldeno.util.SettingEnum;

public class InputPINActivity extends AppCompatActivity {
    DatabaseHelper databaseHelper;
    Button forgetPinButton;
    boolean fromSettingPage;
    /**
     * Passed unchanged to MainActivity; it is 0 when the launching intent has no such extra.
     */
    Integer fromNotification;
    @Override
    public void onBackPressed() {
        if(fromSettingPage){
            startActivity(new Intent(this,SettingActivity.class));
            finish();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_pin);
        databaseHelper = new DatabaseHelper(this);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(getResources().getString(R.string.inputPIN));
        Intent intent = getIntent();
        fromSettingPage = intent.getBooleanExtra("fromSettingPage",false);
        fromNotification = intent.getIntExtra("from_notification",0);
        Pinview pinview = findViewById(R.id.pinview);
        // The stored setting is fetched again on each entry, so a value saved elsewhere is picked
        // up without restarting the screen.
        pinview.setPinViewEventListener((enteredPinview, fromUser) -> {
            SettingModel savedPinModel = databaseHelper.getSettingModel(SettingEnum.KEY_SECURITY);
            if (savedPinModel.getValue().equals(enteredPinview.getValue())) {
                Intent nextIntent;
                if(fromSettingPage) {
                    nextIntent = new Intent(InputPINActivity.this, SettingActivity.class);
                    // Tells the settings screen that the PIN check passed.
                    nextIntent.putExtra("fromInputPin",true);
                }else {
                     nextIntent = new Intent(InputPINActivity.this, MainActivity.class);
                    nextIntent.putExtra("from_notification", fromNotification);
                }
                startActivity(nextIntent);
                // finish() removes this lock screen, so pressing back on the next screen does not
                // return here.
                finish();
            } else {
                Toast pinToast = Toast.makeText(InputPINActivity.this, getResources().getString(R.string.enterCorrectPin), Toast.LENGTH_SHORT);
                pinToast.setGravity(Gravity.CENTER, 0, 0);
                pinToast.show();
            }
        });
        forgetPinButton = findViewById(R.id.btForgetPin);
        forgetPinButton.setOnClickListener(view -> {
            startActivity(new Intent(InputPINActivity.this,ForgetPinActivity.class));
            finish();
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return false;
    }
}
