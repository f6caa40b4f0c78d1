/*
 * Immutable description of an authorized third-party user. The shown managers use type 2 for
 * Facebook, 3 for Twitter and 4 for Google. Facebook also passes its user id as showName.
 */
package com.elvano.sdk.gtarcade.common.oauth;

/**
 * 第三方授权用户. type: 2 Facebook, 3 Twitter, 4 Google
 */
public class OAuthUser {

    private final int type;
    private final String oAuthTypeName;
    private final String userId;
    private final String token;
    private final String showName;

    public OAuthUser(int type, String oAuthTypeName, String userId, String token, String showName) {
        this.type = type;
        this.oAuthTypeName = oAuthTypeName;
        this.userId = userId;
        this.token = token;
        this.showName = showName;
    }

    public int getType() {
        return type;
    }

    public String getOAuthTypeName() {
        return oAuthTypeName;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getShowName() {
        return showName;
    }
}
