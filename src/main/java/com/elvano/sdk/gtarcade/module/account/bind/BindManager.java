/*
 * Drives email binding for the current account and reports the result once through the
 * BindEmailCallback stored by bind. For a guest account, bind first asks UpgradeManager which
 * third-party logins are linked. If any is linked, or the account is not a guest, it checks the
 * email bind status with a loading dialog. A bound email opens the success screen, and an unbound
 * one opens the bind email screen. A guest with nothing linked goes to the upgrade screen, and so
 * does a guest whose status query fails. The screen-launch methods start SdkActivity with a model
 * class name. The request methods post form parameters that Tools.completeRequest completes, and
 * the v4 calls also pass the stored sessionKey to it.
 */
package com.elvano.sdk.gtarcade.module.account.bind;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.callback.BindCheckEmailCallback;
import com.elvano.sdk.gtarcade.callback.BindEmailCallback;
import com.elvano.sdk.gtarcade.callback.LinkStatusCallback;
import com.elvano.sdk.gtarcade.callback.ProgressRequestCallback;
import com.elvano.sdk.gtarcade.common.util.GtaAnalysisUtils;
import com.elvano.sdk.gtarcade.common.util.GtarcadeHttp;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.account.upgrade.UpgradeManager;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.OnRequestListener;
import com.elvano.sdk.gtarcade.module.base.response.BaseResponse;
import com.elvano.sdk.gtarcade.module.base.response.BindInfo;
import com.elvano.sdk.gtarcade.module.base.response.BindResponse;

import org.json.JSONObject;

public class BindManager {
    /**
     * Used by checkBind and recreated by init if null; the other request methods each send through
     * a new GtarcadeHttp.
     */
    private GtarcadeHttp mHttpUtils = new GtarcadeHttp();

    /**
     * Set by bind and cleared after the first success or failure report, so each bind call
     * receives at most one result; a new bind call replaces a pending one.
     */
    private BindEmailCallback mCallback;

    private BindManager() {

    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates exactly one instance.
     */
    public static BindManager getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final BindManager mInstance = new BindManager();
    }

    /**
     * Reports success with the email and a null error, then clears the callback, so repeat calls
     * do nothing until bind is called again.
     */
    public void bindSuccessCallbacl(String email) {
        if (mCallback != null) {
            mCallback.onBindEmail(true, email, null);
            mCallback = null;
        }
    }

    /**
     * Reports failure with a null email and the message, then clears the callback, just like the
     * success path.
     */
    public void bindFailureCallback(String errMsg) {
        if (mCallback != null) {
            mCallback.onBindEmail(false, null, errMsg);
            mCallback = null;
        }
    }

    /**
     * 绑定邮箱统一入口
     *
     * @param context
     */
    public void bind(final Context context, BindEmailCallback callback) {
        // Stored first so a later bindSuccessCallbacl or bindFailureCallback reaches this caller,
        // whichever branch runs below.
        mCallback = callback;
        if (SdkConfig.getInstance().getAccount().isGuest()) {
            //账号升级不删除外部存储游客账号的情况下,游客账号需要先查询该游客账号是否绑定了其他第三方账号
            GtaLog.debugLog("账号升级不删除外部存储游客账号的情况下,游客账号需要先查询该游客账号是否绑定了其他第三方账号");
            UpgradeManager.getInstance().queryLinkStatus(context, new LinkStatusCallback() {
                @Override
                public void onSuccess(String result) {
                    GtaLog.debugLog("账号绑定状态查询成功,result: " + result);
                    // Empty defaults matter when parsing stops partway. For example, if "twitter"
                    // is missing, getString throws after gta and facebook are read, so twitter and
                    // google stay "" and count as not linked.
                    String facebook = "";
                    String twitter = "";
                    String google = "";
                    String gta = "";

                    try {
                        JSONObject jObject = new JSONObject(result);
                        gta = jObject.getString("gta");
                        facebook = jObject.getString("facebook");
                        twitter = jObject.getString("twitter");
                        google = jObject.getString("google");

                        // One exact "1" is enough. For example, gta "0" with facebook "1" goes to
                        // the email check and returns, skipping the upgrade page.
                        if (guestIsLink(gta) || guestIsLink(facebook) || guestIsLink(twitter) || guestIsLink(google)) {
                            //只要其中一个为1,说明该游客账号是已经绑定了第三方账号
                            //检查邮箱绑定状态
                            checkBindEmail(context);
                            return;
                        }
                    } catch (Exception e) {
                        // Parse failures fall through to the upgrade page, using whatever values
                        // were read before the exception.
                        GtaLog.debugLog("账号绑定状态查询结果解析失败");
                        e.printStackTrace();
                    }

                    //进入账号升级页面,显示绑定各种账号按钮
                    UpgradeManager.getInstance().guestBindUpgrade(context, Tools.getShowUpgradeBtnList(!guestIsLink(facebook), !guestIsLink(google), !guestIsLink(gta), !guestIsLink(twitter)));
                }

                @Override
                public void onFailed(int status, String msg) {
                    GtaLog.debugLog("账号绑定状态查询失败,status: " + status + " ,msg: " + msg);
                    // On a failed status query, passes null instead of a button list.
                    UpgradeManager.getInstance().guestBindUpgrade(context, null);
                }
            });
        } else {
            checkBindEmail(context);
        }
    }

