package com.taldeno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.taldeno.R;
import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.UserProfileModel;
import com.taldeno.util.PrefManager;

/**
 * First-run registration of the shop owner. Stores the single UserProfileModel with the mobile
 * number as "+91" + 10 digits, then routes on as the splash does for a registered user.
 */
public class RegisterActivity extends AppCompatActivity {
    EditText etUserName;
    EditText etBusinessName;
    EditText etMobileNumber;
    DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(getResources().getString(R.string.register_title));

        databaseHelper = new DatabaseHelper(this);
        etUserName = findViewById(R.id.etUserName);
        etBusinessName = findViewById(R.id.etBusinessName);
        etMobileNumber = findViewById(R.id.etMobileNumber);
        Button registerButton = findViewById(R.id.btRegister);
        registerButton.setOnClickListener(view -> register());
    }

    /**
     * Checks the fields in screen order and shows one error at a time.
     */
    private void register() {
        String userName = etUserName.getText().toString().trim();
        String businessName = etBusinessName.getText().toString().trim();
        String mobileNumber = etMobileNumber.getText().toString().trim();

        if (TextUtils.isEmpty(userName)) {
            etUserName.setError(getResources().getString(R.string.userName));
            etUserName.requestFocus();
        } else if (TextUtils.isEmpty(businessName)) {
            etBusinessName.setError(getResources().getString(R.string.businessName));
            etBusinessName.requestFocus();
        } else if (TextUtils.isEmpty(mobileNumber)) {
            etMobileNumber.setError(getResources().getString(R.string.mobileNo));
            etMobileNumber.requestFocus();
        } else if (!mobileNumber.matches("[0-9]{10}")) {
            etMobileNumber.setError(getResources().getString(R.string.validNumber));
            etMobileNumber.requestFocus();
        } else {
            saveProfile(userName, businessName, "+91" + mobileNumber);
            openNextScreen();
        }
    }

    /**
     * A stored profile without a mobile number is updated in place (same id, picture, address and
     * bank details); otherwise a new profile with no picture is created, as ProfileActivity does.
     */
    private void saveProfile(String userName, String businessName, String mobileNumber) {
        UserProfileModel oldProfile = databaseHelper.getUserProfileData();
        UserProfileModel user = new UserProfileModel();
        if (oldProfile != null) {
            user.setId(oldProfile.getId());
            user.setUserImage(oldProfile.getUserImage());
            user.setAddress(oldProfile.getAddress());
            user.setBankDetail(oldProfile.getBankDetail());
        } else {
            user.setUserImage(new byte[0]);
            user.setAddress("");
            user.setBankDetail("");
        }
        user.setUserName(userName);
        user.setBusinessName(businessName);
        user.setMobileNumber(mobileNumber);
        databaseHelper.createUserProfile(user);
    }

    /**
     * Same target as SplashScreenActivity for a registered user without a lock: the language and
     * introduction screens on first launch, otherwise the main screen.
     */
    private void openNextScreen() {
        if (new PrefManager(this).isFirstTimeLaunch()) {
            startActivity(new Intent(this, LanguageSelectionActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
