package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's PhoneAuthCredential (not served here): a verification id
 * and the code the user typed for it.
 */
public class PhoneAuthCredential {

    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    String getVerificationId() {
        return verificationId;
    }

    String getSmsCode() {
        return smsCode;
    }
}
