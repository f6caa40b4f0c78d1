/*
 * Stand-in for the maker's utility library (com.elvano.android.framework): hashing.
 */
package com.elvano.android.framework;

import com.elvano.android.framework.crypt.Md5;

public class CryptUtils {

    public static String getMD5(String text) {
        return Md5.getMD5(text);
    }
}
