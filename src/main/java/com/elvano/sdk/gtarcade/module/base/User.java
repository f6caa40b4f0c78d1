/*
 * Read-only username, password and uuid from a guest registration. LoginModel passes the username
 * and password straight into a login request.
 */
package com.elvano.sdk.gtarcade.module.base;

/**
 * 服务端返回的用户 (游客注册结果)
 */
public class User {

    private String username;
    private String password;
    private String uuid;

    public User(String username, String password, String uuid) {
        this.username = username;
        this.password = password;
        this.uuid = uuid;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getUuid() {
        return uuid;
    }
}
