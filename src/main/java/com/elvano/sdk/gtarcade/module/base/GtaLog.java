/*
 * Static logging wrapper around android.util.Log: the five level methods print only while allowLog
 * is true, and debugLog prints only while debugLog is true; both start false until initAdLog turns
 * them on. Each message is tagged with the calling method, file and line taken from the current
 * stack, and a null message is replaced by a fixed placeholder. Messages logged before the flags
 * are set are dropped, and nothing in this class turns the flags off again.
 */
package com.elvano.sdk.gtarcade.module.base;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * Description:
 * <p>
 * 日志打印工具
 */

public class GtaLog {
    public static boolean allowLog = false;
    public static boolean debugLog = false;
    private static String logTag = "Gtarcade ";

    public static void v(String content) {
        if (allowLog) {
            Log.v(genTag(), content == null ? "msg is empty" : content);
        }
    }

    public static void d(String content) {
        if (allowLog) {
            Log.d(genTag(), content == null ? "msg is empty" : content);
        }
    }

    public static void i(String content) {
        if (allowLog) {
            Log.i(genTag(), content == null ? "msg is empty" : content);
        }
    }

    public static void e(String content) {
        if (allowLog) {
            Log.e(genTag(), content == null ? "msg is empty" : content);
        }
    }

    public static void w(String content) {
        if (allowLog) {
            Log.w(genTag(), content == null ? "msg is empty" : content);
        }
    }

    public static void debugLog(String content) {
        if (debugLog) {
            Log.d(genTag(), content == null ? "msg is empty" : content);
        }
    }

    private void genTagTest() {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
            sb.append("\tat ").append(ste.toString()).append("\n");
        }
        Log.e(logTag, sb.toString());
    }

    /**
     * 获取生成tag的function
     */
    private static String genTag() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // Index 4 skips the stack-capture frames, genTag itself and the public wrapper, so the tag
        // names whoever called GtaLog; calling genTag through one more layer would pick the wrong
        // frame.
        StackTraceElement ste = trace[4];
        StringBuffer sb = new StringBuffer(logTag);
        control(sb, ste);
        return sb.toString();
    }

    /**
     * 生成日志tag
     */
    private static void control(StringBuffer sb, StackTraceElement ste) {
        if (ste == null) {
            sb.append("no ele");
            return;
        }
        // Produces tags such as "Gtarcade onCreate(Main.java:42)".
        sb.append(ste.getMethodName());
        sb.append("(");
        sb.append(ste.getFileName());
        sb.append(":");
        sb.append(ste.getLineNumber());
        sb.append(")");
    }

    public static void initAdLog(Context activity) {
        ContentResolver contentResolver = activity.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(Uri.parse("content://com.elvano.bcore.control/info/1"),
                    null, null, null, null);

        } catch (Exception e) {
            // A failed query only logs a warning; cursor stays null and the flags are left
            // unchanged.
            Log.w("读取外部控制数据", "init client log Exception: " + e.toString());
        }
        String info;
        if (cursor != null && cursor.getCount() > 0) {
            info = null;
            // Only the first row's bcore_log column is read.
            if (cursor.moveToNext()) {
                info = cursor.getString(cursor.getColumnIndex("bcore_log"));
            }
            cursor.close();
            Log.i("initGtaLog", "GtaLog info: " + info);
            if (TextUtils.isEmpty(info)) {
                return;
            }
            // Any value containing "all" enables both flags; other non-empty values change
            // nothing.
            if (info.contains("all")) {
                Log.i("initGtaLog", "打开调试日志");
                allowLog = true;
                debugLog = true;
            }
        } else if (cursor != null) {
            cursor.close();
        }
    }
}
