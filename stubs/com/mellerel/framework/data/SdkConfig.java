/*
 * Stand-in for the Mellerel platform host: each plugin's config map, by the plugin's class name.
 * The host fills the map it gets (getMapByName creates it empty on first use).
 */
package com.mellerel.framework.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();
    private final Map<String, Map<String, Object>> maps = new ConcurrentHashMap<>();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public Map<String, Object> getMapByName(String name) {
        return maps.computeIfAbsent(name, k -> new ConcurrentHashMap<>());
    }
}
