/*
 * Lets a user who forgot their PIN prove they own a phone number through Firebase phone
 * authentication, then moves them on to create a new PIN. The submit button calls sendOTP, which
 * builds the verification callbacks and asks Firebase to send a code. onCodeSent stores the
 * verification id and switches the screen from number entry to code entry. The code button then
 * calls verifyCode, which combines that id with the typed code into a credential for
 * signWithPhone. Automatic verification skips the typed code and goes straight to signWithPhone,
 * and going back from the device key or the action bar opens InputPINActivity.
 */
package com.taldeno.activity;

import android.app.ProgressDialog;
import android.content.Context;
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

import java.util.concurrent.TimeUnit;

public class ForgetPinActivity extends AppCompatActivity implements View.OnClickListener {
EditText mobileNumberInput,otpInput;
Button submitButton,getOtpButton;
FirebaseAuth auth;
/**
 * Built afresh by callBackMethod on every sendOTP call, just before verifyPhoneNumber receives it.
 */
PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
PhoneAuthProvider.ForceResendingToken resendToken;
/**
 * Set by onCodeSent; verifyCode needs it before it can build a credential from the typed code.
 */
String verificationId;
ProgressDialog progressDialog;
SharedPreferences preferences;

/**
 * Wraps the three Firebase verification outcomes; the failure and code-sent paths dismiss
 * progressDialog, which sendOTP showed.
 */
public void callBackMethod(){
    verificationCallbacks=new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            signWithPhone(phoneAuthCredential);
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            // Both exception branches below only log, so the toast with Firebase's message is the
            // only thing the user sees for any failure type.
            progressDialog.dismiss();
            Toast.makeText(ForgetPinActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            if (e instanceof FirebaseAuthInvalidCredentialsException){
                e.printStackTrace();
            }else if (e instanceof FirebaseTooManyRequestsException){
                e.printStackTrace();

            }
        }

        @Override
        public void onCodeSent(String sentVerificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(sentVerificationId, forceResendingToken);
            // After this runs, btSubmit carries the resend label and calls sendOTP again with the
            // hidden number field's unchanged text, while btgetOTP becomes visible for submitting
            // the typed code.
            verificationId=sentVerificationId;
            resendToken=forceResendingToken;
            progressDialog.dismiss();
            submitButton.setText(getResources().getString(R.string.resendOTP));
            getOtpButton.setVisibility(View.VISIBLE);
            mobileNumberInput.setVisibility(View.GONE);
            otpInput.setVisibility(View.VISIBLE);
        }
    };
}
    @Override
   public void onBackPressed() {
       startActivity(new Intent(this, InputPINActivity.class));
       finish();
    }

    @Override
    public void onClick(View v) {

    // btSubmit requests a code and btgetOTP checks the typed one; clicks on any other id do
    // nothing.
    switch (v.getId()){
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
        setContentView(R.layout.activity_forget_pin);
        // getSupportActionBar is dereferenced directly, so the activity theme must supply an
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(getResources().getString(R.string.forgetPIN));

        preferences = getSharedPreferences("MySP", Context.MODE_PRIVATE);
        mobileNumberInput=findViewById(R.id.etEnterHint);
        otpInput=findViewById(R.id.etEnterOTP);
        submitButton=findViewById(R.id.btSubmit);
        getOtpButton=findViewById(R.id.btgetOTP);
        submitButton.setOnClickListener(this);
        getOtpButton.setOnClickListener(this);
        // One dialog is reused for every request: sendOTP shows it, and the validation branches or
        // the callbacks dismiss it.
        progressDialog=new ProgressDialog(ForgetPinActivity.this);
        progressDialog.setMessage("Please Wait....");
        auth=FirebaseAuth.getInstance();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar up arrow behaves like the back key and returns to InputPINActivity.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return false;
    }
    public void sendOTP() {
        // The dialog is shown before validation, so each rejecting branch below must dismiss it
        // again.
        progressDialog.show();
        // A fixed country calling code is prefixed to the digits exactly as typed.
        String phoneNumber="+91"+mobileNumberInput.getText().toString();
        callBackMethod();
        if(TextUtils.isEmpty(mobileNumberInput.getText())){
            mobileNumberInput.setError(getResources().getString(R.string.mobileNo));
            mobileNumberInput.requestFocus();
            progressDialog.dismiss();
        }else if(mobileNumberInput.getText().length()<10){
            mobileNumberInput.setError(getResources().getString(R.string.validNumber));
            mobileNumberInput.requestFocus();
            progressDialog.dismiss();
        }else{
            // Firebase waits up to 60 seconds for automatic code retrieval, and passing this
            // activity ties the callbacks to its lifecycle.
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    phoneNumber,
                    60,
                    TimeUnit.SECONDS,
                    this,
                    verificationCallbacks
            );
            // Hidden until onCodeSent makes it visible again.
            getOtpButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by automatic and manual verification; on success it opens CreatePINActivity with
     * intValue set to 1 and finishes this screen, so back does not return here.
     */
    public void signWithPhone(PhoneAuthCredential credential) {
        auth.signInWithCredential(credential)
                .addOnCompleteListener(ForgetPinActivity.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Toast.makeText(ForgetPinActivity.this, "Successfull", Toast.LENGTH_SHORT).show();
                            Intent intent=new Intent(ForgetPinActivity.this,CreatePINActivity.class);
                            intent.putExtra("intValue",1);
                            startActivity(intent);
                            finish();
                            task.getResult().getUser();
                        } else {
                            // Only invalid-credential failures, such as a wrong code, produce a
                            // message; other failures show nothing.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                Toast.makeText(ForgetPinActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Pairs the stored verification id with the typed code to build the credential.
     */
    public void verificationNumber(String verificationId, String enterCode) {
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, enterCode);
        signWithPhone(credential);
    }

    public void verifyCode(){
        String otp=otpInput.getText().toString();
        // Empty input sets an error on the field and sends nothing to Firebase.
        if(TextUtils.isEmpty(otp)){
            otpInput.setError(getResources().getString(R.string.enterOTP));
            otpInput.requestFocus();
        }else{
           // Proceeds only once onCodeSent has stored a non-empty verification id.
           if(!verificationId.equals("")){
               verificationNumber(verificationId,otp);
           }

        }
    }
}
