/*
 * Handles the second step of setting a PIN: the user re-enters the PIN received in the "PinValue"
 * extra. On a match it saves the PIN under KEY_SECURITY and "PIN" under KEY_SECURITY_TYPE, then
 * opens MainActivity and finishes. A mismatch only shows a centered toast. Back, from the system
 * or the toolbar home button, starts CreatePINActivity again and finishes this screen.
 */
package com.taldeno.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.goodiebag.pinview.Pinview;
import com.taldeno.R;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.SettingModel;
import com.taldeno.util.SettingEnum;

public class ConfirmPINActivity extends AppCompatActivity {
    DatabaseHelper databaseHelper;
    SharedPreferences sharedPreferences;

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen; it starts PIN creation again so a new PIN
        // is chosen before confirming.
        startActivity(new Intent(this, CreatePINActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pin);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(getResources().getString(R.string.pinCon));
        databaseHelper = new DatabaseHelper(this);

        sharedPreferences = getSharedPreferences("MySP", Context.MODE_PRIVATE);
        // A stored langValue of 2 selects a fixed literal title; any other value, including the
        // default 0, uses the pinCon resource already set above.
        int lang = sharedPreferences.getInt("langValue", 0);

        if(lang == 2){
            getSupportActionBar().setTitle("पिन की पुष्टि करें");
        }else{
            getSupportActionBar().setTitle(getResources().getString(R.string.pinCon));
        }

        Pinview pinview = findViewById(R.id.pinview);
        pinview.setPinViewEventListener(new Pinview.PinViewEventListener() {
            @Override
            public void onDataEntered(Pinview pinview, boolean fromUser) {
                String pinToConfirm = getIntent().getStringExtra("PinValue");
                if (pinToConfirm.equals(pinview.getValue())) {
                    SettingModel settingModel = new SettingModel();
                    settingModel.setSettingEnumKey(SettingEnum.KEY_SECURITY);
                    settingModel.setValue(pinview.getValue());
                    databaseHelper.saveSettingData(settingModel);

                    SettingModel securityTypeSetting = new SettingModel();
                    securityTypeSetting.setSettingEnumKey(SettingEnum.KEY_SECURITY_TYPE);
                    securityTypeSetting.setValue("PIN");
                    databaseHelper.saveSettingData(securityTypeSetting);

                    // This screen is finished here, so Back from MainActivity does not return to it.
                    Intent intent = new Intent(ConfirmPINActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast toast = Toast.makeText(ConfirmPINActivity.this, "Confirm PIN not matche", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Calls this class's onBackPressed, so the home button behaves exactly like system
            // Back.
            this.onBackPressed();
        }
        return false;
    }
}
