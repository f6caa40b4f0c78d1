/*
 * Receives the authorized third-party user, or an error text on failure.
 */
package com.elvano.sdk.gtarcade.common.oauth;

/**
 * 第三方授权结果
 */
public interface LoginThirdCallback {
    void onSuccess(OAuthUser user);

    void onFilure(String error);
}
