/*
 * Singleton whose report methods only write a debug log line: a level word followed by the given
 * values joined with " | ".
 */
package com.elvano.sdk.gtarcade.common.util;

import android.content.Context;

import com.elvano.sdk.gtarcade.module.base.GtaLog;

/**
 * 事件上报: 一级/二级/三级事件以及注册、登录结果, 写入调试日志
 */
public class GtaAnalysisUtils {

    private static final GtaAnalysisUtils sInstance = new GtaAnalysisUtils();

    public static GtaAnalysisUtils getInstance() {
        return sInstance;
    }

    /**
     * Example: reportFirst("open", "login", "7") logs "analysis first: open | login | 7"; a null
     * value prints as "null".
     */
    private void report(String level, String... values) {
        GtaLog.debugLog("analysis " + level + ": " + String.join(" | ", values));
    }

    public void reportFirst(String event, String name, String id) {
        report("first", event, name, id);
    }

    public void reportSecond(String event, String name, String id) {
        report("second", event, name, id);
    }

    public void reportThird(String event, String name, String id) {
        report("third", event, name, id);
    }

    public void reportThird(String event, String name, String id, String detail) {
        report("third", event, name, id, detail);
    }

    /**
     * Register and login reports log the page, account type, event, step, status and description
     * in that order; the context is not part of the line.
     */
    public void reportRegister(Context context, String page, String accountType, String event,
            String step, String status, String desc) {
        report("register", page, accountType, event, step, status, desc);
    }

    public void reportLogin(Context context, String page, String accountType, String event,
            String step, String status, String desc) {
        report("login", page, accountType, event, step, status, desc);
    }

    /**
     * This variant adds the uuid as a seventh field.
     */
    public void reportLogin(Context context, String page, String accountType, String event,
            String step, String status, String desc, String uuid) {
        report("login", page, accountType, event, step, status, desc, uuid);
    }
}
