/*
 * Stand-in for the maker's utility library (com.elvano.android.framework): HTTP methods.
 */
package com.elvano.android.framework.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
