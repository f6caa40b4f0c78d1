/*
 * Receives the outcome of binding an email, with the email and any error text.
 */
package com.elvano.sdk.gtarcade.callback;

/**
 * 绑定邮箱结果
 */
public interface BindEmailCallback {
    void onBindEmail(boolean success, String email, String errMsg);
}
