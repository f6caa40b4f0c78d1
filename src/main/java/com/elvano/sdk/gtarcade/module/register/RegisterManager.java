/*
 * Runs account registration, account checks and password reset through one lazily created shared
 * instance. Three methods only open SdkActivity with a "model" extra naming the screen class to
 * show: registration, risk control and password settings. The other request methods build
 * RequestParams, finish them with Tools.completeRequest and POST them through one shared
 * GtarcadeHttp client. A progress callback then turns each reply into OnRequestListener calls and
 * toasts. Guest registration also reports analytics at start, success and failure, and on status
 * 312 or 313 it opens the risk-control screen and may fail the login in LoginManager. Passwords
 * are sent only as MD5 digests.
 */
package com.elvano.sdk.gtarcade.module.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.callback.ProgressRequestCallback;
import com.elvano.sdk.gtarcade.callback.RetryProgressRequestCallback;
import com.elvano.sdk.gtarcade.common.util.GtaAnalysisUtils;
import com.elvano.sdk.gtarcade.common.util.GtarcadeHttp;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.OnRequestListener;
import com.elvano.sdk.gtarcade.module.base.User;
import com.elvano.sdk.gtarcade.module.base.response.BaseResponse;
import com.elvano.sdk.gtarcade.module.login.LoginManager;

/**
 * 注册控制单例
 */
public final class RegisterManager {
    /**
     * Stays null until the first getInstance call creates it.
     */
    private static RegisterManager registerManager;
    /**
     * Shared by every request method, so all registration calls go through the same client object.
     */
    private GtarcadeHttp mHttpUtils;

    private RegisterManager() {
        mHttpUtils = new GtarcadeHttp();
    }

    /**
     * synchronized, so two threads making the first call at once cannot each create an instance.
     */
    public synchronized static RegisterManager getInstance() {
        if (registerManager == null) {
            registerManager = new RegisterManager();
        }

        return registerManager;
    }

