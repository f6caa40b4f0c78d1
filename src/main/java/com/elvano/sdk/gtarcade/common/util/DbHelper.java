/*
 * Holds one lazily created database handle for the process; getDbUtils is synchronized, so
 * concurrent first calls create it only once.
 */
package com.elvano.sdk.gtarcade.common.util;

import android.content.Context;

import com.elvano.android.framework.DbUtils;

/**
 * SDK 本地数据库 (账号)
 */
public class DbHelper {

    private static final DbHelper sInstance = new DbHelper();
    private DbUtils mDbUtils;

    public static DbHelper getInstance() {
        return sInstance;
    }

    public synchronized DbUtils getDbUtils(Context context) {
        // The context matters only on the first call; later calls reuse the handle.
        if (mDbUtils == null) {
            mDbUtils = DbUtils.create(context, "gta_sdk.db", 1, null);
        }
        return mDbUtils;
    }
}
