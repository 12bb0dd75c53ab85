package com.taldeno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.goodiebag.pinview.Pinview;
import com.taldeno.R;

/**
 * Screen where the user enters a new PIN. It hands the PIN on to ConfirmPINActivity, which checks
 * it a second time. Counterpart of CreatePatternActivity.
 */
public class CreatePINActivity extends AppCompatActivity {

    Pinview pinview;
    boolean fromSettingActivity;

    /**
     * Back goes to SettingActivity when opened from there ("fromSettingActivity"), otherwise to
     * MainActivity (also after the forgot-PIN reset, which passes "intValue"), and this screen is
     * finished. Up takes the same route.
     */
    @Override
    public void onBackPressed() {
        if (fromSettingActivity)
            startActivity(new Intent(this, SettingActivity.class));
        else
            startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_pin);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(getResources().getString(R.string.create_pin_title));
        fromSettingActivity = getIntent().getBooleanExtra("fromSettingActivity", false);

        pinview = findViewById(R.id.pinview);
        pinview.setPinViewEventListener(new Pinview.PinViewEventListener() {
            @Override
            public void onDataEntered(Pinview pinview, boolean fromUser) {
                Intent intent = new Intent(CreatePINActivity.this, ConfirmPINActivity.class);
                intent.putExtra("PinValue", pinview.getValue());
                startActivity(intent);
                // Finishing here means Back from the confirm screen does not come back to this
                // step (ConfirmPINActivity restarts it instead).
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return false;
    }
}
