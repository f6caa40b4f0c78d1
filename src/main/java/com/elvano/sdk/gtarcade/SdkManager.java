/*
 * Process-wide entry point: init stores the game config and prepares the database and ad logging,
 * and getConfig returns null until init runs.
 */
package com.elvano.sdk.gtarcade;

import android.app.Activity;

import com.elvano.sdk.gtarcade.common.util.DbHelper;
import com.elvano.sdk.gtarcade.config.GameConfig;
import com.elvano.sdk.gtarcade.module.base.GtaLog;

/**
 * SDK 入口: 游戏先调用 init
 */
public class SdkManager {

    private static final SdkManager sInstance = new SdkManager();
    private GameConfig mConfig;

    public static SdkManager getInstance() {
        return sInstance;
    }

    public void init(Activity activity, GameConfig config) {
        mConfig = config;
        // Creates the database handle once; later getDbUtils calls reuse it.
        DbHelper.getInstance().getDbUtils(activity.getApplicationContext());
        GtaLog.initAdLog(activity);
    }

    public GameConfig getConfig() {
        return mConfig;
    }
}
