/*
 * Stand-in for the Mellerel platform host: the game's role data (account, server, role).
 */
package com.mellerel.bcore.platform.internal.data;

public class GameParams {
    private String accountId;
    private String serverId;
    private String roleId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    @Override
    public String toString() {
        return "account=" + accountId + ", server=" + serverId + ", role=" + roleId;
    }
}
