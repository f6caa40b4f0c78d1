/*
 * Stand-in for the Mellerel platform host: its config values (such as "osdk_conf_id"), which the
 * host sets.
 */
package com.mellerel.framework.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlatformConfig {
    private static final PlatformConfig INSTANCE = new PlatformConfig();
    private final Map<String, String> data = new ConcurrentHashMap<>();

    public static PlatformConfig getInstance() {
        return INSTANCE;
    }

    public String getData(String key, String defaultValue) {
        String value = data.get(key);
        return value == null ? defaultValue : value;
    }

    public void setData(String key, String value) {
        data.put(key, value);
    }
}