    /**
     * 账号注册
     *
     * @param context  上下文对象
     * @param goToPage 要跳转的页面
     */
    public void register(Context context, String goToPage) {
        // The first-level "Register" event is the same one guest registration reports, so both
        // flows count under it.
        GtaAnalysisUtils.getInstance().reportFirst("Register", "注册", "5");
        GtaAnalysisUtils.getInstance().reportSecond("GtaRegister", "Gta账号注册", "5.1");
        Intent intent = new Intent(context, SdkActivity.class);
        // The model is a fully qualified class name kept as a plain string, so renaming or moving
        // that class will not update it.
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.register.RegisterModelNew");
        intent.putExtra("go_to_page", goToPage);
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the context is not an Activity, such
        // as an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 注册风控
     */
    public void registerRisk(Context context, int status) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.register.RiskControlModel");
        // The status taken from the guest registration reply (312 or 313 in this class) is passed
        // on unchanged.
        intent.putExtra("register_risk_type",status);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Gta账号注册(注册界面): 邮箱作用户名, 密码以 MD5 发送; 失败时提示并回调 onFailed
     */
    public void registerAccount(final Context context, String email, String password, final OnRequestListener<User> listener) {
        RequestParams params = new RequestParams();
        // Guest registration posts to the same endpoint, and the type field tells the two apart:
        // "1" here, "6" there.
        params.addBodyParameter("type", "1");
        params.addBodyParameter("username", email);
        // The raw password is hashed before it is added, so the plain text never enters the
        // request.
        params.addBodyParameter("password", CryptUtils.getMD5(password));
        params.addBodyParameter("device_id", Tools.getDeviceId(context));
        Tools.completeRequest(params);
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://sdk.game-platform.example/sdk/v6/register", params,
                new ProgressRequestCallback<RegisterResponse>(context, Tools.getString(context, "gta_registering")) {
                    @Override
                    public void onSuccess(RegisterResponse response) {
                        super.onSuccess(response);
                        // A null reply also goes to requestFailed, which handles null itself, so
                        // no separate null branch is needed here.
                        if (response != null && response.isSuccess()) {
                            listener.onSuccess(response.getUser());
                        } else {
                            requestFailed(context, response, listener);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        super.onFailure(e, msg);
                        // A transport failure passes null, so the user sees the same generic text
                        // and the listener gets the same -1 as for an empty reply.
                        requestFailed(context, null, listener);
                    }
                });
    }

    /** 提示服务端的说明(无应答时提示数据异常), 并回调失败状态, 无应答为 -1 */
    private static void requestFailed(Context context, BaseResponse response, OnRequestListener<?> listener) {
        ToastUtils.show(context, response == null ? Tools.getString(context, "gta_data_exception") : response.getDesc());
        listener.onFailed(response == null ? -1 : response.getStatus());
    }

    /**
     * 游客账号注册
     */
    public void registerGuestAccount(final Context context, final boolean isOauthGuestLogin, final OnRequestListener<User> listener) {
        // All three analytics levels are reported before the request, so the start is recorded
        // even if no reply ever arrives.
        GtaAnalysisUtils.getInstance().reportFirst("Register", "注册", "5");
        GtaAnalysisUtils.getInstance().reportSecond("GuestRegister", "游客账号注册", "5.2");
        GtaAnalysisUtils.getInstance().reportThird("StartGuestRegister", "开始游客账号注册", "5.2.1");
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "6");
        params.addBodyParameter("device_id", Tools.getDeviceId(context));
        // channel_id and op_id are optional: each is added only when the SDK config holds a
        // non-empty value.
        String channel = SdkManager.getInstance().getConfig().getChannel();
        if (!TextUtils.isEmpty(channel)) {
            params.addBodyParameter("channel_id", channel);
        }
        String opId = SdkManager.getInstance().getConfig().getOpId();
        if (!TextUtils.isEmpty(opId)) {
            params.addBodyParameter("op_id", opId);
        }
        String elvanoId = Tools.getElvanoId(context);
        // elvano_id and third_device_id are always sent. An empty value becomes "0".
        if (TextUtils.isEmpty(elvanoId)) {
            elvanoId = "0";
        }
        params.addBodyParameter("elvano_id", elvanoId);
        String shumeiId = Tools.getShumeiId(context);
        if (TextUtils.isEmpty(shumeiId)) {
            shumeiId = "0";
        }
        params.addBodyParameter("third_device_id", shumeiId);//数美id
        Tools.completeRequest(params);
        // The callback gets the same method, URL and params object used for this send. Whether it
        // shows progress depends on Tools.isGuestLoginShowLoading for the OAuth-guest case.
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://sdk.game-platform.example/sdk/v6/register", params,
                new RetryProgressRequestCallback<RegisterResponse>(context, Tools.getString(context, "gta_registering"),
                        Tools.isGuestLoginShowLoading(isOauthGuestLogin),
                        HttpRequest.HttpMethod.POST, "https://sdk.game-platform.example/sdk/v6/register", params) {

                    @Override
                    public void onSuccess(RegisterResponse response) {
                        super.onSuccess(response);
                        // A null reply fails the flow without calling the listener, and
                        // LoginManager is told only when the flow came from OAuth guest login.
                        if (response == null) {
                            ToastUtils.show(context, Tools.getString(context, "gta_data_exception"));
                            guestRegisterFailed("游客注册失败,服务端返回数据为空");
                            if (isOauthGuestLogin) {
                                LoginManager.getInstance().loginFailed("注册失败,游客注册接口返回为空");
                            }
                            return;
                        }
                        // The username is logged only when a user object is present.
                        if (response.getUser() != null) {
                            LogUtils.d("registerGuest:" + response.getUser().getUsername() + "|desc:" + response.getDesc());
                            GtaLog.d("registerGuest:" + response.getUser().getUsername() + "|desc:" + response.getDesc());
                        }
                        // Success analytics are reported only after the listener has received the
                        // user.
                        if (response.isSuccess() && listener != null) {
                            listener.onSuccess(response.getUser());
                            GtaAnalysisUtils.getInstance().reportFirst("RegistrationSuccess", "注册成功", "6");
                            GtaAnalysisUtils.getInstance().reportSecond("GuestRegisterSuccess", "游客账号注册成功", "6.2");
                            GtaAnalysisUtils.getInstance().reportThird("GuestLoginSuccess", "完成游客账号注册", "6.2.1");
                        } else {
                            guestRegisterFailed("注册游客账号被风控，注册失败,游客注册接口返回 status = " + response.getStatus() + " msg = " + response.getDesc());
                            // Status 312 or 313 opens the risk-control screen with that status
                            // instead of showing the server's desc.
                            if (response.getStatus() == 312 || response.getStatus() == 313) {
                                registerRisk(context, response.getStatus());
                                // For 312, LoginManager is always told of the failure; for 313,
                                // only when this is an OAuth guest login.
                                if (response.getStatus() == 312 || isOauthGuestLogin) {
                                    LoginManager.getInstance().loginFailed("注册游客账号被风控，注册失败,游客注册接口返回 status = " + response.getStatus());
                                }
                                // For 312, the current screen is closed only when the callback's
                                // context is the SdkActivity itself. Both exit flags are set to 1
                                // before finish() is called.
                                if (response.getStatus() == 312) {
                                    if (context instanceof SdkActivity) {
                                        GtaLog.d("response.getStatus() == 312");
                                        Constants.LOGIN_MODEL_EXIT = 1;
                                        Constants.SECONDARY_LOGIN_MODEL_EXIT = 1;
                                        ((SdkActivity)context).finish();
                                    }

                                }
                            } else {
                                // For any other failure status, an OAuth guest login is failed
                                // first and then the server desc is shown. The listener is not
                                // called on this path.
                                if (isOauthGuestLogin) {
                                    LoginManager.getInstance().loginFailed("注册失败,游客注册接口返回 status = " + response.getStatus());
                                }
                                ToastUtils.show(context, response.getDesc());
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        // Only logs and defers to the base class; the listener and the failure
                        // analytics are not touched here.
                        GtaLog.e("registerGuest onFailure error:" + e.getMessage());
                        super.onFailure(e, msg);
                    }

                    @Override
                    public void onFailure2(HttpException e, String msg) {
                        // The listener receives -1 here, and the failure analytics record the
                        // callback's msg as the detail.
                        GtaLog.e("registerGuest onFailure2 error:" + e.getMessage());
                        super.onFailure2(e, msg);
                        if (listener != null) {
                            listener.onFailed(-1);
                        }
                        guestRegisterFailed(msg);
                    }
                });
    }

    /**
     * Reports the three failure levels. Only the third carries the detail, such as the status and
     * desc text built in onSuccess or a transport message.
     */
    private void guestRegisterFailed(String detail) {
        GtaAnalysisUtils.getInstance().reportFirst("RegistrationFailed", "注册失败", "7");
        GtaAnalysisUtils.getInstance().reportSecond("GuestRegisterFailed", "游客账号注册失败", "7.2");
        GtaAnalysisUtils.getInstance().reportThird("GuestRegisterFailedDetail", "游客账号注册失败详情", "7.2.1", detail);
    }

    /**
     * Overload that always shows the progress message.
     */
    public void checkAccount(Context context, String username, OnRequestListener<AccountStatus> listener) {
        checkAccount(context, username, true, listener);
    }

    public void checkAccount(final Context context, String username, boolean showProgress, final OnRequestListener<AccountStatus> listener) {
        RequestParams params = new RequestParams();
        // Only the username is posted before completeRequest; no device id is added for this
        // check.
        params.addBodyParameter("username", username);
        Tools.completeRequest(params);
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://sdk.game-platform.example/sdk/v4/checkAccount", params,
                new ProgressRequestCallback<CheckAccountResponse>(context, Tools.getString(context, "gta_detecting"), showProgress) {

                    @Override
                    public void onSuccess(CheckAccountResponse response) {
                        super.onSuccess(response);
                        // A null reply only shows a toast and reports to analytics, and the
                        // listener gets no callback of any kind.
                        if (response == null) {
                            ToastUtils.show(context, Tools.getString(context, "gta_data_exception"));
                            GtaAnalysisUtils.getInstance().reportRegister(context,"到达检测账号是否存在失败页","gta","registerfail","2","-1","检测账号是否存在失败,服务端返回数据为空");
                            return;
                        }
                        if (response.isSuccess()) {
                            AccountStatus accountStatus = response.getAccountStatus();
                            // The listener may be null here, and the account status is passed on
                            // as returned.
                            if (listener != null) {
                                listener.onSuccess(accountStatus);
                            }
                        } else {

                            // A failure status does not reach the listener. It is shown to the
                            // user and reported through reportLogin, with String.valueOf turning
                            // the int status into its decimal text.
                            ToastUtils.show(context, response.getDesc());
                            GtaAnalysisUtils.getInstance().reportLogin(context,"到达检测账号是否存在失败页","gta","loginfail","2",String.valueOf(response.getStatus()),response.getDesc());
                        }
                    }
                });
    }

