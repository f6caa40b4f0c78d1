package com.elvano.sdk.gtarcade.callback;

/**
 * 账号绑定状态查询结果, result 为 JSON 文本 (gta/facebook/twitter/google, "1" 为已绑定)
 */
public interface LinkStatusCallback {
    void onSuccess(String result);

    void onFailed(int status, String msg);
}
