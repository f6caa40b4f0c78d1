/*
 * Singleton that gates payment behind a birthday. showDateBirth stores the PayCallback and starts
 * SdkActivity with the JaDateBirthModel class name, and putDateRequest or settingFailed later
 * resolve the callback. putDateRequest posts the date with the account uuid and the stored session
 * values. On a successful response it sets Constants.JA_DATE_BIRTH_EXIT to 1, answers 1 with the
 * server description and finishes the activity. answer delivers to the stored callback at most
 * once.
 */
package com.elvano.sdk.gtarcade.module.account.pay;

import android.content.Context;
import android.content.Intent;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.callback.PayCallback;
import com.elvano.sdk.gtarcade.callback.ProgressRequestCallback;
import com.elvano.sdk.gtarcade.common.util.GtarcadeHttp;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.base.response.BaseResponse;

/**
 * 日本充值限制: 支付前设置生日, 结果回调给调用方 (1 成功, -1 失败)
 */
public class JaPayComplianceManager {

    private static final JaPayComplianceManager sInstance = new JaPayComplianceManager();
    /**
     * Holds a single pending callback: a second showDateBirth replaces the first, which then never
     * gets an answer.
     */
    private PayCallback mCallback;

    public static JaPayComplianceManager getInstance() {
        return sInstance;
    }

    /** 打开生日设置页 */
    public void showDateBirth(Context context, PayCallback callback) {
        mCallback = callback;
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.account.pay.JaDateBirthModel");
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void putDateRequest(final SdkActivity activity, int year, int month, int day, long timeStamp) {
        RequestParams params = new RequestParams();
        // With no logged-in account, an empty uuid is sent.
        params.addBodyParameter("uuid", SdkConfig.getInstance().getAccount() == null ? ""
                : SdkConfig.getInstance().getAccount().getUuid());
        params.addBodyParameter("sessionId", PreferenceTools.getString(activity, "sessionId"));
        // Not zero-padded: 2001, 3, 9 gives "2001-3-9". The timestamp goes as a decimal string.
        params.addBodyParameter("birthday", year + "-" + month + "-" + day);
        params.addBodyParameter("birthday_time", String.valueOf(timeStamp));
        Tools.completeRequest(params, PreferenceTools.getString(activity, "sessionKey"));
        new GtarcadeHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.game-platform.example/sdk/v4/setBirthday", params,
                new ProgressRequestCallback<BaseResponse>(activity, Tools.getString(activity, "gta_loading")) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        super.onSuccess(response);
                        // A null response shows a generic message, and a failed one shows the
                        // server's description. Neither answers the callback or finishes, so the
                        // user can try again.
                        if (response == null || !response.isSuccess()) {
                            ToastUtils.show(activity, response == null
                                    ? Tools.getString(activity, "gta_data_exception") : response.getDesc());
                            return;
                        }
                        // The flag is set before answer and finish, so anything that reads it
                        // while the activity closes sees 1.
                        Constants.JA_DATE_BIRTH_EXIT = 1;
                        answer(1, response.getDesc());
                        activity.finish();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure only shows a toast; the callback stays pending.
                        super.onFailure(error, msg);
                        ToastUtils.show(activity, Tools.getString(activity, "gta_data_exception"));
                    }
                });
    }

    /**
     * Answers -1, and does so only if a callback is still pending.
     */
    public void settingFailed() {
        answer(-1, "birth date not set");
    }

    private void answer(int code, String msg) {
        // The field is cleared before the callback runs, so a repeated or reentrant call cannot
        // deliver twice.
        PayCallback callback = mCallback;
        mCallback = null;
        if (callback != null) {
            callback.onFinish(code, msg);
        }
    }
}