    public void newPasswordSettings(Context context, String mobile, String smsKey) {
        // No FLAG_ACTIVITY_NEW_TASK is set, unlike the other screen launchers, so the context is
        // expected to be an Activity.
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.register.PasswordSettingsModel");
        intent.putExtra("mobile", mobile);
        intent.putExtra("mobile_code_key", smsKey);
        context.startActivity(intent);
        // The new screen is started before the current Activity is finished, and a context that is
        // not an Activity is left as it is.
        if (context instanceof Activity) {
            ((Activity)context).finish();
        }
    }

    /**
     * 新密码设置: 以短信验证得到的 mobile_code_key 为凭证, 新密码以 MD5 发送
     */
    public void resetPassword(final Context context, String mobile, String smsKey, String password, final OnRequestListener<BaseResponse> listener) {
        // Only mobile, mobile_code_key and the hashed password are posted; no device id is added.
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("mobile_code_key", smsKey);
        params.addBodyParameter("password", CryptUtils.getMD5(password));
        Tools.completeRequest(params);
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://sdk.game-platform.example/sdk/v4/resetPassword", params,
                new ProgressRequestCallback<BaseResponse>(context, Tools.getString(context, "gta_loading")) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        super.onSuccess(response);
                        // Same success and failure split as registerAccount, but the listener
                        // receives the whole BaseResponse, not a User.
                        if (response != null && response.isSuccess()) {
                            listener.onSuccess(response);
                        } else {
                            requestFailed(context, response, listener);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        super.onFailure(e, msg);
                        // A transport failure passes null, so the generic data-exception text is
                        // shown and the listener receives -1.
                        requestFailed(context, null, listener);
                    }
                });
    }
}