    private boolean guestIsLink(String code) {
        // Only the exact string "1" counts as linked; values such as "0", "" or null give false.
        return !TextUtils.isEmpty(code) && "1".equals(code);
    }

    private void checkBindEmail(final Context context) {
        // Uses the variant that shows a loading dialog. The result is the email only when isBind
        // is true; otherwise it is an error text or "unbind", which this handler ignores.
        requestCheckBindEmailLoading(context, new BindCheckEmailCallback() {
            @Override
            public void onBindCheck(boolean isBind, String result) {
                if (isBind) {
                    //进入绑定结果界面,已经绑定的邮箱
                    BindManager.getInstance().bindSuccessUI(context, result);
                } else {
                    //进入绑定邮箱界面
                    GtaAnalysisUtils.getInstance().reportFirst("Basic", "基础功能", "10");
                    // Analytics for the unbound case are reported before the bind screen opens.
                    GtaAnalysisUtils.getInstance().reportSecond("BindEmail", "BindEmail", "10.4");
                    BindManager.getInstance().bindEmailUI(context);
                }
            }
        });
    }

    /**
     * 绑定邮箱ui
     *
     * @param context
     */
    public void bindEmailUI(Context context) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.account.bind.BindEmailModel");
        // FLAG_ACTIVITY_NEW_TASK lets the screen start from a non-Activity Context; this also
        // applies to the captcha and success screens below.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 绑定验证码界面
     *
     * @param context
     */
    public void bindCaptchaUI(Context context, String email) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.account.bind.BindCaptchaModel");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The captcha screen receives the email that the code was sent to.
        intent.putExtra("email", email);
        context.startActivity(intent);
    }

    /**
     * 绑定成功界面
     *
     * @param context
     */
    public void bindSuccessUI(Context context, String email) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.account.bind.BindSuccessModel");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The success screen receives the bound email, which checkBindEmail takes from the
        // server's bind info.
        intent.putExtra("email", email);
        context.startActivity(intent);
    }

    private void init() {
        // Recreates the shared client only if the field is null.
        if (mHttpUtils == null) {
            mHttpUtils = new GtarcadeHttp();
        }
    }

    /**
     * Posts type "email" and the secure value, completed without the sessionKey that the v4 calls
     * use. A success status goes to listener.onSuccess, and any other status goes to
     * onFailed(status, desc). A null response or null listener only shows a data-exception toast.
     */
    public void checkBind(final Context context,String secure,final OnRequestListener<BaseResponse> listener) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "email");
        params.addBodyParameter("secure", secure);
        Tools.completeRequest(params);
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://sdk.game-platform.example/sdk/v5/chkBind", params,
                new ProgressRequestCallback<BaseResponse>(context, Tools.getString(context, "gta_detecting")) {
                    @Override
                    public void onSuccess(BaseResponse responseInfo) {
                        // The base ProgressRequestCallback handling runs before the result is
                        // dispatched.
                        super.onSuccess(responseInfo);
                        if(responseInfo!=null&&listener!=null){
                            GtaLog.debugLog("status: " + responseInfo.getStatus() + " ,desc:" + responseInfo.getDesc() + " ,desc:" +responseInfo.getDesc());
                            if(responseInfo.isSuccess()){
                                listener.onSuccess(responseInfo);
                            }else{
                                listener.onFailed(responseInfo.getStatus(),responseInfo.getDesc());
                            }
                        }else{
                            ToastUtils.show(context, Tools.getString(context, "gta_data_exception"));
                        }
                    }




                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        // -2 is this method's code for transport failures, kept apart from server
                        // statuses; without a listener, a toast is shown instead.
                        GtaLog.debugLog("status: " + -2 + " ,msg:" + msg);
                        if(listener!=null){
                            listener.onFailed(-2,msg);
                        }else{
                            ToastUtils.show(context, Tools.getString(context, "gta_data_exception"));
                        }
                        }

                });
    }

    public void requestSendCode(final Context context, String bindInfo, final BindRequestListener listener) {
        init();

        Account account = SdkConfig.getInstance().getAccount();
        // With no local account, this returns without a request, a toast or a listener call.
        if (account == null) {
            return;
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("uuid", account.getUuid());
        params.addBodyParameter("sessionId", PreferenceTools.getString(context, "sessionId"));
        // Sends bind_type "2", the same value that requestBindEmail sends and that the check
        // methods send as "type".
        params.addBodyParameter("bind_type", "2");
        params.addBodyParameter("bind_info", bindInfo);
        // The request is completed with the stored sessionKey, and the sessionId also comes from
        // preferences.
        Tools.completeRequest(params, PreferenceTools.getString(context, "sessionKey"));
        new GtarcadeHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.game-platform.example/sdk/v4/send", params,
                new ProgressRequestCallback<BindResponse>(context, Tools.getString(context, "gta_forgot_sending")) {
                    @Override
                    public void onSuccess(BindResponse bindResponse) {
                        super.onSuccess(bindResponse);
                        // Status 110 passes even when the response is not a success. For example,
                        // status 110 shows its desc as a toast and then calls listener.onSuccess.
                        // Any other failure toasts the desc and returns without calling the
                        // listener, and a null response returns silently.
                        if (bindResponse == null || (!bindResponse.isSuccess() && bindResponse.getStatus() != 110)) {
                            if (bindResponse != null) {
                                ToastUtils.show(context, bindResponse.getDesc());
                            }
                            return;
                        }

                        if (bindResponse.getStatus() == 110) {
                            ToastUtils.show(context, bindResponse.getDesc());
                        }
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                });
    }

    public void requestBindEmail(final Context context, String bindInfo, String code, final BindRequestListener listener) {
        init();
        // Unlike requestSendCode, a missing account here shows a data-exception toast before
        // returning.
        if (SdkConfig.getInstance().getAccount() == null) {
            GtaLog.d("本地 Account 信息为空");
            ToastUtils.show(context, Tools.getString(context, "gta_data_exception"));
            return;
        }
        String uuid = SdkConfig.getInstance().getAccount().getUuid();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uuid", uuid);
        params.addBodyParameter("sessionId", PreferenceTools.getString(context, "sessionId"));
        params.addBodyParameter("bind_type", "2");
        params.addBodyParameter("bind_info", bindInfo);
        params.addBodyParameter("bind_code", code);
        Tools.completeRequest(params, PreferenceTools.getString(context, "sessionKey"));
        new GtarcadeHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.game-platform.example/sdk/v4/bind", params,
                new ProgressRequestCallback<BindResponse>(context, Tools.getString(context, "gta_loading")) {
                    @Override
                    public void onSuccess(BindResponse bindResponse) {
                        super.onSuccess(bindResponse);
                        // A null or unsuccessful response reports analytics step 10.4.4 and shows
                        // the server desc if there is one; the listener is not called.
                        if (bindResponse == null || !bindResponse.isSuccess()) {
                            //绑定失败
                            GtaAnalysisUtils.getInstance().reportThird("BindEmailfailed", "服务端返回绑定失败结果/用户主动取消", "10.4.4");
                            if (bindResponse != null) {
                                ToastUtils.show(context, bindResponse.getDesc());
                            }
                            return;
                        }

                        //绑定成功
                        if (listener != null) {
                            // The success analytics step is reported only when a listener was
                            // given.
                            GtaAnalysisUtils.getInstance().reportThird("BindEmailSuccess", "服务端返回绑定邮箱成功结果", "10.4.3");
                            listener.onSuccess();
                        }
                    }
                });
    }

    /**
     * 查询绑定状态，并回调
     */
    public void requestCheckBindEmail(final Context context, final BindCheckEmailCallback listener) {
        // The result goes only to the listener, so without one no request is sent.
        if (listener == null) {
            return;
        }

        init();

        // With no local account, uuid stays "" and the request is still sent.
        String uuid = "";
        if (SdkConfig.getInstance().getAccount() != null) {
            uuid = SdkConfig.getInstance().getAccount().getUuid();
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("uuid", uuid);
        params.addBodyParameter("sessionId", PreferenceTools.getString(context, "sessionId"));
        params.addBodyParameter("type", "2");
        Tools.completeRequest(params, PreferenceTools.getString(context, "sessionKey"));
        // Plain RequestCallBack, so no progress dialog is shown; this is the only difference from
        // requestCheckBindEmailLoading.
        new GtarcadeHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.game-platform.example/sdk/v4/checkEmailBinds", params, new RequestCallBack<BindResponse>() {
            @Override
            public void onSuccess(BindResponse responseInfo) {
                super.onSuccess(responseInfo);
                if (responseInfo == null || !responseInfo.isSuccess()) {
                    if (responseInfo != null) {
                        // Failure text joins status and desc. For example, status 5 with desc
                        // "error" yields "5, error".
                        listener.onBindCheck(false, responseInfo.getStatus() + ", " + responseInfo.getDesc());
                    } else {
                        listener.onBindCheck(false, "bind server back failure");
                    }
                    return;
                }
                BindInfo info = responseInfo.getBindInfo();
                Log.e("result", "绑定结果： " + info);
                // Counts as bound only when uuid, type and email are all non-empty; a missing or
                // partial BindInfo reports (false, "unbind").
                if (info == null || TextUtils.isEmpty(info.getUuid()) || TextUtils.isEmpty(info.getType()) || TextUtils.isEmpty(info.getEmail())) {
                    listener.onBindCheck(false, "unbind");
                } else {
                    Log.e("result", info.getUuid() + ", " + info.getType() + ", " + info.getEmail());
                    listener.onBindCheck(true, info.getEmail());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // Transport failures report false with the HTTP message as the result text.
                listener.onBindCheck(false, msg);
            }
        });
    }

    /**
     * Same request and result rules as requestCheckBindEmail, but with a "gta_loading" progress
     * dialog; bind's email check uses this variant.
     */
    public void requestCheckBindEmailLoading(final Context context, final BindCheckEmailCallback listener) {
        if (listener == null) {
            return;
        }

        init();

        String uuid = "";
        if (SdkConfig.getInstance().getAccount() != null) {
            uuid = SdkConfig.getInstance().getAccount().getUuid();
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("uuid", uuid);
        params.addBodyParameter("sessionId", PreferenceTools.getString(context, "sessionId"));
        params.addBodyParameter("type", "2");
        Tools.completeRequest(params, PreferenceTools.getString(context, "sessionKey"));
        new GtarcadeHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.game-platform.example/sdk/v4/checkEmailBinds", params, new ProgressRequestCallback<BindResponse>(context, Tools.getString(context, "gta_loading")) {
            @Override
            public void onSuccess(BindResponse responseInfo) {
                super.onSuccess(responseInfo);
                if (responseInfo == null || !responseInfo.isSuccess()) {
                    if (responseInfo != null) {
                        listener.onBindCheck(false, responseInfo.getStatus() + ", " + responseInfo.getDesc());
                    } else {
                        listener.onBindCheck(false, "bind server back failure");
                    }
                    return;
                }
                BindInfo info = responseInfo.getBindInfo();
                Log.e("result", "绑定结果： " + info);
                if (info == null || TextUtils.isEmpty(info.getUuid()) || TextUtils.isEmpty(info.getType()) || TextUtils.isEmpty(info.getEmail())) {
                    listener.onBindCheck(false, "unbind");
                } else {
                    Log.e("result", info.getUuid() + ", " + info.getType() + ", " + info.getEmail());
                    listener.onBindCheck(true, info.getEmail());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                listener.onBindCheck(false, msg);
            }
        });
    }

}
