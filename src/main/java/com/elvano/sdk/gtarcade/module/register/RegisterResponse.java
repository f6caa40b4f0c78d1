/*
 * A response carrying the registered User; getUser returns null when user was never set.
 */
package com.elvano.sdk.gtarcade.module.register;

import com.elvano.sdk.gtarcade.module.base.User;
import com.elvano.sdk.gtarcade.module.base.response.BaseResponse;

public class RegisterResponse extends BaseResponse {

    private User user;

    public User getUser() {
        return user;
    }
}
