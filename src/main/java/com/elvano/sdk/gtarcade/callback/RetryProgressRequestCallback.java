/*
 * Request callback that resends the same request, with itself as the callback, after each failure
 * up to MAX_RETRY times, then reports the last failure through onFailure2.
 */
package com.elvano.sdk.gtarcade.callback;

import android.content.Context;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.gtarcade.common.util.GtarcadeHttp;

/**
 * 网络失败时用同样的请求重试, 重试用完后回调 onFailure2
 */
public class RetryProgressRequestCallback<T> extends ProgressRequestCallback<T> {

    public static final int MAX_RETRY = 2;

    private final HttpRequest.HttpMethod mMethod;
    private final String mUrl;
    private final RequestParams mParams;
    private int mRetried;

    public RetryProgressRequestCallback(Context context, String message, boolean showProgress,
            HttpRequest.HttpMethod method, String url, RequestParams params) {
        super(context, message, showProgress);
        mMethod = method;
        mUrl = url;
        mParams = params;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        super.onFailure(error, msg);
        // This allows at most three attempts: failures with mRetried at 0 and 1 resend, and the
        // third failure, with mRetried at 2, reaches onFailure2. A cancelled request never gets
        // here, because GtarcadeHttp drops its failures.
        if (mRetried < MAX_RETRY) {
            mRetried++;
            new GtarcadeHttp().send(mMethod, mUrl, mParams, this);
        } else {
            onFailure2(error, msg);
        }
    }

    /** 重试全部失败 */
    public void onFailure2(HttpException error, String msg) {
        dissmissDialog();
    }
}
