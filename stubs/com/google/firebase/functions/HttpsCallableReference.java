package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

/**
 * Stand-in for Firebase Cloud Functions' HttpsCallableReference (not served here): no functions
 * server exists, so call() returns a task that has already failed with a FirebaseException.
 */
public class HttpsCallableReference {

    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        return Tasks.forException(new FirebaseException("Callable \"" + name + "\" is unavailable: no functions server"));
    }
}
