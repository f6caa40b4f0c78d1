/*
 * Outcome of a logout: onSuccess, or onFailed with a code and a message.
 */
package com.elvano.sdk.gtarcade.module.exit;

public interface LogoutCallback {
    void onSuccess();

    void onFailed(int code, String msg);
}
