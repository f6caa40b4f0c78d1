/*
 * Stand-in for Google sign-in: the last signed-in account. Nobody is signed in until a test or
 * the example sets an account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public class GoogleSignIn {

    private static GoogleSignInAccount lastAccount;

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static void setLastSignedInAccount(GoogleSignInAccount account) {
        lastAccount = account;
    }

    public static void signOut() {
        lastAccount = null;
    }
}
