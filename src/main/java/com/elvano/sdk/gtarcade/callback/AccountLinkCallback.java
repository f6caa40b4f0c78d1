/*
 * Reports whether linking an account succeeded, with a status and message on failure.
 */
package com.elvano.sdk.gtarcade.callback;

/**
 * 账号关联结果
 */
public interface AccountLinkCallback {
    void onSuccess();

    void onFailed(int status, String msg);
}
