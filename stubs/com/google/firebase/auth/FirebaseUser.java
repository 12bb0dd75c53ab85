package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's FirebaseUser (not served here): the user signed in with a
 * phone number.
 */
public class FirebaseUser {

    private final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
