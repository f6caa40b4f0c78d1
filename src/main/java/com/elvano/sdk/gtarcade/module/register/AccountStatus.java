/*
 * Holds whether an account already exists; exist has no setter and defaults to false.
 */
package com.elvano.sdk.gtarcade.module.register;

/**
 * 账号是否已存在
 */
public class AccountStatus {

    private boolean exist;

    public boolean isExist() {
        return exist;
    }
}
