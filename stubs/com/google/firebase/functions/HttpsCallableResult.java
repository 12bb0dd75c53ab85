package com.google.firebase.functions;

/**
 * Stand-in for Firebase Cloud Functions' HttpsCallableResult (not served here): the data a callable
 * returned. The stand-in never produces one, since every call fails.
 */
public class HttpsCallableResult {

    private final Object data;

    HttpsCallableResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
