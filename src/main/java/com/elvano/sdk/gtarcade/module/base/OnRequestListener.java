/*
 * Result callback. Unless overridden, the two-argument onFailed drops the message and forwards to
 * onFailed(status).
 */
package com.elvano.sdk.gtarcade.module.base;

/**
 * 请求结果回调
 */
public interface OnRequestListener<T> {
    void onSuccess(T result);

    void onFailed(int status);

    default void onFailed(int status, String msg) {
        onFailed(status);
    }
}
