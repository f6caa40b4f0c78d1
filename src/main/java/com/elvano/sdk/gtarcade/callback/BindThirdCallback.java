/*
 * Receives the status, description and third-party user after an account upgrade.
 */
package com.elvano.sdk.gtarcade.callback;

import com.elvano.sdk.gtarcade.common.oauth.OAuthUser;

/**
 * 第三方账号升级结果
 */
public interface BindThirdCallback {
    void onSuccess(int status, String desc, OAuthUser user);
}
