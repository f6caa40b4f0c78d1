/*
 * Signals that a guest account upgrade has finished; no result data is passed.
 */
package com.elvano.sdk.gtarcade.callback;

/**
 * 游客升级完成
 */
public interface GuestUpgradeCallback {
    void onCompleted();
}
