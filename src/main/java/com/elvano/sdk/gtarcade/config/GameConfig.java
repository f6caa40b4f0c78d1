/*
 * Plain mutable holder for what the game supplies when it integrates: app id, app key, channel,
 * opId, the isdeleteGuest flag and a GuestUpgradeCallback. Each field stays null or false until
 * its setter runs, and nothing here checks the values.
 */
package com.elvano.sdk.gtarcade.config;

import com.elvano.sdk.gtarcade.callback.GuestUpgradeCallback;

/**
 * 游戏接入时传入的配置
 */
public class GameConfig {

    private String appId;
    private String appKey;
    private String channel;
    private String opId;
    /**
     * False unless setIsdeleteGuest(true) is called; the getter keeps the field's prefix, giving
     * isIsdeleteGuest.
     */
    private boolean isdeleteGuest;
    /**
     * Null until it is set, so readers must allow for no callback.
     */
    private GuestUpgradeCallback guestUpgradeCallback;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getOpId() {
        return opId;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public boolean isIsdeleteGuest() {
        return isdeleteGuest;
    }

    public void setIsdeleteGuest(boolean isdeleteGuest) {
        this.isdeleteGuest = isdeleteGuest;
    }

    public GuestUpgradeCallback getGuestUpgradeCallback() {
        return guestUpgradeCallback;
    }

    public void setGuestUpgradeCallback(GuestUpgradeCallback guestUpgradeCallback) {
        this.guestUpgradeCallback = guestUpgradeCallback;
    }
}
