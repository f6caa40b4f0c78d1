package com.elvano.sdk.gtarcade.callback;

/**
 * 支付或支付前设置的结果, code 1 为成功
 */
public interface PayCallback {
    void onFinish(int code, String msg);
}
