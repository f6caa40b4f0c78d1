/*
 * Stand-in for the Mellerel platform host: the token form of a login payload (here Base64 of its
 * UTF-8 text).
 */
package com.mellerel.framework.platform;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class MelleRelComImpl {

    public static String generateTokenEx(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
