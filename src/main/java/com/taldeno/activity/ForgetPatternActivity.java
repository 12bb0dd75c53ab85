/*
 * Lets a user who forgot the lock pattern prove ownership of the registered mobile number with an
 * SMS code through Firebase phone authentication, then sends them to CreatePatternActivity.
 * sendOTP checks the typed number against the profile from DatabaseHelper and starts verification.
 * The callbacks built in onCreate store the verification id and swap the screen to code entry, or
 * sign in directly when verification completes on its own. verifyCode builds a credential from the
 * stored id and the typed code, and signWithPhone finishes the flow; Back and Up both return to
 * InputPatternActivity.
 */
package com.taldeno.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.taldeno.R;
import com.taldeno.database.DatabaseHelper;

import java.util.concurrent.TimeUnit;

public class ForgetPatternActivity extends AppCompatActivity implements View.OnClickListener {
    EditText mobileNumberEditText;
    EditText otpEditText;
    Button submitButton;
    Button getOtpButton;
    ProgressDialog progressDialog;

    FirebaseAuth firebaseAuth;
    PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    PhoneAuthProvider.ForceResendingToken resendToken;
    // verification id received in onCodeSent
    String verificationId;
    SharedPreferences sharedPreferences;
    DatabaseHelper databaseHelper;


    /**
     * Instead of only closing this screen, it starts InputPatternActivity and then finishes.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, InputPatternActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        // btSubmit requests a code (and is relabelled as resend once a code is sent); btgetOTP
        // checks the typed code.
        switch (view.getId()) {
            case R.id.btSubmit:

                sendOTP();
                break;
            case R.id.btgetOTP:
                verifyCode();
                break;
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pattern);
        databaseHelper = new DatabaseHelper(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.forgetPattern));


        sharedPreferences = getSharedPreferences("MySP", MODE_PRIVATE);

        mobileNumberEditText = findViewById(R.id.etEnterHint);
        otpEditText = findViewById(R.id.etEnterOTP);
        submitButton = findViewById(R.id.btSubmit);
        getOtpButton = findViewById(R.id.btgetOTP);
        submitButton.setOnClickListener(this);
        getOtpButton.setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait....");


        // getting the firebase auth instance
        firebaseAuth = FirebaseAuth.getInstance();

        // Built here because sendOTP hands this object to verifyPhoneNumber, so it must exist
        // before the first request.
        verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onCodeSent(String sentVerificationId,
                                   PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                super.onCodeSent(sentVerificationId, forceResendingToken);
                // Stored for verifyCode, which has no id to build a credential from until this
                // runs.
                verificationId = sentVerificationId;
                resendToken = forceResendingToken;
                progressDialog.dismiss();
                // The submit button becomes a resend button, and the number field is replaced by
                // the code field.
                submitButton.setText(getResources().getString(R.string.resendOTP));
                getOtpButton.setVisibility(View.VISIBLE);
                mobileNumberEditText.setVisibility(View.GONE);
                otpEditText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onVerificationCompleted(
                    PhoneAuthCredential phoneAuthCredential) {
                // Automatic verification skips manual code entry and signs in straight away.
                signWithPhone(phoneAuthCredential);

            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                // The wait ends and the user sees why; both failure types are also logged.
                progressDialog.dismiss();
                Toast.makeText(ForgetPatternActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    e.printStackTrace();
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    e.printStackTrace();
                }

            }
        };

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return false;
    }


    /**
     * Shows the progress dialog first and dismisses it on each validation failure; on success it
     * stays up until a callback dismisses it. Example: five typed digits fail the length check
     * with the valid-number error. Ten digits that differ from the stored profile number fail with
     * the registered-number error.
     */
    public void sendOTP() {
        progressDialog.show();
        // The prefix is added for the registered-number check; the length check counts the typed
        // digits alone.
        String mobileNumber = "+91" + mobileNumberEditText.getText().toString();
        if (mobileNumberEditText.getText().toString().trim().isEmpty()) {
            mobileNumberEditText.setError(getResources().getString(R.string.mobileNo));
            mobileNumberEditText.requestFocus();
            progressDialog.dismiss();
        } else if (mobileNumberEditText.getText().length() < 10) {
            mobileNumberEditText.setError(getResources().getString(R.string.validNumber));
            mobileNumberEditText.requestFocus();
            progressDialog.dismiss();
        } else if (!mobileNumber.equals(databaseHelper.getUserProfileData().getMobileNumber())) {
            mobileNumberEditText.setError(getResources().getString(R.string.registered_mobile_no_error));
            mobileNumberEditText.requestFocus();
            progressDialog.dismiss();
        } else {
            // Uses a 60-second timeout with the activity as the callbacks' scope. The code-check
            // button stays hidden until onCodeSent shows it again.
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    mobileNumber,
                    60,
                    TimeUnit.SECONDS,
                    this,
                    verificationCallbacks
            );
            getOtpButton.setVisibility(View.GONE);
        }


    }


    /**
     * On success, opens CreatePatternActivity with intValue set to 1 and closes this screen. On
     * failure, only an invalid-credential error is shown to the user; other failures show nothing.
     */
    public void signWithPhone(PhoneAuthCredential phoneAuthCredential) {
        firebaseAuth.signInWithCredential(phoneAuthCredential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Toast.makeText(
                                    ForgetPatternActivity.this,
                                    "Successfull",
                                    Toast.LENGTH_SHORT
                            ).show();
                            task.getResult().getUser();
                            Intent intent = new Intent(ForgetPatternActivity.this, CreatePatternActivity.class);
                            intent.putExtra("intValue", 1);
                            startActivity(intent);
                            finish();

                        } else {
                            if (task.getException() instanceof
                                    FirebaseAuthInvalidCredentialsException) {
                                Toast.makeText(ForgetPatternActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Combines the id from onCodeSent with the typed code into a credential.
     */
    public void verificationNumber(String verificationId, String otp) {
        PhoneAuthCredential phoneAuthCredential
                = PhoneAuthProvider.getCredential(
                verificationId, otp);
        signWithPhone(phoneAuthCredential);
    }

    /**
     * An empty code sets an error on the code field. Otherwise the check runs only when
     * verificationId is not the empty string.
     */
    public void verifyCode() {
        String code = otpEditText.getText().toString();
        if (TextUtils.isEmpty(code)) {
            otpEditText.setError(getResources().getString(R.string.enterOTP));
            otpEditText.requestFocus();
        } else {
            if (!verificationId.equals("")) {
                verificationNumber(verificationId, code);
            }

        }
    }


}
