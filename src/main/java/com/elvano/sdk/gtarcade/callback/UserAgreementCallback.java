/*
 * Receives a code and message for the privacy agreement outcome, whether success or failure.
 */
package com.elvano.sdk.gtarcade.callback;

/**
 * 用户隐私协议结果
 */
public interface UserAgreementCallback {
    void onSuccess(int code, String msg);

    void onFailed(int code, String msg);
}
