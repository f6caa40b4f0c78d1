/*
 * A response whose nested data object carries a captcha verifyToken; getData returns null when
 * data was never set.
 */
package com.elvano.sdk.gtarcade.module.register;

import com.elvano.sdk.gtarcade.module.base.response.BaseResponse;

public class CaptchaResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String verifyToken;

        public String getVerifyToken() {
            return verifyToken;
        }
    }
}
