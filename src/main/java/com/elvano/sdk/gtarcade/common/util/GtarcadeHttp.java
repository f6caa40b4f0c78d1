/*
 * Sends SDK requests through HttpUtils after rewriting the URL with the server override, then
 * converts the text body to the callback's declared type before delivery. The type is read from
 * the callback's class hierarchy. Results for a cancelled ProgressRequestCallback are dropped.
 */
package com.elvano.sdk.gtarcade.common.util;

import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.gtarcade.callback.ProgressRequestCallback;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * SDK 请求: 经 HttpUtils 发送, 应答 JSON 解析为回调的类型参数 (解析不了时为 null)
 */
public class GtarcadeHttp {

    private static final Gson GSON = new Gson();
    private final HttpUtils mHttpUtils = new HttpUtils();

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
            final RequestCallBack<T> callBack) {
        // Resolved before sending, from the callback's runtime class; an anonymous subclass such
        // as new ProgressRequestCallback<Foo>(ctx) {...} gives Foo.
        final Type type = responseType(callBack.getClass());
        url = com.elvano.data.store.report.util.Tools.serverUrl(url);
        mHttpUtils.send(method, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                callBack.onStart();
            }

            @Override
            public void onSuccess(String body) {
                if (!cancelled(callBack)) {
                    callBack.onSuccess(GtarcadeHttp.<T>parse(body, type));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (!cancelled(callBack)) {
                    callBack.onFailure(error, msg);
                }
            }
        });
    }

    private static boolean cancelled(RequestCallBack<?> callBack) {
        return callBack instanceof ProgressRequestCallback
                && ((ProgressRequestCallback<?>) callBack).isCancelled();
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String body, Type type) {
        // String callbacks get the raw body; any Gson parse error becomes a null result instead of
        // an exception, so onSuccess must handle null.
        if (type == String.class) {
            return (T) body;
        }
        try {
            return GSON.fromJson(body, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** 回调类继承链上 RequestCallBack 的类型参数 */
    private static Type responseType(Class<?> cls) {
        // Walks up from the callback class and skips superclasses whose first type argument is
        // still a variable, as in RetryProgressRequestCallback<T>; it falls back to String when
        // nothing concrete is found.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            Type generic = c.getGenericSuperclass();
            if (generic instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) generic).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
        }
        return String.class;
    }
}
