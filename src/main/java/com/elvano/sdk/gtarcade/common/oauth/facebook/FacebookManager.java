/*
 * Singleton that reports the already active Facebook access token as an OAuthUser without showing
 * any login screen. A missing or expired token goes to onFilure, and in both cases the callback
 * runs before login returns.
 */
package com.elvano.sdk.gtarcade.common.oauth.facebook;

import android.content.Context;
import android.content.Intent;

import com.elvano.sdk.gtarcade.common.oauth.LoginThirdCallback;
import com.elvano.sdk.gtarcade.common.oauth.OAuthUser;
import com.facebook.AccessToken;

/**
 * Facebook 授权: 使用当前有效的登录
 */
public class FacebookManager {

    private static final FacebookManager sInstance = new FacebookManager();

    public static FacebookManager getInstance() {
        return sInstance;
    }

    public void login(Context context, LoginThirdCallback callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // An expired token is treated the same as not being signed in.
        if (token != null && !token.isExpired()) {
            callback.onSuccess(new OAuthUser(2, "facebook", token.getUserId(), token.getToken(), token.getUserId()));
        } else {
            callback.onFilure("facebook: not signed in");
        }
    }

    /** 授权结果已在 login 中返回, 这里没有要转交的数据 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
