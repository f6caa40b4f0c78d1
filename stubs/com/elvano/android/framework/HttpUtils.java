/*
 * Stand-in for the maker's utility library (com.elvano.android.framework): the HTTP client.
 */
package com.elvano.android.framework;

public class HttpUtils {

    public HttpUtils() {
    }
}
