package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Sign-In's GoogleSignIn (play-services-auth is not used here): signs a local
 * account in without any network. GoogleSignInAccount and GoogleSignInOptions are the served
 * classes from play-services-base.
 * <ul>
 * <li>getClient(...).getSignInIntent() is the system "choose account" screen.</li>
 * <li>getSignedInAccountFromIntent(data) signs in the account named in the result
 * (AccountManager.KEY_ACCOUNT_NAME), or "local@localhost" when the result names none, and
 * remembers it in the SharedPreferences of the context given to getClient.</li>
 * <li>getLastSignedInAccount returns the remembered account; GoogleSignInClient.signOut forgets
 * it.</li>
 * </ul>
 */
public final class GoogleSignIn {

    static final String PREFS_NAME = "google_sign_in_stand_in";
    static final String KEY_ACCOUNT_NAME = "account_name";
    private static final String LOCAL_ACCOUNT_NAME = "local@localhost";
    private static final String ACCOUNT_TYPE = "com.google";

    /** Context of the latest getClient call; the sign-in result is remembered there. */
    private static Context lastContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        lastContext = context.getApplicationContext();
        return new GoogleSignInClient(lastContext);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String name = prefs(context).getString(KEY_ACCOUNT_NAME, null);
        return name == null ? null : toAccount(name);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null || name.isEmpty()) {
            name = LOCAL_ACCOUNT_NAME;
        }
        if (lastContext != null) {
            prefs(lastContext).edit().putString(KEY_ACCOUNT_NAME, name).apply();
        }
        return Tasks.forResult(toAccount(name));
    }

    static Intent newSignInIntent() {
        return AccountManager.newChooseAccountIntent(null, null, new String[]{ACCOUNT_TYPE},
                null, null, null, null);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static GoogleSignInAccount toAccount(String name) {
        return GoogleSignInAccount.fromAccount(new Account(name, ACCOUNT_TYPE));
    }
}
