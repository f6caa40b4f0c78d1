/*
 * Read-only email binding record holding uuid, type and email. toString includes all three fields.
 */
package com.elvano.sdk.gtarcade.module.base.response;

/**
 * 账号的邮箱绑定信息
 */
public class BindInfo {

    private String uuid;
    private String type;
    private String email;

    public String getUuid() {
        return uuid;
    }

    public String getType() {
        return type;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return "BindInfo{uuid=" + uuid + ", type=" + type + ", email=" + email + "}";
    }
}
