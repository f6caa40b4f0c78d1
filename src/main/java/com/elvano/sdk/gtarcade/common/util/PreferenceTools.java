/*
 * Static accessors for private-mode SharedPreferences files; methods without a file name use the
 * default file. Every write uses apply, which updates memory at once and writes to disk in the
 * background.
 */
package com.elvano.sdk.gtarcade.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写; 不带文件名的方法使用 SDK 默认文件
 */
public class PreferenceTools {

    private static final String FILE = "gta_sdk";

    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getString(context, FILE, key);
    }

    public static void saveString(Context context, String key, String value) {
        createSaveString(context, FILE, key, value);
    }

    public static String getString(Context context, String file, String key) {
        // Missing keys read as an empty string.
        return sp(context, file).getString(key, "");
    }

    public static void createSaveString(Context context, String file, String key, String value) {
        sp(context, file).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // In the default file a missing int reads as 0, while the file-named overload returns -1,
        // so callers must check absence differently for each.
        return sp(context, FILE).getInt(key, 0);
    }

    /** 未保存时返回 -1 */
    public static int getInt(Context context, String file, String key) {
        return sp(context, file).getInt(key, -1);
    }

    public static void saveInt(Context context, String key, int value) {
        sp(context, FILE).edit().putInt(key, value).apply();
    }

    public static void createSaveInt(Context context, String file, String key, int value) {
        sp(context, file).edit().putInt(key, value).apply();
    }

    /**
     * Clears only the default file; other named files keep their values.
     */
    public static void clear(Context context) {
        sp(context, FILE).edit().clear().apply();
    }
}
