/*
 * Stand-in for the Mellerel platform host: the device id, made once and kept in the app's
 * preferences.
 */
package com.mellerel.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceUtil {

    public static String getDeviceIDNew(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("mellerel_device", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static String getDeviceID(Activity activity) {
        return getDeviceIDNew(activity);
    }
}
