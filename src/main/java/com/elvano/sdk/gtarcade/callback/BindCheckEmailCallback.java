package com.elvano.sdk.gtarcade.callback;

/**
 * 邮箱绑定状态: 已绑定时 result 为邮箱
 */
public interface BindCheckEmailCallback {
    void onBindCheck(boolean isBind, String result);
}
