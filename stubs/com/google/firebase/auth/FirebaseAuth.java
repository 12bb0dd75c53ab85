package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Authentication (not served here): signs in with a phone credential
 * locally. The sign-in succeeds only if the credential's code is the code PhoneAuthProvider
 * sent for that verification id; otherwise it fails with FirebaseAuthInvalidCredentialsException.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String phoneNumber = PhoneAuthProvider.checkCode(credential.getVerificationId(), credential.getSmsCode());
        if (phoneNumber == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                    "The verification code does not match the code sent for this verification id."));
        }
        return Tasks.forResult(new AuthResult(new FirebaseUser(phoneNumber)));
    }
}
