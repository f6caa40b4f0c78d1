/*
 * Singleton that turns the last Google account signed in on this device into an OAuthUser and
 * calls back before login returns; if there is no such account, it reports failure.
 */
package com.elvano.sdk.gtarcade.common.oauth.google;

import android.content.Context;

import com.elvano.sdk.gtarcade.common.oauth.LoginThirdCallback;
import com.elvano.sdk.gtarcade.common.oauth.OAuthUser;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Google 授权: 使用最近登录的 Google 账号
 */
public class GooglePlusManager {

    private static final GooglePlusManager sInstance = new GooglePlusManager();

    public static GooglePlusManager getInstance() {
        return sInstance;
    }

    public void login(Context context, LoginThirdCallback callback) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account != null) {
            // getIdToken returns null unless the sign-in was configured to request an ID token, so
            // token may be null here.
            callback.onSuccess(new OAuthUser(4, "google", account.getId(), account.getIdToken(), account.getDisplayName()));
        } else {
            callback.onFilure("google: not signed in");
        }
    }

    public void logout() {
        GoogleSignIn.signOut();
    }
}
