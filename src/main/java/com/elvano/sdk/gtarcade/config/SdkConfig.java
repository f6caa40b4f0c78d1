/*
 * Process-wide singleton, created when the class loads, that holds the logged-in Account;
 * getAccount returns null until setLoginAccount has run.
 */
package com.elvano.sdk.gtarcade.config;

import com.elvano.sdk.gtarcade.module.base.Account;

/**
 * 运行时状态: 当前登录的账号
 */
public class SdkConfig {

    private static final SdkConfig sInstance = new SdkConfig();
    private Account mAccount;

    public static SdkConfig getInstance() {
        return sInstance;
    }

    public Account getAccount() {
        return mAccount;
    }

    public void setLoginAccount(Account account) {
        mAccount = account;
    }
}
