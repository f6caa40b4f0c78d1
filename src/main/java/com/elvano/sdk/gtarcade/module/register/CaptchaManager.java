/*
 * Sends the second verification step of a captcha to the server through one lazily created shared
 * instance, and reports the result to an OnRequestListener. captchaVerify adds the captcha
 * parameters, device id and device info, lets Tools.completeRequest finish the parameters, then
 * POSTs them with a ProgressRequestCallback that shows a detecting message while the request runs.
 * A reply counts as success only when it is non-null, isSuccess() holds and it carries data. Every
 * other outcome, including a transport failure, calls onFailed(-1) when a listener exists and
 * shows the data-exception toast.
 */
package com.elvano.sdk.gtarcade.module.register;

import android.content.Context;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.gtarcade.callback.ProgressRequestCallback;
import com.elvano.sdk.gtarcade.common.util.GtarcadeHttp;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.OnRequestListener;

/**
 * 极验验证控制单例
 */
public final class CaptchaManager {
    /**
     * Stays null until the first getInstance call creates it, and that instance is then returned
     * to every caller.
     */
    private static CaptchaManager captchaManager;
    /**
     * One HTTP client per manager, reused for every verification request.
     */
    private GtarcadeHttp mHttpUtils;

    private CaptchaManager() {
        mHttpUtils = new GtarcadeHttp();
    }

    /**
     * synchronized, so two threads making the first call at once cannot each create an instance.
     */
    public synchronized static CaptchaManager getInstance() {
        if (captchaManager == null) {
            captchaManager = new CaptchaManager();
        }

        return captchaManager;
    }

    /**
     * 极验二次验证.向服务器二次验证, 获取 verify_token
     */
    public void captchaVerify(final Context context,String captchaParams, final OnRequestListener<CaptchaResponse> listener) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("captcha_params", captchaParams);
        params.addBodyParameter("device_id", Tools.getDeviceId(context));
        params.addBodyParameter("device_info", Tools.getDeviceInfo(context));
        // Called only after every body field is added, so it receives the full parameter set.
        Tools.completeRequest(params);
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://sdk.game-platform.example/sdk/v7/captchaValidate", params,
                new ProgressRequestCallback<CaptchaResponse>(context, Tools.getString(context, "gta_detecting")) {
            @Override
            public void onSuccess(CaptchaResponse response) {
                // The base callback's own success handling runs before this callback looks at the
                // response.
                super.onSuccess(response);
                if (response == null) {
                    if (listener != null) {
                        listener.onFailed(-1);
                    }
                    ToastUtils.show(context, Tools.getString(context, "gta_data_exception"));
                    GtaLog.i("极验验证码二次验证失败, 服务端返回参数response为空");
                    return;
                }
                GtaLog.i("极验验证码二次验证, 服务端返回参数 : " + response.toString());

                if (listener != null) {
                    // Both checks are needed because getData() is dereferenced in the log line
                    // below, so a success status that comes without data is still treated as a
                    // failure.
                    if (response.isSuccess() && response.getData() != null) {
                        GtaLog.i("极验验证码二次验证, 服务端返回参数 verify_token : " + response.getData().getVerifyToken());
                        listener.onSuccess(response);
                    } else {
                        listener.onFailed(-1);
                        ToastUtils.show(context, Tools.getString(context, "gta_data_exception"));
                    }
                } else {
                    // With no listener, this toast is shown even when the reply succeeded, because
                    // nothing else receives the result.
                    ToastUtils.show(context, Tools.getString(context, "gta_data_exception"));
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                GtaLog.i("极验验证码二次验证失败, onFailure error:" + e.getMessage());
                super.onFailure(e, msg);
                if (listener != null) {
                    listener.onFailed(-1);
                }
                ToastUtils.show(context, Tools.getString(context, "gta_data_exception"));
            }
        });
    }
}
