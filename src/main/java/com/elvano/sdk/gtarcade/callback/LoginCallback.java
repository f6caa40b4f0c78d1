/*
 * Receives the logged-in account on success, or a code and message on failure.
 */
package com.elvano.sdk.gtarcade.callback;

import com.elvano.sdk.gtarcade.module.base.Account;

/**
 * 登录结果
 */
public interface LoginCallback {
    void onSuccess(Account account);

    void onFailed(int code, String msg);
}
