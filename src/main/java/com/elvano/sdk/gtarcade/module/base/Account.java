/*
 * Plain record of a logged-in account, filled by the login path and saved through the local
 * database helper. isGuest tests only for type 0.
 */
package com.elvano.sdk.gtarcade.module.base;

/**
 * 本地保存的登录账号. type: 0 游客, 1 GTA 账号, 2 Facebook, 3 Twitter, 4 Google
 */
public class Account {

    private int id;
    private String uuid;
    private String username;
    /**
     * Holds whatever the caller passes; the login path stores the MD5 digest, not the typed text.
     */
    private String password;
    private int type;
    /**
     * authToken and authUser can only be set here: there is no getter, and toString leaves them
     * out.
     */
    private String authToken;
    private String authUser;

    public boolean isGuest() {
        return type == 0;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setAuthUser(String authUser) {
        this.authUser = authUser;
    }

    @Override
    public String toString() {
        // Prints only uuid, username and type, so logging this object leaves out the password and
        // auth fields.
        return "Account{uuid=" + uuid + ", username=" + username + ", type=" + type + "}";
    }
}
