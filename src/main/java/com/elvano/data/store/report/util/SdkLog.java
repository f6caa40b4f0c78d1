/*
 * Writes debug logs under one fixed tag and swaps a null message for a placeholder.
 */
package com.elvano.data.store.report.util;

import android.util.Log;

/**
 * 数据上报日志
 */
public class SdkLog {

    private static final String TAG = "DataReport";

    public static void d(String msg) {
        Log.d(TAG, msg == null ? "msg is empty" : msg);
    }
}
