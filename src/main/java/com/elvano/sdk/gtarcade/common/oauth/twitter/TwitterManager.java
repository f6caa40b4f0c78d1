/*
 * Singleton that reports the active Twitter session as an OAuthUser and calls back before login
 * returns; if there is no session, it reports failure without showing any login screen.
 */
package com.elvano.sdk.gtarcade.common.oauth.twitter;

import android.app.Activity;
import android.content.Intent;

import com.elvano.sdk.gtarcade.common.oauth.LoginThirdCallback;
import com.elvano.sdk.gtarcade.common.oauth.OAuthUser;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Twitter 授权: 使用当前会话
 */
public class TwitterManager {

    private static final TwitterManager sInstance = new TwitterManager();

    public static TwitterManager getInstance() {
        return sInstance;
    }

    public void login(Activity activity, LoginThirdCallback callback) {
        TwitterSession session = TwitterSession.getActiveSession();
        if (session != null) {
            // Twitter maps to type 3, and the session's user name becomes showName.
            callback.onSuccess(new OAuthUser(3, "twitter", session.getUserId(), session.getAuthToken(), session.getUserName()));
        } else {
            callback.onFilure("twitter: not signed in");
        }
    }

    /** 授权结果已在 login 中返回, 这里没有要转交的数据 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
