package com.elvano.sdk.gtarcade.module.account.upgrade;

/**
 * result: JSON 文本, 键 gta/facebook/twitter/google, "1" 为已绑定
 */
public class LinkStatus {

    private String result;

    public String getResult() {
        return result;
    }
}
