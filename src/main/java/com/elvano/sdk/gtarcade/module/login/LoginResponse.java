/*
 * Login reply. uuid, username and type fill the saved Account, and LoginManager.saveLogin writes
 * sessionId, sessionKey and sequence to preferences.
 */
package com.elvano.sdk.gtarcade.module.login;

import com.elvano.sdk.gtarcade.module.base.response.BaseResponse;

public class LoginResponse extends BaseResponse {

    private String uuid;
    private String username;
    private int type;
    private String sessionId;
    private String sessionKey;
    private int sequence;

    public String getUuid() {
        return uuid;
    }

    public String getUsername() {
        return username;
    }

    public int getType() {
        return type;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public int getSequence() {
        return sequence;
    }
}
