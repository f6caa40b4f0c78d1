/*
 * Singleton that opens the login and region screens in SdkActivity and runs the password login
 * request. loginWay and secondaryLoginUi store the caller's LoginCallback, and later login results
 * report to it. selectRegion stores the EUSelectcallback, which SelectRegionModel fetches back.
 * loginRequest posts hashed credentials; on success it saves the session to preferences and the
 * account to the database and SdkConfig, then notifies the per-call listener and the stored
 * callback. Where a failure goes depends on whether the request came from the login screen.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.exception.DbException;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.callback.EUSelectcallback;
import com.elvano.sdk.gtarcade.callback.LoginCallback;
import com.elvano.sdk.gtarcade.callback.ProgressRequestCallback;
import com.elvano.sdk.gtarcade.common.util.DbHelper;
import com.elvano.sdk.gtarcade.common.util.GtarcadeHttp;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.OnRequestListener;

/**
 * 登录: 登录界面、地区选择界面和登录请求
 */
public class LoginManager {

    /**
     * Created eagerly. Callbacks stored here outlive any single screen, and a new loginWay or
     * secondaryLoginUi call replaces the previous LoginCallback.
     */
    private static final LoginManager sInstance = new LoginManager();
    private LoginCallback mLoginCallback;
    /**
     * Set by selectRegion and read by SelectRegionModel when the user confirms. It stays null
     * until selectRegion runs.
     */
    private EUSelectcallback mSelectCallback;

    public static LoginManager getInstance() {
        return sInstance;
    }

    /**
     * Passes the screen's class name in the model extra. FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context start the activity.
     */
    private void open(Context context, String model, boolean secondary) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", model);
        intent.putExtra("secondary", secondary);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void loginWay(Context context, LoginCallback callback) {
        mLoginCallback = callback;
        // Primary screen: secondary is false, so LoginModel tracks LOGIN_MODEL_EXIT.
        open(context, "com.elvano.sdk.gtarcade.module.login.LoginModel", false);
    }

    /** 重新打开登录界面, 结果回调给 callback */
    public void secondaryLoginUi(Context context, LoginCallback callback) {
        mLoginCallback = callback;
        // secondary is true, so LoginModel tracks SECONDARY_LOGIN_MODEL_EXIT instead, and the two
        // screens' flags do not clash.
        open(context, "com.elvano.sdk.gtarcade.module.login.LoginModel", true);
    }

    /**
     * Builds its own Intent instead of calling open(), because it sends show_back rather than
     * secondary.
     */
    public void selectRegion(Context context, boolean showBack, EUSelectcallback callback) {
        mSelectCallback = callback;
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.SelectRegionModel");
        intent.putExtra("show_back", showBack);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public EUSelectcallback getSelectCallback() {
        return mSelectCallback;
    }

    /**
     * 账号密码登录; captcha、verifyToken 为极验二次验证的参数, 可为空
     */
    public void loginRequest(final Context context, String account, String password, String captcha,
            String verifyToken, boolean isGuest, final OnRequestListener<Account> listener) {
        // Hashed once and reused. The same digest is sent to the server and stored in the saved
        // Account, so the typed password is not kept.
        final String md5Password = CryptUtils.getMD5(password);
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", account);
        params.addBodyParameter("password", md5Password);
        params.addBodyParameter("device_id", Tools.getDeviceId(context));
        // "1" for guest logins such as LoginModel's guest button, otherwise "0".
        params.addBodyParameter("is_guest", isGuest ? "1" : "0");
        // Optional verification extras are added only when non-empty, so null and "" both leave
        // them out.
        if (!TextUtils.isEmpty(captcha)) {
            params.addBodyParameter("captcha_params", captcha);
        }
        if (!TextUtils.isEmpty(verifyToken)) {
            params.addBodyParameter("verify_token", verifyToken);
        }
        Tools.completeRequest(params);
        new GtarcadeHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.game-platform.example/sdk/v4/login", params,
                new ProgressRequestCallback<LoginResponse>(context, Tools.getString(context, "gta_loading")) {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        super.onSuccess(response);
                        // A null response or any status other than 1 is a failure. Null gets
                        // status -1 and a generic message; otherwise the server's status and desc
                        // are used.
                        if (response == null || !response.isSuccess()) {
                            String desc = response == null ? Tools.getString(context, "gta_data_exception") : response.getDesc();
                            ToastUtils.show(context, desc);
                            // The listener is optional; LoginModel's guest flow passes null.
                            if (listener != null) {
                                listener.onFailed(response == null ? -1 : response.getStatus(), desc);
                            }
                            // On the login screen a failure only toasts and the screen stays open.
                            // Anywhere else, the stored LoginCallback is failed right away.
                            if (!onLoginScreen(context)) {
                                loginFailed(desc);
                            }
                            return;
                        }
                        // Session values and the account are saved before any callback runs.
                        Account account = saveLogin(context, response, md5Password);
                        if (listener != null) {
                            listener.onSuccess(account);
                        }
                        if (mLoginCallback != null) {
                            mLoginCallback.onSuccess(account);
                        }
                        // 在登录界面中登录成功: 流程内关闭该界面
                        if (onLoginScreen(context)) {
                            // Both flags are set because this code does not know which instance is
                            // showing. A non-zero flag stops LoginModel.onDestroy from reporting
                            // failure when the finish below closes the screen.
                            Constants.LOGIN_MODEL_EXIT = 1;
                            Constants.SECONDARY_LOGIN_MODEL_EXIT = 1;
                            ((SdkActivity) context).finish();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        ToastUtils.show(context, Tools.getString(context, "gta_data_exception"));
                        if (listener != null) {
                            // Transport failures use status -2, which keeps them apart from -1 for
                            // a null response.
                            listener.onFailed(-2, msg);
                        }
                        if (!onLoginScreen(context)) {
                            loginFailed(msg);
                        }
                    }
                });
    }

    /** 在登录界面中发起: 失败只提示, 登录仍等待 (关闭界面时才回调失败) */
    private static boolean onLoginScreen(Context context) {
        // True only when the context is an SdkActivity whose current model is a LoginModel; a
        // plain Context or any other screen gives false.
        return context instanceof SdkActivity && ((SdkActivity) context).getModel() instanceof LoginModel;
    }

    /**
     * Stores sessionId, sessionKey and sequence in preferences, then the account in the database.
     * A database error is printed and skipped, so the account is still set in SdkConfig and
     * returned.
     */
    private Account saveLogin(Context context, LoginResponse response, String md5Password) {
        PreferenceTools.saveString(context, "sessionId", response.getSessionId());
        PreferenceTools.saveString(context, "sessionKey", response.getSessionKey());
        PreferenceTools.saveInt(context, "sequence", response.getSequence());
        Account account = new Account();
        account.setUuid(response.getUuid());
        account.setUsername(response.getUsername());
        account.setPassword(md5Password);
        account.setType(response.getType());
        try {
            DbHelper.getInstance().getDbUtils(context.getApplicationContext()).saveOrUpdate(account);
        } catch (DbException e) {
            e.printStackTrace();
        }
        SdkConfig.getInstance().setLoginAccount(account);
        return account;
    }

    /**
     * Public so LoginModel can report a closed screen. Always uses code -1, and does nothing if no
     * callback is stored.
     */
    public void loginFailed(String msg) {
        GtaLog.d("login failed: " + msg);
        if (mLoginCallback != null) {
            mLoginCallback.onFailed(-1, msg);
        }
    }
}
