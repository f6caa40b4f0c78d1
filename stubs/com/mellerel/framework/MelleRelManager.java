/*
 * Stand-in for the Mellerel platform host: its manager, holding the game's activity, which the
 * host sets, and taking a login plugin's result, which it hands to the host's listener.
 */
package com.mellerel.framework;

import android.app.Activity;

public class MelleRelManager {
    private static final MelleRelManager INSTANCE = new MelleRelManager();
    private Activity activity;
    private LoginListener loginListener;

    /** What the host does with a login plugin's result. */
    public interface LoginListener {
        void onLoginSuccess(String token);

        void onLoginFailed(int code, String msg);
    }

    public static MelleRelManager getInstance() {
        return INSTANCE;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /** A login plugin hands the platform the token form of its login payload. */
    public void loginSuccess(String token) {
        if (loginListener != null) {
            loginListener.onLoginSuccess(token);
        }
    }

    public void loginFailed(int code, String msg) {
        if (loginListener != null) {
            loginListener.onLoginFailed(code, msg);
        }
    }
}
