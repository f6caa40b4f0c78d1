/*
 * Process-wide singleton that runs account sign-out: logout(Context, callback) stores the callback
 * and starts SdkActivity with a model class name. The stored callback is told about success by
 * logout(Context) or about cancellation by logoutCancel. It is kept after use, so later calls
 * notify it again until it is replaced.
 */
package com.elvano.sdk.gtarcade.module.exit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.oauth.google.GooglePlusManager;
import com.elvano.sdk.gtarcade.common.util.GtaAnalysisUtils;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.config.SdkConfig;

/**
 * Description: 注销流程管理类
 */

public final class LogoutManager {
    private static LogoutManager sLogoutManager;
    private LogoutCallback mLogoutCallback = null;

    public static synchronized LogoutManager getInstance() {
        if (sLogoutManager == null) {
            sLogoutManager = new LogoutManager();
        }
        return sLogoutManager;
    }

    private LogoutManager() {
    }

    /**
     * 登出账号
     */
    public void logout(Context activity, LogoutCallback logoutCallback) {
        // Replaces any earlier callback, which then gets no further result.
        mLogoutCallback = logoutCallback;
        Intent intent = new Intent(activity, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.exit.LogoutModel");
        activity.startActivity(intent);
    }

    /**
     * 登出账号
     */
    public void logout(Context activity) {
        GtaAnalysisUtils.getInstance().reportSecond("LoginOut", "退出登录", "10.6");

        // 清除本地登录信息
        PreferenceTools.clear(activity);
        // Local session data is cleared before the callback runs, so onSuccess sees a signed-out
        // state.
        SdkConfig.getInstance().setLoginAccount(null);
        logoutOAthAccount();
        if (mLogoutCallback != null)
            mLogoutCallback.onSuccess();
        // Only an Activity context is finished; other contexts are left as they are.
        if (activity instanceof Activity)
            ((Activity) activity).finish();

    }

    /**
     * 注销OAth账户
     */
    public void logoutOAthAccount() {
        // 登出Facebook
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
        // 登出Google+
        GooglePlusManager.getInstance().logout();
    }

    /**
     * 注销操作取消
     */
    public void logoutCancel() {
        if (mLogoutCallback != null) {
            // Cancellation is reported as a failure with code 0.
            mLogoutCallback.onFailed(0, "注销失败");
        }
    }
}
