package com.google.firebase.functions;

/**
 * Stand-in for Firebase Cloud Functions (not served here): the purchase-verification server is
 * not reachable, so every callable fails (see HttpsCallableReference).
 */
public class FirebaseFunctions {

    private static final FirebaseFunctions INSTANCE = new FirebaseFunctions();

    private FirebaseFunctions() {
    }

    public static FirebaseFunctions getInstance() {
        return INSTANCE;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}
