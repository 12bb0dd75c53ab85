package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Firebase Authentication's PhoneAuthProvider (not served here). No SMS is sent:
 * verifyPhoneNumber makes a random 6-digit code, writes it to the log (tag "FirebaseAuthStandIn")
 * and then calls onCodeSent(verificationId, token) on the main thread. FirebaseAuth accepts a
 * credential only with the code made for its verification id.
 * <p>
 * Tests read the code that was "sent" (the one written to the log) with {@link #getLastSentCode()}.
 */
public class PhoneAuthProvider {

    private static final String TAG = "FirebaseAuthStandIn";
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** verification id -> {code, phone number}. */
    private static final Map<String, String[]> SENT_CODES = new HashMap<>();
    private static String lastSentCode;

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    /** A resend (with the token) makes a new verification id and a new code. */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks,
                                  ForceResendingToken forceResendingToken) {
        final String verificationId = UUID.randomUUID().toString();
        final String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        synchronized (SENT_CODES) {
            SENT_CODES.put(verificationId, new String[]{code, phoneNumber});
            lastSentCode = code;
        }
        Log.i(TAG, "Verification code for " + phoneNumber + ": " + code);
        final ForceResendingToken token = new ForceResendingToken();
        new Handler(Looper.getMainLooper()).post(() -> callbacks.onCodeSent(verificationId, token));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** The code most recently written to the log by verifyPhoneNumber, or null. */
    public static String getLastSentCode() {
        synchronized (SENT_CODES) {
            return lastSentCode;
        }
    }

    /** The phone number the code was sent to, or null if the code is not the one sent for the id. */
    static String checkCode(String verificationId, String code) {
        synchronized (SENT_CODES) {
            String[] sent = verificationId == null ? null : SENT_CODES.get(verificationId);
            return sent != null && sent[0].equals(code) ? sent[1] : null;
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken forceResendingToken) {
        }
    }

    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }
}
