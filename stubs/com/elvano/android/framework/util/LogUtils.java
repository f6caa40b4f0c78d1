/*
 * Stand-in for the maker's utility library (com.elvano.android.framework): a log.
 */
package com.elvano.android.framework.util;

import android.util.Log;

public class LogUtils {

    public static void d(String msg) {
        Log.d("LogUtils", String.valueOf(msg));
    }
}
