/*
 * A response wrapping an AccountStatus; getAccountStatus returns null when that field was never
 * set.
 */
package com.elvano.sdk.gtarcade.module.register;

import com.elvano.sdk.gtarcade.module.base.response.BaseResponse;

public class CheckAccountResponse extends BaseResponse {

    private AccountStatus accountStatus;

    public AccountStatus getAccountStatus() {
        return accountStatus;
    }
}
